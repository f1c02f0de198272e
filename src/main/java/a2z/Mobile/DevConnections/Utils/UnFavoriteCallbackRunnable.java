/*
 * Confirms that a favorite was removed: when run, it shows a short toast and then calls the
 * optional callback's onSuccess. It uses the application as the toast context.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Utils.TwitterUtils.OnCompletedInterface;

import android.widget.Toast;

class UnFavoriteCallbackRunnable implements Runnable {
	final UnFavoriteTask owner;
	private final A2zApplication app;
	private final OnCompletedInterface callback;

	UnFavoriteCallbackRunnable(final UnFavoriteTask owner,
			final A2zApplication app,
			OnCompletedInterface callback) {
		this.owner = owner;
		this.app = app;

		this.callback = callback;
	}

	@Override
	public void run() {
		Toast.makeText(app, "Tweet Favorite deleted successfully.", Toast.LENGTH_SHORT)
				.show();
		// A null callback skips the notification but keeps the toast.
		if (callback != null)
			callback.onSuccess();
	}
}
