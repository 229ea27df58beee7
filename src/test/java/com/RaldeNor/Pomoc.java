package com.RaldeNor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Zajednicko za testove: kes konfiguracije, CMS na localhostu, pokretanje i cekanje. */
class Pomoc {

	/**
	 * 24 * 60 * 60 * 1000 milliseconds.
	 */
	static final long DAN = 86400000L;

	/** Adresa fajla na CMS-u, pored konfiguracije iz R.string.CMSpaket. */
	static String cms(String fajl) {
		return URI.create(RuntimeEnvironment.getApplication().getString(R.string.CMSpaket)).resolve(fajl).toString();
	}

	/** Kes fajl od "redova" redova: vreme cuvanja, osvezavanje 1 dan, "-1", pa zadati parovi indeks, vrednost. */
	static void kes(long sacuvan, int redova, String... parovi) throws Exception {
		// Unset rows are "-1", as in the list the app builds when there is no CMS.
		String[] redovi = new String[redova];
		Arrays.fill(redovi, "-1");
		redovi[0] = String.valueOf(sacuvan);
		redovi[1] = "1";
		for (int i = 0; i < parovi.length; i += 2) {
			// Pairs are an index, then a value. An odd count, or an index of redova or more,
			// throws.
			redovi[Integer.parseInt(parovi[i])] = parovi[i + 1];
		}
		Files.write(kesFajl().toPath(), Arrays.asList(redovi));
	}

	static File kesFajl() {
		return new File(Environment.getExternalStorageDirectory(), ".com.RaldeNor");
	}

	/** CMS na portu iz CMSpaket, sa fajlovima iz stubs/cms. */
	static HttpServer cms() throws Exception {
		// CMSpaket must give an explicit port: getPort returns -1 otherwise, which
		// InetSocketAddress rejects.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(cms("")).getPort()), 0);
		server.createContext("/", razmena -> {
			// The request path is looked up under stubs/cms, relative to the working directory.
			byte[] telo = Files.readAllBytes(Paths.get("stubs/cms" + razmena.getRequestURI().getPath()));
			razmena.sendResponseHeaders(200, telo.length);
			razmena.getResponseBody().write(telo);
			razmena.close();
		});
		server.start();
		return server;
	}

	/** Pokrece aplikaciju kao launcher i ceka da CmsWorker postavi sve iz konfiguracije. */
	static Pocetna pokreni() {
		// Cleared first so the wait below cannot pass on the previous run's list.
		CmsWorker.konfiguracionePromenjive = null;
		Pocetna pocetna = Robolectric.buildActivity(Pocetna.class).setup().get();
		cekaj(() -> ucitan(pocetna.cmsWorker));
		return pocetna;
	}

	/** CmsWorker zadatog tipa, kakav aplikacija pravi na drugim mestima. */
	static CmsWorker radnik(int tip) {
		CmsWorker.konfiguracionePromenjive = null;
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		a.setContentView(R.layout.main);
		CmsWorker radnik = new CmsWorker(a, (RelativeLayout) a.findViewById(R.id.main),
				(LinearLayout) a.findViewById(R.id.header), (LinearLayout) a.findViewById(R.id.footer), tip, 1);
		cekaj(() -> ucitan(radnik));
		return radnik;
	}

	/** Konfiguracija je ucitana i, kad je cela, postavljena (onPostExecute je prosao). */
	static boolean ucitan(CmsWorker radnik) {
		List<String> lista = CmsWorker.konfiguracionePromenjive;
		// 71 values is the least that counts as read. A full 99-value list must also have passed
		// onPostExecute, which myControllerInterestial shows.
		return lista != null && lista.size() >= 71 && (lista.size() < 99 || radnik.myControllerInterestial != null);
	}

	static void cekaj(BooleanSupplier uslov) {
		// Fails the test after 10 seconds.
		long kraj = System.currentTimeMillis() + 10000;
		while (true) {
			// Idles before each check so posted callbacks can make the condition true.
			shadowOf(Looper.getMainLooper()).idle();
			if (uslov.getAsBoolean()) {
				return;
			}
			assertTrue("isteklo vreme", System.currentTimeMillis() < kraj);
			spavaj(20);
		}
	}

	/** Pusta glavnu nit i tajmere "ms" milisekundi, pa vraca sve pokrenute aktivnosti. */
	static List<Intent> pokrenute(long ms) {
		long kraj = System.currentTimeMillis() + ms;
		// Even ms 0 idles the main looper once before draining.
		cekaj(() -> System.currentTimeMillis() >= kraj);
		List<Intent> intenti = new ArrayList<Intent>();
		Intent intent;
		// Each call removes the intent it returns, so later calls see only newer starts.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			intenti.add(intent);
		}
		return intenti;
	}

	static Intent jedina(List<Intent> intenti) {
		assertEquals(1, intenti.size());
		return intenti.get(0);
	}

	static List<String> logovi(String tag) {
		List<String> poruke = new ArrayList<String>();
		for (ShadowLog.LogItem l : ShadowLog.getLogsForTag(tag)) {
			poruke.add(l.msg);
		}
		return poruke;
	}

	static void spavaj(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
