/*
 * Shows a hashtag Twitter feed and lets the user post to it. On create, MyTask fetches JSON from
 * the configured TwitterUrl in the background, appends one Tweet per entry of its results array to
 * the shared tweets list, and then wraps that list in TweetListAdaptor. Tapping a row opens
 * TwitterViewTweetDetailsActivity with the tweet's fields as extras. The post button opens a
 * status dialog prefilled with the hashtag. If Twitter authorization is enabled the text is posted
 * directly; otherwise an OAuth login starts, and onActivityResult sets the access token and posts
 * the pending text on a worker thread.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.Tweet;
import a2z.Mobile.DevConnections.Utils.DialogUtils;
import a2z.Mobile.DevConnections.Utils.TwitterUtils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterFeedActivity extends Activity {

    private static final String LOG_TAG = "TwitterFeedActivity";

    private ListView mListView;
    private ImageButton mPostToTwitterButton;
    private A2zApplication mApp;
    private Twitter mTwitter;
    /**
     * Null until MyTask completes; the item click listener checks it, so taps before loading do
     * nothing.
     */
    private TweetListAdaptor mListAdapter;
	/**
	 * Filled by MyTask on its background thread and handed to the adapter only in onPostExecute,
	 * after filling is finished.
	 */
	private ArrayList<Tweet> tweets = new ArrayList<Tweet>();

    public TwitterFeedActivity() {
        mApp = A2zApplication.getApp();
    }

    /**
     * Checks connectivity before showing the dialog; the toast goes through runOnUiThread so the
     * check works from any thread.
     */
    private void postToTwitter(String initialText) {

        if (!A2zApplication.isOnline()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mApp, "Unable to connect to the internet.", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }

        DialogUtils.twitterStatusUpdateDialog(this, initialText, new DialogUtils.TwitterStatusUpdateInterface() {
            @Override
            public void onCancel() {/* Do nothing */}

            @Override
            public void onSendStatusUpdate(String text) {
                // Without enabled authorization, the text goes to the OAuth login under the auth
                // request code; onActivityResult later reads it back from the result extras to
                // post it after sign-in.
                if (!mTwitter.getAuthorization().isEnabled()) {
                    TwitterUtils.TwitterOAuthLogin(TwitterFeedActivity.this,
                            TwitterUtils.TWITTER_AUTH_REQUEST_CODE, text);
                } else {
                    updateTwitterStatus(text);
                }
            }
        });
    }

    /**
     * Called both from the dialog callback and from the worker thread in onActivityResult, which
     * is why the offline toast is posted through runOnUiThread rather than shown directly.
     */
    private void updateTwitterStatus(String text) {
        if (!A2zApplication.isOnline()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mApp, "Unable to connect to the internet.", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        TwitterUtils.updateTwitterStatus(this, text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // the Twitter login returned: set the access token from its extras and post the pending status
        if (TwitterUtils.TWITTER_AUTH_REQUEST_CODE == requestCode && Activity.RESULT_OK == resultCode) {
            final Bundle extras = data.getExtras();
            // Token setup and posting run on a plain thread off the UI thread. A TwitterException
            // from setAccessToken skips the post and shows a sign-in failure toast on the UI
            // thread.
            new Thread() {
                public void run() {
                    try {
                        TwitterUtils.setAccessToken(extras);
                        String text = extras.getString("text_to_send_to_twitter");
                        updateTwitterStatus(text);
                    } catch (TwitterException e) {
                        Log.e(LOG_TAG, "Exception trying to set the Twitter Access Token" + e.getMessage());
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mApp, "Unable to sign in to Twitter.", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.PostToTwitterHashtag));
        setContentView(R.layout.twitter_feed_activity);

        mListView = (ListView) findViewById(R.id.twitter_feed_listview);
        mPostToTwitterButton = (ImageButton) findViewById(R.id.post_to_twitter_button);
        mPostToTwitterButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog starts with the hashtag and a trailing space so the user's text
                // follows it.
                postToTwitter(getString(R.string.PostToTwitterHashtag) + " ");
            }
        });
        mTwitter = mApp.getTwitter();


        Bundle extras = getIntent().getExtras();
        try {
            Analytics.TrackEvent("TwitterFeed", extras.getString("Referrer"), null);
        } catch (Exception e) {
            Analytics.TrackEvent("Error in referral to " + this.getLocalClassName(), null, null);
            e.printStackTrace();
        }

        // The task runs once per onCreate; its progress dialog appears in onPreExecute, and the
        // list adapter is installed only when the task finishes.
        new MyTask().execute();

        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundResource(R.drawable.background);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (mListAdapter != null) {
                    // The position maps directly into the tweets list through getItem; seven
                    // fields are copied as string extras for the detail screen.
                    Tweet tweet = (Tweet) mListAdapter.getItem(position);
                    Intent tweetIntent = new Intent(TwitterFeedActivity.this, TwitterViewTweetDetailsActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("from_user_name", tweet.getFromUserName());
                    extras.putString("from_user", tweet.getUserName());
                    extras.putString("text", tweet.getText());
                    extras.putString("profile_image_url", tweet.getImageUrl());
                    extras.putString("created_at", tweet.getCreationDate());
                    extras.putString("from_user_id_str", tweet.getmFromUserIdString());
                    extras.putString("id_str", tweet.getIdString());
                    tweetIntent.putExtras(extras);
                    TwitterFeedActivity.this.startActivity(tweetIntent);
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        menu.add("Home");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals("Home")) {
            Intent intent = new Intent(this.getApplicationContext(), NavigationActivity.class);
            intent.putExtra("Referrer", "TwitterFeed");
            startActivityForResult(intent, 0);
        }
        return true;
    }

    private class MyTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;
        /**
         * Set only after a 200 response has been parsed through every entry; any exception or
         * other status leaves it false.
         */
        private boolean loaded;

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpClient client = new DefaultHttpClient();
            try {
                HttpGet getRequest = new HttpGet(CFunctions.getConfig(getBaseContext(), "TwitterUrl"));
                HttpResponse response = client.execute(getRequest);
                JSONArray arrayResults;
                Tweet tweet;
                // If parsing fails partway, tweets added before the failure stay in the list and
                // are still displayed, but loaded stays false, so the failure toast appears too.
                if (response.getStatusLine().getStatusCode() == 200) {

                    HttpEntity entity = response.getEntity();
                    String getJson = EntityUtils.toString(entity);
                    JSONObject json = new JSONObject(getJson);
                    arrayResults = json.getJSONArray("results");

                    for (int i = 0; i < arrayResults.length(); i++) {
                        tweet = new Tweet(arrayResults.getJSONObject(i));
                        tweets.add(tweet);
                    }
                    loaded = true;
                }
            } catch (Exception e) {
                Log.e(LOG_TAG, "Error loading JSON for TwitterActivity", e);
            } finally {
                // Runs on success and failure alike, so the connection is always released.
                client.getConnectionManager().shutdown();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The trailing true makes the dialog indeterminate; it is dismissed in onPostExecute.
            progressDialog = ProgressDialog
                    .show(TwitterFeedActivity.this, "", "Loading. Please wait...",
                            true);
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if (!loaded)
                Toast.makeText(mApp, "Unable to load the Twitter feed.", Toast.LENGTH_SHORT).show();
            // The adapter is installed even when loading failed, so the list shows whatever was
            // collected, possibly nothing.
            mListAdapter = new TweetListAdaptor(TwitterFeedActivity.this, tweets);
            mListView.setAdapter(mListAdapter);
        }
    }

	/**
	 * Backs the list with the tweets list itself rather than a copy, so it reflects that list's
	 * contents; item ids are simply positions.
	 */
	private class TweetListAdaptor extends BaseAdapter {
        private ArrayList<Tweet> objects;

		public TweetListAdaptor(Context context, ArrayList<Tweet> objects) {
            this.objects = objects;
        }

        public int getCount() {
            return objects.size();
        }

        public Object getItem(int position) {
            return objects.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A recycled row view is reused, and a new one is inflated from twitter_feed only when
         * none is supplied; each row shows the tweet text and the sender's user name.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.twitter_feed, null);
            }

            Tweet t = objects.get(position);

            TextView twitterTextVIew = (TextView) v.findViewById(R.id.twitter_content);
            TextView twitterAuthor = (TextView) v.findViewById(R.id.twitter_author);
            twitterTextVIew.setText(t.getText());
            twitterAuthor.setText(t.getFromUserName());

            return v;
        }
    }
}
