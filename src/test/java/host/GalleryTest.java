/*
 * Drives the gallery extension through Robolectric as the AIR runtime would. Each test opens the
 * picker with openGallery and launches the Gallery activity that call starts. It then taps grid
 * cells, spinner entries and buttons. Finally it reads back the status events the context logs,
 * the image list it holds and the state of the views. Before every test a new host and extension
 * context are built, and three images in two buckets are added. Event indices therefore count from
 * the first event of that test, and a normal open puts "ONCREATE/OK" at index 0.
 */
package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.allatra.azercustomgallery.AmazonCamera;
import com.allatra.azercustomgallery.AzrCustomGalleryExtension;
import com.allatra.azercustomgallery.AzrCustomGalleryExtensionContext;
import com.allatra.azercustomgallery.CameraNativeActivity;
import com.allatra.azercustomgallery.Gallery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
	private FREContext gallery;
	private AzrCustomGalleryExtensionContext context;
	private String a, b, c;

	@Before
	public void load() throws Exception {
		Host.start();
		gallery = Host.load(new AzrCustomGalleryExtension());
		// The extension keeps its context in a static field, and the tests read its imageUrls,
		// isComeFromGallery and _activity fields directly.
		context = AzrCustomGalleryExtension.context;
		// Dates taken are 1000, 3000 and 2000, so newest first the order is b, c, a. Camera holds
		// two images and Trips one, and the red, green and blue colours tell the thumbnails apart.
		a = Host.addImage("a.jpg", "Camera", 1000, Color.RED).getPath();
		b = Host.addImage("b.jpg", "Trips", 3000, Color.GREEN).getPath();
		c = Host.addImage("c.jpg", "Camera", 2000, Color.BLUE).getPath();
	}

	/**
	 * The order matters. openGallery only starts the activity, and launch must find it as the last
	 * started activity or it throws AssertionError. serializeItems and idle then let the grid and
	 * spinner fill before any view is read.
	 */
	private Gallery open(int max, boolean collage, boolean amazonCamera) throws Exception {
		Host.call(gallery, "openGallery", max, collage, "All Photos", -1, -1, 0, amazonCamera);
		Gallery activity = Host.launch(Gallery.class);
		Host.call(gallery, "serializeItems");
		Host.idle();
		return activity;
	}

	/**
	 * Ids are looked up by name through getResourceId, which splits "id.gridview" at the dot into
	 * type id and name gridview.
	 */
	private <V extends View> V view(Gallery activity, String id) {
		return activity.findViewById(context.getResourceId("id." + id));
	}

	/**
	 * Clicks the cell at a grid position, passing the position as the item id too. It returns that
	 * cell's check mark view, so callers can see whether the cell is picked.
	 */
	private View tap(Gallery activity, int position) {
		GridView grid = view(activity, "gridview");
		View cell = grid.getChildAt(position);
		grid.performItemClick(cell, position, position);
		return cell.findViewById(context.getResourceId("id.imageViewChecked"));
	}

	@Test
	public void singlePickListsBucketsAndImagesNewestFirst() throws Exception {
		Gallery activity = open(1, false, false);
		// A normal open sends exactly one event.
		assertEquals(Arrays.asList("ONCREATE/OK"), gallery.events);
		Spinner spinner = view(activity, "spinner1");
		List<Object> buckets = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++)
			buckets.add(spinner.getItemAtPosition(i));
		// All Photos comes first and each bucket appears once, giving three entries for two
		// buckets.
		assertEquals("All Photos", buckets.get(0));
		assertTrue(buckets.containsAll(Arrays.asList("Camera", "Trips")));
		assertEquals(3, buckets.size());
		assertEquals(Arrays.asList(b, c, a), context.imageUrls);

		GridView grid = view(activity, "gridview");
		assertEquals(3, grid.getChildCount());
		// Thumbnails load off the main thread, so this waits up to 50 rounds of 20 ms, about one
		// second. The looper is idled each round so a loaded image can be posted to its cell.
		for (int i = 0; i < 50 && ((ImageView) grid.getChildAt(0).findViewById(context.getResourceId("id.imageView1"))).getDrawable() == null; i++) {
			Thread.sleep(20);
			Host.idle();
		}
		assertNotNull(((ImageView) grid.getChildAt(0).findViewById(context.getResourceId("id.imageView1"))).getDrawable());

		// In single-pick mode one tap ends the pick: position 1 is c, sent as "OK/" plus its path.
		tap(activity, 1);
		assertEquals("OK/" + c, gallery.events.get(1));
	}

	@Test
	public void collagePicksUpToTheMaximum() throws Exception {
		Gallery activity = open(2, true, false);
		TextView counter = view(activity, "textView1");
		assertEquals("0/2", counter.getText().toString());
		Button done = view(activity, "button1");
		// Pressing done with nothing picked sends a cancel rather than an empty result.
		done.performClick();
		assertEquals("CANCEL/OK", gallery.events.get(1));

		View check0 = tap(activity, 0);
		View check1 = tap(activity, 1);
		assertEquals(View.VISIBLE, check1.getVisibility());
		assertEquals("2/2", counter.getText().toString());
		// A third pick past the maximum of 2 is refused with a toast, and its check mark stays
		// hidden.
		View check2 = tap(activity, 2);
		assertEquals("Please select up to a maximum of 2 photo(s)", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, check2.getVisibility());
		// Tapping a picked cell again unpicks it, which frees room so the next tap on a is taken.
		tap(activity, 1);
		assertEquals(View.GONE, check1.getVisibility());
		tap(activity, 2);
		assertEquals(View.VISIBLE, check0.getVisibility());
		assertEquals("2/2", counter.getText().toString());
		done.performClick();
		// The result holds b and a, each path followed by a semicolon, and leaves out the unpicked
		// c.
		assertEquals("OK/" + b + ";" + a + ";", gallery.events.get(2));
	}

	@Test
	public void chosenBucketListsItsImagesAndIsKept() throws Exception {
		Gallery activity = open(1, false, false);
		Spinner spinner = view(activity, "spinner1");
		// The search starts at 1 because entry 0 is All Photos; the test does not fix the order of
		// the other buckets.
		int trips = 1;
		while (!"Trips".equals(spinner.getItemAtPosition(trips)))
			trips++;
		spinner.setSelection(trips);
		// Idling lets the spinner's selection callback run and reload the images.
		Host.idle();
		assertEquals(Arrays.asList(b), context.imageUrls);
		// The chosen index is stored in the activity's private preferences under selected_bucket.
		assertEquals(trips, activity.getPreferences(Context.MODE_PRIVATE).getInt("selected_bucket", 0));

		// After closing and reopening, the stored index brings back the Trips bucket and its
		// single image.
		Host.call(gallery, "closeGallery");
		activity = open(1, false, false);
		assertEquals(Arrays.asList(b), context.imageUrls);
		assertEquals(trips, ((Spinner) view(activity, "spinner1")).getSelectedItemPosition());
	}

	/** The colour of a cell's thumbnail, to the nearest 16 in each channel. */
	private int thumbnail(Gallery activity, int position) {
		GridView grid = view(activity, "gridview");
		ImageView image = grid.getChildAt(position).findViewById(context.getResourceId("id.imageView1"));
		// The mask drops alpha and the low four bits of each channel. So slight JPEG drift, such
		// as 0xFFFE0102 for pure red, still reads as 0xF00000.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) & 0xF0F0F0;
	}

	/**
	 * The search starts from 0, so this can also pick All Photos; idling afterwards lets the new
	 * bucket load.
	 */
	private static void choose(Spinner spinner, String bucket) {
		int position = 0;
		while (!bucket.equals(spinner.getItemAtPosition(position)))
			position++;
		spinner.setSelection(position);
		Host.idle();
	}

	@Test
	public void thumbnailsLoadingWhileTheBucketChangesKeepToTheirImages() throws Exception {
		List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTasks are queued here instead of run. Thumbnail loads started for All Photos on
		// opening are therefore still pending when the bucket switches to Camera.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		Gallery activity = open(1, false, false);
		Spinner spinner = view(activity, "spinner1");
		choose(spinner, "Camera");
		// Queued loads run in order, the stale All Photos ones first. The size is read each round,
		// so loads queued while running also run. A load that ignored the switch would paint green
		// b into cell 0.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).run();
			Host.idle();
		}
		// Camera holds c (blue) then a (red).
		assertEquals(Arrays.asList(0x0000F0, 0xF00000), Arrays.asList(thumbnail(activity, 0), thumbnail(activity, 1)));

		choose(spinner, "All Photos");
		// The list is not cleared, so the earlier tasks run again along with the new ones.
		for (int i = 0; i < tasks.size(); i++) {
			tasks.get(i).run();
			Host.idle();
		}
		assertEquals(Arrays.asList(0x00F000, 0x0000F0, 0xF00000),
				Arrays.asList(thumbnail(activity, 0), thumbnail(activity, 1), thumbnail(activity, 2)));
	}

	@Test
	public void backCameraAndClose() throws Exception {
		Gallery activity = open(1, false, false);
		((Button) view(activity, "button_back")).performClick();
		// The back button cancels the same way done does with no pick.
		assertEquals("CANCEL/OK", gallery.events.get(1));

		((Button) view(activity, "button_camera")).performClick();
		// The camera button marks the context as coming from the gallery. With amazonCamera false
		// it starts CameraNativeActivity.
		assertTrue(context.isComeFromGallery);
		assertEquals(CameraNativeActivity.class.getName(), Host.nextStarted().getComponent().getClassName());

		// Closing finishes the activity and clears both the context's image list and its activity
		// reference.
		Host.call(gallery, "closeGallery");
		assertTrue(activity.isFinishing());
		assertNull(context.imageUrls);
		assertNull(context._activity);

		// With amazonCamera true, the same button starts AmazonCamera instead.
		activity = open(1, false, true);
		((Button) view(activity, "button_camera")).performClick();
		assertEquals(AmazonCamera.class.getName(), Host.nextStarted().getComponent().getClassName());
	}

	@Test
	public void unreadableStorageCancels() throws Exception {
		// This overrides the mounted state set in load, so openGallery sees storage as removed.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// There is no serializeItems or idle here, because the activity is expected to give up
		// while it is being created.
		Host.call(gallery, "openGallery", 1, false, "All Photos", -1, -1, 0, false);
		Gallery activity = Host.launch(Gallery.class);
		// The cancel is the only event; no "ONCREATE/OK" is sent.
		assertEquals(Arrays.asList("CANCEL/OK"), gallery.events);
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
		// A missing adapter means the grid was never filled.
		assertNull(((GridView) view(activity, "gridview")).getAdapter());
	}
}
