// Stand-in for the Facebook SDK's share classes (a sign-in and social service, not rebuilt):
// a failed dialog.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
