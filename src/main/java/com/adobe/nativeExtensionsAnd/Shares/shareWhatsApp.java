package com.adobe.nativeExtensionsAnd.Shares;

/**
 *  - message
 */
public class shareWhatsApp extends shareMessenger {

	/**
	 * Sends args[0] as plain text only to the package "com.whatsapp", the one canSendWhatsApp
	 * checks.
	 */
	@Override
	protected String target() {
		// Must match canSendWhatsApp's package, or a passed check won't cover this share.
		return "com.whatsapp";
	}

}
