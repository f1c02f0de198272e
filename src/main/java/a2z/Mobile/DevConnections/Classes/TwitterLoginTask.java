/*
 * Starts a Twitter sign-in. The background step fetches a request token for the callback URL and
 * builds an Intent for TwitterLoginActivity, carrying the authentication URL, the callback and the
 * text in params[0]. The UI-thread step then launches that Intent for a result. execute must
 * receive at least one String argument.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.TwitterLoginActivity;
import a2z.Mobile.DevConnections.Utils.TwitterUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import twitter4j.auth.RequestToken;

public class TwitterLoginTask extends AsyncTask<String, Void, Void> {

	private Activity mActivity;
	private Intent mIntent;
	private RequestToken mRequestToken;
	int mRequestCode = 0;

	public TwitterLoginTask(Activity activity, int requestCode) {
		mActivity = activity;
		mRequestCode = requestCode;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onPostExecute(Void unused) {
		// A request code of 0 falls back to TwitterUtils.TWITTER_AUTH_REQUEST_CODE; any other
		// value is passed through unchanged.
		mActivity.startActivityForResult(mIntent, mRequestCode == 0 ? TwitterUtils.TWITTER_AUTH_REQUEST_CODE : mRequestCode);
	}

	@Override
	protected Void doInBackground(String... params) {

		mRequestToken = A2zApplication.getApp().getTwitterRequestToken(TwitterUtils.CALLBACK_URL);
		String url = mRequestToken.getAuthenticationURL();
		mIntent = new Intent(mActivity, TwitterLoginActivity.class);
		mIntent.putExtra("a2z.Mobile.DevConnections.url", url);
		mIntent.putExtra("a2z.Mobile.DevConnections.url.callback", TwitterUtils.CALLBACK_URL);
		mIntent.putExtra("text_to_send_to_twitter", params[0]);

		return null;
	}

}
