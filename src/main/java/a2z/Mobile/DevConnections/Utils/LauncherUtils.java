/*
 * Starts other activities through intents: a view intent for a URI string, the calendar event
 * editor, and an in-app activity. Three of the four launchers catch and log failures instead of
 * throwing; the calendar launcher lets exceptions reach the caller.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.RateThisSessionActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class LauncherUtils
{
	private static final String LOG_TAG = "LauncherUtils";
	/**
	 * FLAG_ACTIVITY_NEW_TASK allows starting from a context that is not an activity.
	 */
	public static void startActionView(Context context, String data)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			// If parsing throws, the data is logged and the intent is still launched without data;
			// any launch failure is caught by the second try.
			intent.setData( Uri.parse( data ) );
		}
		catch ( Exception e )
		{
			// Log.e cannot take a null message
			if ( data == null )
				data = "Null data string";
			Log.e( LOG_TAG, data );
			e.printStackTrace();
		}

		try
		{
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG, "intent launch failed");
			e.printStackTrace();
		}
	}
	
	/**
	 * Event start, end, title and description go in as extras for the calendar editor; nothing
	 * catches a failed launch.
	 */
	public static void startAddToCalenderAction( Activity context, long sessionStartTime, long sessionEndTime, String sessionTitle, String sessionDescription)
	{
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", sessionStartTime);
		intent.putExtra("endTime", sessionEndTime );

		intent.putExtra("title", sessionTitle);
		intent.putExtra("description", sessionDescription);

		context.startActivity(intent);
	}
	
	public static void startRateThisSessionActivity(Context context)
	{
		Intent intent = new Intent(context, RateThisSessionActivity.class );
		try
		{
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG , "intent launch failed");
			e.printStackTrace();
		}
	}
	
	public static void startWebActivity(Context context, String url )
	{
		Intent intent = new Intent(context, RateThisSessionActivity.class );
		// The URL travels under the "URL" extra key for the started activity to read.
		intent.putExtra("URL", url);
		try
		{
			context.startActivity(intent);
		}
		catch(Exception e)
		{
			Log.e(LOG_TAG , "intent launch failed");
			e.printStackTrace();
		}
	}
}
