package com.cysavik.game.adam.jellymahjongHD;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DataBaseManager 
{
	private ArrayList<DataBaseInfo> dataBaseInfoList = new ArrayList<DataBaseInfo>();
	private SQLiteDatabase db;
	private Cursor cursor;
	private DBHelper dbHelper;
	private static DataBaseManager INSTANCE =null;

	private DataBaseManager() 
	{
		
	}
	public static DataBaseManager getInstance()	{
		if(INSTANCE==null){
			INSTANCE = new DataBaseManager();
		}
		return INSTANCE;
	}
	
	public DataBaseInfo getStageDBInfo(Context context, int sid, int level)
	{
		DataBaseInfo dbInfo = null;
		dbHelper = new DBHelper(context);
		db = dbHelper.getReadableDatabase();
		cursor = db.rawQuery("SELECT * FROM stage WHERE stageid="+sid+" AND level="+level, null);
		cursor.moveToFirst();
		
		if(cursor.getCount() > 0) 
		{
			dbInfo = new DataBaseInfo();
			dbInfo.stageID = cursor.getInt(1);
			if(cursor.getInt(2) == 1)
				dbInfo.isClear = true;
			else
				dbInfo.isClear = false;
			if(cursor.getInt(3) == 1)
				dbInfo.isPay = true;
			else
				dbInfo.isPay = false;
			dbInfo.time = cursor.getInt(4);
			dbInfo.rank = cursor.getInt(5);
			dbInfo.level = cursor.getInt(6);
		}
		
		cursor.close();
		dbHelper.close();
		
		return dbInfo;
	}
	
	public void loadDB(Context context) 
	{
		dbHelper = new DBHelper(context);
		db = dbHelper.getReadableDatabase();
		cursor = db.rawQuery("SELECT * FROM stage", null);
		cursor.moveToFirst();
		
		while(!cursor.isAfterLast()) 
		{
			DataBaseInfo dbInfo = new DataBaseInfo();
			dbInfo.stageID = cursor.getInt(1);
			if(cursor.getInt(2) == 1)
				dbInfo.isClear = true;
			else
				dbInfo.isClear = false;
			if(cursor.getInt(3) == 1)
				dbInfo.isPay = true;
			else
				dbInfo.isPay = false;
			dbInfo.time = cursor.getInt(4);
			dbInfo.rank = cursor.getInt(5);
			dataBaseInfoList.add(dbInfo);
			cursor.moveToNext();
		}
		
		cursor.close();
		dbHelper.close();
	}
	
	public boolean saveStageData(Context context, int sid, boolean clear,  int time, int rank, int level) 
	{
		boolean isNewRecord = false;
		
		dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
		cursor = db.rawQuery("SELECT * FROM stage WHERE stageid="+sid+" AND level="+level, null);
		int isClear = 0;
		if(clear) 
		{
			isClear = 1;
		}
		
		Log.d("jelly", "cursor.getCount="+cursor.getCount());
		if(cursor.getCount() == 0) 
		{
			db.execSQL("INSERT INTO stage VALUES (null, "+sid+", "+isClear+", 0, "+time+", "+rank+", "+level+")");
			isNewRecord = true;
		} 
		else 
		{
			cursor.moveToFirst();
			
			if(cursor.getInt(4) > time) 
			{
				db.execSQL("UPDATE stage SET clear="+isClear+", time="+time+", rank="+rank+" WHERE stageid="+sid+" AND level="+level);
				isNewRecord = true;
			}
		}
		cursor.close();
		dbHelper.close();
		return isNewRecord;
	}
	
	private class DBHelper extends SQLiteOpenHelper 
	{
		public DBHelper(Context context) 
		{
			super(context, "data.db", null, 3);
		}
		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			db.execSQL("CREATE TABLE stage (id INTEGER PRIMARY KEY AUTOINCREMENT, " +
					"stageid INTEGER, " +
					"clear INTEGER, " +
					"buy INTEGER, " +
					"time INTEGER, " +
					"rank INTEGER, " +
					"level INTEGER);");
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			db.execSQL("DROP TABLE IF EXISTS stage");
			onCreate(db);
		}
	}
	
}
