package a2z.Mobile.DevConnections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Classes.DataHandler;
import a2z.Mobile.DevConnections.Classes.Exhibitor;
import a2z.Mobile.DevConnections.Classes.Session;
import a2z.Mobile.DevConnections.Controllers.AnalyticsController;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import devconnections.stubs.StandInServer.Contact;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// Account (login, sign up, logout, the plan kept by the account) and Analytics.
public class AccountTest extends AppTest {

	@Test
	public void signUpLogOutAndLogInAgainKeepsThePlanOnTheService() throws Exception {
		// The server stays up for the whole run, so a unique email keeps this sign-up from meeting
		// an account made earlier.
		String email = "ada" + System.nanoTime() + "@example.com";
		Session.addToItinerary("103"); // the plan made on the device before signing up
		new Exhibitor(302).addToExpoPlan();

		// start passes "Referrer" and "Dashboard" as one extra name and value.
		Activity login = start(LoginActivity.class, "Referrer", "Dashboard");
		login.findViewById(R.id.login_signup).performClick();
		// follow starts the screen that login asked for, as the system would.
		Activity signup = follow(login);
		type(signup, R.id.profile_first_name, "Ada");
		type(signup, R.id.profile_last_name, "Lovelace");
		type(signup, R.id.profile_email, email);
		type(signup, R.id.profile_password, "my secret/#1?"); // reserved characters go through as typed
		signup.findViewById(R.id.profile_submit).performClick();
		// the sign-up logs in at once; its own success shows no empty dialog before the welcome
		AlertDialog welcome = awaitDialog();
		assertEquals("Welcome, Ada Lovelace: You expo plan and itinerary have been synchronized.", says(welcome));
		// The ContactID the app saved finds the new account on the server, where the session and
		// booth chosen before sign-up must now be.
		Contact contact = server.contact(Integer.parseInt(CFunctions.getConfig(app, "ContactID")));
		assertEquals(email, contact.email);
		assertTrue(contact.itinerary.contains("103"));
		assertTrue(contact.expoPlan.contains("302"));

		// OK → dashboard → Login/out → the logout panel
		welcome.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the main looper so that the OK click has started the dashboard before follow looks
		// for it.
		idle();
		Activity dashboard = follow(signup);
		shadowOf((ListView) dashboard.findViewById(R.id.navigation_list)).performItemClick(11); // Login/out
		login = follow(dashboard);
		login.findViewById(R.id.logout).performClick();
		// Logging out writes "0" and clears both favorite columns of the planned session and
		// booth.
		assertEquals("You have been logged out", ShadowToast.getTextOfLatestToast());
		assertEquals("0", CFunctions.getConfig(app, "ContactID"));
		assertEquals("0 0", flags("Session", 103)); // IsFavorite cleared too, not only IsFavoriteOnDevice
		assertEquals("0 0", flags("Booth", 302));

		// dashboard menu Login; email and password: the plan comes back from the service
		dashboard = follow(login);
		// menu calls onOptionsItemSelected with an item of this title.
		menu(dashboard, "Login");
		login = follow(dashboard);
		type(login, R.id.login_email, email);
		type(login, R.id.login_password, "my secret/#1?");
		login.findViewById(R.id.login_login).performClick();
		assertEquals("Welcome, Ada Lovelace: You expo plan and itinerary have been synchronized.", says(awaitDialog()));
		// The same contact id is saved again, so the login found the account made by the sign-up.
		assertEquals(String.valueOf(contact.id), CFunctions.getConfig(app, "ContactID"));
		// Both flags come back as 1 from the plan kept on the service, after logout cleared them.
		assertEquals("1 1", flags("Session", 103));
		assertEquals("1 1", flags("Booth", 302));
	}

	@Test
	public void wrongOrMissingCredentialsAndTakenEmailAreRefusedBadgeAndECodeLogIn() throws Exception {
		String email = "grace" + System.nanoTime() + "@example.com";
		// The returned id is the badge number, and "EC" followed by it is the e-code, as used
		// below.
		int id = server.addContact(email, "navy", "Grace", "Hopper");
		Activity login = start(LoginActivity.class, "Referrer", "Dashboard");
		// With nothing typed, the app only shows a toast and no request is made.
		login.findViewById(R.id.login_login).performClick();
		assertEquals("Enter ECode / Badge Number / Email & Password to login", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.login_signup).performClick();
		Activity signup = follow(login);
		type(signup, R.id.profile_first_name, "Other");
		type(signup, R.id.profile_last_name, "Person");
		type(signup, R.id.profile_email, email);
		type(signup, R.id.profile_password, "pw");
		signup.findViewById(R.id.profile_submit).performClick();
		// The email already belongs to the contact added above, so the sign-up is refused.
		assertEquals("Signup Failed: Email address is already in use", says(awaitDialog()));

		// The login activity is still alive behind sign-up and is used again.
		type(login, R.id.login_email, email);
		type(login, R.id.login_password, "wrong");
		assertEquals("Login Failed: Incorrect Email / Password", says(clickLogin(login)));
		type(login, R.id.login_password, "navy blue");
		// A password that only begins with the right one is refused too.
		assertEquals("Login Failed: Incorrect Email / Password", says(clickLogin(login)));
		type(login, R.id.login_ecode, "999999");
		// Once the e-code field holds text, that login is tried and its own message is shown, even
		// though email and password are still filled in.
		assertEquals("Login Failed: Incorrect BadgeID / ECode", says(clickLogin(login)));
		// None of the failed attempts saved a contact.
		assertEquals("0", CFunctions.getConfig(app, "ContactID"));
		type(login, R.id.login_ecode, String.valueOf(id)); // badge number
		// Only the title is checked: it greets the contact by the names given to addContact.
		assertEquals("Welcome, Grace Hopper", title(clickLogin(login)));
		assertEquals(String.valueOf(id), CFunctions.getConfig(app, "ContactID"));
		type(login, R.id.login_ecode, "EC" + id); // e-code
		assertEquals("Welcome, Grace Hopper", title(clickLogin(login)));

		// the service cannot be reached: the sign-up says so and does not go on to log in
		CFunctions.setConfig(app, "a2zExpoServiceUrl", "http://127.0.0.1:1/a2z");
		// A new email, so the failure comes from the unreachable service and not from a duplicate
		// address.
		type(signup, R.id.profile_email, "new" + email);
		signup.findViewById(R.id.profile_submit).performClick();
		assertEquals("Signup Failed: The account could not be created. Please try again later.", says(awaitDialog()));
	}

	@Test
	public void screensAndPlanChangesAreRecordedAndSentToTheTrackingService() throws Exception {
		StartTest.dashboard();
		ListView list = start(SessionListActivity.class, "Referrer", "Dashboard").getListView();
		// populateItems creates the row views so that their children can be clicked.
		shadowOf(list).populateItems();
		list.getChildAt(0).findViewById(R.id.chkItinerary).performClick(); // session 101 into My Planner
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.chkItinerary)).isChecked());
		Activity login = start(LoginActivity.class, "Referrer", "Dashboard");
		// One failed login by e-code and one by email, so that each kind of attempt is recorded.
		type(login, R.id.login_ecode, "999999");
		clickLogin(login);
		// The e-code is cleared so the second attempt is made by email and password.
		type(login, R.id.login_ecode, "");
		type(login, R.id.login_email, "nobody@example.com");
		type(login, R.id.login_password, "x");
		clickLogin(login);

		// the dashboard's timer task, run now
		AnalyticsController controller = new AnalyticsController();
		controller.context = NavigationActivity.baseContext;
		controller.execute();
		// Polls until Analytics has no rows left.
		waitFor(() -> Analytics.getList().isEmpty()); // every row marked synced on "true"
		List<String> calls = server.trackingCalls();
		// For a DBGUID "g" this is "g/DevConnections/0/0/".
		String prefix = CFunctions.getConfig(app, "DBGUID") + "/DevConnections/0/0/";
		// The full list of calls becomes the failure message, so a missing call can be seen among
		// the others.
		assertTrue(calls.toString(), calls.contains("TrackEvent/" + prefix + "0/0/ /46/1000/Splash")); // Dashboard
		assertTrue(calls.toString(), calls.contains("AddToItinerary/" + prefix + "101/1000/SessionList"));
		assertTrue(calls.toString(), calls.contains("TrackEvent/" + prefix + "0/0/ /55/1000/Login")); // LoginUsingBadgeEcode
		assertTrue(calls.toString(), calls.contains("TrackEvent/" + prefix + "0/0/ /56/1000/Login")); // LoginUsingEmailPassword
	}

	private static void type(Activity activity, int field, String text) {
		((TextView) activity.findViewById(field)).setText(text);
	}

	private static AlertDialog clickLogin(Activity login) throws Exception {
		login.findViewById(R.id.login_login).performClick();
		AlertDialog dialog = awaitDialog();
		// Dismissed so that the next awaitDialog, which requires a showing dialog, does not return
		// this one again.
		dialog.dismiss();
		return dialog;
	}

	// The next dialog the user is shown, past the progress dialogs.
	private static AlertDialog awaitDialog() throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// ProgressDialog is an AlertDialog too; the spinner shown while a request runs is
			// passed over.
			return d != null && d.isShowing() && !(d instanceof ProgressDialog);
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String title(AlertDialog dialog) {
		// String.valueOf turns a missing title into "null" instead of failing.
		return String.valueOf(shadowOf(dialog).getTitle());
	}

	private static String says(AlertDialog dialog) {
		// For example "Signup Failed: Email address is already in use".
		return title(dialog) + ": " + shadowOf(dialog).getMessage();
	}

	// IsFavorite and IsFavoriteOnDevice of a session or booth row
	private static String flags(String table, int id) {
		DataHandler db = new DataHandler(null);
		// The table name also forms the key column: "Session" gives SessionID and "Booth" gives
		// BoothID.
		Cursor c = db.executeSql("SELECT IsFavorite, IsFavoriteOnDevice FROM " + table + " WHERE " + table + "ID = " + id);
		try {
			// If no row matches, getInt throws and the test fails.
			c.moveToFirst();
			return c.getInt(0) + " " + c.getInt(1);
		} finally {
			c.close();
			db.close();
		}
	}
}
