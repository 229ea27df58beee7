/*
 * Checks where CmsWorker takes its 99 configuration values from: the CMS when the cache is
 * missing, short, unreadable or older than its refresh period, otherwise the cache. A value list
 * read from the CMS is written back to the cache.
 */
package com.RaldeNor;

import static com.RaldeNor.Pomoc.*;
import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KonfiguracijaTest {

	@Test
	public void bezKesaCitaSaCmsaIUpisujeKes() throws Exception {
		// bez mreze sve je iskljuceno, a kes ostaje prazan, pa se sledeci put cita sa CMS-a
		pokreni();
		// Every one of the 99 values is "-1", the off value.
		assertEquals(Collections.nCopies(99, "-1"), CmsWorker.konfiguracionePromenjive);
		assertTrue(Files.readAllLines(kesFajl().toPath()).isEmpty());

		long pre = System.currentTimeMillis();
		HttpServer server = cms();
		try {
			pokreni();
		} finally {
			server.stop(0);
		}
		List<String> lista = CmsWorker.konfiguracionePromenjive;

		assertEquals(99, lista.size());
		// Index 0 is a time stamp no earlier than pre, and index 1 is the refresh period in days,
		// as in the rows written by kes.
		assertTrue(Long.parseLong(lista.get(0)) >= pre);
		assertEquals("1", lista.get(1));
		assertEquals("", lista.get(4));
		assertEquals("Nova igra", lista.get(6));
		assertEquals(cms("stranica.html"), lista.get(8));
		assertEquals(lista, Files.readAllLines(kesFajl().toPath()));
	}

	@Test
	public void kesUnutarRokaSeCitaBezServeraAZastareoSeCitaPonovo() throws Exception {
		// Saved 26 days ago with a 30-day period at index 1, so the cache is still fresh and is
		// read without a server.
		long sacuvan = System.currentTimeMillis() - 26 * DAN;
		kes(sacuvan, 99, "1", "30", "6", "Iz kesa");
		pokreni();
		assertEquals("Iz kesa", CmsWorker.konfiguracionePromenjive.get(6));
		// Even when read from the cache, index 0 ends up later than the stored time.
		assertTrue(Long.parseLong(CmsWorker.konfiguracionePromenjive.get(0)) > sacuvan);

		// Two days old against the default 1-day period, so it is stale and the CMS is read.
		kes(System.currentTimeMillis() - 2 * DAN, 99, "6", "Iz kesa");
		HttpServer server = cms();
		try {
			pokreni();
		} finally {
			server.stop(0);
		}
		assertEquals("Nova igra", CmsWorker.konfiguracionePromenjive.get(6));
		assertEquals("Nova igra", Files.readAllLines(kesFajl().toPath()).get(6));
	}

	@Test
	public void kratakKesIskljucujeSveANecitljivSeCitaSaCmsa() throws Exception {
		// A 70-row cache is too short: with no server, all 99 values come out "-1".
		kes(System.currentTimeMillis(), 70, "6", "1");
		pokreni();
		assertEquals(Collections.nCopies(99, "-1"), CmsWorker.konfiguracionePromenjive);

		HttpServer server = cms();
		try {
			// A refresh period of "x" can't be read, so the CMS is used.
			kes(System.currentTimeMillis(), 99, "1", "x", "6", "1");
			pokreni();
			assertEquals("Nova igra", CmsWorker.konfiguracionePromenjive.get(6));

			// A cache holding only the time line also falls back to the CMS, which then rewrites
			// it.
			Files.write(kesFajl().toPath(), Collections.singletonList(String.valueOf(System.currentTimeMillis())));
			pokreni();
			assertEquals("Nova igra", CmsWorker.konfiguracionePromenjive.get(6));
			assertEquals(CmsWorker.konfiguracionePromenjive, Files.readAllLines(kesFajl().toPath()));
		} finally {
			server.stop(0);
		}
	}
}
