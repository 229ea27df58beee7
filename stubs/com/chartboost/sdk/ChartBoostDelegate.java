// Stand-in for the Chartboost SDK's delegate.
package com.chartboost.sdk;

import android.view.View;

public interface ChartBoostDelegate {
	boolean shouldDisplayInterstitial(View view);
}
