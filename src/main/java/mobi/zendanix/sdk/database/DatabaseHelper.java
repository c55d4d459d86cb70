/*
 * Stores recommended-app records in one SQLite table and reads them back as RApp objects.
 * getInstance hands out one shared helper; the list insert replaces all rows of one app_type
 * inside a transaction, committing only when the delete and every row insert succeed. SQL failures
 * are caught and printed, and reach callers only through a false, -1 or shortened result.
 */
package mobi.zendanix.sdk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.common.Logs;
import mobi.zendanix.sdk.model.RApp;

public class DatabaseHelper extends SQLiteOpenHelper{
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "mobi_zendanix_sdk_ra";
	private static final String TAG = "DatabaseHelper";
	
	private static DatabaseHelper mInstance = null;
	/**
	 * Created on the first call; later calls return that helper and ignore the context they pass.
	 */
	public static DatabaseHelper getInstance(Context context){
		if(mInstance == null){
			mInstance = new DatabaseHelper(context);
		}
		return mInstance;
	}
	
	private DatabaseHelper(Context context) {
		this(context, DATABASE_NAME);
	}

	private DatabaseHelper(Context context, String name) {
		this(context,name , DATABASE_VERSION);
	}

	private DatabaseHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	private DatabaseHelper(Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file is first created, so the table is
	 * built once.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createRecommendAppTable(db);		
	}
	

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void createRecommendAppTable(SQLiteDatabase db){
		// The app_type column is the group key that clears and queries filter on, and version is
		// read back through max().
		String sql = "CREATE TABLE recommend_app " +
				"("
				+ "_id INTEGER DEFAULT '1' NOT NULL PRIMARY KEY AUTOINCREMENT, " 
				+ "name TEXT NOT NULL, "
				+ "icon TEXT, "
				+ "image_url TEXT, "
				+ "file_url TEXT, "
				+ "rating INTEGER, "
				+ "point INTEGER, "
				+ "type TEXT, "
				+ "desc TEXT, "
				+ "state INTEGER,"
				+ "app_type INTEGER,"
				+ "version INTEGER "
					+ ")" ;
		// A failure, such as the table already existing, is printed and swallowed so onCreate
		// still returns.
		try {
			db.execSQL(sql);
		} catch (SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The type argument is stored in app_type, while ra.getType() goes to the separate type
	 * column. Returns true only when execSQL does not throw.
	 */
	public boolean insertRecommendApp(SQLiteDatabase db, RApp ra, int type, long version){
		// A missing icon, image, file URL or description is bound as SQL NULL, not as the text
		// "null".
		String sql = "INSERT INTO recommend_app(name, icon, image_url, file_url, rating, point, type, desc,state,app_type,version) values(" 
				+ "?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// values are bound as text, matching the quoted literals the column affinities convert
		Object[] args = new Object[] {
				String.valueOf(ra.getName()),
				ra.getIcon(),
				ra.getImageUrl(),
				ra.getFileUrl(),
				String.valueOf(ra.getRating()),
				String.valueOf(ra.getPoint()),
				String.valueOf(ra.getType()),
				ra.getDesc(),
				String.valueOf(ra.getState()),
				String.valueOf(type),
				String.valueOf(version) };
		Logs.e("kke", "sql = " + sql);
		try {
			db.execSQL(sql, args);
			return true;
		} catch (SQLException e){
			e.printStackTrace();
		}
		return false;
	}
	
	
	public boolean clearRecommendApp(SQLiteDatabase db){
		String sql = "DELETE FROM recommend_app";
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLException e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Deletes one group only; type is an int, so type 2 gives DELETE FROM recommend_app where
	 * app_type=2.
	 */
	public boolean clearRecommendApp(SQLiteDatabase db, int type){
		String sql = "DELETE FROM recommend_app where app_type=" + type;
		try {
			db.execSQL(sql);
			return true;
		} catch (SQLException e){
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Replaces one type's rows atomically. Example: 3 apps all inserted gives ret 3, equal to
	 * size, so it commits and returns true; if the second insert fails ret ends at 2, and
	 * endTransaction rolls back the delete too, keeping the old rows. An empty list gives 0 equal
	 * to 0, so the type's rows are simply deleted.
	 */
	public boolean insertRecommendApp(List<RApp> list, int type, long version){
		boolean success = false;
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try{
			int ret = 0;
			
			if(this.clearRecommendApp(db, type)){
				for(int i = 0; i < list.size(); i++){
					if(this.insertRecommendApp(db, list.get(i), type, version)){
						ret++;
					}
				}			
				if(ret == list.size()){
					success = true;
					db.setTransactionSuccessful();
				}			
			}	
		} catch (Exception e){
			e.printStackTrace();
		} finally {
			// Runs even after an exception, such as a null list, so the transaction is always
			// closed and rolled back unless marked successful.
			db.endTransaction();
		}
		return success;

	}
	/**
	 * Returns the largest version over all app types, not one type; -1 remains only when the query
	 * throws or yields no first row.
	 */
	public long getRecommendAppVarsion(){
		long version = -1;
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor c = db.rawQuery("select max(version) as version from recommend_app  ", null);
			if (c != null) {  
				int varsionIndex = c.getColumnIndex("version");  	
				if(c.moveToFirst()){
					version = c.getLong(varsionIndex);
				}
				c.close();
			}  
	
		} catch (Exception e){
			e.printStackTrace();
		}	
		return version;
	}
	
	/**
	 * No ORDER BY is given, so rows come in SQLite's order. If reading fails partway, the rows
	 * read so far are returned.
	 */
	public ArrayList<RApp> getRecommendAppData(int appType){
		Logs.e("kke", "getRecommendAppData");
		SQLiteDatabase db = getReadableDatabase();
		ArrayList<RApp> list = new ArrayList<RApp>();
		try {
			Cursor c = db.query("recommend_app", null, " app_type=? ", new String[] { Integer.toString(appType)  }, null, null, null);
	
			if (c != null) {  
				int idIndex = c.getColumnIndex("_id");  
				int nameIndex = c.getColumnIndex("name");  
				int iconIndex = c.getColumnIndex("icon");  
				int imageIndex = c.getColumnIndex("image_url");  
				int fileIndex = c.getColumnIndex("file_url"); 
				int ratingIndex = c.getColumnIndex("rating");
				int pointIndex = c.getColumnIndex("point");
				int typeIndex = c.getColumnIndex("type");
				int descIndex = c.getColumnIndex("desc");  
				int stateIndex = c.getColumnIndex("state");
				int appTypeIndex = c.getColumnIndex("app_type");
				int varsionIndex = c.getColumnIndex("version");  
				// On an empty result the cursor counts as after the last row, so the loop is
				// skipped and an empty list returned.
				c.moveToFirst();  
				while(!c.isAfterLast()) {  
					RApp rApp = new RApp();
					rApp.setId(c.getInt(idIndex));
					rApp.setName(c.getString(nameIndex));
					rApp.setIcon(c.getString(iconIndex));
					rApp.setImageUrl(c.getString(imageIndex));
					rApp.setFileUrl(c.getString(fileIndex));
					rApp.setRating(c.getInt(ratingIndex));
					rApp.setPoint(c.getInt(pointIndex));
					rApp.setType(c.getInt(typeIndex));
					rApp.setDesc(c.getString(descIndex)); 
					rApp.setState(c.getInt(stateIndex));
					rApp.setAppType(c.getInt(appTypeIndex));
					rApp.setVersion(c.getLong(varsionIndex));
					list.add(rApp);  
					c.moveToNext();  
				}
				c.close();
				return list;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return list;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			close();
		} catch (Exception e) {
		}
		super.finalize();
	}

}
