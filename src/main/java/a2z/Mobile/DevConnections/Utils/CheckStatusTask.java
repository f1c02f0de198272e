/*
 * Looks up one tweet on a background thread and reports whether the current user has retweeted and
 * favorited it. The result goes back through the activity so the callback runs on the UI thread.
 * Nothing is reported if the lookup fails or returns no status.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.Utils.TwitterUtils.OnCompletedCheckRetweetAndFavoriteTweetInterface;

import android.app.Activity;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;

class CheckStatusTask extends Thread {

	private final Twitter twitter;
	private final String tweetId;
	private final Activity activity;
	private final OnCompletedCheckRetweetAndFavoriteTweetInterface callback;

	CheckStatusTask(Twitter twitter, String tweetId, Activity activity,
			OnCompletedCheckRetweetAndFavoriteTweetInterface callback) {
		super();
		this.twitter = twitter;
		this.tweetId = tweetId;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		try {
			// tweetId must be a decimal string; parseLong otherwise throws NumberFormatException,
			// which this catch does not handle.
			Status status = twitter.showStatus(Long
					.parseLong(tweetId));

			if (status != null) {
				boolean isRetweetedByMe = status.isRetweetedByMe();
				boolean isFavoritedByMe = status.isFavorited();

				activity.runOnUiThread(new CheckStatusCallbackRunnable(this,
						callback, isRetweetedByMe, isFavoritedByMe));
			}
		} catch (TwitterException e) {
			e.printStackTrace();
		}
	}
}
