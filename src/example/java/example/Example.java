package example;

import android.app.Activity;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.adobe.nativeExtensionsAnd.AndroidExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.air.AirHost;

/**
 * Plays the AIR runtime's part on the Android host: loads the extension, hands its context an
 * Activity, makes the calls named in the system property "calls" ("name arg arg; name arg ..."),
 * and prints what each returns and every status event that arrives within a short wait.
 * A whole number is passed as an int, a decimal as a Number, anything else as a String.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		FREContext context = new AndroidExtension().createContext("");
		context.setActivity(Robolectric.buildActivity(Activity.class).setup().get());
		// An empty property gives one empty call, and a trailing ";" gives an empty last one; both
		// are skipped below.
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] words = call.trim().split("\\s+");
			// trim() then split gives [""] for a blank call, so words[0] is empty rather than
			// missing.
			if (words[0].isEmpty()) continue;
			List<Object> args = new ArrayList<Object>();
			for (int i = 1; i < words.length; i++) args.add(parse(words[i]));
			// A name not in the function map gets null from get(), and the run fails with a
			// NullPointerException.
			FREObject result = context.getFunctions().get(words[0]).call(context, AirHost.args(args.toArray()));
			System.out.println(words[0] + " -> " + show(result));
			// Events are printed until nextEvent returns null, so each call's output ends only
			// after events stop coming.
			for (String[] event; (event = AirHost.nextEvent(context, 2000)) != null; )
				System.out.println("event " + event[0] + " " + event[1]);
		}
	}

	private static Object parse(String word) {
		// "-5" becomes an int; "1.5", ".5" and "-.5" become Doubles; "1." stays a String. A whole
		// number past int range throws NumberFormatException.
		if (word.matches("-?\\d+")) return Integer.valueOf(word);
		if (word.matches("-?\\d*\\.\\d+")) return Double.valueOf(word);
		return word;
	}

	private static String show(FREObject result) {
		if (result == null) return "null";
		if (result instanceof FREBitmapData) {
			FREBitmapData bitmapData = (FREBitmapData) result;
			return "BitmapData " + bitmapData.getWidth() + "x" + bitmapData.getHeight()
					+ String.format(", first pixel #%08x", AirHost.pixels(bitmapData)[0]);
		}
		// The first getter that accepts the value decides how it prints, so a String is tried
		// first; a value no getter accepts shows as "object".
		try { return "\"" + result.getAsString() + "\""; } catch (Exception e) { /* not a String */ }
		try { return String.valueOf(result.getAsInt()); } catch (Exception e) { /* not an int */ }
		try { return String.valueOf(result.getAsDouble()); } catch (Exception e) { /* not a Number */ }
		try { return String.valueOf(result.getAsBool()); } catch (Exception e) { /* not a Boolean */ }
		return "object";
	}
}
