package com.adobe.nativeExtensionsAnd.Shares;

/**
 *  - message
 */
public class shareFacebook extends shareMessenger {

	/**
	 * Sends args[0] as plain text only to the package "com.facebook.katana", the one canSendFacebook
	 * checks.
	 */
	@Override
	protected String target() {
		// Must match canSendFacebook's package, or a passed check won't cover this share.
		return "com.facebook.katana";
	}

}
