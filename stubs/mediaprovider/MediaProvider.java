// Stand-in for Android's media provider (authority "media"), which Robolectric does not have:
// images in SQLite, each row's _data the path of its file. .../media/<id> addresses one row.
package mediaprovider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.Images;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every URI, whatever its path, reads and writes one images table in an in-memory database that
 * lasts only as long as this provider. Android's media provider instead keeps its rows on disk and
 * also serves audio, video and other files.
 */
public class MediaProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, bucket_id TEXT,"
						+ " bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	private static boolean isRow(Uri uri) {
		return uri.getLastPathSegment().matches("\\d+");
	}

	private static String where(Uri uri, String selection) {
		if (!isRow(uri))
			return selection;
		return selection == null ? "_id = ?" : "_id = ? AND (" + selection + ")";
	}

	private static String[] whereArgs(Uri uri, String[] selectionArgs) {
		if (!isRow(uri))
			return selectionArgs;
		List<String> args = new ArrayList<String>();
		args.add(uri.getLastPathSegment());
		if (selectionArgs != null)
			args.addAll(Arrays.asList(selectionArgs));
		return args.toArray(new String[0]);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
		builder.setTables("images");
		return builder.query(db, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
	}

	/** A row without _data gets a new file path in DCIM/Camera, as a capture does. */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		if (!row.containsKey(Images.Media.DATA)) {
			File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
			camera.mkdirs();
			row.put(Images.Media.DATA, new File(camera, "IMG_" + System.currentTimeMillis() + ".jpg").getPath());
		}
		return ContentUris.withAppendedId(uri, db.insert("images", null, row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", where(uri, selection), whereArgs(uri, selectionArgs));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, where(uri, selection), whereArgs(uri, selectionArgs));
	}

	private String column(Uri uri, String column) {
		Cursor cursor = query(uri, new String[] { column }, null, null, null);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	@Override
	public String getType(Uri uri) {
		return isRow(uri) ? column(uri, Images.Media.MIME_TYPE) : "vnd.android.cursor.dir/image";
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = isRow(uri) ? column(uri, Images.Media.DATA) : null;
		if (path == null)
			throw new FileNotFoundException(uri.toString());
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
	}
}
