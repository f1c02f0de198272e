/*
 * Static entry points for the app's Twitter actions: login, checking retweet and favorite state,
 * favoriting, unfavoriting, retweeting, replying, posting a status and storing the OAuth access
 * token. Each action method takes the shared Twitter client from A2zApplication and checks that
 * its authorization is enabled. If so, it starts a dedicated worker thread that makes the network
 * call and posts the result back to the given activity's UI thread. Otherwise the request is
 * dropped with only a log line, so the caller gets neither a callback nor a toast.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Classes.TwitterLoginTask;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwitterUtils {
	private static final String LOG_TAG = "TwitterUtils";
	public static final int TWITTER_AUTH_REQUEST_CODE = 1045;

	public static final String EXTRA_TEXT_TO_SEND_TOS_TWITTER = "text_to_send_to_twitter";

	public static final String TWITTER_URL = "https://twitter.com/";

	/**
	 * Delivers both flags from a single check started by checkRetweetAndFavoriteTweetStatus.
	 */
	public static interface OnCompletedCheckRetweetAndFavoriteTweetInterface {
		public void onCompleted(boolean isRetweetedByMe, boolean isFavoritedByMe);
	}

	/**
	 * Passed to the favorite, unfavorite and retweet tasks; it declares no failure method, and the
	 * shown tasks report failures only as toasts.
	 */
	public static interface OnCompletedInterface {
		public void onSuccess();
	}

	public static String CALLBACK_URL = "twitterapptest://connect";

	/**
	 * Delegates to TwitterLoginTask, passing the text to send as the task's execute argument.
	 */
	public static void TwitterOAuthLogin(Activity activity, int requestCode,
			String to_send) {
		TwitterLoginTask TwitterAuth = new TwitterLoginTask(activity,
				requestCode);
		TwitterAuth.execute(to_send);
	}

	public static void checkRetweetAndFavoriteTweetStatus(Activity activity,
			String tweetId,
			OnCompletedCheckRetweetAndFavoriteTweetInterface callback) {
		Twitter twitter = A2zApplication.getApp().getTwitter();
		// A null client counts as not enabled, so this check never dereferences null.
		boolean twitterEnabled = twitter != null
				&& twitter.getAuthorization().isEnabled();

		if (twitterEnabled) {
			CheckStatusTask checkStatusTask = new CheckStatusTask(twitter,
					tweetId, activity, callback);
			checkStatusTask.start();
		} else {
			Log.e(LOG_TAG,
					"Somehow Twitter.getAuthorization().isEnabled() is false");
		}
	}

	public static void markTweetAsFavorite(Activity activity,
			String statusUpdateToFavorite, OnCompletedInterface callback) {
		A2zApplication app = A2zApplication.getApp();
		Twitter twitter = app.getTwitter();
		boolean twitterEnabled = twitter.getAuthorization().isEnabled();

		if (twitterEnabled) {
			FavoriteTask favoriteTask = new FavoriteTask(twitter,
					statusUpdateToFavorite, activity, app, callback);
			favoriteTask.start();
		} else {
			Log.e(LOG_TAG,
					"Somehow Twitter.getAuthorization().isEnabled() is false");
		}
	}

	public static void reTweet(final Activity activity,
			final String statusUpdateIdToRetweet,
			final OnCompletedInterface callback) {
		final A2zApplication app = A2zApplication.getApp();
		final Twitter twitter = app.getTwitter();
		boolean twitterEnabled = twitter.getAuthorization().isEnabled();

		if (twitterEnabled) {
			RetweetTask retweetTask = new RetweetTask(twitter,
					statusUpdateIdToRetweet, activity, app, callback);
			retweetTask.start();
		} else {
			Log.e(LOG_TAG,
					"Somehow Twitter.getAuthorization().isEnabled() is false");
		}
	}

	public static void replyToTweet(final Activity activity,
			final String tweetText, final String statusUpdateIdToReplyTo) {

		final A2zApplication app = A2zApplication.getApp();
		final Twitter twitter = app.getTwitter();
		boolean twitterEnabled = twitter.getAuthorization().isEnabled();

		if (twitterEnabled) {
			StatusUpdate stat = new StatusUpdate(tweetText);
			// The reply id is parsed here on the caller's thread, so it must be a decimal long;
			// the other action methods leave parsing to their worker thread.
			stat.setInReplyToStatusId(Long.parseLong(statusUpdateIdToReplyTo));

			ReplyTask replyTask = new ReplyTask(twitter, stat, activity, app);
			replyTask.start();
		} else {
			Log.e(LOG_TAG,
					"Somehow Twitter.getAuthorization().isEnabled() is false");
		}
	}

	public static void setAccessToken(Bundle resultToken)
			throws TwitterException {
		A2zApplication app = A2zApplication.getApp();
		String oauth_verifier = resultToken.getString("oauth_verifier=");

		Twitter twitter = app.getTwitter();
		// The application's request token is exchanged for an access token. A TwitterException
		// propagates to the caller and leaves the stored preferences unchanged.
		RequestToken requestToken = app.getTwitterRequestToken(null);

		AccessToken accessToken = twitter.getOAuthAccessToken(requestToken,
				oauth_verifier);

		String token = accessToken.getToken();
		String tokenSecret = accessToken.getTokenSecret();
		// Token and secret are stored under two separate preference keys, and both are written
		// only after the exchange succeeds.
		app.setPreference("twitter_user_access_token", token);
		app.setPreference("twitter_user_access_token_secret",
				tokenSecret);
	}

	public static void unMarkTweetAsFavorite(final Activity activity,
			final String statusUpdateToUnFavorite, OnCompletedInterface callback) {
		final A2zApplication app = A2zApplication.getApp();
		final Twitter twitter = app.getTwitter();
		boolean twitterEnabled = twitter.getAuthorization().isEnabled();

		if (twitterEnabled) {
			UnFavoriteTask unFavoriteTask = new UnFavoriteTask(twitter,
					statusUpdateToUnFavorite, activity, app, callback);
			unFavoriteTask.start();
		} else {
			Log.e(LOG_TAG,
					"Somehow Twitter.getAuthorization().isEnabled() is false");
		}
	}

	public static void updateTwitterStatus(final Activity activity,
			final String statusUpdateString) {

		final A2zApplication app = A2zApplication.getApp();
		final Twitter twitter = app.getTwitter();
		boolean twitterEnabled = twitter.getAuthorization().isEnabled();

		// Here a disabled client is logged at verbose level with an early return, whereas the
		// other action methods log an error.
		if (!twitterEnabled) {
			Log.v(LOG_TAG, "OAuth consumer key/secret is not set.");
			return;
		} else {
			UpdateStatusTask updateStatusTask = new UpdateStatusTask(twitter,
					statusUpdateString, activity, app);
			updateStatusTask.start();
		}
	}

}
