/*
 * Sends a prepared reply from a worker thread. The StatusUpdate already carries the text and the
 * in-reply-to id set by TwitterUtils.replyToTweet, so this class only posts it and reports the
 * outcome as a toast on the activity's UI thread, with no completion callback.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;

import android.app.Activity;
import android.widget.Toast;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;

class ReplyTask extends Thread {
	private final Twitter twitter;
	private final StatusUpdate stat;
	private final Activity activity;
	private final A2zApplication app;

	ReplyTask(Twitter twitter, StatusUpdate replyStatusUpdate,
			Activity activity, A2zApplication app) {
		super();
		this.twitter = twitter;
		stat = replyStatusUpdate;
		this.activity = activity;
		this.app = app;
	}

	@Override
	public void run() {
		try {
			twitter.updateStatus(stat);
			activity.runOnUiThread(new ReplyToastRunnable(this, app));
		} catch (TwitterException e) {
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(app, "Unable to send the reply.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
