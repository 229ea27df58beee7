/*
 * Extras set the orientation and the link. The image is fetched on a background task and set when
 * ready, and the first finished touch opens the link and closes this screen.
 */
package com.RaldeNor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Ekran reklame: slika "slika" preko celog ekrana, dodir otvara "link" i zatvara ekran.
 * "tip" = "1" prikazuje reklamu polozeno.
 */
public class Reklama extends Activity {

	ImageView slika;
	String link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		link = extras.getString("link");
		// A null tip, or any value other than "1", leaves the orientation unrequested; EkraniTest
		// expects UNSPECIFIED for "0".
		if ("1".equals(extras.getString("tip"))) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		slika = new ImageView(this);
		slika.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
					finish();
				}
				// Returning true for every event, ACTION_DOWN included, keeps the touch stream
				// coming so the ACTION_UP check can fire.
				return true;
			}
		});
		setContentView(slika);
		new UcitavanjeSlike().execute(extras.getString("slika"));
	}

	class UcitavanjeSlike extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Runs off the main thread, so the network read does not block the UI; the screen
			// width in pixels goes along, and EkraniTest expects baner.png back 320 pixels wide.
			return CmsWorker.getBitmapFromURL(params[0], metrics.widthPixels);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			slika.setImageBitmap(result);
		}
	}
}
