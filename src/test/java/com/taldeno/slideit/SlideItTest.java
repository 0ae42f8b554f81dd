/*
 * Drives the app under Robolectric the way a player would. play() taps Play on a real Main and
 * builds Board from the Intent it starts. drag() sends touches to the board view, and score()
 * plays a board for a set time before opening Score. The engine is one shared instance that
 * outlives each test, so every path through play() resets the board and fresh() clears challenge
 * mode. The stub score service logs under its tag, and serviceLog() reads those lines back to
 * check what was submitted and unlocked.
 */
package com.taldeno.slideit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.scoreloop.client.android.ui.ScoreloopManagerSingleton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlideItTest {

	/**
	 * This is the same instance Board and Score read, so values set here are what they see.
	 */
	SlideIt engine = SlideIt.getInstance();
	static final int TILE = 80; // Robolectric's screen is 320 px wide.

	@Before
	public void fresh() {
		// A test that turns challenge mode on would otherwise leave it on for the next one.
		engine.setChallenge(false);
	}

	@Test
	public void launcherOpensTheMenu() {
		Context app = RuntimeEnvironment.getApplication();
		// Resolving the launcher intent checks that the manifest's launcher entry is Main, not
		// just that Main can be built.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Main main = Robolectric.buildActivity(Main.class, launch).setup().get();
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		assertTrue(main.findViewById(R.id.Play).isShown());
		assertTrue(main.findViewById(R.id.challenges).isShown());
	}

	@Test
	public void playOpensAFreshNormalBoard() {
		// Set first, so the check below shows that Play's reset clears it.
		engine.done = true;
		Board board = play().get();
		assertFalse(engine.isChallenge());
		assertFalse(engine.done);
		// 16 is the blank, and reset always puts it at column 3, row 3.
		assertEquals(16, engine.sprites[3][3].broj);
		assertTrue(((LinearLayout) board.findViewById(R.id.banner)).getChildAt(0) instanceof AdView);
		assertEquals("0", text(board, R.id.potez));
		// 1500 ms of looper time shows "1", since the clock prints whole seconds of (vreme +
		// odNastavka) / 1000.
		idle(1500);
		assertEquals("1", text(board, R.id.vreme));
	}

	@Test
	public void dragSlidesPastHalfATileAndLiftingEarlyPutsBack() {
		Board board = play().get();
		// Forgets sounds played during setup, so the last check sees only this drag's click.
		shadowOf(engine.zvuci).clearPlayed();
		Sprite left = engine.sprites[2][3];
		// The tile starts at x = 160 and its snap line is 160 + 40 = 200. A 20 px drag stays under
		// that, so on lift it goes back and no move is counted.
		drag(board, 2, 3, TILE / 4, 0);
		assertEquals(2 * TILE, left.xpos);
		assertEquals(left, engine.sprites[2][3]);
		assertEquals("0", text(board, R.id.potez));
		assertFalse(shadowOf(engine.zvuci).wasResourcePlayed(R.raw.t));

		// A 60 px drag reaches 220, past 200, so the tile lands at 240 and trades places with the
		// blank.
		drag(board, 2, 3, TILE * 3 / 4, 0);
		assertEquals(3 * TILE, left.xpos);
		assertEquals(left, engine.sprites[3][3]);
		assertEquals(engine.slepac, engine.sprites[2][3]);
		assertEquals("1", text(board, R.id.potez));
		assertTrue(shadowOf(engine.zvuci).wasResourcePlayed(R.raw.t));
	}

	@Test
	public void dragMovesEveryTileUpToTheBlankAndIgnoresTilesOutOfLine() {
		Board board = play().get();
		Sprite[] row = { engine.sprites[0][3], engine.sprites[1][3], engine.sprites[2][3] };
		Sprite corner = engine.sprites[0][0];
		// Column 0, row 0 is in neither the blank's row nor its column, so it can't move.
		drag(board, 0, 0, TILE, 0);
		drag(board, 3, 3, -TILE, 0); // the blank: no tile there
		assertEquals(0, corner.xpos);
		assertEquals("0", text(board, R.id.potez));

		// Dragging the far end of the bottom row pushes all three tiles between it and the blank
		// one cell right, and this counts as one move.
		drag(board, 0, 3, TILE, 0);
		for (int k = 0; k < 3; k++) {
			assertEquals(row[k], engine.sprites[k + 1][3]);
			assertEquals((k + 1) * TILE, row[k].xpos);
		}
		assertEquals(engine.slepac, engine.sprites[0][3]);
		assertEquals("1", text(board, R.id.potez));
	}

	@Test
	public void clockKeepsTheTimePlayedAcrossAPause() {
		ActivityController<Board> board = play();
		// 3 s played, then 5 s paused, then 2 s more, so the score counts only the 5 s of play.
		idle(3000);
		board.pause();
		engine.paused(); // a second fold adds nothing
		idle(5000);
		board.resume();
		idle(2000);
		assertEquals(5.0, engine.retrieveScore(), 0.15);
		// The view shows the same total in whole seconds.
		assertEquals("5", text(board.get(), R.id.vreme));
	}

	@Test
	public void solvingShowsTheToastAndScoreOneSecondLater() {
		Board board = play().get();
		// Solved but for a turn of 11, 12 and 15 that four drags around the blank undo.
		arrange(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 12, 15, 13, 14, 11, 16);
		// 15 drops into the blank, 12 slides right, 11 rises and 15 slides left. That leaves 11 at
		// column 2 row 2, 12 beside it, 15 below, and the blank back at column 3, row 3.
		drag(board, 3, 2, 0, TILE);
		drag(board, 2, 2, TILE, 0);
		drag(board, 2, 3, 0, -TILE);
		// After three moves the blank sits at column 2, row 3, so the board is not solved yet.
		assertFalse(engine.done);
		drag(board, 3, 3, -TILE, 0);
		assertTrue(engine.done);
		idle(100);
		assertEquals("PUZZLE COMPLETED", ShadowToast.getTextOfLatestToast());
		// At 100 ms the toast is up but no activity has started. Score comes only after a further
		// second.
		assertNull(shadowOf(board).getNextStartedActivity());
		idle(1000);
		assertTrue(board.isFinishing());
		assertEquals(Score.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFirstTimeIsStoredSubmittedAndUnlocksStackedAwards() {
		Score score = score(100000, null);
		assertEquals("100.0 sec", text(score, R.id.score));
		assertEquals("100.0", text(score, R.id.rscore));
		assertEquals("100.0", records().getString("records", null));
		assertEquals("New record.\nSubmitted online.", ShadowToast.getTextOfLatestToast());
		// With no earlier record, awards a and b both unlock before the time is submitted.
		assertEquals("[unlocked com.taldeno.slideit.a, unlocked com.taldeno.slideit.b, submitted 100.0]",
				serviceLog().toString());
	}

	@Test
	public void recordRule() {
		// A slower time keeps the stored 50.0 and is still submitted, with no award.
		Score worse = score(100000, "50.0");
		assertEquals("50.0", text(worse, R.id.rscore));
		assertEquals("50.0", records().getString("records", null));
		assertEquals("[submitted 100.0]", serviceLog().toString());

		// A stored 0.01 is replaced by the 100 s time, even though 0.01 is lower.
		score(100000, "0.01");
		assertEquals("100.0", records().getString("records", null));

		// In challenge mode, 100 s replaces a stored 50.0 and is still submitted.
		engine.setChallenge(true);
		ShadowLog.clear();
		score(100000, "50.0");
		assertEquals("100.0", records().getString("records", null));
		assertTrue(serviceLog().contains("submitted 100.0"));
	}

	@Test
	public void playAgainOpensAFreshBoardAndMainMenuFinishes() {
		Score score = score(100000, null);
		engine.setChallenge(true);
		// Play again turns challenge mode off and zeroes the clock before it starts Board.
		score.findViewById(R.id.ppa).performClick();
		assertTrue(score.isFinishing());
		assertFalse(engine.isChallenge());
		assertEquals(0.0, engine.retrieveScore(), 0);
		assertEquals(Board.class.getName(), shadowOf(score).getNextStartedActivity().getComponent().getClassName());

		Score again = score(90000, null);
		// Main menu finishes Score without starting another activity.
		again.findViewById(R.id.mmm).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void challengeBoardHasNoBannerIgnoresBackAndForfeitsOnLeave() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.challenges).performClick();
		Intent toChallenge = shadowOf(main).getNextStartedActivity();
		Challange challange = Robolectric.buildActivity(Challange.class, toChallenge).setup().get();
		// One touch on the challenge screen turns challenge mode on, finishes that screen and
		// starts the next one.
		challange.findViewById(R.id.chel).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(challange.isFinishing());
		assertTrue(engine.isChallenge());

		ActivityController<Board> board = Robolectric.buildActivity(Board.class, shadowOf(challange).getNextStartedActivity()).setup();
		// A challenge board gets an empty banner, where a normal board gets an AdView.
		assertEquals(0, ((LinearLayout) board.get().findViewById(R.id.banner)).getChildCount());
		board.get().onBackPressed();
		assertFalse(board.get().isFinishing());
		ShadowLog.clear();
		// Leaving by pause forfeits: the board finishes and 3600.0 is submitted.
		board.pause();
		assertTrue(board.get().isFinishing());
		assertEquals("[submitted 3600.0]", serviceLog().toString());
	}

	@Test
	public void backOnANormalBoardClosesIt() {
		Board board = play().get();
		board.onBackPressed();
		assertTrue(board.isFinishing());
	}

	@Test
	public void shuffleIsSolvableUnsolvedWithTheBlankBottomRight() {
		// 300 rounds make it unlikely that a lucky shuffle hides a bad one. Each round is checked
		// for the blank at column 3 row 3, even parity, not already solved, and no repeated
		// numbers.
		for (int round = 0; round < 300; round++) {
			engine.reset();
			List<Integer> order = new ArrayList<Integer>();
			// k % 4 is the column and k / 4 the row, so k walks each row in turn, the same order
			// reset fills.
			for (int k = 0; k < 15; k++) order.add(engine.sprites[k % 4][k / 4].broj);
			assertEquals(16, engine.sprites[3][3].broj);
			int inversions = 0;
			boolean solved = true;
			for (int a = 0; a < 15; a++) {
				solved &= order.get(a) == a + 1;
				for (int b = a + 1; b < 15; b++) if (order.get(a) > order.get(b)) inversions++;
			}
			assertEquals(0, inversions % 2);
			assertFalse(solved);
			assertEquals(15, new java.util.HashSet<Integer>(order).size());
		}
	}

	/**
	 * Goes through Main's Play button rather than building Board directly, so the engine is reset
	 * and taken out of challenge mode as in the app.
	 */
	private ActivityController<Board> play() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.Play).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(Board.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(Board.class, intent).setup();
	}

	/** Plays a board for the given time, leaves it, and opens Score with the stored best given. */
	private Score score(long millis, String stored) {
		// commit writes at once, so Score sees the stored best when it is created.
		if (stored != null) records().edit().putString("records", stored).commit();
		// play() turns challenge mode off, so the caller's setting is saved here and put back
		// before Score reads it.
		boolean challenge = engine.isChallenge();
		play();
		engine.setChallenge(challenge);
		// time sets the time since the last resume and paused adds it to the total, so 100000 ms
		// gives a score of 100.0.
		engine.time(millis);
		engine.paused();
		// Drops log lines from building the board, so serviceLog() sees only what Score logs.
		ShadowLog.clear();
		Score score = Robolectric.buildActivity(Score.class).setup().get();
		// Runs tasks already posted, such as the stub service's answer to a submitted score.
		idle(0);
		return score;
	}

	/** Puts the engine's own tiles in the given order, row by row, at their cells. */
	private void arrange(int... numbers) {
		// 17 slots let the numbers 1 to 16 index the array directly, and slot 0 stays empty.
		Sprite[] byNumber = new Sprite[17];
		for (Sprite[] column : engine.sprites) for (Sprite s : column) byNumber[s.broj] = s;
		for (int k = 0; k < 16; k++) {
			Sprite s = byNumber[numbers[k]];
			s.xpos = (k % 4) * TILE;
			s.ypos = (k / 4) * TILE;
			engine.sprites[k % 4][k / 4] = s;
		}
	}

	/** Touches the middle of a cell, drags by (dx, dy) and lifts. */
	private void drag(Board board, int column, int row, int dx, int dy) {
		// The touch starts at the cell's centre, so column 2, row 3 is (200, 280).
		int x = column * TILE + TILE / 2, y = row * TILE + TILE / 2;
		touch(board, MotionEvent.ACTION_DOWN, x, y);
		touch(board, MotionEvent.ACTION_MOVE, x, y);
		touch(board, MotionEvent.ACTION_MOVE, x + dx, y + dy);
		touch(board, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	private void touch(Board board, int action, int x, int y) {
		// Sent to the board's view rather than the activity, so the view's own touch handling
		// runs.
		board.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void idle(long millis) {
		// Moves the main looper's clock forward and runs each task that falls due, which is what
		// advances Board's clock and any delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static android.content.SharedPreferences records() {
		// The preferences Score keeps its best in, under the key "records".
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.taldeno.slideit", Context.MODE_PRIVATE);
	}

	private static List<String> serviceLog() {
		List<String> lines = new ArrayList<String>();
		// Keeps only the messages the stub service logged under its tag, in the order they were
		// logged.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ScoreloopManagerSingleton.TAG)) lines.add(item.msg);
		return lines;
	}
}
