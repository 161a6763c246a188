/*
 * Opens basic.db at schema version 2 through SQLiteOpenHelper and, when the file has no schema
 * yet, creates the region, hy and zw tables, which share the same six columns.
 */
package android.cn.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper{
     public static final String DBNAME="basic.db";
     private static final int VERSION=2;
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		 db.execSQL("create table region (id integer primary key,parentId varchar(20),selfId varchar(20),selfName varchar(20),expand varchar(20),level varchar(20))");
		 db.execSQL("create table hy (id integer primary key,parentId varchar(20),selfId varchar(20),selfName varchar(20),expand varchar(20),level varchar(20))");
		 db.execSQL("create table zw (id integer primary key,parentId varchar(20),selfId varchar(20),selfName varchar(20),expand varchar(20),level varchar(20))");
	}

	/**
	 * Left empty, so moving from version 1 only raises the stored version and keeps existing
	 * tables and rows as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
}
