/*
 * Shows the menu full screen, with the volume keys set to the music stream. Play turns challenge
 * mode off, resets the shared engine and opens Board. Challenges resets the engine but leaves the
 * mode for Challange to set.
 */
package com.taldeno.slideit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The menu the app starts on. Each entry resets the engine, so every board opened is fresh.
 */
public class Main extends Activity implements View.OnClickListener {

	SlideIt engine;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        engine=SlideIt.getInstance();
        findViewById(R.id.Play).setOnClickListener(this);
        findViewById(R.id.challenges).setOnClickListener(this);
	}

	public void onClick(View v) 
	{
		switch(v.getId())
        {
        case R.id.Play:
        	engine.setChallenge(false);
        	engine.reset();
        	startActivity(new Intent(this, Board.class));
        	break;
        case R.id.challenges:
        	// Challenge mode is not set here, so whatever the last board used stays until
        	// Challange changes it.
        	engine.reset();
        	startActivity(new Intent(this, Challange.class));
        	break;
        }
	}
}
