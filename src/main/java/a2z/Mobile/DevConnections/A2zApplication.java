/*
 * Application subclass that stores itself in a static field on creation, so code elsewhere can
 * reach it through getApp and the static isOnline, and passes the app's Resources to
 * ResourceAccessor. It also supplies the shared ImageLoader and a lazily built Twitter client. The
 * client's consumer key and secret come from string resources, and the user access token comes
 * from the package-named private preferences that setPreference writes to.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.ResourceAccessor;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public class A2zApplication extends Application {

	private static A2zApplication app;
	private Twitter twitter;
	private RequestToken requestToken;

	public static A2zApplication getApp() {
		return app;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getApp and isOnline read this field, so they work only after this line has run; before
		// that isOnline throws a NullPointerException.
		app = this;
		ResourceAccessor.res = getResources();
	}

	public static boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// When there is no active network, getActiveNetworkInfo gives null, which counts as
		// offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public ImageLoader getImageLoader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so only the first call initialises it, and it
		// uses the default configuration.
		if (!imageLoader.isInited())
			imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		return imageLoader;
	}

	/**
	 * Synchronized so two threads cannot each build a client on the first call. The client is
	 * built once and kept, so an access token saved later is not attached to it.
	 */
	public synchronized Twitter getTwitter() {
		if (twitter == null) {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(getString(R.string.a2z_twitter_consumer_key));
			builder.setOAuthConsumerSecret(getString(R.string.a2z_twitter_consumer_secret));
			twitter = new TwitterFactory(builder.build()).getInstance();
			String token = getPreferences().getString("twitter_user_access_token", null);
			String tokenSecret = getPreferences().getString("twitter_user_access_token_secret", null);
			// A token is attached only when both parts are stored; otherwise the client has just
			// the consumer credentials.
			if (token != null && tokenSecret != null)
				twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
		}
		return twitter;
	}

	public RequestToken getTwitterRequestToken(String callbackUrl) {
		// A non-null callback fetches and keeps a fresh request token. A null callback returns the
		// token from the last successful fetch, or null if there was none. After a failure null is
		// returned, but the earlier token stays stored.
		if (callbackUrl != null) {
			try {
				requestToken = getTwitter().getOAuthRequestToken(callbackUrl);
			} catch (TwitterException e) {
				Log.e("A2zApplication", "Twitter request token failed", e);
				return null;
			}
		}
		return requestToken;
	}

	public void setPreference(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	private SharedPreferences getPreferences() {
		return getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
	}
}
