// Stand-in for the LeadBolt SDK's ad listener: the callbacks CmsWorker implements.
package com.pad.android.listener;

public interface AdListener {
	void onAdClicked();
	void onAdFailed();
	void onAdLoaded();
	void onAdClosed();
	void onAdProgress();
	void onAdCompleted();
	void onAdAlreadyCompleted();
	void onAdPaused();
	void onAdResumed();
	void onAdHidden();
}
