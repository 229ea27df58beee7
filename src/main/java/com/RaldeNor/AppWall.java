/*
 * Builds its only view in code: a full-screen WebView that loads the address from the launching
 * intent, which must carry extras.
 */
package com.RaldeNor;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Zid aplikacija: stranica "link" u WebView-u.
 */
public class AppWall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView strana = new WebView(this);
		setContentView(strana);
		strana.loadUrl(getIntent().getExtras().getString("link"));
	}
}
