// Stand-in for the Facebook SDK's share classes (a sign-in and social service, not rebuilt):
// the result of a share.
package com.facebook.share;

public interface Sharer {
	class Result {
	}
}
