/*
 * Retweets a tweet on a worker thread, parsing the string id to a long for retweetStatus. On
 * success RetweetCallbackRunnable is posted to the UI thread together with the optional callback.
 * A TwitterException is logged and answered with a failure toast, also posted to the UI thread.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Utils.TwitterUtils.OnCompletedInterface;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;

class RetweetTask extends Thread {
	private final Twitter twitter;
	private final String statusUpdateIdToRetweet;
	private final Activity activity;
	private final A2zApplication app;
	private final OnCompletedInterface callback;

	RetweetTask(Twitter twitter, String statusUpdateIdToRetweet,
			Activity activity, A2zApplication app,
			OnCompletedInterface callback) {
		super();
		this.twitter = twitter;
		this.statusUpdateIdToRetweet = statusUpdateIdToRetweet;
		this.activity = activity;
		this.app = app;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			twitter.retweetStatus(Long.parseLong(statusUpdateIdToRetweet));
			activity.runOnUiThread(new RetweetCallbackRunnable(this, app,
					callback));
		} catch (TwitterException e) {
			// Logs under the same tag as TwitterUtils, so retweet failures appear alongside that
			// class's messages.
			Log.e("TwitterUtils", "Error sending retweet: " + e.getMessage());
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(app, "Unable to send the retweet.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
