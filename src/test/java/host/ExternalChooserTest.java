/*
 * Checks that ExternalChooserActivity receives images shared or opened from other apps and passes
 * them on. Android must resolve both an image/jpeg SEND with a stream and an image VIEW to it, and
 * it then starts a browsable VIEW intent whose data carries the image file path on the app's own
 * scheme. Text types and a SEND without a stream start nothing.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore.Images;

import com.allatra.azercustomgallery.AzrCustomGalleryExtension;
import com.allatra.azercustomgallery.ExternalChooserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExternalChooserTest {
	private File image;
	private Uri row;

	@Before
	public void load() throws Exception {
		Host.start();
		Host.load(new AzrCustomGalleryExtension());
		image = Host.addImage("shared.jpg", "Camera", 1000, Color.GRAY);
		// The URI names media row 1, the row whose file the assertions expect to be the added
		// image.
		row = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, "1");
	}

	/**
	 * Runs the activity with the intent and returns whatever it started next, or null.
	 */
	private Intent receive(Intent intent) {
		Robolectric.buildActivity(ExternalChooserActivity.class, intent).setup();
		return Host.nextStarted();
	}

	/** Android finds this activity for the intent, which then opens the image's path in the app. */
	private void assertReachesTheApp(Intent intent) {
		assertEquals(ExternalChooserActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		Intent started = receive(intent);
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("calbetec://imagepath=" + image.getPath(), started.getDataString());
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
		// No component is set, so the system picks the handler by the URI scheme.
		assertNull(started.getComponent());
	}

	@Test
	public void sentImageReachesTheApp() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, row);
		assertReachesTheApp(send);
	}

	@Test
	public void viewedImageReachesTheApp() {
		assertReachesTheApp(new Intent(Intent.ACTION_VIEW).setDataAndType(row, "image/jpeg"));
	}

	@Test
	public void otherIntentsStartNothing() {
		// A non-image type or a missing stream starts no activity.
		assertNull(receive(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, row)));
		assertNull(receive(new Intent(Intent.ACTION_SEND).setType("image/jpeg")));
	}
}
