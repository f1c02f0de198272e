package a2z.Mobile.DevConnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Tweet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import devconnections.stubs.StandInServer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Twitter (feed, post, tweet details and actions, sign-in) and Walking map.
public class TwitterTest extends AppTest {

	@Test
	public void postAfterSignInShowsInFeedThenRetweetFavouriteUnfavouriteAndAuthorPage() throws Exception {
		Activity feed = start(TwitterFeedActivity.class, "Referrer", "Dashboard");
		ListView list = loaded(feed);
		assertTrue(text(feed).contains("Conf Fan\nGreat keynote this morning #DevConnections"));

		feed.findViewById(R.id.post_to_twitter_button).performClick();
		String words = "Hello from the app " + System.nanoTime();
		assertEquals("#DevConnections ", send(words)); // the dialog starts with the hashtag
		String status = "#DevConnections " + words;
		signInToTwitter(feed); // not yet authorised: sign in, then the status is posted
		settle();
		assertEquals("Tweet sent successfully.", ShadowToast.getTextOfLatestToast());
		feed = start(TwitterFeedActivity.class, "Referrer", "Dashboard");
		list = loaded(feed);
		assertTrue(text(feed).contains(StandInServer.USER_NAME + "\n" + status));

		shadowOf(list).performItemClick(0);
		Activity details = follow(feed);
		settle(); // the retweet and favourite state, asked of Twitter
		assertTrue(text(details).contains(status));
		StandInServer.Tweet mine = server.tweets().get(0);
		details.findViewById(R.id.view_tweet_detail_retweet_button).performClick();
		settle();
		assertEquals("Retweet sent successfully.", ShadowToast.getTextOfLatestToast());
		assertTrue(mine.myRetweetId != 0);
		details.findViewById(R.id.view_tweet_detail_favorite_button).performClick();
		settle();
		assertTrue(mine.favorited);
		details.findViewById(R.id.view_tweet_detail_favorite_button).performClick(); // the next tap unfavourites
		settle();
		assertEquals("Tweet Favorite deleted successfully.", ShadowToast.getTextOfLatestToast());
		assertFalse(mine.favorited);
		details.findViewById(R.id.view_tweet_senders_profile_button).performClick();
		Intent page = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://twitter.com/dc_attendee", page.getDataString());

		details.findViewById(R.id.twitter_individual_tweet_post_to_twitter_button).performClick();
		assertEquals("#DevConnections ", send("From the details")); // the configured TwitterTitle
		settle();
		assertEquals("#DevConnections From the details", server.tweets().get(0).text);
	}

	@Test
	public void replyTypedBeforeSignInIsSentAfterIt() throws Exception {
		Activity feed = start(TwitterFeedActivity.class, "Referrer", "Dashboard");
		ListView list = loaded(feed);
		int row = 0;
		while (!((Tweet) list.getAdapter().getItem(row)).getUserName().equals("conf_fan"))
			row++;
		shadowOf(list).performItemClick(row);
		Activity details = follow(feed);
		details.findViewById(R.id.view_tweet_detail_reply_button).performClick();
		String reply = "Agreed! " + System.nanoTime();
		assertEquals("@conf_fan ", send(reply));
		signInToTwitter(details);
		settle();
		assertEquals("Reply sent successfully.", ShadowToast.getTextOfLatestToast());
		StandInServer.Tweet sent = server.tweets().get(0);
		assertEquals("@conf_fan " + reply, sent.text);
		assertEquals(((Tweet) list.getAdapter().getItem(row)).getIdString(), String.valueOf(sent.inReplyTo));
	}

	@Test
	public void walkingMapIsTheSampleUntilLoggedInThenThePersonalMapSyncedWithThePlan() throws Exception {
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("pdf", "application/pdf"); // the device knows PDFs
		Activity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null); // the sample map is copied at start
		NavigationActivity dashboard = (NavigationActivity) follow(splash);

		dashboard.ShowWalkingMap();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You must login to see your customized Walking Map.  Would you like to view a sample Walking Map?",
				String.valueOf(shadowOf(ask).getMessage()));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // Login
		idle();
		assertEquals("LoginActivity", follow(dashboard).getLocalClassName());
		dashboard.ShowWalkingMap();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // View Sample
		idle();
		assertPdfOpened(follow(dashboard), "walkingMapSample.pdf", "%PDF");

		// logged in, with a booth added to the plan on the device
		int id = server.addContact("walker" + System.nanoTime() + "@example.com", "pw", "Wanda", "Walker");
		CFunctions.setConfig(app, "ContactID", String.valueOf(id));
		new Exhibitor(302).addToExpoPlan();
		CountDownLatch busy = new CountDownLatch(1), done = new CountDownLatch(1);
		Thread slowServer = new Thread(() -> { synchronized (server) { busy.countDown(); try { done.await(10, TimeUnit.SECONDS); } catch (InterruptedException e) {} } });
		slowServer.start(); // the server answers nothing till done, or ten seconds
		busy.await();
		dashboard.ShowWalkingMap();
		Activity map = follow(dashboard);
		assertTrue(slowServer.isAlive()); // the screen came up without waiting for the sync
		done.countDown();
		assertPdfOpened(map, "DevConnectionsWalkingMap.pdf", "(Fjord Mobile \\(Booth 102\\))");
		assertTrue(server.contact(id).expoPlan.contains("302")); // synced before the download
	}

	private static void assertPdfOpened(Activity map, String name, String content) throws Exception {
		waitFor(() -> shadowOf(map).peekNextStartedActivity() != null);
		Intent view = shadowOf(map).getNextStartedActivity();
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(file), view.getData());
		assertEquals("application/pdf", view.getType());
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).contains(content));
	}

	private static ListView loaded(Activity feed) throws Exception {
		ListView list = feed.findViewById(R.id.twitter_feed_listview);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	// Types the text after the dialog's prefilled text and sends it; returns the prefilled text.
	private static String send(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = dialog.findViewById(R.id.twitter_post_dialog_tweet_content);
		String prefilled = input.getText().toString();
		input.append(text);
		dialog.findViewById(R.id.twitter_post_dialog_send_button).performClick();
		return prefilled;
	}

	// The app asked for the Twitter sign-in screen; the web view loads nothing here, so play the browser:
	// open the authorise page, follow its "Authorize app" link to the callback URL, return the screen's result.
	private static void signInToTwitter(Activity from) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent request = shadowOf(from).getNextStartedActivity();
		Activity login = start(TwitterLoginActivity.class, request);
		String authorise;
		try (InputStream in = new URL(request.getStringExtra(TwitterLoginActivity.EXTRA_ATOZ_URL)).openStream()) {
			authorise = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher allow = Pattern.compile("id=\"allow\" href=\"([^\"]+)\"").matcher(authorise);
		assertTrue(authorise, allow.find());
		WebView web = login.findViewById(R.id.embedded_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, allow.group(1));
		assertTrue(login.isFinishing());
		shadowOf(from).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	// Waits for the app's Twitter threads to finish, then runs what they handed to the main thread.
	private static void settle() throws Exception {
		waitFor(() -> !appThreadsRunning());
		idle();
	}
}
