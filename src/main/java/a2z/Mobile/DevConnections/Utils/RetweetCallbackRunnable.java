/*
 * Reports a finished retweet: when run, it shows a short success toast and then notifies the
 * optional callback. It must run on a thread that can show toasts.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.A2zApplication;
import a2z.Mobile.DevConnections.Utils.TwitterUtils.OnCompletedInterface;

import android.widget.Toast;

class RetweetCallbackRunnable implements Runnable {
	final RetweetTask owner;
	private final A2zApplication app;
	private final OnCompletedInterface callback;

	RetweetCallbackRunnable(RetweetTask owner, A2zApplication app,
			OnCompletedInterface callback) {
		this.owner = owner;
		this.app = app;
		this.callback = callback;
	}

	@Override
	public void run() {
		Toast.makeText(app, "Retweet sent successfully.",
				Toast.LENGTH_SHORT).show();
		// The callback is optional; the toast still appears when it is null.
		if (callback != null) {
			callback.onSuccess();
		}
	}
}
