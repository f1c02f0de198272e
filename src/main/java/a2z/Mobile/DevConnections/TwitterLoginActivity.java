/*
 * Hosts an embedded WebView that loads a sign-in page given through intent extras and watches each
 * navigation for a callback URL. onCreate reads the start URL, the callback string and a text
 * extra. It turns on JavaScript and DOM storage, then installs a chrome client that drives the
 * progress bar and a view client that mostly logs. When a navigated URL contains the callback
 * string, the activity finishes with RESULT_OK carrying the verifier and the text, or with
 * RESULT_CANCELED. If no start URL is supplied, it finishes right away.
 */
package a2z.Mobile.DevConnections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class TwitterLoginActivity extends Activity {

	public static final String EXTRA_ATOZ_URL = "a2z.Mobile.DevConnections.url";
    public static final String EXTRA_ATOZ_CALLBACK_URL = "a2z.Mobile.DevConnections.url.callback";
    /**
     * Serves both as the substring searched for in the callback URL and as the key of the result
     * extra holding the verifier, so the caller must read the result under "oauth_verifier=".
     */
    public static final String EXTRA_OAUTH_VERIFIER_KEY = "oauth_verifier=";
    public static final String EXTRA_OAUTH_TOKEN_KEY = "oauth_token=";
    public static final String EXTRA_OAUTH_DENIED = "denied=";
    
	
    private static final String LOG_TAG = "WebViewActivity";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private String mCallback;
    private String mUrl;
    private String mTextToSendToTwitter;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Log.d(LOG_TAG, "onCreate():");
		
		setContentView(R.layout.webview_activity);
		
		mWebView = (WebView)findViewById(R.id.embedded_webview);
		WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        mWebView.requestFocus(View.FOCUS_DOWN); 
        // Requests focus for the view on touch down or up if it has lost it; returning false lets
        // the WebView still handle the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });
        
		mProgressBar = (ProgressBar)findViewById(R.id.webview_progress_bar);
		
		// Each extra is optional, and a missing one leaves its field null; a null or empty start
		// URL makes the activity finish at the end of onCreate.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			if (extras.containsKey(EXTRA_ATOZ_URL))
			{
				this.mUrl = extras.getString(EXTRA_ATOZ_URL);
			}
			if (extras.containsKey(EXTRA_ATOZ_CALLBACK_URL))
			{
				this.mCallback = extras.getString(EXTRA_ATOZ_CALLBACK_URL);
			}
			if (extras.containsKey("text_to_send_to_twitter"))
			{
				this.mTextToSendToTwitter = extras.getString("text_to_send_to_twitter");
			}
		}
		
		mWebView.setWebChromeClient(new WebChromeClient(){
			  public void onProgressChanged(WebView view, int progress)
			  {
				  super.onProgressChanged(view, progress);
			    // At 100 the bar is hidden and the WebView shown; any lower value shows the bar
			    // again, so it reappears whenever a new page starts loading.
			    if(progress == 100)
			    {
			      mProgressBar.setProgress(progress);
			      mProgressBar.setVisibility(View.GONE);
			      mWebView.setVisibility(View.VISIBLE);
			    }
			    else
			    {
			    	mProgressBar.setProgress(progress);
			    	mProgressBar.setVisibility(View.VISIBLE);
			    }
			  }
			});
		
		// Apart from shouldOverrideUrlLoading, these overrides only log and defer to the default
		// WebViewClient behavior.
		mWebView.setWebViewClient(new WebViewClient(){
			public void onLoadResource(WebView view, String url) 
			{
				Log.v(LOG_TAG, "public void onLoadResource(WebView view, String url) {");
		    	Log.v(LOG_TAG, "url: " + url);
		    	super.onLoadResource(view, url);
		    }
			@Override
				public void onPageFinished(WebView view, String url)
				{
			    	Log.v(LOG_TAG, "onPageFinished(WebView view, String url) {");
			    	Log.v(LOG_TAG, "url: " + url);
					super.onPageFinished(view, url);
				}
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) 
			{
		        Log.v(LOG_TAG, "onReceivedError(WebView view, String url) {");
		        Log.v(LOG_TAG, "errorCode: " + errorCode);
		        Log.v(LOG_TAG, "description: " + description);
		        
		        super.onReceivedError(view, errorCode, description, failingUrl);
		    }
			@Override
			public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,String host, String realm)
			{
			    	Log.v(LOG_TAG, "onReceivedHttpAuthRequest()");
			    	Log.v(LOG_TAG, "host: " + host);
			    	Log.v(LOG_TAG, "realm: " + realm);
			    	super.onReceivedHttpAuthRequest(view, handler, host, realm);
					
				
				
			}
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url)
			{
			    	Log.v(LOG_TAG, "shouldInterceptRequest()");
			    	Log.v(LOG_TAG, "url: " + url);
					return super.shouldInterceptRequest(view, url);
				
				
			}
			@Override
			public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event)
			{
				return super.shouldOverrideKeyEvent(view,event);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
		    	Log.v(LOG_TAG, "shouldOverrideUrlLoading()");
		    	Log.v(LOG_TAG, "url: " + url);
				// The branches are checked in order, so a verifier wins over a denial, and a
				// callback URL with neither counts as a cancel. Example: for
				// "cb?oauth_token=abc&oauth_verifier=xyz" the text after "oauth_verifier=" up to
				// the end gives "xyz"; any parameters after it would be included too.
				if (url != null && url.contains(mCallback) && url.contains(EXTRA_OAUTH_VERIFIER_KEY))
				{
					// we're getting the oauth_verifier;
					String verifier = url.substring(url.indexOf(EXTRA_OAUTH_VERIFIER_KEY) + EXTRA_OAUTH_VERIFIER_KEY.length(), url.length());
					Intent intent = new Intent();
					intent.putExtra(EXTRA_OAUTH_VERIFIER_KEY, verifier);
					intent.putExtra("text_to_send_to_twitter", mTextToSendToTwitter);
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				else if (url != null && url.contains(mCallback) && url.contains(EXTRA_OAUTH_DENIED))
				{
					// the user denied the app access
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
				else if (url != null && url.contains(mCallback))
				{
					// callback reached without a verifier
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
				// Even after finish() this returns the default result, so the WebView may go on
				// loading the callback URL while the activity closes.
				return super.shouldOverrideUrlLoading(view,url);
			}
			
		});		
		
		// Finishing without calling setResult leaves the default result, which the caller receives
		// as RESULT_CANCELED with no data.
		if(mUrl != null && !mUrl.isEmpty())
		{
			mWebView.loadUrl(mUrl);
		}
		else
		{
			finish();
		}
		
	}//END onCreate method
}//End of TwitterLoginActivity class
