/*
 * Keeps a local SQLite store of caller records, each holding a name, a number and a time as text.
 * The nested helper creates the table when the database is first opened. open() must run before
 * insertRow, query or deleteRows, because it sets the database field they all use; close()
 * releases the helper.
 */
package com.quaravo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.Toast;

public class CallerIdDatabase
{
	public SQLiteDatabase database;
	public DatabaseHelper dbHelper;
	private static Context context=null;
	static Context appContext;


	public CallerIdDatabase(Context context) 
	{
		this.context=context;
	}

	public  static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			super(context,"CallerId", null, 1);
			// Kept in the static field so onCreate can show its error toast.
			appContext=context;
		}

		public synchronized SQLiteDatabase getWritableDatabase()
		{
			return super.getWritableDatabase();
		}



		@Override
		public void onCreate(SQLiteDatabase database) 
		{
			try 
			{
				database.execSQL(createTableSql());	
			} catch (SQLException e)
			{
				Toast.makeText(appContext, "Table not created", Toast.LENGTH_LONG).show();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{


		}

	}


	private static String createTableSql()
	{

		// SQLite fills in the id on insert, so callers pass only the three text columns.
		return "create table callerid("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "customername TEXT,"
				+ "customerno TEXT,"
				+ "time TEXT); ";
	}

	public synchronized long insertRow(String  table,ContentValues content) 
	{
		// Returns the new row id, or -1 when SQLite reports an error.
		return database.insert(table, null,content );
	}

	public synchronized android.database.Cursor query(String tablename) 
	{

		Cursor dbcursor = null;
		try 
		{
			// Asks for all columns and rows with no ordering. Any exception leaves the result
			// null, so callers must check for it.
			dbcursor = database.query(tablename,null,null,null,null,null,null);
		} catch (Exception e) {
		}
		return dbcursor;
	}

	public CallerIdDatabase open() 
	{
		this.dbHelper = new DatabaseHelper(this.context);
		this.database = dbHelper.getWritableDatabase();

		return this;	
	}

	/**
	 * whereClause is the WHERE clause, with no arguments; null deletes every row. Returns true only
	 * if at least one row was removed.
	 */
	public synchronized boolean deleteRows(String tableName,String whereClause) 
	{
		return database.delete(tableName,whereClause, null)>0;
	}

	public void close() 
	{
		dbHelper.close();
	}
}
