package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images;

import com.adobe.air.HostActivity;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import mediaprovider.MediaProvider;

/** Plays the AIR runtime and Android's media provider for the tests and the example. */
public class Host {
	public static HostActivity start() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		return Robolectric.buildActivity(HostActivity.class).setup().get();
	}

	/** Loads an extension as the runtime does and gives its context. */
	@SuppressWarnings("unchecked")
	public static <C extends FREContext> C load(FREExtension extension) {
		extension.initialize();
		return (C) extension.createContext(null);
	}

	/** Calls a function by name; Strings, ints and booleans become FREObjects. */
	public static FREObject call(FREContext context, String name, Object... args) throws Exception {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			objects[i] = a instanceof FREObject ? (FREObject) a : a instanceof String ? FREObject.newObject((String) a)
					: a instanceof Integer ? FREObject.newObject((Integer) a)
					: FREObject.newObject((Boolean) a);
		}
		return context.getFunctions().get(name).call(context, objects);
	}

	/** Installs an app, as a user would. */
	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Launches the activity that was started last, as Android would. */
	public static <A extends Activity> A launch(Class<A> type) {
		Intent intent = nextStarted();
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent);
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return activity;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Bitmap data of one colour, red 0xC0, green 0x80, blue 0x40, in the runtime's B, G, R, A order. */
	public static FREBitmapData bitmapData(int width, int height) {
		byte[] pixels = new byte[width * height * 4];
		for (int i = 0; i < pixels.length; i += 4) {
			pixels[i] = 0x40;
			pixels[i + 1] = (byte) 0x80;
			pixels[i + 2] = (byte) 0xC0;
			pixels[i + 3] = (byte) 0xFF;
		}
		return FREBitmapData.newBitmapData(width, height, pixels);
	}

	/** Writes a JPEG of one colour and adds it to the media store. */
	public static File addImage(String name, String bucket, long dateTaken, int color) throws Exception {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), bucket);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, file.getPath());
		values.put(Images.Media.BUCKET_ID, String.valueOf(bucket.hashCode()));
		values.put(Images.Media.BUCKET_DISPLAY_NAME, bucket);
		values.put(Images.Media.DATE_TAKEN, dateTaken);
		values.put(Images.Media.MIME_TYPE, "image/jpeg");
		RuntimeEnvironment.getApplication().getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}
}
