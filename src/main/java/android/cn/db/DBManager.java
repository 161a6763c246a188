/*
 * Places a bundled SQLite file at a fixed path and opens it. The public openDatabase first reads
 * the "isNewInstall_2_2" flag from the "search" preferences and, while it reads true, deletes the
 * databases directory. It then recreates the directory, and the private openDatabase copies
 * R.raw.basic into it when basic.db is absent, then opens it. closeDatabase releases the handle
 * kept in database.
 */
package android.cn.db;

import android.cn.R;
import android.cn.search.SharedPreferencesclass;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBManager {
	private static final String TAG="DBManager";
   //拷贝数据库的缓冲区大小
	private final int BUFFER_SIZE = 400000;
	/**
	 * DB_PATH is built from this name; with getDataDirectory giving "/data" it reads
	 * "/data/data/android.cn/databases".
	 */
	public static final String PACKAGE_NAME = "android.cn";
 
   //获取系统默认的sqlite数据库路径
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";
	//数据库名字
	public static final String DB_NAME = "basic.db"; 
 
	
	
	private Context context;
	private boolean isFirstInstall=true;//是否是第一次安装
 
	private SQLiteDatabase database;
 
	public DBManager(Context context) {
		this.context = context;
	}
	//递归删除，删除所有文件包括目录
    private  boolean deleteDir(File dir) { 
      // Deletes depth-first so that each directory is empty when it is removed; the first child
      // that fails stops the walk and false is returned.
      if (dir.isDirectory()) { 
         String[] children = dir.list(); 
         for (int i=0; i<children.length; i++) { 
            boolean success = deleteDir(new File(dir, children[i])); 
            if (!success) { 
               return false; 
            } 
         } 
      } 
      return dir.delete(); 
   } 
	
	public void openDatabase(){
	   //sqlite数据库路径
	   File data_path = new File(DB_PATH);
	   SharedPreferences sp = context.getSharedPreferences("search", Context.MODE_PRIVATE);
	   // The default is true, so the directory is wiped on every call for as long as this key does
	   // not read false.
	   isFirstInstall = sp.getBoolean("isNewInstall_2_2", true);
	   //新安装时删除旧的数据库目录
	   if(data_path.exists() && isFirstInstall){
	    deleteDir(data_path);
	    new SharedPreferencesclass(31, "false", context);
	   }
	   if (!data_path.exists()) {
	    data_path.mkdirs();
	   }
	   this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}
 
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			if (!(new File(dbfile).exists())) {//判断数据库文件是否存在，若不存在则执行导入，否则直接打开数据库	                                                        
				InputStream is = this.context.getResources().openRawResource(
						R.raw.basic); //欲导入的数据库
				// Writes to a .tmp file and renames it only after a full copy, so a partial copy
				// never sits at dbfile; the finally block removes it instead.
				File tmpFile = new File(dbfile + ".tmp");
				FileOutputStream fos = null;
				boolean copied = false;
				try {
					fos = new FileOutputStream(tmpFile);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) != -1) {
						fos.write(buffer, 0, count);
					}
					fos.flush();
					fos.close();
					fos = null;
					if (!tmpFile.renameTo(new File(dbfile))) {
						throw new IOException("rename failed");
					}
					copied = true;
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (!copied) {
						tmpFile.delete();
					}
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
			// Reached both when the file already existed and after a successful copy; any
			// IOException, including a missing file, ends in a null return instead.
			SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(dbfile,
					null);
			Log.i("db","------>数据库创建成功！");
			return database;
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		return null;
	}
 
	public void closeDatabase() {
		if (this.database != null)
			this.database.close();
	}
}
