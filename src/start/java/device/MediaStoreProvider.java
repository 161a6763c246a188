package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store, as far as the app uses it: the pictures the camera or the gallery
 * hands in (the DATA column of content://media/..., answered in the columns asked for),
 * insertions, and the scanner's calls.
 */
public class MediaStoreProvider extends ContentProvider {
	static final List<String> files = new ArrayList<>();

	/** Adds a picture and gives its content address. */
	static Uri add(String path) {
		files.add(path);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, files.size());
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		return new Bundle();
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String data = values == null ? null : values.getAsString(MediaStore.Images.Media.DATA);
		// a row without a file is a picture to come (the camera's EXTRA_OUTPUT): it gets one in DCIM/Camera
		files.add(data != null ? data : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_" + (files.size() + 1) + ".jpg").getPath());
		return ContentUris.withAppendedId(uri, files.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		String[] cols = projection != null ? projection : new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		MatrixCursor c = new MatrixCursor(cols);
		String last = uri.getLastPathSegment();
		for (int i = 0; i < files.size(); i++) {
			if (last != null && last.matches("\\d+") && Integer.parseInt(last) != i + 1) continue;
			MatrixCursor.RowBuilder row = c.newRow();
			for (String col : cols) row.add(MediaStore.Images.Media._ID.equals(col) ? (Object) (i + 1) : MediaStore.Images.Media.DATA.equals(col) ? files.get(i) : null);
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
