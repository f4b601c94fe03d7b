// Stand-in for the Facebook SDK's share classes (a sign-in and social service, not rebuilt):
// a link to share.
package com.facebook.share.model;

public class ShareLinkContent {
}
