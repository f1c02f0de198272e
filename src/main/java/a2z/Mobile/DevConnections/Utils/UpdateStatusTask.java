/*
 * Posts a new tweet from a worker thread, using the plain text passed in by
 * TwitterUtils.updateTwitterStatus. On success it logs the returned text and posts
 * UpdateStatusToastRunnable to the activity's UI thread. On a TwitterException it posts a failure
 * toast there instead.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

class UpdateStatusTask extends Thread {

	private final Twitter twitter;
	private final String statusUpdateString;
	private final Activity activity;
	private final A2zApplication app;

	UpdateStatusTask(Twitter twitter, String statusUpdateString,
			Activity activity, A2zApplication app) {
		super();
		this.twitter = twitter;
		this.statusUpdateString = statusUpdateString;
		this.activity = activity;
		this.app = app;
	}

	@Override
	public void run() {
		try {
			Status status = twitter.updateStatus(statusUpdateString);
			// The logged text comes from the server's returned Status, not from the input string.
			Log.i("TwitterUtils", "Successfully updated the status to ["
					+ status.getText() + "].");
			activity.runOnUiThread(new UpdateStatusToastRunnable(this, app));
		} catch (TwitterException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(app, "Unable to send the tweet.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
