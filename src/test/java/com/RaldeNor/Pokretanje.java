/*
 * Drives the app for a set time in one JUnit test. Each 100 ms round idles the main looper, builds
 * each explicitly addressed activity the app started, and prints the notifications not yet
 * printed. When time runs out it walks each built activity's view tree, printing its images and
 * web pages.
 */
package com.RaldeNor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Pokretanje aplikacije u Robolectricu (README): pokrece Pocetna, otvara svaku aktivnost koju
 * aplikacija pokrene, kao Android, i ispisuje sta bi korisnik video. -Dsekunde=N (podrazumevano 12).
 */
@RunWith(RobolectricTestRunner.class)
public class Pokretanje {

	@Test
	public void pokreni() throws Exception {
		ShadowLog.stream = System.out;
		// Integer.getInteger falls back to 12 when the sekunde property is missing or not a
		// number; -Dsekunde=30 ends the loop 30000 ms from now.
		long kraj = System.currentTimeMillis() + 1000L * Integer.getInteger("sekunde", 12);
		List<Activity> aktivnosti = new ArrayList<Activity>();
		System.out.println(">> Ekran: Pocetna");
		aktivnosti.add(Robolectric.buildActivity(Pocetna.class).setup().get());
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		int notifikacija = 0;
		while (System.currentTimeMillis() < kraj) {
			// Robolectric's main looper is paused, so posted work and AsyncTask results run only
			// when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				System.out.println(">> Pokrenuto: " + intent + " " + intent.getExtras());
				// Implicit intents, such as a link opened by touching an ad, have no class to
				// build and are only printed.
				if (intent.getComponent() != null) {
					Class<? extends Activity> klasa = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
					aktivnosti.add(Robolectric.buildActivity(klasa, intent).setup().get());
					System.out.println(">> Ekran: " + klasa.getSimpleName());
				}
			}
			List<Notification> notifikacije = shadowOf(nm).getAllNotifications();
			// notifikacija keeps how many were printed in earlier rounds, so each notification is
			// printed once.
			for (; notifikacija < notifikacije.size(); notifikacija++) {
				Notification n = notifikacije.get(notifikacija);
				System.out.println(">> Notifikacija: \"" + n.tickerText + "\", ikonica " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(n.icon)
						+ ", dodir: " + shadowOf(n.contentIntent).getSavedIntent().getData());
			}
			// Gives background threads time for their network reads between rounds.
			Thread.sleep(100);
		}
		// Finished activities stay in the list, so a closed ad screen is still described.
		for (Activity a : aktivnosti) {
			System.out.println(">> Na ekranu " + a.getClass().getSimpleName()
					+ (a.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? " (polozeno):" : ":"));
			opisi(a.getWindow().getDecorView());
		}
	}

	/**
	 * Depth first; WebView is tested before ViewGroup because it is one, and image views without a
	 * bitmap print nothing.
	 */
	static void opisi(View v) {
		if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
			System.out.println("   slika " + b.getWidth() + "x" + b.getHeight() + " u " + ime(v.getParent()));
		} else if (v instanceof WebView) {
			System.out.println("   stranica " + shadowOf((WebView) v).getLastLoadedUrl());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				opisi(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	static String ime(Object v) {
		// Resource name of the parent, such as header; an id of 0 or less, or a parent that is not
		// a View, gives "ekranu".
		return v instanceof View && ((View) v).getId() > 0 ? ((View) v).getResources().getResourceEntryName(((View) v).getId()) : "ekranu";
	}
}
