package com.adobe.nativeExtensionsAnd.Shares;

/**
 *  - message
 */
public class shareTwitter extends shareMessenger {

	/**
	 * Sends args[0] as plain text only to the package "com.twitter.android", the one canSendTwitter
	 * checks.
	 */
	@Override
	protected String target() {
		// Must match canSendTwitter's package, or a passed check won't cover this share.
		return "com.twitter.android";
	}

}
