/*
 * Checks the Facebook extension with the com.facebook.katana package absent or installed. Both
 * dialog checks answer true only once it is installed. sharePhotoDialog takes bitmap data and a
 * share id, starts that app for a result with the photo, and reports SHARE_SUCCESS,
 * SHARE_CANCELLED or SHARE_ERROR with the id appended, releasing the bitmap data each time.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.allatra.androidfacebook.AirFacebookExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest {
	private HostActivity host;
	private FREContext facebook;

	@Before
	public void load() {
		host = Host.start();
		facebook = Host.load(new AirFacebookExtension());
	}

	@Test
	public void dialogsCanShowOnlyWithTheFacebookApp() throws Exception {
		assertEquals("false", Host.call(facebook, "canPresentShareDialog").toString());
		assertEquals("false", Host.call(facebook, "canPresentAppInviteDialog").toString());
		Host.install("com.facebook.katana");
		assertEquals("true", Host.call(facebook, "canPresentShareDialog").toString());
		assertEquals("true", Host.call(facebook, "canPresentAppInviteDialog").toString());
	}

	@Test
	public void sharePhotoReportsTheDialogsResult() throws Exception {
		Host.install("com.facebook.katana");
		// RESULT_OK maps to success, RESULT_CANCELED to cancelled, and any other code, such as 5,
		// to an error.
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED, 5 };
		for (int result : results) {
			FREBitmapData bitmap = Host.bitmapData(3, 2);
			Host.call(facebook, "sharePhotoDialog", bitmap, "7");
			ShadowActivity.IntentForResult shown = shadowOf(host).getNextStartedActivityForResult();
			assertEquals("com.facebook.katana", shown.intent.getPackage());
			Bitmap photo = shown.intent.<Bitmap>getParcelableArrayListExtra("photos").get(0);
			// Checks one copied pixel, so the shared photo is built from the source bitmap's
			// pixels.
			assertEquals(0xFFC08040, photo.getPixel(2, 1));
			shadowOf(host).receiveResult(shown.intent, result, null);
			// The same result is delivered twice, yet each share ends with one event, so a repeat
			// is ignored.
			shadowOf(host).receiveResult(shown.intent, result, null);
			// The bitmap data must be released by the time the result arrives.
			assertEquals(0, bitmap.acquired);
		}
		assertEquals(Arrays.asList("SHARE_SUCCESS_7/{}", "SHARE_CANCELLED_7/{}", "SHARE_ERROR_7/{}"), facebook.events);
	}

	@Test
	public void sharePhotoFailsWithoutTheAppOrPixelsAndLetsGo() throws Exception {
		FREBitmapData noApp = Host.bitmapData(3, 2);
		FREBitmapData noPixels = Host.bitmapData(0, 2);
		Host.call(facebook, "sharePhotoDialog", noApp, "7");
		Host.install("com.facebook.katana");
		// Zero width counts as no pixels and fails even with the app installed.
		Host.call(facebook, "sharePhotoDialog", noPixels, "8");
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		// Neither failed share starts an activity or leaves its bitmap data acquired.
		assertEquals(0, noApp.acquired + noPixels.acquired);

		// the next share's result reaches that share alone
		Host.call(facebook, "sharePhotoDialog", Host.bitmapData(3, 2), "9");
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList("SHARE_ERROR_7/{}", "SHARE_ERROR_8/{}", "SHARE_SUCCESS_9/{}"), facebook.events);
	}
}
