package android.cn.zhiyou.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 花名册(好友列表)：每个好友一行(jid 唯一)，GROUPS_URI 按分组列出；好友列表通过 ContentObserver 得知变化
 */
public class RosterProvider extends ContentProvider {

	public static final String AUTHORITY = "android.cn.zhiyou.provider.Roster";
	public static final String TABLE_NAME = "roster";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);
	public static final Uri GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/groups");

	// 列名
	public static final String _ID = "_id";
	public static final String JID = "jid";
	public static final String ALIAS = "alias";
	public static final String STATUS_MODE = "status_mode"; // StatusMode 的序号
	public static final String STATUS_MESSAGE = "status_message";
	public static final String GROUP = "roster_group";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), "roster.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ JID + " TEXT UNIQUE ON CONFLICT REPLACE, " + ALIAS + " TEXT, "
						+ STATUS_MODE + " INTEGER, " + STATUS_MESSAGE + " TEXT, " + GROUP + " TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// 分组查询每组一行
		String groupBy = GROUPS_URI.equals(uri) ? GROUP : null;
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, selection,
				selectionArgs, groupBy, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.android.cn.roster";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, values);
		notifyChange();
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	private void notifyChange() {
		getContext().getContentResolver().notifyChange(CONTENT_URI, null);
		getContext().getContentResolver().notifyChange(GROUPS_URI, null);
	}
}
