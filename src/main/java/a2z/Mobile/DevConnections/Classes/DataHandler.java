/*
 * Gives the app one SQLite database that starts as a prebuilt file shipped in the app assets and
 * copied into the databases directory the first time. The constructor resolves that directory and
 * probes the file. If the file is missing, it lets the helper create one, closes it, and
 * overwrites it with the asset bytes. It then keeps one read-write handle in myDatabase, which the
 * delete, query, insert and update wrappers all use. updateDatabase replaces the same file from a
 * stream and depends on the static DB_PATH set by the last constructor call.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.A2zApplication;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataHandler extends SQLiteOpenHelper
{
	private static final String	APP_TAG	= "a2zapp";
	private static String		DB_PATH	= "/data/data/a2z.Mobile.DevConnections/databases/";
	private static String		DB_NAME	= "chirpe_data.sqlite";
	private SQLiteDatabase		myDatabase;
	private static Context		myContext;
	public int					dbflag	= 0;

	public DataHandler(Context context)
	{
		// The application context is used, not the argument; with version 1 and empty onCreate and
		// onUpgrade, the helper never builds or migrates a schema.
		super(A2zApplication.getApp(), DB_NAME, null, 1);
		myContext = A2zApplication.getApp();
		// DB_PATH is static, so updateDatabase uses the hard-coded default path until a
		// DataHandler has been constructed.
		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";
		boolean dbexist = checkDatabase(DB_NAME);
		if (!dbexist)
		{
			try
			{
				// Makes the helper create the database file at that path, so the copy below has a
				// file to overwrite.
				this.getWritableDatabase();
				close();
				copyDatabase(DB_NAME);
			}
			catch (Exception e)
			{
				// A failed copy is only logged; the open below still runs and throws if no usable
				// file exists.
				e.printStackTrace();
			}
		}
		myDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
	}

	/**
	 * Returns true only when a read-only open succeeds; the probe handle is closed right away.
	 */
	private boolean checkDatabase(String dbfile)
	{
		String mypath = DB_PATH + DB_NAME;
		SQLiteDatabase checkdb = null;
		try
		{
			checkdb = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READONLY);
		}
		catch (SQLiteException e)
		{
			Log.d("checkDatabase", dbfile + " not available; Creating database");
		}
		if (checkdb != null)
		{
			checkdb.close();
		}
		return checkdb != null ? true : false;
	}

	private void copyDatabase(String dbfile) throws IOException
	{
		InputStream mInput = myContext.getAssets().open(DB_NAME);
		OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
		byte[] mBuffer = new byte[1024];
		int mLength;
		// read returns -1 at end of stream, which ends the loop.
		while ((mLength = mInput.read(mBuffer)) > 0)
		{
			mOutput.write(mBuffer, 0, mLength);
		}
		mOutput.flush();
		mOutput.close();
		mInput.close();
	}

	public static void updateDatabase(InputStream updateStream) throws IOException
	{
		OutputStream mOutput = new FileOutputStream(DB_PATH + DB_NAME);
		try
		{
			byte[] mBuffer = new byte[1024];
			int mLength;
			while ((mLength = updateStream.read(mBuffer)) > 0)
			{
				mOutput.write(mBuffer, 0, mLength);
			}
			mOutput.flush();
		}
		finally
		{
			mOutput.close();
		}
	}

	@Override
	public synchronized void close()
	{
		if (myDatabase != null)
			myDatabase.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void delete(String table, String whereClause, String[] whereArgs)
	{
		myDatabase.delete(table, whereClause, whereArgs);
	}

	public Cursor executeSql(String sql)
	{
		// Nothing is bound to the SQL; the caller owns the returned cursor and must close it.
		return myDatabase.rawQuery(sql, null);
	}

	public void insert(String table, ContentValues values)
	{
		myDatabase.insert(table, null, values);
	}

	public void update(String table, ContentValues values, String whereClause, String[] whereArgs)
	{
		myDatabase.update(table, values, whereClause, whereArgs);
	}
}
