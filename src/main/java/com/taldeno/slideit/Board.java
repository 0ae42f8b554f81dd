/*
 * Runs the sliding-puzzle screen. It sets up a fullscreen window, loads the engine's images, adds
 * a BoardView, and gives the move and time TextViews to the shared SlideIt engine. A Handler loop
 * calls BoardView.checkTime every 100 ms until it returns false. It then shows a toast and, one
 * second later, finishes and opens Score. In challenge mode the ad banner is skipped, Back is
 * ignored, and pausing before the puzzle is done submits a score of 3600.0 through Scoreloop and
 * closes the screen.
 */
package com.taldeno.slideit;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.scoreloop.client.android.ui.OnScoreSubmitObserver;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

public class Board extends Activity implements OnScoreSubmitObserver {
	
	SlideIt engine;
	BoardView boardView;
	/**
	 * Delays the switch to the score screen so the completion toast is visible first; onPause
	 * removes it so a paused board never jumps to Score.
	 */
	private Handler finishHandler = new Handler();	
	private Runnable finishRunnable = new Runnable() 
	{
		public void run()
		{
			showScore();
		}
	};
	
	private Handler timerHandler = new Handler();
	private Runnable timerRunnable = new Runnable() {
		public void run() 
		{
			onTimerTick();
		}
	};
	
	int counter = 0;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.board);
        
        Display display = getWindowManager().getDefaultDisplay();
        
        engine=SlideIt.getInstance();
        // The display width is passed for both size arguments.
        engine.loadImages(getResources(),display.getWidth(),display.getWidth());
        
        LinearLayout b = (LinearLayout)findViewById(R.id.igra);
        boardView= new BoardView(this);
        b.addView(boardView);
        
        if(!engine.isChallenge())
        {
	        AdView adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
	        LinearLayout layout = (LinearLayout)findViewById(R.id.banner);    
	        layout.addView(adView);
	        AdRequest adRequest = new AdRequest();
	        adView.loadAd(adRequest);
        }
        TextView potezi = (TextView)findViewById(R.id.potez);
        TextView vreme = (TextView)findViewById(R.id.vreme);
        
        // The engine keeps these views so it can write the move count and elapsed time into them.
        engine.addPotez(potezi);
        engine.addVreme(vreme);
        
        timerHandler.post(timerRunnable);
    }
    
    @Override
    protected void onResume() {
        
        // Elapsed time is measured from this resume on, and checkTime pushes a value to the engine
        // at once instead of waiting for the first tick.
        boardView.resetstarttime();
    	boardView.checkTime();
        
        timerHandler.postDelayed(timerRunnable, 100);
        super.onResume();
    }
    
    @Override
	protected void onPause() {
		Log.i("a", "ONPAUSE!!!");
		// A challenge left unfinished is submitted as 3600.0 and the board is closed. The observer
		// is registered so onScoreSubmit can clear it again.
		if(engine.isChallenge()&&!engine.done)
		{
			Log.i("done",String.valueOf(engine.done));
			ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(this);
			com.scoreloop.client.android.core.model.Score s = new com.scoreloop.client.android.core.model.Score(new Double(3600.0),null);
			ScoreloopManagerSingleton.get().onGamePlayEnded(s, false);
			finish();
		}
		engine.paused();
		// Stops both pending callbacks so no tick or score navigation runs while the activity is
		// not visible.
		timerHandler.removeCallbacks(timerRunnable);
		finishHandler.removeCallbacks(finishRunnable);
        super.onPause();
	}
    
    @Override
    public void onBackPressed() {
    	// Because super is not called, Back does nothing during a challenge.
    	if(!engine.isChallenge())
        {
    		timerHandler.removeCallbacks(timerRunnable);
	        finish();
        }
    }
    
    void showScore()
    {
    	// Finishing first keeps the board off the back stack, so Back on Score does not return
    	// here.
    	finish();
        Intent myIntent = new Intent(this, Score.class);
        startActivity(myIntent);
    }
    
    private void onTimerTick()
    {
        // checkTime returns false only after BoardView has detected a solved grid, so this is the
        // single place completion is noticed.
        if (boardView.checkTime())
        {
		    timerHandler.postDelayed(timerRunnable, 100);
        } else {
        	timerHandler.removeCallbacks(timerRunnable);
        	Toast toast = Toast.makeText(this, "PUZZLE COMPLETED", Toast.LENGTH_LONG);
        	toast.show();
        	finishHandler.postDelayed(finishRunnable, 1000);
        }
    }

	@Override
	public void onScoreSubmit(int status, Exception error) {
		// Clears the observer after the result arrives so the singleton does not keep pointing at
		// this activity.
		ScoreloopManagerSingleton.get().setOnScoreSubmitObserver(null);
	}
}
