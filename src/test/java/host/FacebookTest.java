package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.allatra.androidfacebook.AirFacebookExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
	private HostActivity host;
	private FREContext facebook;

	@Before
	public void load() {
		host = Host.start();
		facebook = Host.load(new AirFacebookExtension());
	}

	private static FREBitmapData bitmap(int width) {
		return FREBitmapData.newBitmapData(width, 2, new byte[width * 2 * 4]);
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
		int[] results = { Activity.RESULT_OK, Activity.RESULT_CANCELED, 5 };
		for (int result : results) {
			FREBitmapData bitmap = bitmap(3);
			Host.call(facebook, "sharePhotoDialog", bitmap, "7");
			ShadowActivity.IntentForResult shown = shadowOf(host).getNextStartedActivityForResult();
			assertEquals("com.facebook.katana", shown.intent.getPackage());
			shadowOf(host).receiveResult(shown.intent, result, null);
			shadowOf(host).receiveResult(shown.intent, result, null);
			assertEquals(0, bitmap.acquired);
		}
		assertEquals(Arrays.asList("SHARE_SUCCESS_7/{}", "SHARE_CANCELLED_7/{}", "SHARE_ERROR_7/{}"), facebook.events);
	}

	@Test
	public void sharePhotoFailsWithoutTheAppOrPixels() throws Exception {
		Host.call(facebook, "sharePhotoDialog", bitmap(3), "7");
		Host.install("com.facebook.katana");
		Host.call(facebook, "sharePhotoDialog", bitmap(0), "7");
		assertEquals(Arrays.asList("SHARE_ERROR_7/{}", "SHARE_ERROR_7/{}"), facebook.events);
		assertNull(shadowOf(host).getNextStartedActivityForResult());
	}
}
