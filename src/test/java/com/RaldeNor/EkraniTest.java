/*
 * Builds Reklama and AppWall straight from hand-made intents, without CmsWorker, and checks image,
 * orientation, touch handling and the page loaded; the local CMS server serves the ad images and
 * is stopped in finally.
 */
package com.RaldeNor;

import static com.RaldeNor.Pomoc.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EkraniTest {

	/**
	 * Only the image address and tip vary; the link is fixed so touch results can be compared.
	 */
	static Intent reklama(String slika, String tip) {
		return new Intent().putExtra("slika", slika).putExtra("link", "http://link/reklama").putExtra("tip", tip);
	}

	@Test
	public void reklamaPrikazujeSlikuIDodirOtvaraLink() throws Exception {
		HttpServer server = cms();
		try {
			Reklama reklama = Robolectric.buildActivity(Reklama.class, reklama(cms("baner.png"), "1")).setup().get();
			// The image arrives from a background task, so this waits, idling the main looper,
			// until a drawable is set.
			cekaj(() -> reklama.slika.getDrawable() != null);
			assertEquals(320, ((BitmapDrawable) reklama.slika.getDrawable()).getBitmap().getWidth());
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reklama.getRequestedOrientation());

			reklama.slika.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			// A wait of 0 just drains the intents already started; exactly one must be there.
			Intent link = jedina(pokrenute(0));
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertEquals("http://link/reklama", link.getDataString());
			assertTrue(reklama.isFinishing());

			Reklama uspravna = Robolectric.buildActivity(Reklama.class, reklama(cms("reklama.png"), "0")).setup().get();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, uspravna.getRequestedOrientation());
			// Waits for the second load so it ends while the server is still up.
			cekaj(() -> uspravna.slika.getDrawable() != null);
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void zidAplikacijaUcitavaLink() {
		AppWall zid = Robolectric.buildActivity(AppWall.class, new Intent().putExtra("link", "http://link/zid")).setup().get();
		WebView strana = (WebView) ((ViewGroup) zid.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://link/zid", shadowOf(strana).getLastLoadedUrl());
	}
}
