/*
 * Shows one tweet passed in through intent extras and lets the user reply, retweet, toggle a
 * favorite or post a new status. onCreate copies the extras into a Tweet, initViews fills the
 * views and wires the buttons, and then a status check sets the retweet and favorite icons and
 * mIsFavorite. Each action checks whether the application's shared Twitter client has
 * authorization enabled and, if not, starts an OAuth login with its own request code.
 * onActivityResult uses that code to resume the interrupted action on a background thread once the
 * access token is set. mIsFavorite is shared state that decides whether a favorite tap, or a
 * resumed favorite login, creates or removes the favorite.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.Tweet;
import a2z.Mobile.DevConnections.Utils.DialogUtils;
import a2z.Mobile.DevConnections.Utils.LauncherUtils;
import a2z.Mobile.DevConnections.Utils.TwitterUtils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import twitter4j.Twitter;
import twitter4j.TwitterException;

public class TwitterViewTweetDetailsActivity extends Activity {
	private static final String LOG_TAG = "TwitterViewTweetDetailsActivity";

	private A2zApplication mApp = A2zApplication.getApp();
	private Tweet mTweet;
	private ImageLoader mImageLoader;
	
	private ImageView mTweetProfileImage;
	private TextView mTweetSendersNameTextView;
	private TextView mTweetTimestampTextView;
	private TextView mTweetTextTextView;
	private ImageButton mLaunchSendersProfileImageButton;
	private ImageButton mReplyImageButton;
	private ImageButton mRetweetImageButton;
	private ImageButton mFavoritImageButton;
	ImageButton mPostToTwitterButton;
	/**
	 * Starts false in onCreate and is set only by the status check and by the favorite success
	 * callbacks, so a tap before the status check returns always tries to create a favorite.
	 */
	private boolean mIsFavorite;
	
	/**
	 * Taken from the application in onCreate, so its authorization state is shared with the rest
	 * of the app and is what every action tests before calling Twitter.
	 */
	private Twitter mTwitter;
	
	/**
	 * Distinct request codes let onActivityResult tell which action was waiting on login;
	 * destroyFavorite also uses the create-favorite code, and the resumed branch picks create or
	 * destroy from mIsFavorite.
	 */
	public static final int TWITTER_REPLY_AUTH_REQUEST_CODE = 1046;
	public static final int TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE = 1047;
	public static final int TWITTER_RETWEET_AUTH_REQUEST_CODE = 1048;
	public static final int TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE= 1049;
	
	
	/**
	 * Must run after initViews, because the callback sets images on the retweet and favorite
	 * buttons that initViews looks up. The favorite result is stored as well so that the favorite
	 * button toggles correctly, while retweet state only changes the icon.
	 */
	private void checkRetweetAndFavoriteTweetStatus(String tweetId)
	{
		TwitterUtils.checkRetweetAndFavoriteTweetStatus(this, tweetId, new TwitterUtils.OnCompletedCheckRetweetAndFavoriteTweetInterface()
		{

			public void onCompleted(boolean isRetweeted, boolean isFavorite)
			{
				if (isRetweeted)
				{
					mRetweetImageButton.setImageResource(R.drawable.retweet_on);
				}
				else
				{
					mRetweetImageButton.setImageResource(R.drawable.retweet);
				}
				if (isFavorite)
				{
					mFavoritImageButton.setImageResource(R.drawable.favorite_on);
				}
				else
				{
					mFavoritImageButton.setImageResource(R.drawable.favorite);
				}
				mIsFavorite = isFavorite;
			}
			
		});
		
	}
	
	
	
	private void createFavorite(Activity activity, String tweetId)
	{
		// The offline toast is posted through runOnUiThread because this method is also called
		// from the background thread in onActivityResult.
		if (A2zApplication.isOnline() == false)
		{
			activity.runOnUiThread(new Runnable(){
				public void run()
				{
					Toast.makeText(mApp, "Unable to connect to the internet.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			if (mTwitter.getAuthorization().isEnabled() == false)
			{
				// An empty string is passed as the pending text because favoriting needs only the
				// tweet id, which onActivityResult takes from mTweet.
				TwitterUtils.TwitterOAuthLogin(this, TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE, "");
			}
			else
			{
				TwitterUtils.markTweetAsFavorite(activity, tweetId, new TwitterUtils.OnCompletedInterface()
				{

					public void onSuccess()
					{
						mFavoritImageButton.setImageResource(R.drawable.favorite_on);
						mIsFavorite = true;
					}
					 
				}
				);
			}
		}
	}
	
	/**
	 * Mirrors createFavorite, but on success it restores the plain icon and clears mIsFavorite so
	 * the next tap creates the favorite again.
	 */
	private void destroyFavorite(Activity activity, String tweetId)
	{
		if (A2zApplication.isOnline() == false)
		{
			activity.runOnUiThread(new Runnable(){
				public void run()
				{
					Toast.makeText(mApp, "Unable to connect to the internet.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			if (mTwitter.getAuthorization().isEnabled() == false)
			{
				TwitterUtils.TwitterOAuthLogin(this, TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE, "");
			}
			else
			{
				TwitterUtils.unMarkTweetAsFavorite(activity, tweetId, new TwitterUtils.OnCompletedInterface()
				{

					public void onSuccess()
					{
						mFavoritImageButton.setImageResource(R.drawable.favorite);
						mIsFavorite = false;
					}
					 
				}
				);
			}
		}
	}
	
	private void initViews()
	{
		mTweetProfileImage = (ImageView)findViewById(R.id.individual_tweet_thumbnail);
		// The image is fetched asynchronously only for a non-empty URL; otherwise the view keeps
		// whatever image the layout gives it.
		if(mTweet.getImageUrl() != null && !mTweet.getImageUrl().isEmpty())
		{
			
			mImageLoader.loadImage(mTweet.getImageUrl(), new SimpleImageLoadingListener() {
		        @Override
		        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        	mTweetProfileImage.setImageBitmap(loadedImage);
		        }
		    });
					
	    }
		mTweetProfileImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				// Both the thumbnail and the profile button open the sender's page built from the
				// user name, not from the display name.
				LauncherUtils.startActionView(TwitterViewTweetDetailsActivity.this, "https://twitter.com/" + mTweet.getUserName());
			}
		});
		
		
		mTweetSendersNameTextView = (TextView)findViewById(R.id.tweet_authors_name_textview);
		// The display name is preferred and the user name is the fallback; if both are null or
		// empty, the text view keeps its layout text.
		if((mTweet.getFromUserName() != null) && (!mTweet.getFromUserName().isEmpty()))
		{
	    	mTweetSendersNameTextView.setText(mTweet.getFromUserName());
	    }
		else if((mTweet.getUserName() != null) && (!mTweet.getUserName().isEmpty()))
		{
	    	mTweetSendersNameTextView.setText(mTweet.getUserName());
	    }
	    
	    mTweetTimestampTextView = (TextView)findViewById(R.id.tweet_sent_timestamp_textview);
	    if((mTweet.getCreationDate() != null) && (!mTweet.getCreationDate().isEmpty()))
	    {
	    	mTweetTimestampTextView.setText(mTweet.getCreationDate());
	    }
	    
	    mTweetTextTextView = (TextView)findViewById(R.id.tweet_text_textview);
	    if((mTweet.getText() != null) && (!mTweet.getText().isEmpty()))
	    {
	    	mTweetTextTextView.setText(mTweet.getText());
	    }
	    
	    
	    
	    mLaunchSendersProfileImageButton = (ImageButton)findViewById(R.id.view_tweet_senders_profile_button);
	    mLaunchSendersProfileImageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				LauncherUtils.startActionView(TwitterViewTweetDetailsActivity.this, "https://twitter.com/" + mTweet.getUserName());
			}
		});
	    
	    mReplyImageButton = (ImageButton)findViewById(R.id.view_tweet_detail_reply_button);
	    mReplyImageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				// The reply dialog is prefilled with "@" plus the user name and a space, for
				// example "@alice ", so the reply addresses the sender.
				DialogUtils.twitterStatusUpdateDialog(TwitterViewTweetDetailsActivity.this, "@" + mTweet.getUserName() + " ", new DialogUtils.TwitterStatusUpdateInterface(){
					public void onSendStatusUpdate(String text)
					{
						replyToTweet(text, mTweet.getIdString());
					}

					public void onCancel()
					{
						// do absolutely nothing	
					}
				});
			}
		});
	    
	    mRetweetImageButton = (ImageButton)findViewById(R.id.view_tweet_detail_retweet_button);
	    mRetweetImageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				reTweet(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
			}
		});
	    
	    mFavoritImageButton = (ImageButton)findViewById(R.id.view_tweet_detail_favorite_button);
	    mFavoritImageButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view)
			{
				
				// The outcome depends on mIsFavorite, which changes only when a call succeeds, so
				// repeated taps before a success all send the same request.
				if(!mIsFavorite)
				{
					createFavorite(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
				}
				else
					destroyFavorite(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
				
			}
		});
	    
	    // The configured title is read once when the views are built, and every later post reuses
	    // that same value as the dialog's starting text.
	    final String twitterTitle = CFunctions.getConfig(this, "TwitterTitle");
	    
	    mPostToTwitterButton = (ImageButton) findViewById(R.id.twitter_individual_tweet_post_to_twitter_button);
	    mPostToTwitterButton.setOnClickListener(new View.OnClickListener(){

			public void onClick(View view)
			{
				statusUpdate(twitterTitle + " ");
			}
	    	
	    });
	}
	
	private void reTweet(Activity activity, String tweetId)
	{
		if (A2zApplication.isOnline() == false)
		{
			activity.runOnUiThread(new Runnable(){
				public void run()
				{
					Toast.makeText(mApp, "Unable to connect to the internet.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			// Retweeting has no undo here; success only switches the icon on and records no state.
			if (mTwitter.getAuthorization().isEnabled() == false)
			{
				TwitterUtils.TwitterOAuthLogin(this, TWITTER_RETWEET_AUTH_REQUEST_CODE, "");
			}
			else
			{
				TwitterUtils.reTweet(activity, tweetId, new TwitterUtils.OnCompletedInterface()
				{

					public void onSuccess()
					{
						mRetweetImageButton.setImageResource(R.drawable.retweet_on);
					}
					 
				}
				);
			}
		}
	}
	
	private void replyToTweet(String tweetText, String tweetId)
	{
		if (A2zApplication.isOnline() == false)
		{
			runOnUiThread(new Runnable(){
				public void run()
				{
					Toast.makeText(mApp, "Unable to connect to the internet.", Toast.LENGTH_SHORT).show();
				}
			});
		}
		else
		{
			if (mTwitter.getAuthorization().isEnabled() == false)
			{
				// The reply text goes to the login so that onActivityResult can send it under
				// "text_to_send_to_twitter" once authorization succeeds, and the user does not
				// have to type it again.
				TwitterUtils.TwitterOAuthLogin(this, TWITTER_REPLY_AUTH_REQUEST_CODE, tweetText);
			}
			else
			{
				
				TwitterUtils.replyToTweet(this, tweetText, tweetId);
			}
		}
	}
	

	/**
	 * Brings up a dialog that allows the user to type in a status update
	 * @param text initial text of the status update
	 */
	private void statusUpdate(String text)
	{
		DialogUtils.twitterStatusUpdateDialog(this, text, new DialogUtils.TwitterStatusUpdateInterface(){
			public void onSendStatusUpdate(String text)
			{
				
				// Unlike the other actions, this path checks only authorization, and it passes the
				// typed text to the login so the post can be resumed afterwards.
				if (mTwitter.getAuthorization().isEnabled() == false)
				{
					TwitterUtils.TwitterOAuthLogin(TwitterViewTweetDetailsActivity.this, TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE, text);
				}
				else
				{
					updateTwitterStatus(text);
				}
			}

			public void onCancel()
			{
				// do absolutely nothing	
				
			}
		});
	}
	
	private void updateTwitterStatus(String tweetText)
	{
		TwitterUtils.updateTwitterStatus(this, tweetText);
	}
	
	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		// Cancelled or failed logins fall through silently, and the pending action is dropped.
		if (Activity.RESULT_OK == resultCode)
		{
			if (requestCode == TWITTER_REPLY_AUTH_REQUEST_CODE || requestCode == TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE || requestCode == TWITTER_RETWEET_AUTH_REQUEST_CODE || requestCode == TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE)
			{	
				final Bundle extras = data.getExtras();
				
				
				// the user has been re-authenticated, keep his place and let him continue
				Thread thread = new Thread()
				{
					public void run()
					{
						try
						{
							 // The token must be set before the switch, because each resumed
							 // action checks authorization again and would otherwise start another
							 // login.
							 TwitterUtils.setAccessToken(extras);
							 String textToSendToTwitter = extras.getString("text_to_send_to_twitter");
							 switch (requestCode)
							 {
								 case TWITTER_REPLY_AUTH_REQUEST_CODE:
									 replyToTweet(textToSendToTwitter, mTweet.getIdString());
									 break;
								 case TWITTER_STATUS_UPDATE_AUTH_REQUEST_CODE:
									 updateTwitterStatus(textToSendToTwitter);
									 break;
								 case TWITTER_RETWEET_AUTH_REQUEST_CODE:
									 reTweet(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
									 break;
								 case TWITTER_CREATE_FAVORITE_AUTH_REQUEST_CODE:
									 
									 // A single request code covers both favorite directions, so
									 // the current mIsFavorite value decides whether this resume
									 // removes or creates the favorite.
									 if (mIsFavorite)
										 destroyFavorite(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
									 else
										 createFavorite(TwitterViewTweetDetailsActivity.this, mTweet.getIdString());
							 }
						}
						catch (TwitterException e)
						{
							// Only a TwitterException from the calls in this block is caught here;
							// the user sees a sign-in failure toast, posted to the UI thread.
							Log.e(LOG_TAG, "Exception trying to set the Twitter Access Token" + e.getMessage());
							e.printStackTrace();
							runOnUiThread(new Runnable(){
								public void run()
								{
									Toast.makeText(mApp, "Unable to sign in to Twitter.", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				};
				thread.start();
			}
		}	
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Log.v(LOG_TAG, "onCreate");
		
		setContentView(R.layout.twitter_view_tweet_detail_activity);
		
		Bundle extras = getIntent().getExtras();

		
		// A Tweet is created even when there are no extras, so the views and the status check
		// still run and simply get null fields.
		mTweet = new Tweet();
		mImageLoader = A2zApplication.getApp().getImageLoader();
		
		mTwitter = this.mApp.getTwitter();
  
		this.mIsFavorite = false;
		
		if (extras != null)
		{
			// Each extra is copied only when its key is present, so a missing key leaves that
			// Tweet field unset rather than forcing a null into it.
			if (extras.containsKey("from_user_name"))
			{
				mTweet.setFromUserName(extras.getString("from_user_name"));
			}
			
			if (extras.containsKey("from_user"))
			{
				mTweet.setUserName(extras.getString("from_user"));
			}
			
			if (extras.containsKey("text"))
			{
				mTweet.setText(extras.getString("text"));
			}
			
			if (extras.containsKey("profile_image_url"))
			{
				mTweet.setimageUrl(extras.getString("profile_image_url"));
			}
			
			if (extras.containsKey("created_at"))
			{
				mTweet.setCreationDate(extras.getString("created_at"));
			}
			
			if (extras.containsKey("from_user_id_str"))
			{
				mTweet.setmFromUserIdString(extras.getString("from_user_id_str"));	
			}
			
			if (extras.containsKey("id_str"))
			{
				mTweet.setIdString(extras.getString("id_str"));	
			}
			
			
		}
		
		
		
		
		// The views are bound only after mTweet is filled, because initViews reads its fields
		// straight away to set the texts and load the image.
		initViews();
		
		checkRetweetAndFavoriteTweetStatus(mTweet.getIdString());
	}
	
}
