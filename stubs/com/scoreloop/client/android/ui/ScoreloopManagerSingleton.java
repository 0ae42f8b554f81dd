// Stand-in for the online score and achievements service. It keeps no server: it logs what is
// submitted and unlocked under the tag TAG and answers the observer on the main thread.
package com.scoreloop.client.android.ui;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.scoreloop.client.android.core.model.Achievement;
import com.scoreloop.client.android.core.model.Award;
import com.scoreloop.client.android.core.model.Score;

public class ScoreloopManagerSingleton {

	public static final String TAG = "ScoreService";
	private static final ScoreloopManagerSingleton manager = new ScoreloopManagerSingleton();
	private OnScoreSubmitObserver observer;

	public static ScoreloopManagerSingleton get() {
		return manager;
	}

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		submitted(score);
	}

	public void onGamePlayEnded(Score score, Boolean challenge) {
		submitted(score.getResult());
	}

	private void submitted(Double result) {
		Log.i(TAG, "submitted " + result);
		final OnScoreSubmitObserver answer = observer;
		if (answer == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				answer.onScoreSubmit(0, null);
			}
		});
	}

	public void loadAchievements(Runnable continuation) {
	}

	public Achievement getAchievement(String id) {
		return new Achievement(new Award(id));
	}

	public void achieveAward(String awardId, boolean showToast, boolean submitNow) {
		Log.i(TAG, "unlocked " + awardId);
	}
}
