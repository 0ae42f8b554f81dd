/*
 * Shows the finished time and compares it with the best time stored in SharedPreferences. A new
 * best, or any challenge result, is saved, earns Scoreloop achievements by time threshold, and
 * shows a toast. saveResult then submits the score through Scoreloop in every case. When the
 * result is not a record, a dialog stays up until onScoreSubmit hides it and opens
 * ShowResultOverlayActivity. One button starts a fresh normal game; the other closes the screen.
 */
package com.taldeno.slideit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;
import com.scoreloop.client.android.ui.ShowResultOverlayActivity;

public class Score extends Activity implements View.OnClickListener, OnScoreSubmitObserver {
	
	SlideIt engine=SlideIt.getInstance();
	protected Achievement achievement;
	TextView recordView;
	Double score;
	/**
	 * Overwritten by load() before any comparison.
	 */
	double recordScore = 0;
	String recordsText = new String();
	boolean isNewRecord = false;
	Dialog dialog;
	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.score);
        
        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
        LinearLayout layout = (LinearLayout)findViewById(R.id.scoreBanner);    
        layout.addView(adView);
        AdRequest adRequest = new AdRequest();
        adView.loadAd(adRequest);

        load();
        
        score=engine.retrieveScore();
        
        ImageButton ppa = (ImageButton)findViewById(R.id.ppa);
        ppa.setOnClickListener(this);
        
        ImageButton mmm = (ImageButton)findViewById(R.id.mmm);
        mmm.setOnClickListener(this);
        
        TextView scoreView = (TextView) findViewById(R.id.score);
        scoreView.setText(String.valueOf(engine.retrieveScore())+" sec");
        
        recordView = (TextView) findViewById(R.id.rscore);
        recordView.setText(recordsText);

        
        // Lower times are better. Example: a stored 95.5 and a score of 80.2 is a record. A stored
        // value below 0.02, or challenge mode, always counts as a record.
        if(recordScore>score||recordScore<0.02f||engine.isChallenge())
        {
        	recordScore=score;
        	recordView.setText(String.valueOf(recordScore));
        	// save() reads recordView's text, so the text must be set before this call.
        	save();
        	isNewRecord = true;

        	Toast toast = Toast.makeText(this, "New record.\nSubmitted online.", Toast.LENGTH_LONG);
        	toast.show();
        	ScoreloopManagerSingleton.get().loadAchievements(null);
        	// The thresholds are cumulative. Example: a score of 85 passes 150, 120 and 90,
        	// awarding a, b and c but not d.
        	if(score<=150)
        	{
        		achievement = ScoreloopManagerSingleton.get().getAchievement("com.taldeno.slideit.a"); // Initialize the Achievement.
        		ScoreloopManagerSingleton.get().achieveAward(achievement.getAward().getIdentifier(), true, true);
        	}
        	if(score<=120)
        	{
        		achievement = ScoreloopManagerSingleton.get().getAchievement("com.taldeno.slideit.b"); // Initialize the Achievement.
        		ScoreloopManagerSingleton.get().achieveAward(achievement.getAward().getIdentifier(), true, true);
        	}
        	if(score<=90)
        	{
        		achievement = ScoreloopManagerSingleton.get().getAchievement("com.taldeno.slideit.c"); // Initialize the Achievement.
        		ScoreloopManagerSingleton.get().achieveAward(achievement.getAward().getIdentifier(), true, true);
        	}
        	if(score<=60)
        	{
        		achievement = ScoreloopManagerSingleton.get().getAchievement("com.taldeno.slideit.d"); // Initialize the Achievement.
        		ScoreloopManagerSingleton.get().achieveAward(achievement.getAward().getIdentifier(), true, true);
        	}
        }
        saveResult();
	}
	
	private void saveResult() 
	{
		if(!isNewRecord)
		{
			dialog = new Dialog(this);
			dialog.setContentView(R.layout.sub);
			dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			dialog.show();
		}
		// The observer is registered before submitting, so the result callback reaches this
		// activity.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
		ScoreloopManagerSingleton.get().onGamePlayEnded(score, null);
	}
	
	void load()
	{
		SharedPreferences settings = getSharedPreferences("com.taldeno.slideit", Context.MODE_PRIVATE);
		// When nothing has been saved, the default is a very large time, so the first result
		// always beats it.
		recordsText = settings.getString("records","999999999.99");
		recordScore=Double.valueOf(recordsText);
	}
	
	void save()
	{
		SharedPreferences settings = getSharedPreferences("com.taldeno.slideit", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("records",(String) recordView.getText());
		editor.commit();
	}
	
	public void onClick(View v) 
	{
		switch(v.getId())
        {
        case R.id.ppa:
        {
        	// Turns challenge mode off and resets the engine before the new Board is created, so
        	// that board runs as a normal game with the banner.
        	engine.setChallenge(false);
        	engine.reset();
        	 Intent i = new Intent(this, Board.class);
             startActivity(i);
        	 finish(); 
             break;
        }
        case R.id.mmm:
        {
            finish(); 
            break;
        }
        }   
        
	}

	@Override
	public void onScoreSubmit(int status, Exception error) {
		// dialog is null when the result was a new record, because saveResult shows it only
		// otherwise.
		if(dialog!=null)dialog.hide();
		if(!isNewRecord)
		{
			Intent in = new Intent( this, ShowResultOverlayActivity.class );
			startActivity(in);
		}
		// Reset so a later callback is treated as a non-record and opens the result overlay.
		isNewRecord = false;
	}
	
}
