/*
 * Gathers app-wide helpers: settings kept in the package's private shared preferences, with a
 * string resource of the same name as the fallback; a network check and its toast; copying a file
 * into the public Downloads folder; starting a database sync; logging out; and asking the event
 * service whether its database is newer than the local one. The settings are the state these
 * helpers share. CheckForDatabaseUpdate builds its URL from three of them, and Logout writes "0"
 * as ContactID. The remaining helpers pass straight through to other classes of the app.
 */
package a2z.Mobile.DevConnections.Classes;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.NavigationActivity;
import a2z.Mobile.DevConnections.Controllers.SyncDatabaseController;
import a2z.Mobile.DevConnections.ListAdapters.MediaLibraryListAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CFunctions {

	// Settings: the saved value, else the app's default, the string resource of the same name.
	public static String getConfig(Context ctx, String key) {
		// A saved value, even an empty string, is returned as is; only a key never saved falls
		// through to the resource.
		String value = ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getString(key, null);
		if (value != null)
			return value;
		// If there is neither a saved value nor a string resource, getIdentifier gives 0 and
		// getString then throws Resources.NotFoundException.
		return ctx.getString(ctx.getResources().getIdentifier(key, "string", ctx.getPackageName()));
	}

	public static void setConfig(Context ctx, String key, String value) {
		// commit writes at once, so a getConfig made right after it reads the new value.
		ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static boolean IsInternetAvailable(Context ctx) {
		return A2zApplication.isOnline();
	}

	public static void ShowNetworkError(Context ctx) {
		Toast.makeText(ctx, "No internet connection is available. Please try again later.", Toast.LENGTH_LONG).show();
	}

	public static Bitmap getBitmapFromURL(String src) {
		return MediaLibraryListAdapter.getBitmapFromURL(src);
	}

	public static int getResourceID(String name) {
		return ResourceAccessor.res.getIdentifier(name, "drawable", NavigationActivity.PACKAGE_NAME);
	}

	// Saves to Downloads/targetFileName; the url "package" means the asset fileName shipped in the app.
	public static void downloadFileFromURL(Context ctx, String fileName, String url, String targetFileName, boolean overwrite) throws IOException {
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), targetFileName);
		// An existing file is kept untouched and no stream is opened.
		if (target.exists() && !overwrite)
			return;
		// Creates the Downloads folder if it does not exist yet.
		target.getParentFile().mkdirs();
		// The input is opened before the output file is created, so a failure here leaves no file
		// behind.
		InputStream in = url.equals("package") ? ctx.getAssets().open(fileName) : new URL(url).openStream();
		OutputStream out = null;
		try {
			out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int length;
			while ((length = in.read(buffer)) > 0)
				out.write(buffer, 0, length);
		} catch (IOException e) {
			target.delete(); // no partial file left to be opened as if downloaded
			// After deleting the file, the error still reaches the caller.
			throw e;
		} finally {
			// The input is always closed; the output only if its FileOutputStream was created.
			in.close();
			if (out != null)
				out.close();
		}
	}

	public static void SyncDatabase(Context ctx, boolean isManualSync) {
		// Each call makes a new controller, and its fields are set before execute so they are in
		// place when it runs.
		SyncDatabaseController controller = new SyncDatabaseController();
		controller.context = ctx;
		controller.isManualSync = isManualSync;
		controller.execute();
	}

	public static void Logout(Context ctx) {
		// "0" is the value that means no one is logged in; the plan and itinerary are then
		// cleared.
		setConfig(ctx, "ContactID", "0");
		Exhibitor.removeAllFromExpoPlan();
		Session.removeAllFromItinerary();
	}

	// Asks the conference service for its event database only if it is newer than the local copy.
	public static boolean CheckForDatabaseUpdate(Context ctx) {
		try {
			URL url = new URL(getConfig(ctx, "a2zExpoServiceUrl") + "/getChirpESqlDB/" + getConfig(ctx, "DBGUID") + "/" + getConfig(ctx, "EventID"));
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			// A HEAD request fetches only the status, not the database itself.
			connection.setRequestMethod("HEAD");
			// File.lastModified is 0 when the local database file does not exist.
			connection.setIfModifiedSince(ctx.getDatabasePath("chirpe_data.sqlite").lastModified());
			int status = connection.getResponseCode();
			connection.disconnect();
			// Only 200 counts as newer; 304 Not Modified and every other status give false.
			return status == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			e.printStackTrace();
			// A failed connection is reported as no update.
			return false;
		}
	}
}
