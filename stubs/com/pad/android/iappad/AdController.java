// Stand-in for the LeadBolt SDK's in-app ad controller (widget and interstitial). The network can't
// be reached: it shows nothing, and a load with a listener reports onAdFailed() on the main looper
// after loadAd() has returned.
package com.pad.android.iappad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pad.android.listener.AdListener;

public class AdController {

	static final String TAG = "LeadBolt";
	String sectionId;
	AdListener listener;

	public AdController(Context context, String sectionId) {
		this(context, sectionId, null);
	}

	public AdController(Context context, String sectionId, AdListener listener) {
		this.sectionId = sectionId;
		this.listener = listener;
	}

	public void loadAd() {
		Log.i(TAG, "loadAd " + sectionId);
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Log.i(TAG, "ad " + sectionId + " failed: no network");
					listener.onAdFailed();
				}
			});
		}
	}

	public void destroyAd() {
		Log.i(TAG, "destroyAd " + sectionId);
	}
}
