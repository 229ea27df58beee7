/*
 * Loads a remote ad configuration as a list of strings and uses it to drive notifications, timed
 * full-screen promo screens, banners, an icon ad and a chain of interstitial providers. The
 * constructor counts the launch and asks for an opt-in, and only when that opt-in callback fires
 * are Airpush created and WorkTask started. WorkTask reads the config in the background from a
 * cached file or the server, pads it, downloads one banner, then on the UI thread runs the setups
 * chosen by type and finally postavljanjeInterestial with the current action. The setup methods
 * read konfiguracionePromenjive by fixed index, with "1" as the enable flag and "-1" as a
 * sentinel, while the ad callbacks update the shared flags end, playHaven, chartBoost, LBInter and
 * LBForma.
 */
package com.RaldeNor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cRDpXgdA.kHmZYqsQ70374.Airpush;
import com.chartboost.sdk.ChartBoost;
import com.chartboost.sdk.ChartBoostDelegate;
import com.pad.android.iappad.AdController;
import com.pad.android.listener.AdListener;
import com.pad.android.listener.AdOptinListener;
import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHContent;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CmsWorker implements AdListener, PHPublisherContentRequest.FailureDelegate,
		PHPublisherContentRequest.ContentDelegate {

	FileIO fileIO;
	/**
	 * Static, so it is shared by all instances; WorkTask replaces it with a fresh list on each
	 * run, and every method indexing into it must run after that list is filled. Index 0 holds the
	 * load time in milliseconds.
	 */
	public static ArrayList<String> konfiguracionePromenjive;
	AdController myController;
	/**
	 * onPostExecute creates this with the resource ID, and postavljanjeInterestial may replace it;
	 * the failure callbacks destroy whichever controller is current at that moment.
	 */
	public AdController myControllerInterestial;	
	/**
	 * The one banner bitmap WorkTask downloads, already scaled to screen width; it stays null when
	 * no banner source is enabled or the download fails.
	 */
	Bitmap baner;
	Timer timerW;
	Timer timerA;
	Timer timerApp;
	ChartBoost _cb;
	/**
	 * Chooses which setups onPostExecute runs: 3 and 4 skip widgets, notifications, the icon ad
	 * and the LBWidget block, 5 skips notifications, the icon ad and the push and notification
	 * ads, and 2 and 4 skip banners.
	 */
	int type = 0;
	/**
	 * postavljanjeInterestial resets this to false at its start; it becomes true once a provider
	 * has shown something or the code has moved on to a fallback.
	 */
	public boolean end = false;
	/**
	 * Matched against the comma-separated action lists in the config; postavljanjeInterestial
	 * overwrites it, and the two fallback interstitial methods read it instead of taking a
	 * parameter.
	 */
	public int action;
	Activity mActivity;
	ArrayList<Integer> interestialIDs = new ArrayList<Integer>();
	/**
	 * The PlayHaven display callbacks set this to true and its failure callbacks set it to false;
	 * the two-second timer in postavljanjeInterestial reads it to decide whether to fall back.
	 */
	public boolean playHaven = false;
	/**
	 * Set only by the Chartboost delegate when an interstitial is about to show; nothing in this
	 * class sets it back to false.
	 */
	public boolean chartBoost = false;
	/**
	 * LBInter and LBForma record which kind of AdController interstitial was loaded last, so
	 * onAdFailed and onAdAlreadyCompleted pick the matching fallback; postavljanjeInterestial sets
	 * at most one of them true.
	 */
	public boolean LBInter = false;
	public boolean LBForma = false;
	PHPublisherContentRequest request;
	
	Airpush airpush;
	RelativeLayout main;
	LinearLayout header;
	LinearLayout footer;

	/**
	 * bDole goes into the footer and bGore into the header; both fill their parent and show
	 * nothing until postavljanjeBanera gives them the banner.
	 */
	ImageView bDole;
	ImageView bGore;
	
	private SharedPreferences mPrefs;
	SharedPreferences.Editor editor;
	
	/**
	 * Holds the count as read before this launch's increment, so it is 0 on the first launch,
	 * which is the condition postavljanjeNotifikacija checks.
	 */
	int appCount;
	
	/**
	 * Stores references and starts the opt-in, and nothing that reads the config runs until
	 * onAdOptin fires. Example: with no stored count, appCount becomes 0 and 1 is written back.
	 */
	public CmsWorker(Activity act, RelativeLayout primaryMain, LinearLayout head, LinearLayout foot, int t, int akcija) {

		action = akcija;
		type = t;
		mActivity = act;
		
		main = primaryMain;
		header = head;
		footer = foot;
		
		bDole = new ImageView(mActivity);
		bGore = new ImageView(mActivity);
		bDole.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		bGore.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));    
	    
	    // The preferences file is named after the package, and the counter key embeds the package
	    // name too.
	    mPrefs = mActivity.getSharedPreferences(mActivity.getPackageName(), Context.MODE_PRIVATE); 
		editor = mPrefs.edit();

	    // povecavam brojac za jedno
	    appCount = mPrefs.getInt("appCount_" + mActivity.getPackageName(), 0);
	    editor.putInt("appCount_" + mActivity.getPackageName(), appCount + 1);	    
	    // commit writes synchronously, so the incremented count is stored before the opt-in flow
	    // begins.
	    editor.commit();
	    
	    com.pad.android.xappad.AdController optinController = new com.pad.android.xappad.AdController(mActivity, mActivity.getApplicationContext().getResources().getString(R.string.LBnotification));

		// Creating Airpush here, before WorkTask starts, means onPostExecute and
		// postavljanjeInterestial find it already set when they call it.
		optinController.loadOptin(mActivity, mActivity.getApplicationContext().getResources().getString(R.string.LBnotification), new AdOptinListener() {  
		        @Override 
		        public void onAdOptin() {
		        	airpush = new Airpush(mActivity.getApplicationContext());
		        	new WorkTask().execute();
		        }                                
		 });		
	}
	
	/**
	 * Schedules up to two notification timers, only on the first launch. Each block uses its own
	 * notification ID, 1 and 2, so the two don't replace each other, while repeated firings of one
	 * block replace that block's earlier notification. Indices 11 and 18 pick the icon through
	 * vratiIkonicu, 6 and 13 give the title and ticker text, and 8 and 15 the link opened on tap.
	 */
	public void postavljanjeNotifikacija(){
		
		if (appCount == 0)
		{
			if (konfiguracionePromenjive.size() > 0) {
				
				// postavljamo notifikacije koje se pale jedan put
				if (konfiguracionePromenjive.get(5).equalsIgnoreCase("1")){
					
					final Timer timer = new Timer();
			        TimerTask timerTask = new TimerTask() {
			            @Override
			            public void run() {
			            	String ns = Context.NOTIFICATION_SERVICE;
			                NotificationManager mNotificationManager = (NotificationManager) mActivity.getSystemService(ns);
			                // This runs on the Timer thread, and Integer.valueOf throws
			                // NumberFormatException if the config value isn't numeric.
			                int icon = vratiIkonicu(Integer.valueOf(konfiguracionePromenjive.get(11)));
			                CharSequence tickerText = konfiguracionePromenjive.get(6);
			                long when = System.currentTimeMillis();

			                Notification notification = new Notification(icon, tickerText, when);
			                Context context = mActivity.getApplicationContext();
			                CharSequence contentTitle = konfiguracionePromenjive.get(6);
			                CharSequence contentText = "Optout: adoptout.example Ad by: " + mActivity.getString(R.string.app_name);
			                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			                notificationIntent.setData(Uri.parse(konfiguracionePromenjive.get(8)));

			                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			                final int HELLO_ID = 1;
			                // FLAG_AUTO_CANCEL removes the notification once the user taps it.
			                notification.flags |= Notification.FLAG_AUTO_CANCEL;
			                mNotificationManager.notify(HELLO_ID, notification);
			                // A single-shot timer is cancelled after firing so its thread ends; a
			                // repeating one keeps running.
			                if (konfiguracionePromenjive.get(10).equalsIgnoreCase("-1")){
			                	timer.cancel();
			                }
			            }
			        };
			            
			        // Index 9 is the delay and index 10 the repeat period, both in seconds and
			        // multiplied by 1000 for Timer. A period of "-1" schedules a single shot, and its
			        // timer is cancelled once it has fired.
			        // Example: "30" and "-1" fire once after 30 seconds.
			        if (konfiguracionePromenjive.get(10).equalsIgnoreCase("-1")){
			        	timer.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(9))*1000);			            	
			        }				            
			        else{
			        	timer.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(9))*1000, Integer.parseInt(konfiguracionePromenjive.get(10))*1000);
			        }				                    			        				        						
				}
				
				// postavljamo notifikacije koje se pale jedan put
				if (konfiguracionePromenjive.get(12).equalsIgnoreCase("1")){
					
					// Same pattern as the first block, shifted: 13 to 18 supply text, link and
					// icon, 16 is the delay and 17 the period, with "-1" meaning a single shot.
					final Timer timer = new Timer();
			        TimerTask timerTask = new TimerTask() {
			            @Override
			            public void run() {
			            	String ns = Context.NOTIFICATION_SERVICE;
			                NotificationManager mNotificationManager = (NotificationManager) mActivity.getSystemService(ns);
			                int icon = vratiIkonicu(Integer.valueOf(konfiguracionePromenjive.get(18)));
			                CharSequence tickerText = konfiguracionePromenjive.get(13);
			                long when = System.currentTimeMillis();

			                Notification notification = new Notification(icon, tickerText, when);
			                Context context = mActivity.getApplicationContext();
			                CharSequence contentTitle = konfiguracionePromenjive.get(13);
			                CharSequence contentText = "Optout: adoptout.example Ad by: " + mActivity.getString(R.string.app_name);
			                Intent notificationIntent = new Intent(Intent.ACTION_VIEW);
			                notificationIntent.setData(Uri.parse(konfiguracionePromenjive.get(15)));

			                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
			                notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

			                final int HELLO_ID = 2;
			                notification.flags |= Notification.FLAG_AUTO_CANCEL;
			                mNotificationManager.notify(HELLO_ID, notification);
			                if (konfiguracionePromenjive.get(17).equalsIgnoreCase("-1")){
			                	timer.cancel();
			                }
			            }
			        };
			            
			        if (konfiguracionePromenjive.get(17).equalsIgnoreCase("-1")){
			        	timer.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(16))*1000);			            	
			        }				            
			        else{
			        	timer.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(16))*1000,Integer.parseInt(konfiguracionePromenjive.get(17))*1000);			            	        			       
			        }
			    }
			}						
		}		
	}
	
	/**
	 * Sets up to three timers that open full-screen activities: the first two open Reklama with an
	 * image, link and type, the third opens AppWall with a link. Each needs its enable flag at "1"
	 * and a delay other than "-1", and the period index that follows uses "-1" for a single shot.
	 * Example: widget1 with index 50 at "10" and 54 at "60" opens Reklama after 10 seconds and
	 * every 60 seconds after that.
	 */
	public void postavljanjeWidgeta(){
		
		// widget1
		if (konfiguracionePromenjive.get(49).equalsIgnoreCase("1") == true){
			
			if (konfiguracionePromenjive.get(50).equalsIgnoreCase("-1") == false)
			{
				timerW = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						// Runs on the Timer thread and starts the activity from there through
						// mActivity.
						Bundle sendBundle = new Bundle();
						Intent i = new Intent(mActivity,Reklama.class);
						sendBundle.putString("slika", konfiguracionePromenjive.get(52));
						sendBundle.putString("link", konfiguracionePromenjive.get(53));
						// Index 98 supplies the "tip" extra for every Reklama launch in this
						// class.
						sendBundle.putString("tip", konfiguracionePromenjive.get(98));
						i.putExtras(sendBundle);
						mActivity.startActivity(i);
					}
				};

				if (konfiguracionePromenjive.get(54).equalsIgnoreCase("-1") == true){
					timerW.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(50))*1000);
				}	    				
				else{
					timerW.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(50))*1000, Integer.parseInt(konfiguracionePromenjive.get(54))*1000);
				}
			}			
		}
		
		// widget2
		if (konfiguracionePromenjive.get(55).equalsIgnoreCase("1") == true){
			
			if (konfiguracionePromenjive.get(56).equalsIgnoreCase("-1") == false)
			{
				timerA = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Bundle sendBundle = new Bundle();
						Intent i = new Intent(mActivity,Reklama.class);
						sendBundle.putString("slika", konfiguracionePromenjive.get(58));
						sendBundle.putString("link", konfiguracionePromenjive.get(59));
						sendBundle.putString("tip", konfiguracionePromenjive.get(98));
						i.putExtras(sendBundle);
						mActivity.startActivity(i);
					}
				};

				if (konfiguracionePromenjive.get(60).equalsIgnoreCase("-1") == true){
					timerA.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(56))*1000);
				}	    				
				else{
					timerA.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(56))*1000,Integer.parseInt(konfiguracionePromenjive.get(60))*1000);
				}
			}			
		}
			
		// widget3
		if (konfiguracionePromenjive.get(61).equalsIgnoreCase("1") == true){
			
			if (konfiguracionePromenjive.get(62).equalsIgnoreCase("-1") == false)
			{
				timerApp = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						Bundle sendBundle = new Bundle();
						Intent i = new Intent(mActivity,AppWall.class);
						sendBundle.putString("link", konfiguracionePromenjive.get(64));
						i.putExtras(sendBundle);
						mActivity.startActivity(i);
					}
				};

				if (konfiguracionePromenjive.get(65).equalsIgnoreCase("-1") == true){
					timerApp.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(62))*1000);
				}	    				
				else{
					timerApp.schedule(timerTask, Integer.parseInt(konfiguracionePromenjive.get(62))*1000,Integer.parseInt(konfiguracionePromenjive.get(65))*1000);
				}
			}			
		}											
	}
	
	/**
	 * Loads an icon ad when index 66 is "1"; the controller is a local variable, so nothing here
	 * keeps a reference to it.
	 */
	public void postavljanjeIkonica(){
		
		if (konfiguracionePromenjive.size() > 0) {
			
			// postavljamo ikonicu
			if (konfiguracionePromenjive.get(66).equalsIgnoreCase("1") == true){   
				com.pad.android.xappad.AdController myControllerIcon = new com.pad.android.xappad.AdController(mActivity.getApplicationContext(), mActivity.getResources().getString(R.string.LBappIcon));
				myControllerIcon.loadIcon();				
			}
		}
	}	
	
	/**
	 * Tries each interstitial source in a fixed priority order and returns as soon as one matches:
	 * PlayHaven, Chartboost, the LB interstitial, the capture form, then Airpush. A source matches
	 * when its flag is "1" and its comma-separated action list contains akcija; every entry must
	 * parse as an integer. If none matches, the banner and affiliate screens run for whichever
	 * flags are on, and 3 is returned; a list of 95 entries or fewer returns -1 at once.
	 */
	public int postavljanjeInterestial(int akcija){
		// povratna vrednost: 1 - playhaven, 2 - chartboost, 5 - LB interstitial, 6 - lbcapture, 9 - airpush,
		// 3 - baner interstitial, -1 - nema konfiguracije
		
		int vratiTip = -1;
		if (konfiguracionePromenjive.size() > 95){
			end = false;
			action = akcija;
			int i;
			// String.split treats this as a regular expression, and a comma matches itself
			// literally.
			String nazivi_tipovi = ",";
			String[] values;
			
			// With index 88 at "-1" the PlayHaven token and secret come from string resources,
			// otherwise from indices 88 and 89; this runs before the flag check, so the global
			// config is set even when PlayHaven is off.
			if (konfiguracionePromenjive.get(88).equals("-1") == true){
				PHConfig.token = mActivity.getString(R.string.playHavenToken);
				PHConfig.secret = mActivity.getString(R.string.playHavenSecret);
			}
			else{
				PHConfig.token = konfiguracionePromenjive.get(88);
				PHConfig.secret = konfiguracionePromenjive.get(89);
			}
					
			// playHaven
			if (konfiguracionePromenjive.get(86).equals("1") == true){
				values = konfiguracionePromenjive.get(87).split(nazivi_tipovi);
				for (i = 0; i < values.length; i++){
					// valueOf returns an Integer, and comparing it with the int akcija unboxes it,
					// so this compares numbers and not references.
					if (Integer.valueOf(values[i]) == akcija){					
						// The request's delegates are this object, so its display and failure
						// callbacks are the ones that set playHaven.
						this.request= new PHPublisherContentRequest(mActivity, "splash");
				    	this.request.content_delegate = this;
				    	this.request.failure_delegate = this;
					    this.request.send();
					    vratiTip = 1;
					    
						// If no display callback has set playHaven within 2000 ms, the request is
						// cancelled on the UI thread and the banner interstitial for the stored
						// action is shown instead. Example: PlayHaven is enabled for action 2 but
						// never displays, so after 2 seconds postavljanjeWebelinxInterestial runs.
						final Timer t1 = new Timer();
				        TimerTask t1Timer = new TimerTask() {      			           	
				        	@Override
				            public void run() {		
				        		if (playHaven == false){
					        		mActivity.runOnUiThread(new Runnable() {
					                    public void run() { 					                    	
					                    	request.cancel();
						        			postavljanjeWebelinxInterestial();
						        			end = true;
					                    }
					        		});
					        		// Cancelling inside the task ends the timer thread; when
					        		// playHaven is already true the single-shot schedule just ends
					        		// on its own.
					        		t1.cancel();
				        		}				           		
				        	}      			            
				        };      			            
				        t1.schedule(t1Timer, 2000L);
				        return vratiTip;
					}				
				}
			}	
			// Chartboost
			if (konfiguracionePromenjive.get(90).equals("1") == true){
				// pre prikazivanja interstiala u svakom od fragmenata proveravam da li je njegov action zadat treba da se prikaze na tom mestu
				values = konfiguracionePromenjive.get(91).split(nazivi_tipovi);
				for (i = 0; i < values.length; i++){
					if (Integer.valueOf(values[i]) == akcija){										
						// With index 92 at "-1" the app ID and signature come from resources;
						// otherwise 93 is the app ID and 92 the signature.
						if (konfiguracionePromenjive.get(92).equals("-1") == true){
							_cb = ChartBoost.getSharedChartBoost(mActivity);
							_cb.setAppId(mActivity.getString(R.string.chartBoostAppID));
				   		 	_cb.setAppSignature(mActivity.getString(R.string.chartBoostAppSignature));
					        _cb.install();
						}
						else{ 							
							_cb = ChartBoost.getSharedChartBoost(mActivity);
							_cb.setAppId(konfiguracionePromenjive.get(93));
				   		 	_cb.setAppSignature(konfiguracionePromenjive.get(92));
					        _cb.install();
						}
			   		 	
			   		 	_cb.showInterstitial();	
			   		 	final Timer t1 = new Timer();
						// shouldDisplayInterstitial sets chartBoost and end, and returning true
						// lets the ad appear.
						_cb.setDelegate(new ChartBoostDelegate() {
							@Override
							public boolean shouldDisplayInterstitial(View view) {
								chartBoost = true;
								end = true;
								return true;
							}
						});
						
				        // Same two-second fallback as the PlayHaven path, but it falls back to the
				        // affiliate screen instead.
				        TimerTask t1Timer = new TimerTask() {      			           	
				        	@Override
				            public void run() {		
				        		if (chartBoost == false){
					        		mActivity.runOnUiThread(new Runnable() {
					                    public void run() { 			
					                    	postavljanjeAffiliateInterestial();
									        end = true;
					                    }
					        		});
					        		t1.cancel();
				        		}				           		
				        	}      			            
				        };      			            
				        t1.schedule(t1Timer, 2000L);		   		 						
						vratiTip = 2;
						return vratiTip;
					}
				}				
			}
			
			// pozadinski interstitial
			if (konfiguracionePromenjive.get(78).equals("1") == true){
				values = konfiguracionePromenjive.get(79).split(nazivi_tipovi);
				for (i = 0; i < values.length; i++){
					if (Integer.valueOf(values[i]) == akcija){
						// Index 81 replaces the resource ID when it isn't "-1"; the listener is
						// this object, so a failure leads to the banner interstitial because
						// LBInter is true.
						if (konfiguracionePromenjive.get(81).equals("-1") == false){
							myControllerInterestial = new AdController(mActivity, konfiguracionePromenjive.get(81), this);
						}
						else{
							myControllerInterestial = new AdController(mActivity, mActivity.getString(R.string.LBInterestial), this);
						}				
						// end stays false on this path until onAdLoaded or one of the failure
						// callbacks sets it.
						myControllerInterestial.loadAd();
						
						LBInter = true;
						LBForma = false;
						vratiTip = 5;
						return vratiTip;
					}
				}				
			}	
			
			// lbcapture forma
			if (konfiguracionePromenjive.get(82).equals("1") == true){
				values = konfiguracionePromenjive.get(83).split(nazivi_tipovi);
				for (i = 0; i < values.length; i++){
					if (Integer.valueOf(values[i]) == akcija){
						// Same as the LB interstitial but with index 85 and the capture resource;
						// setting LBForma routes failures to the affiliate screen.
						if (konfiguracionePromenjive.get(85).equals("-1") == false){
							myControllerInterestial = new AdController(mActivity, konfiguracionePromenjive.get(85), this);
						}
						else{
							myControllerInterestial = new AdController(mActivity, mActivity.getString(R.string.LBCapture), this);
						}				
						myControllerInterestial.loadAd();
						
						LBInter = false;
						LBForma = true;
						vratiTip = 6;
						return vratiTip;
					}
				}				
			}
						
			// airpush
			if (konfiguracionePromenjive.get(94).equals("1") == true){
				values = konfiguracionePromenjive.get(95).split(nazivi_tipovi);
				for (i = 0; i < values.length; i++){
					if (Integer.valueOf(values[i]) == akcija){
						vratiTip = 9;
						// airpush was created in the opt-in callback before WorkTask could start.
						airpush.startSmartWallAd(); // shows out a SmartWall Ad.;
						end = true;
						return vratiTip;
					}
				}
			}
						
			// baner za interstitial
			if (konfiguracionePromenjive.get(70).equals("1") == true){
				// Reached only when no provider above matched; when both flags are "1" both
				// screens can start, one after the other.
				postavljanjeWebelinxInterestial();
				end = true;
			}
			
			if (konfiguracionePromenjive.get(74).equals("1") == true){
				postavljanjeAffiliateInterestial();
				end = true;
			}
			// 3 is returned whether or not either screen started.
			vratiTip = 3;
		}
		else{
			end = true;
		}
		end = true;
		return vratiTip;		
	}
	
	/**
	 * Starts Reklama with the image at 72 and the link at 73 when index 70 is "1" and the stored
	 * action is in the list at 71. It reads the field action, so callers must set it first, as
	 * postavljanjeInterestial does. The loop doesn't stop at a match, so an action listed twice
	 * starts the activity twice.
	 */
	public void postavljanjeWebelinxInterestial(){
		int i;
		String nazivi_tipovi = ",";
		String[] values;
		
		if (konfiguracionePromenjive.get(70).equals("1") == true){
			values = konfiguracionePromenjive.get(71).split(nazivi_tipovi);
			for (i = 0; i < values.length; i++){
				if (Integer.valueOf(values[i]) == action){
					Bundle sendBundle = new Bundle();
					Intent intent = new Intent(mActivity,Reklama.class);				
					sendBundle.putString("slika",konfiguracionePromenjive.get(72));
					sendBundle.putString("link",konfiguracionePromenjive.get(73));
					sendBundle.putString("tip", konfiguracionePromenjive.get(98));
					intent.putExtras(sendBundle);
					mActivity.startActivity(intent);
				}
			}
		}
	}
	
	/**
	 * Works like postavljanjeWebelinxInterestial but is driven by indices 74 to 77.
	 */
	public void postavljanjeAffiliateInterestial(){
		int i;
		String nazivi_tipovi = ",";
		String[] values;
		
		if (konfiguracionePromenjive.get(74).equals("1") == true){
			values = konfiguracionePromenjive.get(75).split(nazivi_tipovi);
			for (i = 0; i < values.length; i++){
				if (Integer.valueOf(values[i]) == action){
					Bundle sendBundle = new Bundle();
					Intent intent = new Intent(mActivity,Reklama.class);				
					sendBundle.putString("slika",konfiguracionePromenjive.get(76));
					sendBundle.putString("link",konfiguracionePromenjive.get(77));
					sendBundle.putString("tip", konfiguracionePromenjive.get(98));
					intent.putExtras(sendBundle);
					mActivity.startActivity(intent);
				}
			}
		}
	}	
	
	/**
	 * Attaches the downloaded banner and a click-through link to the footer or header view. For
	 * each enabled source, 19 or 24, a placement flag of "1" at 23 or 28 picks the footer and
	 * anything else picks the header; 22 and 27 hold the links. With both sources on, both
	 * handlers are installed, but the bitmap is the one WorkTask fetched for 19, since it checks
	 * 19 first.
	 */
	public void postavljanjeBanera(){
		
		// lbcapture
		if (konfiguracionePromenjive.get(19).equalsIgnoreCase("1") == true){
			if (konfiguracionePromenjive.get(23).equalsIgnoreCase("1") == true){
				bDole.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {		
						
						// The link opens only on ACTION_UP; returning true consumes every event,
						// so the view keeps the whole gesture and receives the UP.
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(konfiguracionePromenjive.get(22)));
							mActivity.startActivity(browserIntent);
						default:
							break;
						}
						return true;
					}
				});
      		  	
				bDole.setImageBitmap(baner);									
			}
			else{
				bGore.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {		
						
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(konfiguracionePromenjive.get(22)));
							mActivity.startActivity(browserIntent);
						default:
							break;
						}
						return true;
					}
				});
      		  	
				bGore.setImageBitmap(baner);									
			}
		}
		
		// affiliate
		if (konfiguracionePromenjive.get(24).equalsIgnoreCase("1") == true){
			if (konfiguracionePromenjive.get(28).equalsIgnoreCase("1") == true){
				bDole.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {		
						
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(konfiguracionePromenjive.get(27)));
							mActivity.startActivity(browserIntent);
						default:
							break;
						}
						return true;
					}
				});
      		  	
				bDole.setImageBitmap(baner);
			}
			else{
				bGore.setOnTouchListener(new View.OnTouchListener() {
					
					@Override
					public boolean onTouch(View v, MotionEvent event) {		
						
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(konfiguracionePromenjive.get(27)));
							mActivity.startActivity(browserIntent);
						default:
							break;
						}
						return true;
					}
				});
      		  	
				bGore.setImageBitmap(baner);				
			}
		}
    }	
		
	public void ucitavanjeKonfiguracijeMain(FileIO io){
	    		 
	     BufferedReader in = null;   
		 try {
       	    in = new BufferedReader(new InputStreamReader(io.readFile("." + mActivity.getPackageName())));
            String datum;
           
            if((datum = in.readLine()) == null){           	
                // ucitaj promenjive sa servera
            	ucitajPromenjiveSaServera();
            	upisivanjeUKonfiguracioniFajl(io);
            }
            else{
	            // A missing second line makes parseInt receive null and throw
	            // NumberFormatException, which the catch below handles with a server fetch.
	            int osvezavanje = Integer.parseInt(in.readLine());
	            
	            Date date = new Date();
	            long l = date.getTime();
	            long spasen = Long.parseLong(datum);
	            long razlika = l - spasen;
	            // The product is computed in long, so periods of 25 days and more don't wrap.
	            long broj_mili_sekundi = osvezavanje*DateUtils.DAY_IN_MILLIS;
	            
	            // da li da citam sa servera ili sa fajla
	            if (razlika > broj_mili_sekundi){
	            	ucitajPromenjiveSaServera();
	            	upisivanjeUKonfiguracioniFajl(io);	
	            }
	            else{

	            	String line;
		            Date ucitavanje = new Date();
		            // Index 0 gets this load's time, but this path doesn't rewrite the file, so
		            // the next launch still measures age from the original save.
		            konfiguracionePromenjive.add(String.valueOf(ucitavanje.getTime()));
		            konfiguracionePromenjive.add(String.valueOf(osvezavanje));

		            while((line = in.readLine()) != null){
		            	konfiguracionePromenjive.add(line);
		            }
	            }
            }
		} catch (IOException e) {
			// ako fajl nije otvoren, finally ucitava sa servera
		} catch (NumberFormatException e) {
			// zaglavlje kesa nije citljivo, pa se promenjive ucitavaju sa servera
			ucitajPromenjiveSaServera();
			upisivanjeUKonfiguracioniFajl(io);
		} finally {
			
		    // A null reader means readFile failed before the reader existed, and the server path
		    // runs. An existing reader is only closed, so an IOException after opening leaves the
		    // list as it was, and WorkTask then pads it.
		    try {
		        if (in != null){
		        	in.close(); 
				}
		        else{
			        // ucitaj promenjive sa servera
		        	ucitajPromenjiveSaServera();
		        	upisivanjeUKonfiguracioniFajl(io);
		        }
		    } catch (IOException e){}
		}
	}
	
	/**
	 * Fetches the config through CmsXMLHandler with the CMSpaket string resource and appends the
	 * handler's values after the load time.
	 */
	public void ucitajPromenjiveSaServera(){
		CmsXMLHandler myXMLHandler = new CmsXMLHandler();  
		try {
			myXMLHandler.procitajXMLSaServera(mActivity.getString(R.string.CMSpaket));
		} catch (Exception e) {
			// A failed fetch adds nothing. The cache file is then written empty, so the next
			// launch fetches again, and the empty list is later padded to 99 "-1" values.
			return;
		}		
		
		Date ucitavanje = new Date();
    	// The load time always goes in at index 0, ahead of whatever the XML handler returns.
    	konfiguracionePromenjive.add(String.valueOf(ucitavanje.getTime()));
    	konfiguracionePromenjive.addAll(myXMLHandler.promenjive);
	}
	
	/**
	 * Writes each entry as its own line, so entry i becomes line i+1, and the next read parses
	 * index 0 as the save time and index 1 as the period in days. The first value the XML handler
	 * returns must therefore be numeric, or the next read fails to parse and fetches again. Write
	 * errors are dropped and only closing is attempted.
	 */
	public void upisivanjeUKonfiguracioniFajl(FileIO io){
	    BufferedWriter out = null;
	    try{
       	    out = new BufferedWriter(new OutputStreamWriter(io.writeFile("." + mActivity.getPackageName())));       	    
       	    for(int i = 0; i < konfiguracionePromenjive.size(); i++){
       	    	out.write(konfiguracionePromenjive.get(i));     
       	    	out.newLine();
       	    }
	    } catch (IOException e) {	    			    	
	    } finally {
	        try {
		        if (out != null){  		
				        out.close();				    	  
				}
		    } catch (IOException e){}
		}	    	    
	}
	
	/**
	 * Values 1 to 37 map to the drawable with the same number, except 32, which along with any
	 * value outside that range falls back to ic32.
	 */
	public int vratiIkonicu(int broj){
		int ikonica = R.drawable.ic32;
		
		switch (broj){
		
			case 1:
				ikonica = R.drawable.ic1;	    				
				break;
			case 2:
				ikonica = R.drawable.ic2;	    				
				break;
			case 3:
				ikonica = R.drawable.ic3;	    				
				break;	    				
			case 4:
				ikonica = R.drawable.ic4;	    				
				break;	    				
			case 5:
				ikonica = R.drawable.ic5;	    				
				break;	    				
			case 6:
				ikonica = R.drawable.ic6;	    				
				break;	    				
			case 7:
				ikonica = R.drawable.ic7;	    				
				break;	    				
			case 8:
				ikonica = R.drawable.ic8;	    				
				break;	    				
			case 9:
				ikonica = R.drawable.ic9;	    				
				break;	    				
			case 10:
				ikonica = R.drawable.ic10;	    				
				break;	    				
			case 11:
				ikonica = R.drawable.ic11;	    				
				break;	    				
			case 12:
				ikonica = R.drawable.ic12;	    				
				break;	    				
			case 13:
				ikonica = R.drawable.ic13;	    				
				break;	    				
			case 14:
				ikonica = R.drawable.ic14;	    				
				break;	    				
			case 15:
				ikonica = R.drawable.ic15;	    				
				break;	    				
			case 16:
				ikonica = R.drawable.ic16;	    				
				break;	    				
			case 17:
				ikonica = R.drawable.ic17;	    				
				break;	    				
			case 18:
				ikonica = R.drawable.ic18;	    				
				break;	    				
			case 19:
				ikonica = R.drawable.ic19;	    				
				break;	    				
			case 20:
				ikonica = R.drawable.ic20;	    				
				break;	    				
			case 21:
				ikonica = R.drawable.ic21;	    				
				break;	    				
			case 22:
				ikonica = R.drawable.ic22;	    				
				break;	    				
			case 23:
				ikonica = R.drawable.ic23;	    				
				break;					
			case 24:
				ikonica = R.drawable.ic24;	    				
				break;	    				
			case 25:
				ikonica = R.drawable.ic25;	    				
				break;				
			case 26:
				ikonica = R.drawable.ic26;	    				
				break;	    				
			case 27:
				ikonica = R.drawable.ic27;	    				
				break;	    				
			case 28:
				ikonica = R.drawable.ic28;	    				
				break;	    				
			case 29:
				ikonica = R.drawable.ic29;	    				
				break;	    				
			case 30:
				ikonica = R.drawable.ic30;	    				
				break;	    				
			case 31:
				ikonica = R.drawable.ic31;	    				
				break;
			case 33:
				ikonica = R.drawable.ic33;	    				
				break;
			case 34:
				ikonica = R.drawable.ic34;	    				
				break;
			case 35:
				ikonica = R.drawable.ic35;	    				
				break;
			case 36:
				ikonica = R.drawable.ic36;	    				
				break;
			case 37:
				ikonica = R.drawable.ic37;	    				
				break;
			default:
				break;
		}	
		return ikonica;
	}
	
	/**
	 * Loads the config off the UI thread, then sets up the views and ads on it. Any result shorter
	 * than 71 entries is replaced by 99 "-1" values, so later fixed-index reads stay in range and
	 * no "1" flag is set.
	 */
	class WorkTask extends AsyncTask<String, Integer, Integer> {

	     @Override
	     protected Integer doInBackground(String... params) {
	         
	         fileIO = new AndroidFileIO(mActivity.getAssets());
	         // 71 is only the initial capacity; the list grows as entries are added.
	         konfiguracionePromenjive = new ArrayList<String>(71);
	         ucitavanjeKonfiguracijeMain(fileIO);
	         
	         if (konfiguracionePromenjive.size() < 71){
	        	 konfiguracionePromenjive.clear();
	        	 for (int g = 0; g < 99; g++){
	        		 konfiguracionePromenjive.add("-1");
	        	 }
	         }
	         
	         // ucitavam baner
	         if (konfiguracionePromenjive.size() > 98){
	        	 // The display width in pixels is the banner's maximum width; the URL comes from
	        	 // the first enabled source among 19, 24 and 39, read at 21, 26 or 41, and only
	        	 // one bitmap is fetched.
	        	 DisplayMetrics metrics = new DisplayMetrics();
				 mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				 
		    	 // w pozivamo da bismo ucitali banere sa interneta
		    	 if (konfiguracionePromenjive.get(19).equalsIgnoreCase("1")){
		    		 baner = getBitmapFromURL(konfiguracionePromenjive.get(21),metrics.widthPixels);
		    		 }
		    	 else if (konfiguracionePromenjive.get(24).equalsIgnoreCase("1")){
		     		 baner = getBitmapFromURL(konfiguracionePromenjive.get(26),metrics.widthPixels);
		    	 }
		    	 else if (konfiguracionePromenjive.get(39).equalsIgnoreCase("1")){
		    		 baner = getBitmapFromURL(konfiguracionePromenjive.get(41),metrics.widthPixels);
		    	 }
	         }
	         
	         // Always returns 1, so the check in onPostExecute always passes, and a failure shows
	         // up only as a padded list.
	         return 1;
	     }

	     protected void onPostExecute(Integer result) {
	    	 
	    	 if (result == 1){
	    			        	 	
	        	 // The controller is created here with this object as listener, before
	        	 // postavljanjeInterestial may replace it.
	        	 if (konfiguracionePromenjive.size() > 98){
        		 		    	
	        		// treba mi za LBInterstitial
	        		myControllerInterestial = new AdController(mActivity, mActivity.getString(R.string.LBInterestial), CmsWorker.this);
	        		          		
	        		
	        		if (type != 3 && type != 4){
	        			postavljanjeWidgeta();
	        			
	        			if (type != 5){		        		
	        				postavljanjeNotifikacija();
	        				postavljanjeIkonica();
	        			}
	        		}
	        		
	        	 	// The views are added before postavljanjeBanera fills them, and each is
	        	 	// skipped when its container is null.
	        	 	if (type != 2 && type != 4){     // tipovima 2 i 4 se ne prikazuju baneri
	        			if (header != null){
	        				header.addView(bGore);
	        			}
	        			
	        			if (footer != null){
	        				footer.addView(bDole);
	        			}
	        	 		postavljanjeBanera();		        	
	        	 	}
	        	 	// Runs last, after banners and widgets; its return value is ignored here.
	        	 	postavljanjeInterestial(action);
	        	}   
	        	
	        	 final Activity act = mActivity;
	        	 // main.post queues the LBWidget and push-ad setup on the view's message queue,
	        	 // which runs it on the UI thread after the current work.
	        	 if (type != 3 && type != 4){

	        		 // postavljam LBWidget
	 	        	main.post(new Runnable() 
	        		{
	        			public void run() {
	        				// postavljamo nas LBWidget	        				
	        				if (konfiguracionePromenjive.size() > 0) {
	        					if (konfiguracionePromenjive.get(44).equalsIgnoreCase("1") == true){

	        						// With index 47 at "-1" the widget uses the resource ID,
	        						// otherwise index 47 itself.
	        						if (konfiguracionePromenjive.get(47).equalsIgnoreCase("-1") == true){
	        							myController = new AdController(act, mActivity.getResources().getString(R.string.LBwidget));	        				
	        						}
	        						else{
	        							myController = new AdController(act, konfiguracionePromenjive.get(47));	
	        							
	        						}
	        						
	        						myController.loadAd();	        					
	        					} 
	        					
	        					if (type != 5){
		        					// airpush notifikacija
		        					if (konfiguracionePromenjive.get(2).equalsIgnoreCase("1")){
		        						// airpush is set here because WorkTask starts only from
		        						// the opt-in callback that creates it.
		        						airpush.startPushNotification(false);
		        						airpush.startIconAd();
		        					}
		        						
		        					if (konfiguracionePromenjive.get(3).equalsIgnoreCase("1")){
		        						
		        						// A local controller; nothing in this class keeps it after
		        						// loadNotification.
		        						final com.pad.android.xappad.AdController controlerNot = new com.pad.android.xappad.AdController(mActivity.getApplicationContext(), mActivity.getApplicationContext().getResources().getString(R.string.LBnotification));
		    	        				controlerNot.loadNotification();    	        				 																	
		        					}	        							        						
	        					}	    					        				        					
	        				}
	            		}
	                });
	        	 }
	         }
	     }
	}
	
	@Override 
	public void onAdClicked() {        
	}

	/**
	 * Posts to the UI thread, where the current interstitial is destroyed, end is set, and the
	 * screen matching the kind last loaded starts; with neither LBInter nor LBForma true, only the
	 * destroy and the flag happen.
	 */
	@Override 
	public void onAdFailed() {
		
		mActivity.runOnUiThread(new Runnable(){  
	      	public void run() {
	      		if(myControllerInterestial!=null){
	      			myControllerInterestial.destroyAd();
			        end = true;
			        
					if (LBInter == true){
						postavljanjeWebelinxInterestial();
					}
					else if (LBForma == true){
						postavljanjeAffiliateInterestial();
					}	      			
	      		}
		        		         		      			 		      		
	        }       
		            
		}); 			
	}

	/**
	 * Only sets end; nothing else happens here when the ad loads.
	 */
	@Override 
	public void onAdLoaded() {
		end = true;
	}

	@Override 
	public void onAdClosed() {        
	}

	@Override 
	public void onAdProgress() {        
	}

	@Override 
	public void onAdCompleted() {        
	}

	/**
	 * Handled exactly like onAdFailed: the controller is destroyed and the screen matching the
	 * last loaded kind starts.
	 */
	@Override 
	public void onAdAlreadyCompleted() {
	
		mActivity.runOnUiThread(new Runnable(){  
			
	      	public void run() {		        	
	      		if(myControllerInterestial!=null){
	      			myControllerInterestial.destroyAd();
			        end = true;
					if (LBInter == true){
						postavljanjeWebelinxInterestial();
					}
					else if (LBForma == true){
						postavljanjeAffiliateInterestial();
					}							        			      			
	      		}
		        		         		      			 		      		
	        }
		});      
	}

	@Override
	public void onAdPaused() {
	}

	@Override
	public void onAdResumed() {			
	}

	@Override 
	public void onAdHidden() {        
	}

	/**
	 * Downloads an image and, when it is wider than widthScrean, scales it down to that width with
	 * the aspect ratio kept. Any IOException, a malformed URL included, returns null. Example: a
	 * 960x150 image on a 480-pixel screen gives a ratio of 2, a scale of 0.5 and a 480x75 result,
	 * while a 320-wide image keeps scale 1 and is still redrawn into a new bitmap.
	 */
	public static Bitmap getBitmapFromURL(String image_url, int widthScrean){

	    Bitmap img = null;
	    Paint pnt = new Paint();
	    Bitmap myBitmap = null;
        try {
        URL url = new URL(image_url);

        HttpURLConnection connection = (HttpURLConnection) url.openConnection();

        connection.setDoInput(true);

        connection.connect();

        InputStream input = connection.getInputStream();

        myBitmap = BitmapFactory.decodeStream(input);
        input.close();
        connection.disconnect();
        // Data that is no image decodes to null, and the method then returns null as on an I/O failure.
        if (myBitmap == null){
        	return null;
        }
        
        float skalirajZa = calculateBaner(myBitmap.getWidth(), widthScrean);
        skalirajZa = 1/skalirajZa;
        
        // The sizes are truncated to int, and the matrix uses the same factor, so the drawing
        // fills the new bitmap.
        img = Bitmap.createBitmap((int)(myBitmap.getWidth()*skalirajZa), (int)(myBitmap.getHeight()*skalirajZa), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(img);            
        pnt.setAntiAlias(true); 
        // Filtering smooths the pixels when the bitmap is scaled down.
        pnt.setFilterBitmap(true);
        pnt.setDither(false);
        Matrix ma = new Matrix();            
        ma.postScale(skalirajZa, skalirajZa);            
        canvas.drawBitmap(myBitmap,ma,pnt);
        
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	    return img;
	}
	
	/**
	 * Returns how many times wider the image is than the target, never less than 1, as a float so
	 * that fractional ratios survive. Example: 720 over 480 gives 1.5, and 400 over 480 gives 1.
	 */
	public static float calculateBaner(int width, int reqwidth) {
	    
	    	float inSampleSize = 1;
	    	
	    
	    	if (width > reqwidth) {	        
	    		inSampleSize = (float)width / (float)reqwidth;	        
	        }		    

	    return inSampleSize;
	}	
	
	// play haven interestial
	@Override
	public void didDisplayContent(PHPublisherContentRequest arg0, PHContent arg1) {
		// willDisplayContent and didDisplayContent both mark success, so the fallback check sees
		// true once either fires.
		playHaven = true;
		end = true;
	}

	@Override
	public void didDismissContent(PHPublisherContentRequest arg0,
			PHPublisherContentRequest.PHDismissType arg1) {		
	}

	/**
	 * The failure callbacks only clear playHaven; the timer in postavljanjeInterestial then runs
	 * the fallback when it fires.
	 */
	@Override
	public void didFail(PHPublisherContentRequest arg0, String arg1) {		
		playHaven = false;
	}

	@Override
	public void willDisplayContent(PHPublisherContentRequest arg0, PHContent arg1) {
		playHaven = true;
		end = true;
	}

	@Override
	public void willGetContent(PHPublisherContentRequest arg0) {
	}

	@Override
	public void contentDidFail(PHPublisherContentRequest arg0, Exception arg1) {
		playHaven = false;
	}

	@Override
	public void requestFailed(PHAPIRequest arg0, Exception arg1) {
		playHaven = false;
	}

	@Override
	public void requestSucceeded(PHAPIRequest arg0, JSONObject arg1) {
	}
}
