/*
 * Shows the challenge intro screen with an ad banner. Any touch on the layout's chel view turns on
 * the engine's challenge flag and replaces this screen with Board.
 */
package com.taldeno.slideit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class Challange extends Activity implements View.OnTouchListener {

	SlideIt engine;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
       
        setContentView(R.layout.che);
        findViewById(R.id.chel).setOnTouchListener(this);
        
        engine=SlideIt.getInstance();
        
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.cheB);    
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);
	}

	public boolean onTouch(View view, MotionEvent event) 
	{
		// Must be set before Board starts, because Board.onCreate reads isChallenge to decide on
		// the banner and on Back and pause handling.
		engine.setChallenge(true);
        Intent myIntent = new Intent(this, Board.class);
        startActivity(myIntent);
        // Finishing removes this screen from the back stack, so leaving the board does not return
        // here.
        finish();
		return false;
	}

}
