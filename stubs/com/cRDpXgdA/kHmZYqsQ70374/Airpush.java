// Stand-in for the Airpush SDK: it shows nothing and logs what it was asked.
package com.cRDpXgdA.kHmZYqsQ70374;

import android.content.Context;
import android.util.Log;

public class Airpush {

	static final String TAG = "Airpush";

	public Airpush(Context context) {
	}

	public void startSmartWallAd() {
		Log.i(TAG, "startSmartWallAd");
	}

	public void startPushNotification(boolean test) {
		Log.i(TAG, "startPushNotification " + test);
	}

	public void startIconAd() {
		Log.i(TAG, "startIconAd");
	}
}
