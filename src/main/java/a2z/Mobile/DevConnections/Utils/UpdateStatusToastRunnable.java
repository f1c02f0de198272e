/*
 * When run, shows a short success toast for a posted tweet, using the application as the toast
 * context.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;

import android.widget.Toast;

class UpdateStatusToastRunnable implements Runnable {
	final UpdateStatusTask owner;
	private final A2zApplication app;

	UpdateStatusToastRunnable(final UpdateStatusTask owner,
			final A2zApplication app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	public void run() {
		Toast.makeText(app, "Tweet sent successfully.",
				Toast.LENGTH_SHORT).show();
	}
}
