/*
 * Shows a web page in a WebView with JavaScript enabled, loading the intent's "URL" extra when
 * present and otherwise a URL from string resources. A progress bar follows loading and is hidden
 * at 100 percent, when the WebView is set visible.
 */
package a2z.Mobile.DevConnections;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class RateThisSessionActivity extends Activity {

	private static final String LOG_TAG = "RateThisSessionActivity";
	private WebView mWebView;
	public String flexUrl = null;
	private String mUrl;
	
	private ProgressBar mProgressBar;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// An intent with no extras gives null from getExtras, and the exception this causes is
		// caught so flexUrl stays null and the resource URL is used.
		try {
			Bundle extras = getIntent().getExtras();
			flexUrl = extras.getString("URL");
		}catch (Exception e) {
			flexUrl = null;
		}
		Log.d(LOG_TAG, "onCreate():");
		setContentView(R.layout.rate_this_session);
		
		mWebView = (WebView) this.findViewById(R.id.rate_this_session_webview);
		mProgressBar = (ProgressBar) this.findViewById(R.id.rate_this_session_progress_bar);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				
				mProgressBar.setProgress(progress);
				// Any value below 100, such as when a new page starts loading, shows the bar
				// again.
				if (progress == 100) 
				{
					mProgressBar.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
				}
				else
				{
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});
		
		if(flexUrl != null){
			mWebView.loadUrl(flexUrl);
		} else {
			mUrl = getResources().getString(R.string.rate_this_session_url);
			mWebView.loadUrl(mUrl);
		}
	}
}
