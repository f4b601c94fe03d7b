package host;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.allatra.android.gatracker.GAExtension;
import com.allatra.androidfacebook.AirFacebookExtension;
import com.allatra.azercustomgallery.AzrCustomGalleryExtension;
import com.allatra.azercustomgallery.Gallery;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Does the AIR runtime's part: starts the host activity, loads the three extensions and calls a
 * few of their functions by name, printing what they return and the status events they send.
 * Run: mvn -q test -Dtest=HostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
	private static void print(FREContext context, String name, Object... args) throws Exception {
		System.out.println(name + " -> " + Host.call(context, name, args));
	}

	@Test
	public void run() throws Exception {
		Host.start();
		FREContext gallery = Host.load(new AzrCustomGalleryExtension());
		print(gallery, "getOSInfo");
		print(gallery, "getOSVersion");
		print(gallery, "getTotalMemory");
		print(gallery, "checkPermission", "android.permission.CAMERA");
		print(gallery, "openGallery", 1, false, "All Photos", -1, -1, 0, false);
		Host.launch(Gallery.class);
		System.out.println("gallery events: " + gallery.events);

		FREContext analytics = Host.load(new GAExtension());
		print(analytics, "startNewSession", "UA-1", 30, false);
		print(analytics, "trackEvent", "ui", "tap", "ok");
		System.out.println("analytics hits: " + GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).hits);

		FREContext facebook = Host.load(new AirFacebookExtension());
		print(facebook, "canPresentShareDialog");
		print(facebook, "sharePhotoDialog", FREBitmapData.newBitmapData(2, 2, new byte[16]), "1");
		System.out.println("facebook events: " + facebook.events);
	}
}
