/*
 * Serves one SQLite table through the ContentProvider interface. The request URI is ignored except
 * where a subclass overrides groupBy or notificationUri. Subclasses pass the database name, table,
 * create statement, content URI and MIME type to the constructor. onCreate builds the open helper
 * that every other method relies on. Queries register their cursor for change notification;
 * insert, and any delete or update that touches rows, call notifyChange so those cursors and
 * observers refresh.
 */
package android.cn.zhiyou.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * 以一个库中的一张表为内容的 ContentProvider；增删改后通知 CONTENT_URI 的观察者。
 * 子类给出库名、表名、建表语句和类型
 */
public abstract class TableProvider extends ContentProvider {

	private final String mDbName;
	private final String mTable;
	private final String mCreateSql;
	private final Uri mContentUri;
	private final String mType;
	private SQLiteOpenHelper mOpenHelper;

	protected TableProvider(String dbName, String table, String createSql, Uri contentUri, String type) {
		mDbName = dbName;
		mTable = table;
		mCreateSql = createSql;
		mContentUri = contentUri;
		mType = type;
	}

	@Override
	public boolean onCreate() {
		// The create statement runs only when the database file is first created; at version 1 no
		// upgrade step runs.
		mOpenHelper = new SQLiteOpenHelper(getContext(), mDbName, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL(mCreateSql);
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
		// The uri's path or id does not narrow the result; only selection does, plus the group-by
		// column a subclass supplies.
		Cursor c = mOpenHelper.getReadableDatabase().query(mTable, projection, selection,
				selectionArgs, groupBy(uri), null, sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), notificationUri(uri));
		return c;
	}

	/** 查询 uri 时的分组列，默认不分组 */
	protected String groupBy(Uri uri) {
		return null;
	}

	/** 查询 uri 得到的 Cursor 观察的 Uri，默认 CONTENT_URI */
	protected Uri notificationUri(Uri uri) {
		return mContentUri;
	}

	@Override
	public String getType(Uri uri) {
		return mType;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert yields -1 when no row is inserted, which gives a returned URI
		// ending in -1.
		long id = mOpenHelper.getWritableDatabase().insert(mTable, null, values);
		notifyChange();
		return Uri.withAppendedPath(mContentUri, String.valueOf(id));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(mTable, selection, selectionArgs);
		// Observers are notified only when at least one row changed, so deleting or updating
		// nothing sends no notification.
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(mTable, values, selection, selectionArgs);
		if (count > 0) {
			notifyChange();
		}
		return count;
	}

	/**
	 * Subclasses override this to notify extra URIs; it runs after the write so observers re-query
	 * fresh data.
	 */
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(mContentUri, null);
	}
}
