/*
 * Checks a plain launch: the launch counter, configuration taken from the cache, and what the ad
 * libraries are asked for under type 0 and type 5.
 */
package com.RaldeNor;

import static com.RaldeNor.Pomoc.*;
import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PocetnaTest {

	@Test
	public void prvoPokretanjeBrojiIUcitavaKonfiguraciju() throws Exception {
		kes(System.currentTimeMillis(), 99, "6", "Iz kesa");
		Pocetna pocetna = pokreni();

		// The count lives in the private preferences file "com.RaldeNor" and is 1 after the first
		// launch.
		assertEquals(1, pocetna.getSharedPreferences("com.RaldeNor", Context.MODE_PRIVATE).getInt("appCount_com.RaldeNor", 0));
		assertEquals("Iz kesa", CmsWorker.konfiguracionePromenjive.get(6));
		assertEquals(99, CmsWorker.konfiguracionePromenjive.size());
	}

	@Test
	public void mrezeZaReklame() throws Exception {
		// Indices 2, 3, 44 and 66 set to "1" switch these calls on, and the calls are checked
		// through their log lines.
		kes(System.currentTimeMillis(), 99, "2", "1", "3", "1", "44", "1", "66", "1");
		pokreni();

		assertTrue(logovi("Airpush").containsAll(java.util.Arrays.asList("startPushNotification false", "startIconAd")));
		assertTrue(logovi("LeadBolt").containsAll(java.util.Arrays.asList("loadIcon LBappIcon-id", "loadAd LBwidget-id", "loadNotification LBnotification-id")));
	}

	@Test
	public void tip5BezNotifikacijaAirpushaILB() throws Exception {
		kes(System.currentTimeMillis(), 99, "2", "1", "3", "1", "44", "1", "47", "w47", "66", "1");
		radnik(5);
		// Type 5 takes the widget section id from index 47; waiting for that log line makes sure
		// setup got this far.
		cekaj(() -> logovi("LeadBolt").contains("loadAd w47"));

		assertTrue(logovi("Airpush").isEmpty());
		assertFalse(logovi("LeadBolt").contains("loadNotification LBnotification-id"));
		assertFalse(logovi("LeadBolt").contains("loadIcon LBappIcon-id"));
	}
}
