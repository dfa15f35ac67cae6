/*
 * Checks the device, dialog, settings, share and network functions against Robolectric shadows of
 * the activity, package manager and system services. Most calls are checked through the intent the
 * activity starts or broadcasts next, or through the state a shadow records; others through the
 * returned FREObject or a status event.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;

public class DeviceTest extends ExtensionTest {

	@Test
	public void vibrates() {
		// The argument is the vibration length in milliseconds.
		call("doVibrate", 300);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void reportsHeapFigures() throws Exception {
		// The value read from getMaxMemory must be positive and no larger than the value from
		// getTotalMemory.
		double free = call("getMaxMemory").getAsDouble();
		double total = call("getTotalMemory").getAsDouble();
		assertTrue(free > 0 && free <= total);
		// A 64 MiB tolerance, since the heap's size can change between the two readings.
		assertEquals((double) Runtime.getRuntime().totalMemory(), total, 64 * 1024 * 1024);
	}

	@Test
	public void joinsDeviceInfoWithoutDoublingTheMaker() throws Exception {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("SM-G991B");
		// Fields are joined with "|"; a lower-case maker is capitalised before the model.
		assertEquals("a1b2|Samsung SM-G991B|1.0|15", string("getDeviceInfo"));
		ShadowBuild.setManufacturer("Google");
		// A model that already begins with the maker's name, in any case, is not prefixed again.
		ShadowBuild.setModel("google Pixel 8");
		assertEquals("a1b2|Google Pixel 8|1.0|15", string("getDeviceInfo"));
	}

	@Test
	public void keyboardHeightIsNothingWithNoKeyboardShown() throws Exception {
		assertEquals(0, call("getKeyboardHeight").getAsInt());
	}

	@Test
	public void alertSendsWhichButtonWasPressed() throws Exception {
		// Arguments are title, message, negative label, positive label and a number that opens the
		// event's level.
		call("showAlert", "Save?", "Your film is not saved", "No", "Yes", 1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("Yes", positive.getText().toString());
		assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		positive.performClick();
		// With 1 as the last argument, the positive button sends "1+".
		assertEquals("1+", event("POPUPER_EVENT"));

		// An empty message still shows the dialog; with 0 as the last argument, the negative
		// button sends "0".
		call("showAlert", "Save?", "", "No", "Yes", 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("0", event("POPUPER_EVENT"));
	}

	@Test
	public void opensTheAppsSettingsAndStorePage() {
		call("openSettings");
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
		// The settings intent carries a package: URI for this app.
		assertEquals(Uri.fromParts("package", activity.getPackageName(), null), settings.getData());

		call("openPlayStore");
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
		// The store intent is started as a new task.
		assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void sharesTheMessageWithEachApp() throws Exception {
		// Each share function paired with the one package its intent must name.
		String[][] pinned = {{"shareGMail", "com.google.android.gm"}, {"shareFacebook", "com.facebook.katana"},
				{"shareTwitter", "com.twitter.android"}, {"shareWhatsApp", "com.whatsapp"}, {"shareMessenger", "com.facebook.orca"}};
		for (String[] share : pinned) {
			call(share[0], "my film");
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, intent.getAction());
			assertEquals(share[1], intent.getPackage());
			assertEquals("text/plain", intent.getType());
			assertEquals("my film", intent.getStringExtra(Intent.EXTRA_TEXT));
		}
		// A plain share names no package, leaving the choice of app to the system.
		call("shareText", "my film");
		Intent text = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertNull(text.getPackage());
		call("shareEmail", "my film");
		Intent email = shadowOf(activity).getNextStartedActivity();
		// An email goes out as a send-to on an empty mailto: address.
		assertEquals(Intent.ACTION_SENDTO, email.getAction());
		assertEquals("mailto:", email.getDataString());
		// A messaging app takes a send-to on the smsto: scheme, with the text as sms_body.
		ComponentName messages = new ComponentName("org.example.messages", "org.example.messages.Compose");
		IntentFilter compose = new IntentFilter(Intent.ACTION_SENDTO);
		compose.addCategory(Intent.CATEGORY_DEFAULT);
		compose.addDataScheme("smsto");
		// A compose activity for smsto: must exist for the intent to resolve to it.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(messages);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(messages, compose);
		call("shareSMS", "my film");
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(messages, sms.resolveActivity(activity.getPackageManager()));
		assertEquals("my film", sms.getStringExtra("sms_body"));
	}

	@Test
	public void tellsWhichShareAppsAndNetworkThereAre() throws Exception {
		String[][] checks = {{"canSendWhatsApp", "com.whatsapp"}, {"canSendMessenger", "com.facebook.orca"},
				{"canSendGMail", "com.google.android.gm"}, {"canSendTwitter", "com.twitter.android"},
				{"canSendFacebook", "com.facebook.katana"}};
		for (String[] check : checks) {
			// Before the package is installed the check returns null, not false; after installing,
			// true.
			assertNull(call(check[0]));
			PackageInfo app = new PackageInfo();
			app.packageName = check[1];
			shadowOf(activity.getPackageManager()).installPackage(app);
			assertTrue(call(check[0]).getAsBool());
		}

		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, hasNetwork is false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertFalse(call("hasNetwork").getAsBool());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(call("hasNetwork").getAsBool());
	}

	@Test
	public void addsAFileToTheGallery() throws Exception {
		String path = file("film.mp4").getPath();
		assertEquals("ok", string("addToGallery", path));
		// The file is announced to the media scanner by broadcast, and the broadcast carries its
		// file URI.
		Intent scan = shadowOf(activity).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(new java.io.File(path)), scan.getData());
	}
}
