/*
 * Wraps one SQLite table of favourite entries, each row holding an image resource id, a sound id
 * and a caption. open() must run before any query, insert or delete, because it creates the helper
 * and the writable handle that they all use. close() releases the helper and does nothing if
 * open() never ran. Each insert and each delete shows a toast taken from the tit_le string array.
 */
package ru.ms.muslimf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class DB {
	
	private static final String DB_NAME = "muslim";
	private static final int DB_VERSION = 1;
	private static final String DB_TABLE = "soundmus";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_IMG = "img";
	public static final String COLUMN_SOU = "sou";
	public static final String COLUMN_OPI= "opi";
	
	/**
	 * Reloaded on each insert or delete, and entries 6 and 7 must exist.
	 */
	private static String[] toastTitles;
	// Команда создания базы данных
	private static final String DB_CREATE =
				"create table soundmus(_id integer primary key autoincrement, img integer, sou integer, opi txt );";
	
	private final Context mCtx;
	
	private DBHelper mDBHelper;
	private SQLiteDatabase mDB;
	
	public DB(Context ctx){
		mCtx = ctx;
	}
	
	//открытие соединения с БД
	public void open(){
		mDBHelper = new DBHelper(mCtx, DB_NAME, null, DB_VERSION);
		mDB = mDBHelper.getWritableDatabase();
	}
	
	//закрываем соединение s БД
	public void close(){
		if(mDBHelper != null)mDBHelper.close();
	}
	
	 //считываем все данные из таблицы 
	public Cursor getAllData(){
		// Returns every row and column in storage order with no sorting; favourites grid positions
		// index into this order, and the caller owns the returned cursor.
		return mDB.query(DB_TABLE, null, null, null, null, null, null);
	}
	
	//добавляем запись в таблицу
	public void addRec(int img, int sou, String opi){
		   ContentValues cv = new ContentValues();
		   cv.put(COLUMN_IMG,img);
		   cv.put(COLUMN_SOU, sou);
		   cv.put(COLUMN_OPI,opi);
		   mDB.insert(DB_TABLE, null, cv);
		   toastTitles = mCtx.getResources().getStringArray(R.array.tit_le);
		   Toast.makeText(mCtx, toastTitles[6], Toast.LENGTH_SHORT).show(); 
	}
	
	//удаляем запись из таблицы
	public void delRec(long id){
		// Matches the autoincrement _id and not a grid position, because ids stay fixed when
		// earlier rows are removed.
		mDB.delete(DB_TABLE, COLUMN_ID + " = " + id, null);	
			toastTitles = mCtx.getResources().getStringArray(R.array.tit_le);
			Toast.makeText(mCtx, toastTitles[7], Toast.LENGTH_SHORT).show();
			
	}
	
	/*
	 * Класс по созданию и управлению БД
	 */
	
	private class DBHelper extends SQLiteOpenHelper{
		public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version){
				super(context, name, factory, version);
		}
				
		//создаем таблицу
		@Override
		public void onCreate(SQLiteDatabase db){
			// Runs only when the database file does not exist yet; onUpgrade is empty, so raising
			// DB_VERSION leaves the table as first created.
			db.execSQL(DB_CREATE);
		}
		
		//обновляем БД на устройстве
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
			}
				
	}
}
