/*
 * Answers the app's lookups against basic.db through a DBOpenHelper, taking a database handle in
 * each call. Regions, industries (hy) and jobs (zw) are trees stored as rows that point to a
 * parent by parentId, with "0" marking top-level rows and expand further splitting zw; methods
 * read one name or id, or all children of a parent. It also keeps a record table of saved
 * searches, trimmed by deleting the oldest rows, and can create install and smslist tables on
 * demand.
 */
package android.cn.db;

import android.cn.bean.BasicInfoBean;
import android.cn.bean.zhiweiBean;
import android.cn.myresume.RecordEntity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DatabaseService {
	private DBOpenHelper dbOpenHelper;
	Context context;
	
	public DatabaseService(Context context) {
		// The helper is created once here and shared by every method; it opens the database file
		// lazily on the first getReadableDatabase or getWritableDatabase call.
		dbOpenHelper=new DBOpenHelper(context);
		this.context=context;
	}
	//删除表
	public void dropTable(String taleName){
	  // IF EXISTS makes dropping a table that is not there a no-op.
	  dbOpenHelper.getWritableDatabase().execSQL("DROP TABLE IF EXISTS "+taleName);
	}
	/**
	 * 清楚表中所有数据
	 * **/
	public void DeleteTablezw(){
	 SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
	 // A null where clause deletes every row but keeps the table.
	 db.delete("zw", null, null);
	}
	

	public void add2(zhiweiBean flag){
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
			// The id column is left out, so SQLite assigns it as the integer primary key.
			db.execSQL(
					"insert into zw (parentId,selfId,selfName,expand,level) values (?,?,?,?,?)",
					new Object[]{flag.getParentId(),flag.getSelfId(),flag.getSelfName(),flag.getExpand(),flag.getLevel()});
		
		System.out.println("添加成功");
	}
	
	/***
	 * 查找父行业ID
	 */
	public String search_hy_id(String parentId){
	    SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		String id=null;
		// Among rows with this parentId, "id desc" makes the first row the one with the highest
		// id; null comes back when none match.
		Cursor cursor =db.query("hy", null, "parentId=?", new String[]{parentId}, null, null, "id desc");
		if (cursor.moveToNext()) {
			id=cursor.getString(cursor.getColumnIndexOrThrow("id"));
		}
		cursor.close();
		return id;	
	}
	
	
	/***
	 * 查找城市名
	 */
	public String searchCityName(String CityId){
	    SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		String id=null;
		// Several rows with this selfId resolve to the one with the highest id; returns null when
		// none match.
		Cursor cursor =db.query("region",null,"selfId=?", new String[]{CityId},null,null,"id desc");
		if (cursor.moveToNext()) {
			id=cursor.getString(cursor.getColumnIndexOrThrow("selfName"));
		}
		cursor.close();
		return id;	
	}
	
	/***
	 * 根据城市名查找城市ID
	 */
	public String searchCityselfid(String Cityname){
	    SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		String id=null;
		// Reverse lookup of searchCityName, matching on selfName with the same highest-id tie
		// rule.
		Cursor cursor =db.query("region",null,"selfName=?", new String[]{Cityname},null,null,"id desc");
		if (cursor.moveToNext()) {
			id=cursor.getString(cursor.getColumnIndexOrThrow("selfId"));
		}
		cursor.close();
		return id;	
	}
	
	
	/**
	 * 查找全部省份
	 */
	public ArrayList<BasicInfoBean> getInfoList() {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		// The fixed parentId "0" selects top-level rows; with no match the result is null, not an
		// empty list, so callers must test for null.
		Cursor localCursor = db.query("region",null,"parentId=?", new String[] { "0" },null,null,null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {		
		    BasicInfoBean localBasicInfoBean = new BasicInfoBean();
		    // getColumnIndex maps by name, so the column order of the all-columns query does not
		    // matter.
		    localBasicInfoBean.setParentId(localCursor.getString(localCursor.getColumnIndex("parentId")));
		    localBasicInfoBean.setSelfId(localCursor.getString(localCursor.getColumnIndex("selfId")));
		    localBasicInfoBean.setSelfName(localCursor.getString(localCursor.getColumnIndex("selfName")));
		    localBasicInfoBean.setLevel(localCursor.getString(localCursor.getColumnIndex("level")));
		    localBasicInfoBean.setExpand(localCursor.getString(localCursor.getColumnIndex("expand")));
		    localArrayList.add(localBasicInfoBean);
			}while(localCursor.moveToNext());
			}
		localCursor.close();
		return localArrayList;
		}



	/**
	 * 查找全部城市
	 */
	public ArrayList<BasicInfoBean> getInfoList2(String str) {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		// Same mapping as getInfoList for the children of the region str; also returns null when
		// it has none.
		Cursor localCursor = db.query("region",null,"parentId=?", new String[] { str },null,null,null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {		
		    BasicInfoBean localBasicInfoBean = new BasicInfoBean();
		    localBasicInfoBean.setParentId(localCursor.getString(localCursor.getColumnIndex("parentId")));
		    localBasicInfoBean.setSelfId(localCursor.getString(localCursor.getColumnIndex("selfId")));
		    localBasicInfoBean.setSelfName(localCursor.getString(localCursor.getColumnIndex("selfName")));
		    localBasicInfoBean.setLevel(localCursor.getString(localCursor.getColumnIndex("level")));
		    localBasicInfoBean.setExpand(localCursor.getString(localCursor.getColumnIndex("expand")));
		    localArrayList.add(localBasicInfoBean);
			}while(localCursor.moveToNext());
			}
		localCursor.close();
		return localArrayList;
		}
	
	
	
	
	
	/**
	 * 查找全部热门职位
	 */
	public ArrayList<BasicInfoBean> getInfozhiweiList(String expand) {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		// Top-level jobs for one expand value; null when none match.
		Cursor localCursor = db.query("zw",null,"expand=? and parentId=?", new String[] { expand,"0" },null,null,null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {		
		    BasicInfoBean localBasicInfoBean = new BasicInfoBean();
		    localBasicInfoBean.setParentId(localCursor.getString(localCursor.getColumnIndex("parentId")));
		    localBasicInfoBean.setSelfId(localCursor.getString(localCursor.getColumnIndex("selfId")));
		    localBasicInfoBean.setSelfName(localCursor.getString(localCursor.getColumnIndex("selfName")));
		    localBasicInfoBean.setLevel(localCursor.getString(localCursor.getColumnIndex("level")));
		    localBasicInfoBean.setExpand(localCursor.getString(localCursor.getColumnIndex("expand")));
		    localArrayList.add(localBasicInfoBean);
			}while(localCursor.moveToNext());
			}
		localCursor.close();
		return localArrayList;
		}
	
	
	/**
	 * 查找父职位下的全部职位
	 */
	public ArrayList<BasicInfoBean> getInfozhiweiList2(String str,String expand) {
		SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
		// Children of job str within the same expand value, mapped like the region lists; null
		// when none match.
		Cursor localCursor = db.query("zw",null,"parentId=? and expand=?", new String[] { str,expand },null,null,null);
		ArrayList<BasicInfoBean> localArrayList = null;
		if (localCursor.moveToFirst()) {
			localArrayList = new ArrayList<BasicInfoBean>();
			do {		
		    BasicInfoBean localBasicInfoBean = new BasicInfoBean();
		    localBasicInfoBean.setParentId(localCursor.getString(localCursor.getColumnIndex("parentId")));
		    localBasicInfoBean.setSelfId(localCursor.getString(localCursor.getColumnIndex("selfId")));
		    localBasicInfoBean.setSelfName(localCursor.getString(localCursor.getColumnIndex("selfName")));
		    localBasicInfoBean.setLevel(localCursor.getString(localCursor.getColumnIndex("level")));
		    localBasicInfoBean.setExpand(localCursor.getString(localCursor.getColumnIndex("expand")));
		    localArrayList.add(localBasicInfoBean);
			}while(localCursor.moveToNext());
			}
		localCursor.close();
		return localArrayList;
		}
	
	
	/***
	 * 查找职位名
	 */
	public String searchjobName(String id,String expand){
		String jobName = null;
		try {
			SQLiteDatabase db = this.dbOpenHelper.getReadableDatabase();
			// Any exception here is printed and the method returns null, the same as when no row
			// matches.
			Cursor cursor =db.query("zw",null,"selfId=? and expand=?", new String[]{id,expand},null,null, null);
			if (cursor.moveToNext()) {
				jobName = cursor.getString(cursor.getColumnIndexOrThrow("selfName"));
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobName;	
	}
	
	
	/***
	 * 检索记录的总数
	 */
	public long getRecordCount(){
	 SQLiteDatabase db =dbOpenHelper.getReadableDatabase();
	 // count(*) always yields one row, so moveToFirst succeeds even on an empty table, and the
	 // result is then 0.
	 Cursor cursor=db.query("record", new String[]{"count(*)"}, null, null, null, null, null);
	 cursor.moveToFirst();
	 long result=cursor.getLong(0);
	 cursor.close();
	 return result;
	}
	
	/***
	 * 保存搜索记录
	 */
    public void save(RecordEntity recordentity){
      SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
      // Values are bound by position, so their order must follow the record table's column order;
      // updatetime goes in as a Long.
      db.execSQL("insert into record values(?,?,?,?,?,?,?,?,?)",new Object[]{recordentity.getKeyword(),recordentity.getRegion(),
    		  recordentity.getRegion_tag(),recordentity.getHy(),recordentity.getHy_tag(),recordentity.getZw(),recordentity.getZw_tag(),
      Long.valueOf(recordentity.getUpdatetime()),recordentity.getResult_num()});
    }
    
    /***
     * 查找时间最小的搜索记录，并且删除
     */
    public void deleteLatestRecord(){
     SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
     // Deletes every row sharing the smallest updatetime, so ties remove more than one row; with
     // an empty table nothing is deleted.
     db.execSQL("delete from record where updatetime=(select min(updatetime) from record)");
    }
    	
    
    
    /***
     * 删除所有的搜索记录
     */
    public void deleteAllRecord(){
     SQLiteDatabase db=dbOpenHelper.getWritableDatabase();
     db.execSQL("delete from record");
    }
    
    /***
     * 查找搜索记录
     */
	public List<RecordEntity> getAllRecords(){
	  List<RecordEntity> records=new ArrayList<RecordEntity>();
	  SQLiteDatabase db=dbOpenHelper.getReadableDatabase();
	  // Newest first by updatetime; unlike the tree lookups, an empty table gives an empty list.
	  Cursor cursor=db.query("record", null, null, null, null, null,"updatetime desc");
	  while (cursor.moveToNext()) {
		 RecordEntity re=new RecordEntity();
		 re.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
		 re.setRegion(cursor.getString(cursor.getColumnIndex("region")));
		 re.setRegion_tag(cursor.getString(cursor.getColumnIndex("region_tag")));
		 re.setHy(cursor.getString(cursor.getColumnIndex("hy")));
		 re.setHy_tag(cursor.getString(cursor.getColumnIndex("hy_tag")));
		 re.setZw(cursor.getString(cursor.getColumnIndex("zw")));
		 re.setZw_tag(cursor.getString(cursor.getColumnIndex("zw_tag")));
		 re.setUpdatetime(cursor.getInt(cursor.getColumnIndex("updatetime")));
		 re.setResult_num(cursor.getInt(cursor.getColumnIndex("count")));
		 records.add(re);
	  }
	 cursor.close();
	 return records;
	}

	
	public void closeDatabase(String DatabaseName) {
	// The name argument is not used; the helper's own database is closed.
	dbOpenHelper.close();
	}
	
	/**
	 * 创建install表
	 */
	public void createTableInstall(){
		// IF NOT EXISTS lets these creators run repeatedly without error, and ids are assigned by
		// autoincrement.
		String sql = "CREATE TABLE IF NOT EXISTS install (id integer primary key autoincrement, na varchar(60), it varchar(60),d varchar(60))";
	    dbOpenHelper.getWritableDatabase().execSQL(sql);  
	}
	
	/**
	 * 创建smslist表
	 */
	public void createTableSmslist(){
		// Same pattern as createTableInstall; the varchar(60) sizes are declared types, which
		// SQLite does not enforce as length limits.
		String sql = "CREATE TABLE IF NOT EXISTS smslist (id integer primary key autoincrement, t varchar(60), st varchar(60),n1 varchar(60),n2 varchar(60),n varchar(60),m varchar(60),a varchar(60))";
	    dbOpenHelper.getWritableDatabase().execSQL(sql);  
	}
}
