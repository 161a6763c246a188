package android.cn.zhiyou.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 聊天记录：每条单聊消息一行，群聊邀请以群的jid记一行；最近聊天和聊天页面从这里读取，
 * 并通过 ContentObserver 得知变化
 */
public class ChatProvider extends ContentProvider {

	public static final String AUTHORITY = "android.cn.zhiyou.provider.Chats";
	public static final String TABLE_NAME = "chats";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

	// 列名
	public static final String _ID = "_id";
	public static final String DATE = "date"; // 时间(毫秒)
	public static final String DIRECTION = "from_me"; // 1 自己发出，0 收到
	public static final String JID = "jid"; // 对方(或群)的jid
	public static final String MESSAGE = "message";
	public static final String READ = "read"; // 1 已读
	public static final String PACKET_ID = "pid";

	private SQLiteOpenHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new SQLiteOpenHelper(getContext(), "chat.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ DATE + " INTEGER, " + DIRECTION + " INTEGER, " + JID + " TEXT, "
						+ MESSAGE + " TEXT, " + READ + " INTEGER DEFAULT 0, " + PACKET_ID + " TEXT)");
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
		Cursor c = mOpenHelper.getReadableDatabase().query(TABLE_NAME, projection, selection,
				selectionArgs, null, null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.android.cn.chat";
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
	}
}
