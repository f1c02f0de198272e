/*
 * When run, shows a short success toast for a sent reply, using the application as the toast
 * context.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;

import android.widget.Toast;

class ReplyToastRunnable implements Runnable {
	final ReplyTask owner;
	private final A2zApplication app;

	ReplyToastRunnable(final ReplyTask owner, final A2zApplication app) {
		this.owner = owner;
		this.app = app;
	}

	@Override
	public void run() {
		Toast.makeText(app, "Reply sent successfully.",
				Toast.LENGTH_SHORT).show();
	}
}
