/*
 * Holds the retweet and favorite flags read by a CheckStatusTask and, when run, passes them to the
 * completion callback. The task posts it with runOnUiThread, so the callback runs on the UI
 * thread.
 */
package a2z.Mobile.DevConnections.Utils;

import a2z.Mobile.DevConnections.Utils.TwitterUtils.OnCompletedCheckRetweetAndFavoriteTweetInterface;

class CheckStatusCallbackRunnable implements Runnable {
	final CheckStatusTask owner;
	private final OnCompletedCheckRetweetAndFavoriteTweetInterface callback;
	private final boolean isRetweetedByMe;
	private final boolean isFavoritedByMe;

	CheckStatusCallbackRunnable(
			final CheckStatusTask owner,
			final OnCompletedCheckRetweetAndFavoriteTweetInterface callback,
			final boolean isRetweetedByMe, final boolean isFavoritedByMe) {
		this.owner = owner;
		this.callback = callback;
		this.isRetweetedByMe = isRetweetedByMe;
		this.isFavoritedByMe = isFavoritedByMe;
	}

	@Override
	public void run() {
		// A null callback is allowed; the flags are then dropped.
		if (callback != null) {
			callback.onCompleted(isRetweetedByMe, isFavoritedByMe);
		}
	}
}
