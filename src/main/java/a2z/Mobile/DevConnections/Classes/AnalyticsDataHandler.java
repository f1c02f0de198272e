/*
 * Opens the analytics SQLite file, copying a prebuilt one from the app's assets on first use, and
 * exposes raw query, insert and update calls on it. The constructor checks for the file, creates
 * and closes an empty one through the helper so the databases folder exists, copies the asset over
 * it, and then opens its own read/write handle. The schema therefore comes only from the asset,
 * which is why onCreate and onUpgrade do nothing. DB_PATH is static and is rewritten by each
 * constructor, and updateDatabase uses whatever value it holds at call time.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.A2zApplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AnalyticsDataHandler extends SQLiteOpenHelper
{
	private static String DB_PATH = Environment.getDataDirectory().getAbsolutePath() + "/data/a2z.Mobile.DevConnections/databases/"; 
	private static String DB_NAME = "chirpe_analytics.sqlite";
	public int dbflag=0;
	private SQLiteDatabase myDatabase;
	private static Context myContext;

	public AnalyticsDataHandler(Context context)
	{
		super(A2zApplication.getApp(), DB_NAME, null, 1);
		myContext = A2zApplication.getApp();
		// Replaces the hard-coded default path with the platform's real databases folder for this
		// app.
		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";

		// The file is treated as present if it can be opened read-only; any SQLiteException means
		// it gets copied from assets.
		if (!checkDatabase(DB_NAME))
			try{

				// Creating an empty database here makes the helper create the databases folder, so
				// the FileOutputStream in copyDatabase has a place to write; close() releases it
				// before the file is overwritten.
				this.getReadableDatabase();
				close();
				copyDatabase();

			}catch (Exception e){
				e.printStackTrace();
			}

		// The handle used by executeSql, insert and update; it is opened in every constructor and
		// released only by close().
		myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{

	}

	private boolean checkDatabase(String db) 
	{


		SQLiteDatabase tempDatabase = null;
		try
		{
			String myPath = DB_PATH + DB_NAME;

			tempDatabase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		} 
		catch (SQLiteException e) 
		{
			e.printStackTrace();
		}

		if (tempDatabase != null)
			tempDatabase.close();

		if (tempDatabase != null)
			return true;
		else
			return false;
	}

	/**
	 * Streams the asset of the same name into the database path in 1 KB blocks, replacing any file
	 * already there.
	 */
	private void copyDatabase() throws IOException 
	{

		InputStream myInput = myContext.getAssets().open(DB_NAME);
		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;

		while ((length = myInput.read(buffer)) > 0) 
		{
			myOutput.write(buffer, 0, length);     
		}

		myOutput.flush();
		myOutput.close();
		myInput.close();
	}

	/**
	 * Overwrites the database file with the given stream using the current DB_PATH; only the
	 * output stream is closed, so the caller still owns inputStream.
	 */
	public static void updateDatabase(InputStream inputStream) throws IOException
	{

		String outFileName = DB_PATH + DB_NAME;
		OutputStream myOutput = new FileOutputStream(outFileName);
		byte[] buffer = new byte[1024];
		int length;

		while ((length = inputStream.read(buffer)) > 0) 
		{
			myOutput.write(buffer, 0, length);     
		}

		myOutput.flush();
		myOutput.close();
	}

	@Override
	public synchronized void close() 
	{
		// Closes the directly opened handle as well as the helper's own, since the two are
		// separate connections.
		if (myDatabase != null)
			myDatabase.close();

		super.close();
	}

	/**
	 * Runs the SQL as given with no bind arguments; the caller must close the returned cursor
	 * before closing this handler.
	 */
	public Cursor executeSql(String sql) 
	{
		return myDatabase.rawQuery(sql, null);
	}

	public void insert(String tblname, ContentValues initialValues)
	{
		myDatabase.insert(tblname,null,initialValues);
	}
	
	public void update(String tblname, ContentValues initialValues, String whereClause, String[] whereArgs)
	{
		myDatabase.update(tblname, initialValues, whereClause, whereArgs);
	}
}
