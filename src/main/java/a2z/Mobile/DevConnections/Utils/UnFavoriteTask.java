/*
 * Removes a tweet from the user's favorites on a worker thread, mirroring FavoriteTask. The string
 * id is parsed to a long for destroyFavorite. On success UnFavoriteCallbackRunnable is posted with
 * the optional callback to the activity's UI thread; on a TwitterException a failure toast is
 * posted there instead.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Utils.TwitterUtils.OnCompletedInterface;

import android.app.Activity;
import android.widget.Toast;

import twitter4j.Twitter;
import twitter4j.TwitterException;

class UnFavoriteTask extends Thread {

	private final Twitter twitter;
	private final String statusUpdateToUnFavorite;
	private final Activity activity;
	private final A2zApplication app;
	private final OnCompletedInterface callback;

	UnFavoriteTask(Twitter twitter, String statusUpdateToUnFavorite,
			Activity activity, A2zApplication app,
			OnCompletedInterface callback) {
		super();
		this.twitter = twitter;
		this.statusUpdateToUnFavorite = statusUpdateToUnFavorite;
		this.activity = activity;
		this.app = app;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			twitter.destroyFavorite(Long.parseLong(statusUpdateToUnFavorite));
			activity.runOnUiThread(new UnFavoriteCallbackRunnable(this, app,
					callback));
		} catch (TwitterException e) {
			// The stack trace goes to standard error, and nothing else is logged before the
			// failure toast.
			e.printStackTrace();
			activity.runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(app, "Unable to delete the Tweet Favorite.", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
