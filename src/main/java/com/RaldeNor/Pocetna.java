/*
 * Launcher activity: inflates the main layout and gives its main area, header and footer to a
 * CmsWorker, which loads configuration and places ads there.
 */
package com.RaldeNor;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class Pocetna extends Activity {

	CmsWorker cmsWorker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		cmsWorker = new CmsWorker(this, (RelativeLayout) findViewById(R.id.main),
				(LinearLayout) findViewById(R.id.header), (LinearLayout) findViewById(R.id.footer), 0, 1);
	}
}
