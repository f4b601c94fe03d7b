/*
 * Checks the extension's image functions through the host. getOriginalImage writes scaled and
 * turned copies of media images. saveBitmapData and deleteTempFile handle a JPEG in DCIM, and the
 * Instagram and share functions pass a JPEG to a chooser. Each function is called by name through
 * Host.call, and its results are read from the logged status events, the files written and the
 * intents started. Bitmap arguments come from Host.bitmapData: one colour in the runtime's B, G,
 * R, A byte order. The JPEGs checked here therefore show whether that order was turned into
 * Android colours.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.allatra.azercustomgallery.AzrCustomGalleryExtension;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageTest {
	private FREContext gallery;

	@Before
	public void load() {
		Host.start();
		gallery = Host.load(new AzrCustomGalleryExtension());
	}

	/** A JPEG of Host.bitmapData's colour. */
	private static void assertJpeg(File file, int width, int height) {
		Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
		// Red 0xC0 and blue 0x40 are checked to within 8 to allow for JPEG loss. Green is 0x80 in
		// either byte order, so only red and blue can reveal a swap.
		assertEquals(0xC0, Color.red(bitmap.getPixel(1, 1)), 8);
		assertEquals(0x40, Color.blue(bitmap.getPixel(1, 1)), 8);
	}

	/**
	 * For an event such as "ORIGINAL_PATH/" plus a path, this fails with the event as message when
	 * the code differs, and otherwise gives the part after the slash as a file.
	 */
	private static File path(String event, String code) {
		assertTrue(event, event.startsWith(code + "/"));
		return new File(event.substring(code.length() + 1));
	}

	@Test
	public void originalImageIsScaledRotatedAndReused() throws Exception {
		File source = Host.addImage("wide.jpg", "Camera", 1000, Color.RED);
		// A quarter-turn EXIF orientation on the 40 by 30 landscape source.
		ExifInterface exif = new ExifInterface(source.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		Host.call(gallery, "getOriginalImage", source.getPath(), 10, 8);
		File scaled = path(gallery.events.get(0), "ORIGINAL_PATH");
		// The copy's name puts a word of letters, digits or underscores between makro_kind_ and
		// the source name.
		assertTrue(scaled.getName(), scaled.getName().matches("makro_kind_\\w+_wide\\.jpg"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(scaled.getPath(), bounds);
		// Scaled down and turned, the landscape source comes back portrait, 8 wide and 10 high.
		assertEquals(8, bounds.outWidth);
		assertEquals(10, bounds.outHeight);

		// Overwriting the copy with one byte shows that the second call reuses the file: the event
		// is the same and the file still holds one byte.
		Files.write(scaled.toPath(), new byte[] { 1 });
		Host.call(gallery, "getOriginalImage", source.getPath(), 10, 8);
		assertEquals(gallery.events.get(0), gallery.events.get(1));
		assertEquals(1, scaled.length());

		// With no arguments an event is still sent, with an empty path.
		Host.call(gallery, "getOriginalImage");
		assertEquals("ORIGINAL_PATH/", gallery.events.get(2));
	}

	@Test
	public void originalImagesOfOneNameAreKeptApartAndUndecodableOnesPassAsTheyAre() throws Exception {
		File red = Host.addImage("same.jpg", "Camera", 1000, Color.RED);
		// Both sources are named same.jpg but sit in different buckets. The second copy decoding
		// blue shows it did not reuse the red source's file.
		File blue = Host.addImage("same.jpg", "Trips", 2000, Color.BLUE);
		Host.call(gallery, "getOriginalImage", red.getPath(), 40, 30);
		Host.call(gallery, "getOriginalImage", blue.getPath(), 40, 30);
		Bitmap copy = BitmapFactory.decodeFile(path(gallery.events.get(1), "ORIGINAL_PATH").getPath());
		assertEquals(0xFF, Color.blue(copy.getPixel(1, 1)), 8);

		File broken = new File(red.getParentFile(), "broken.jpg");
		Files.write(broken.toPath(), "not an image".getBytes());
		// A file that does not decode is passed back under its own path, the same on a second
		// call.
		Host.call(gallery, "getOriginalImage", broken.getPath(), 40, 30);
		assertEquals("ORIGINAL_PATH/" + broken.getPath(), gallery.events.get(2));
		Host.call(gallery, "getOriginalImage", broken.getPath(), 40, 30);
		assertEquals(gallery.events.get(2), gallery.events.get(3));
	}

	@Test
	public void savedBitmapIsAJpegInItsDcimFolder() throws Exception {
		File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "100CALBETEC");
		// A 0 by 0 bitmap writes nothing: no folder is made and no event is sent.
		Host.call(gallery, "saveBitmapData", Host.bitmapData(0, 0));
		assertFalse(folder.exists());
		assertTrue(gallery.events.isEmpty());

		FREBitmapData bitmap = Host.bitmapData(6, 4);
		Host.call(gallery, "saveBitmapData", bitmap);
		assertEquals(Arrays.asList("ok/status"), gallery.events);
		// Zero means every acquire of the bitmap was matched by a release.
		assertEquals(0, bitmap.acquired);
		File[] saved = folder.listFiles();
		// The folder did not exist before, so exactly one file means exactly one save.
		assertEquals(1, saved.length);
		assertJpeg(saved[0], 6, 4);

		Host.call(gallery, "deleteTempFile", saved[0].getPath());
		assertFalse(saved[0].exists());
	}

	private File sharedFile(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		// the stream as startActivity hands it on (cleardata() removes EXTRA_STREAM afterwards)
		Uri stream = send.getClipData().getItemAt(0).getUri();
		// A file URI, so its path points at the saved JPEG on disk.
		assertEquals("file", stream.getScheme());
		return new File(stream.getPath());
	}

	@Test
	public void instagramGetsTheJpegWhenInstalled() throws Exception {
		// The answer prints as false until the com.instagram.android package is installed.
		assertEquals("false", Host.call(gallery, "isInstagramAvailable").toString());
		Host.install("com.instagram.android");
		assertEquals("true", Host.call(gallery, "isInstagramAvailable").toString());

		Host.call(gallery, "saveToInstagram", Host.bitmapData(6, 4));
		Intent chooser = Host.nextStarted();
		// The send intent inside the chooser is limited to the Instagram package.
		assertEquals("com.instagram.android", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
		assertJpeg(sharedFile(chooser), 6, 4);
		assertEquals(Arrays.asList("ok/status"), gallery.events);
	}

	@Test
	public void shareSendsTheJpegWithTitleAndText() throws Exception {
		Host.call(gallery, "AzrNativeSocialAvtivityShow", Host.bitmapData(6, 4), "Trip", "Beach");
		Intent chooser = Host.nextStarted();
		assertJpeg(sharedFile(chooser), 6, 4);
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Trip", send.getStringExtra(Intent.EXTRA_TITLE));
		// The text joins title and text with " - ".
		assertEquals("Trip - Beach", send.getStringExtra(Intent.EXTRA_TEXT));

		Host.call(gallery, "AzrNativeSocialAvtivityShow", Host.bitmapData(6, 4), "Trip", "");
		send = Host.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
		// With empty text, the text is only the title, with no trailing separator.
		assertEquals("Trip", send.getStringExtra(Intent.EXTRA_TEXT));
		// Each share sends one "ok/status" event.
		assertEquals(Arrays.asList("ok/status", "ok/status"), gallery.events);
	}
}
