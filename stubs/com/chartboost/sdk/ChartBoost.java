// Stand-in for the Chartboost SDK: one shared instance that logs what it was asked. The network
// can't be reached, so no interstitial is ever displayed and the delegate is never asked.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class ChartBoost {

	static final String TAG = "Chartboost";
	static ChartBoost shared;
	String appId;

	public static synchronized ChartBoost getSharedChartBoost(Context context) {
		if (shared == null) {
			shared = new ChartBoost();
		}
		return shared;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSignature(String signature) {
	}

	public void setDelegate(ChartBoostDelegate delegate) {
	}

	public void install() {
		Log.i(TAG, "install " + appId);
	}

	public void showInterstitial() {
		Log.i(TAG, "showInterstitial " + appId);
	}
}
