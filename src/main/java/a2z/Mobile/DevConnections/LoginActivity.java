/*
 * Shows a login screen that switches between a login panel and a logout panel based on the stored
 * ContactID config value. On creation it records an analytics event with the caller's Referrer
 * extra, then wires up the visible panel's buttons. Logout clears the session through CFunctions
 * and opens NavigationActivity. Login passes either an ecode or an email/password pair to a
 * LoginController and calls execute(). Signup opens NewProfileActivity. An options menu entry
 * titled Home returns to NavigationActivity.
 */
package a2z.Mobile.DevConnections;

import a2z.Mobile.DevConnections.Classes.Analytics;
import a2z.Mobile.DevConnections.Classes.CFunctions;
import a2z.Mobile.DevConnections.Controllers.LoginController;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class LoginActivity extends Activity {
	ProgressDialog progress;

	/**
	 * Reads the stream line by line and appends "\n" after each line, so lines "a" and "b" give
	 * "a\nb\n". On an IOException the text read so far is returned, and the finally block closes
	 * the stream whether or not reading failed.
	 */
	public static String convertStreamToString(java.io.InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;

		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		Bundle extras = getIntent().getExtras();
		// If the activity was started without extras, extras is null and getString throws; the
		// catch records an error event instead, so the screen still opens.
		try {
			Analytics.TrackEvent("Login", extras.getString("Referrer"), null);
		} catch (Exception e) {
			Analytics.TrackEvent("Error in referral to "
					+ this.getLocalClassName(), null, null);
			e.printStackTrace();
		}

		setTitle("Login");
		setContentView(R.layout.login);

		LinearLayout li = (LinearLayout) findViewById(R.id.login_panel);
		LinearLayout lo = (LinearLayout) findViewById(R.id.logout_panel);

		// Any ContactID other than "0" counts as signed in and shows the logout panel; "0" shows
		// the login panel.
		if (CFunctions.getConfig(getApplicationContext(), "ContactID")
				.equals("0") == false) {
			li.setVisibility(View.GONE);
			lo.setVisibility(View.VISIBLE);

			Button logout_button = (Button) findViewById(R.id.logout);
			logout_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CFunctions.Logout(LoginActivity.this);
					Toast.makeText(LoginActivity.this,
							"You have been logged out", Toast.LENGTH_SHORT)
							.show();
					Intent nIntent = new Intent(LoginActivity.this,
							NavigationActivity.class);
					nIntent.putExtra("Referrer", "Login");
					startActivityForResult(nIntent, 0);
				}
			});
		} else {
			lo.setVisibility(View.GONE);
			li.setVisibility(View.VISIBLE);

			Button login_button = (Button) findViewById(R.id.login_login);
			login_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					TextView tv_ecode = (TextView) findViewById(R.id.login_ecode);
					TextView tv_email = (TextView) findViewById(R.id.login_email);
					TextView tv_password = (TextView) findViewById(R.id.login_password);
					// compareTo("") returns the string's length here, so this is true exactly when
					// the field is non-empty, e.g. "123" gives 3. A filled ecode takes priority,
					// and email and password are then ignored.
					if (tv_ecode.getText().toString().compareTo("") > 0) {
						LoginController lc = new LoginController();
						lc.context = LoginActivity.this;
						lc.ecode = tv_ecode.getText().toString();
						// Only one credential form is set on the controller; the other fields are
						// explicitly null.
						lc.email = null;
						lc.password = null;
						lc.execute();
						Analytics.TrackEvent("LoginUsingBadgeEcode", "Login",
								null);
					} else if (tv_email.getText().toString().compareTo("") > 0
							&& tv_password.getText().toString().compareTo("") > 0) {
						LoginController lc = new LoginController();
						lc.context = LoginActivity.this;
						lc.ecode = null;
						lc.email = tv_email.getText().toString();
						lc.password = tv_password.getText().toString();
						lc.execute();
						Analytics.TrackEvent("LoginUsingEmailPassword",
								"Login", null);
					} else {
						// Reached when the ecode is empty and either the email or the password is
						// empty.
						Toast.makeText(
										LoginActivity.this,
										"Enter ECode / Badge Number / Email & Password to login",
										Toast.LENGTH_SHORT).show();
					}
				}
			});

			Button signup_button = (Button) findViewById(R.id.login_signup);
			signup_button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(getApplicationContext(),
							NewProfileActivity.class);
					i.putExtra("Referrer", "Login");
					startActivityForResult(i, 0);
				}
			});
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add("Home");
		return true;
	}

	/**
	 * The item is matched by its title, so this text must stay equal to the string added in
	 * onCreateOptionsMenu; true is returned for any item.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getTitle().equals("Home")) {
			Intent i = new Intent(getApplicationContext(),
					NavigationActivity.class);
			i.putExtra("Referrer", "Login");
			startActivityForResult(i, 0);
		}

		return true;
	}
}
