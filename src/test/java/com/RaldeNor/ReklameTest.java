/*
 * Checks how CmsWorker places ads from cache values: banners in header and footer, timed widget
 * screens, a first-launch notification, and the choice of interstitial through
 * postavljanjeInterestial's return code and fallbacks. A local CMS server runs around each test to
 * serve the images.
 */
package com.RaldeNor;

import static com.RaldeNor.Pomoc.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ReklameTest {

	HttpServer server;

	@Before
	public void cmsRadi() throws Exception {
		server = cms();
	}

	@After
	public void cmsStaje() {
		server.stop(0);
	}

	/**
	 * First child of a banner layout, which must be an ImageView; null while it shows no bitmap.
	 */
	static Bitmap baner(LinearLayout l) {
		ImageView v = (ImageView) l.getChildAt(0);
		return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
	}

	@Test
	public void sirokBanerUHeaderuSeSmanjujeIOtvaraLink() throws Exception {
		// Header banner: 19 on, 21 image, 22 link, 23 "0"; nothing switches the footer on.
		kes(System.currentTimeMillis(), 99, "19", "1", "21", cms("baner.png"), "22", "http://link/22", "23", "0");
		Pocetna pocetna = pokreni();
		LinearLayout header = (LinearLayout) pocetna.findViewById(R.id.header);

		Bitmap b = baner(header);
		assertEquals(320, b.getWidth());
		assertEquals(40, b.getHeight());
		assertNull(baner((LinearLayout) pocetna.findViewById(R.id.footer)));

		header.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// ACTION_DOWN alone opens nothing; only the following ACTION_UP starts the VIEW intent.
		assertTrue(pokrenute(0).isEmpty());
		header.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		Intent link = jedina(pokrenute(0));
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://link/22", link.getDataString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uzBanerUFooteruZadrzavaVelicinuNeslikaNistaATip2NemaBanere() throws Exception {
		// The footer banner uses 24, 26, 27 and 28, and reklama.png keeps its 240 by 200 size.
		kes(System.currentTimeMillis(), 99, "24", "1", "26", cms("reklama.png"), "27", "http://link/27", "28", "1");
		Pocetna pocetna = pokreni();
		Bitmap b = baner((LinearLayout) pocetna.findViewById(R.id.footer));
		assertEquals(240, b.getWidth());
		assertEquals(200, b.getHeight());

		// baner koji nije slika (stranica umesto slike) ostaje prazan
		kes(System.currentTimeMillis(), 99, "24", "1", "26", cms("stranica.html"), "28", "1");
		assertNull(baner((LinearLayout) pokreni().findViewById(R.id.footer)));

		// Type 2 adds no view to header or footer, even though the cache still switches the footer
		// banner on.
		CmsWorker tip2 = radnik(2);
		assertEquals(0, tip2.header.getChildCount());
		assertEquals(0, tip2.footer.getChildCount());
	}

	@Test
	public void interstitialRedosledIPovratneVrednosti() throws Exception {
		// Interstitial sources, each an on flag followed by a comma-separated action list: 86/87,
		// 90/91, 78/79, 82/83, 94/95, and 70/71 with its image at 72.
		kes(System.currentTimeMillis(), 99, "86", "1", "87", "1,2", "90", "1", "91", "2,3", "78", "1", "79", "3,4",
				"82", "1", "83", "4,5", "94", "1", "95", "5,6", "70", "1", "71", "7", "72", cms("reklama.png"), "74", "1", "75", "8");
		CmsWorker radnik = pokreni().cmsWorker;

		// When an action sits in two lists, the order 86, 90, 78, 82, 94 decides: action 2 (lists
		// 87 and 91) gives 1, 3 (91 and 79) gives 2, 4 (79 and 83) gives 5, 5 (83 and 95) gives 6.
		assertEquals(1, radnik.postavljanjeInterestial(2));
		assertEquals(2, radnik.postavljanjeInterestial(3));
		assertEquals(5, radnik.postavljanjeInterestial(4));
		assertEquals(6, radnik.postavljanjeInterestial(5));
		assertEquals(9, radnik.postavljanjeInterestial(6));
		assertTrue(logovi("Airpush").contains("startSmartWallAd"));
		// Action 7 is only in list 71; it returns 3 and opens Reklama with the image at 72.
		assertEquals(3, radnik.postavljanjeInterestial(7));
		assertEquals(cms("reklama.png"), jedina(pokrenute(0)).getStringExtra("slika"));

		// akcija koje nema ni u jednoj listi ne otvara nista, ni posle rezervnih tajmera
		assertEquals(3, radnik.postavljanjeInterestial(9));
		assertTrue(pokrenute(2500).isEmpty());
	}

	@Test
	public void bezKonfiguracijeMinusJedan() throws Exception {
		kes(System.currentTimeMillis(), 80);
		assertEquals(-1, pokreni().cmsWorker.postavljanjeInterestial(1));
	}

	@Test
	public void neuspehLBOtvaraBanerIliAffiliateInterstitial() throws Exception {
		kes(System.currentTimeMillis(), 99, "78", "1", "79", "1", "70", "1", "71", "1", "72", "slika72", "73", "link73", "98", "1",
				"82", "1", "83", "2", "74", "1", "75", "2", "76", "slika76", "77", "link77");
		CmsWorker radnik = pokreni().cmsWorker;
		// On launch, action 1 in list 79 ends in the Reklama screen built from 72 and 73, with its
		// tip taken from index 98.
		Intent reklama = jedina(pokrenute(0));
		assertEquals(Reklama.class.getName(), reklama.getComponent().getClassName());
		assertEquals("slika72", reklama.getStringExtra("slika"));
		assertEquals("link73", reklama.getStringExtra("link"));
		assertEquals("1", reklama.getStringExtra("tip"));

		// Action 2 in list 83 returns 6 and ends in the second image ad at 76.
		assertEquals(6, radnik.postavljanjeInterestial(2));
		assertEquals("slika76", jedina(pokrenute(0)).getStringExtra("slika"));
	}

	@Test
	public void playHavenIChartboostPosleDveSekundeOtvarajuRezervu() throws Exception {
		kes(System.currentTimeMillis(), 99, "86", "1", "87", "1", "70", "1", "71", "1", "72", "slika72",
				"90", "1", "91", "2", "74", "1", "75", "2", "76", "slika76");
		CmsWorker radnik = pokreni().cmsWorker;
		// The fallback for action 1 in list 87 comes after 1.5 s but within 2.5 s of launch.
		assertTrue(pokrenute(1500).isEmpty());
		assertEquals("slika72", jedina(pokrenute(1000)).getStringExtra("slika"));

		// Action 2 in list 91 returns 2 and falls back to the ad at 76 within 2.5 s.
		assertEquals(2, radnik.postavljanjeInterestial(2));
		assertEquals("slika76", jedina(pokrenute(2500)).getStringExtra("slika"));
	}

	@Test
	public void widgetiOtvarajuReklamuIZidAplikacija() throws Exception {
		// 49 to 54 open Reklama and 61 to 65 open AppWall; indices 50 and 62 act as a delay, "1"
		// opening after 300 ms but within 1.8 s.
		kes(System.currentTimeMillis(), 99, "49", "1", "50", "1", "52", "slika52", "53", "link53", "54", "-1", "98", "0",
				"61", "1", "62", "1", "64", "link64", "65", "-1");
		pokreni();
		assertTrue(pokrenute(300).isEmpty());
		List<Intent> intenti = pokrenute(1500);
		assertEquals(2, intenti.size());
		// The two screens may start in either order, so each is picked by class name.
		Intent reklama = intenti.get(0).getComponent().getClassName().equals(Reklama.class.getName()) ? intenti.get(0) : intenti.get(1);
		Intent zid = intenti.get(0) == reklama ? intenti.get(1) : intenti.get(0);
		assertEquals("slika52", reklama.getStringExtra("slika"));
		assertEquals("link53", reklama.getStringExtra("link"));
		assertEquals("0", reklama.getStringExtra("tip"));
		assertEquals(AppWall.class.getName(), zid.getComponent().getClassName());
		assertEquals("link64", zid.getStringExtra("link"));
	}

	@Test
	public void widgetSaKasnjenjemMinusJedanITip3NeOtvarajuNista() throws Exception {
		// Index 50 at "-1" never opens the ad screen; 62 at "0" opens AppWall at once for type 5,
		// but type 3 opens nothing.
		kes(System.currentTimeMillis(), 99, "49", "1", "50", "-1", "61", "1", "62", "0", "64", "link64");
		radnik(3);
		assertTrue(pokrenute(500).isEmpty());

		radnik(5);
		assertEquals(AppWall.class.getName(), jedina(pokrenute(500)).getComponent().getClassName());
	}

	@Test
	public void notifikacijaSamoNaPrvomPokretanju() throws Exception {
		// Notification: 5 on, 6 title, 8 link, and 11 an icon number, which picks drawable ic7.
		kes(System.currentTimeMillis(), 99, "5", "1", "6", "Naslov", "8", "http://link/8", "9", "0", "10", "-1", "11", "7");
		Pocetna pocetna = pokreni();
		NotificationManager nm = (NotificationManager) pocetna.getSystemService(Context.NOTIFICATION_SERVICE);
		cekaj(() -> shadowOf(nm).size() > 0);
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("Naslov", shadowOf(n).getContentTitle().toString());
		assertEquals(R.drawable.ic7, n.icon);
		assertEquals("http://link/8", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		assertEquals(R.drawable.ic32, pocetna.cmsWorker.vratiIkonicu(40));

		nm.cancelAll();
		// Preferences persist within the test, so this counts as a later launch and no
		// notification comes.
		pokreni();
		pokrenute(500);
		assertEquals(0, shadowOf(nm).size());
	}
}
