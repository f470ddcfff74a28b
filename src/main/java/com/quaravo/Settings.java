/*
 * Shows the settings screen. It holds two switches stored in preferences under "incoming" and
 * "outgoing", links to the message and ringtone screens, and rate, share and web page actions.
 * onCreate creates and loads an interstitial ad; some taps show it when it is loaded, and it is
 * reloaded each time it is closed, so one is usually ready for the next tap. A switch counts as
 * off only when its stored value equals "nah" ignoring case; any other value, including the empty
 * default, shows it on.
 */
package com.quaravo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.expert.incomingcallscreen.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class Settings extends Activity
{
	LinearLayout incomingLayout, outgoingLayout, changeMessageLayout, changeRingtoneLayout, rateUsLayout, shareLayout, moreLayout; 
	ImageView incomingToggle, outgoingToggle;

	/**
	 * Set once in onCreate before the first load. The click handlers only read it, and check for
	 * null and a loaded ad before calling show().
	 */
	private InterstitialAd interstitialAd;
	
	/**
	 * Builds the interstitial with the unit id from resources. When the ad is closed,
	 * another ad is requested right away.
	 */
	private InterstitialAd createInterstitialAd() {
		InterstitialAd interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.admob_int));

		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Load the next interstitial.
				loadInterstitialAd();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		return interstitialAd;
	}

	private void loadInterstitialAd() {
		// A default request with no targeting options.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView must come before the findViewById calls below, or they return null.
		setContentView(R.layout.settings);

		incomingLayout = (LinearLayout) findViewById(R.id.lyincoming);
		outgoingLayout = (LinearLayout) findViewById(R.id.lyoutgoing);
		changeMessageLayout = (LinearLayout) findViewById(R.id.lychangemsg);
		changeRingtoneLayout = (LinearLayout) findViewById(R.id.lychangering);
		rateUsLayout = (LinearLayout) findViewById(R.id.lyrateus);
		shareLayout = (LinearLayout) findViewById(R.id.lyshare);
		moreLayout = (LinearLayout) findViewById(R.id.lymore);
		incomingToggle = (ImageView) findViewById(R.id.toggleon);
		outgoingToggle = (ImageView) findViewById(R.id.toggleoff);

		// The SDK is initialized with the adid resource before the first ad is requested below.
		MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.adid));

		interstitialAd = createInterstitialAd();
		loadInterstitialAd();
		
		// On first run the preference is unset. The default "" is not "nah", so the switch is
		// drawn on.
		if(AppPrefs.getString(getApplicationContext(), "incoming", "").equalsIgnoreCase("nah"))
		{
			Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_off)).getBitmap();
			incomingToggle.setImageBitmap(mutableBitmap);
		}
		else
		{
			Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_on)).getBitmap();
			incomingToggle.setImageBitmap(mutableBitmap);
		}
		
		// Same rule as the incoming switch, read from the outgoing key.
		if(AppPrefs.getString(getApplicationContext(), "outgoing", "").equalsIgnoreCase("nah"))
		{
			Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_off)).getBitmap();
			outgoingToggle.setImageBitmap(mutableBitmap);
		}
		else
		{
			Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_on)).getBitmap();
			outgoingToggle.setImageBitmap(mutableBitmap);
		}
		
		incomingLayout.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{
				// Each tap reads the stored value again rather than caching it, then writes the
				// opposite. "nah" becomes "yeah", and anything else, even "", becomes "nah", so
				// the first tap on a fresh install turns the switch off.
				if(AppPrefs.getString(getApplicationContext(),"incoming","").equalsIgnoreCase("nah"))
				{
					Log.e("nah", AppPrefs.getString(getApplicationContext(),"incoming",""));	
					AppPrefs.setString(getApplicationContext(),"incoming","yeah");

					Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_on)).getBitmap();
					incomingToggle.setImageBitmap(mutableBitmap);
					
					// show() runs only when the field is set and isLoaded() returns true, and only when
					// switching on, not off.
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
				else
				{
					Log.e("yeah", AppPrefs.getString(getApplicationContext(),"incoming",""));
					AppPrefs.setString(getApplicationContext(),"incoming","nah");
					
					Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_off)).getBitmap();
					incomingToggle.setImageBitmap(mutableBitmap);
					
				}
			}
		});

		outgoingLayout.setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v)
			{

				// Mirrors the incoming toggle, showing an ad after switching on, but without
				// logging.
				if(AppPrefs.getString(getApplicationContext(),"outgoing","").equalsIgnoreCase("nah"))
				{
					AppPrefs.setString(getApplicationContext(),"outgoing","yeah");
					
					Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_on)).getBitmap();
					outgoingToggle.setImageBitmap(mutableBitmap);
					
					if (interstitialAd != null && interstitialAd.isLoaded()) {
						interstitialAd.show();
					}
				}
				else
				{
					AppPrefs.setString(getApplicationContext(),"outgoing","nah");
					
					Bitmap mutableBitmap = ((BitmapDrawable)ContextCompat.getDrawable(getApplicationContext(), R.drawable.toggle_off)).getBitmap();
					outgoingToggle.setImageBitmap(mutableBitmap);
					
				}

			}
		});

		changeMessageLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the message list, then also shows the interstitial when one is loaded.
				Intent intent3 = new Intent(getApplicationContext() , Messages_List.class);
				startActivity(intent3); 
				
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});

		changeRingtoneLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Same pattern as the message link, but opens the ringtone list.
				Intent intent4 = new Intent(getApplicationContext() , Ringtones_List.class);
				startActivity(intent4);
				
				if (interstitialAd != null && interstitialAd.isLoaded()) {
					interstitialAd.show();
				}
			}
		});

		rateUsLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {

				// The store page address is built from this app's package name.
				Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try{
					startActivity(goToMarket);
				}
				catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
				}
			}
		});


		shareLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent i = new Intent();
				i.setAction(Intent.ACTION_SEND);
				// The shared text joins the app name from resources with the store page address
				// built from the package name, and is sent as plain text.
				i.putExtra(Intent.EXTRA_TEXT,"Download "+ getResources().getString(R.string.app_name) + " App and Enjoying  \n" + "https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName());
				i.setType("text/plain");
				startActivity(i);
			}
		});


		moreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens a fixed privacy page in whatever app handles web links.
				intent.setData(Uri.parse("https://policy.example/privacy/"));
				startActivity(intent);
			}
		});

		// Stores the four quick reply texts under keys Msg1 to Msg4 every time this screen is
		// created; the fourth is the "Custom..." entry.
		AppPrefs.setString(getApplicationContext(), "Msg1", "Sorry, I can't talk right now.");
		AppPrefs.setString(getApplicationContext(), "Msg2", "I'm on my way");
		AppPrefs.setString(getApplicationContext(), "Msg3", "Can I call you later");
		AppPrefs.setString(getApplicationContext(), "Msg4", "Custom...");

	}

}
