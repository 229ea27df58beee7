// Stand-in for the LeadBolt SDK's opt-in, icon and notification controller. It shows nothing and
// logs what it was asked; the opt-in is taken as given.
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

import com.pad.android.listener.AdOptinListener;

public class AdController {

	static final String TAG = "LeadBolt";
	String sectionId;

	public AdController(Context context, String sectionId) {
		this.sectionId = sectionId;
	}

	public void loadOptin(Context context, String sectionId, AdOptinListener listener) {
		Log.i(TAG, "loadOptin " + sectionId + ": the user opts in");
		listener.onAdOptin();
	}

	public void loadIcon() {
		Log.i(TAG, "loadIcon " + sectionId);
	}

	public void loadNotification() {
		Log.i(TAG, "loadNotification " + sectionId);
	}
}
