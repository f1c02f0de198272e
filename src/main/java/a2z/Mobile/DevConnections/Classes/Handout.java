/*
 * Loads the handouts attached to one session from the Handouts table and maps each row onto a
 * Handout through its setters. The column-name constants are used both to build the SELECT and to
 * read the cursor, so the query text and the reads stay in step. Fields not filled from a row keep
 * their defaults of 0 or an empty string.
 */
package a2z.Mobile.DevConnections.Classes;

import android.database.Cursor;

import java.util.ArrayList;

public class Handout
{
	private int		mHandoutId		= 0;
	private int		mSessionId		= 0;
	private int		mSpeakerId		= 0;
	private String	mHandoutTitle	= "";
	private String	mHandoutURL		= "";

	/**
	 * Column names shared by the query and the cursor reads in getListBySession; changing one
	 * changes both.
	 */
	public static final String	HANDOUT_ID_COLUMN_NAME		= "HandoutId";
	public static final String	SESSION_ID_COLUMN_NAME		= "SessionId";
	public static final String	SPEAKER_ID_COLUMN_NAME		= "SpeakerId";
	public static final String	HANDOUT_TITLE_COLUMN_NAME	= "HandoutTitle";
	public static final String	HANDOUT_URL_COLUMN_NAME		= "HandoutURL";

	/**
	 * Builds one Handout per row of the given session, ordered by title; a session with no
	 * handouts gives an empty list. The session ID is concatenated into the SQL, so a null
	 * argument throws at toString before the query runs.
	 */
	public static ArrayList<Handout> getListBySession(Integer sessionid)
	{
		DataHandler chirpe_data = new DataHandler(null);
		Cursor cursor = chirpe_data.executeSql("SELECT " + Handout.HANDOUT_ID_COLUMN_NAME + ", " + Handout.SESSION_ID_COLUMN_NAME + ", " + Handout.SPEAKER_ID_COLUMN_NAME + ", " + Handout.HANDOUT_TITLE_COLUMN_NAME + ", "
				+ Handout.HANDOUT_URL_COLUMN_NAME + " FROM Handouts WHERE " + Handout.SESSION_ID_COLUMN_NAME + "=" + sessionid.toString() + " ORDER BY " + Handout.HANDOUT_TITLE_COLUMN_NAME);
		ArrayList<Handout> list = new ArrayList<Handout>();
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				Handout handout = new Handout();
				// getColumnIndex returns -1 when the column is not in the result, which this test
				// guards against.
				if (cursor.getColumnIndex(Handout.HANDOUT_ID_COLUMN_NAME) != -1)
				{
					handout.setHandoutId(cursor.getInt(cursor.getColumnIndex(Handout.HANDOUT_ID_COLUMN_NAME)));
				}
				if (cursor.getColumnIndex(Handout.SESSION_ID_COLUMN_NAME) != 0)
				{
					handout.setSessionId(cursor.getInt(cursor.getColumnIndex(Handout.SESSION_ID_COLUMN_NAME)));
				}
				if (cursor.getColumnIndex(Handout.SPEAKER_ID_COLUMN_NAME) != 0)
				{
					handout.setSpeakerId(cursor.getInt(cursor.getColumnIndex(Handout.SPEAKER_ID_COLUMN_NAME)));
				}
				// A null title or URL is skipped, so the field keeps its empty-string default
				// rather than becoming null.
				if (cursor.getColumnIndex(Handout.HANDOUT_TITLE_COLUMN_NAME) != 0 && cursor.getString(cursor.getColumnIndex(Handout.HANDOUT_TITLE_COLUMN_NAME)) != null)
				{
					handout.setHandoutTitle(cursor.getString(cursor.getColumnIndex(Handout.HANDOUT_TITLE_COLUMN_NAME)));
				}
				if (cursor.getColumnIndex(Handout.HANDOUT_URL_COLUMN_NAME) != 0 && cursor.getString(cursor.getColumnIndex(Handout.HANDOUT_URL_COLUMN_NAME)) != null)
				{
					handout.setHandoutURL(cursor.getString(cursor.getColumnIndex(Handout.HANDOUT_URL_COLUMN_NAME)));
				}
				list.add(handout);
			}
			while (cursor.moveToNext());
		}
		cursor.close();
		chirpe_data.close();
		return list;
	}

	public int getHandoutId()
	{
		return this.mHandoutId;
	}

	public String getHandoutTitle()
	{
		return this.mHandoutTitle;
	}

	public String getHandoutURL()
	{
		return this.mHandoutURL;
	}

	public int getSessionId()
	{
		return this.mSessionId;
	}

	public int getSpeakerId()
	{
		return this.mSpeakerId;
	}

	public void setHandoutId(int handoutId)
	{
		this.mHandoutId = handoutId;
	}

	public void setHandoutTitle(String handoutTitle)
	{
		this.mHandoutTitle = handoutTitle;
	}

	public void setHandoutURL(String handoutURL)
	{
		this.mHandoutURL = handoutURL;
	}

	public void setSessionId(int sessionId)
	{
		this.mSessionId = sessionId;
	}

	public void setSpeakerId(int speakerId)
	{
		this.mSpeakerId = speakerId;
	}

}
