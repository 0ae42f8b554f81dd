package com.taldeno.slideit;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The game engine, one for the app: the 4x4 board of Sprites indexed [column][row], its pictures
 * and sizes, the move count, the time played and the challenge mode.
 */
public class SlideIt {

	private static SlideIt instance;

	float sirina, visina;
	float tilesirina, tilevisina;
	Bitmap[] slike = new Bitmap[3];
	Sprite[][] sprites = new Sprite[4][4];
	Sprite slepac;
	boolean done;
	private boolean challenge;

	private int potez;
	/** Time played before the latest resume, and since it, in ms. */
	private long vreme, odNastavka;
	private TextView potezView, vremeView;
	SoundPool zvuci;
	private int klik;

	private SlideIt() {
		reset();
	}

	public static SlideIt getInstance() {
		if (instance == null) instance = new SlideIt();
		return instance;
	}

	/**
	 * Scales the background and the frame to the board and the tile to a quarter of it each way,
	 * then puts every tile at its cell.
	 */
	public void loadImages(Resources res, int width, int height) {
		sirina = width;
		visina = height;
		tilesirina = width / 4;
		tilevisina = height / 4;
		slike[0] = scaled(res, R.drawable.pozadina, width, height);
		slike[1] = scaled(res, R.drawable.okvir, width, height);
		slike[2] = scaled(res, R.drawable.tile, (int) tilesirina, (int) tilevisina);
		postavi();
	}

	private Bitmap scaled(Resources res, int id, int w, int h) {
		return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, id), w, h, true);
	}

	private void postavi() {
		for (int i = 0; i < 4; i++)
			for (int o = 0; o < 4; o++) {
				sprites[i][o].xpos = i * (int) tilesirina;
				sprites[i][o].ypos = o * (int) tilevisina;
			}
	}

	/**
	 * A new round: a solvable, unsolved shuffle with the blank at column 3, row 3. With the blank
	 * there, an order is solvable exactly when it is an even permutation of 1..15.
	 */
	public void reset() {
		List<Integer> red = new ArrayList<Integer>();
		for (int n = 1; n <= 15; n++) red.add(n);
		do {
			Collections.shuffle(red);
			if (!paran(red)) Collections.swap(red, 0, 1);
		} while (slozen(red));
		for (int k = 0; k < 15; k++) sprites[k % 4][k / 4] = new Sprite(red.get(k));
		slepac = new Sprite(16);
		sprites[3][3] = slepac;
		postavi();
		potez = 0;
		vreme = 0;
		odNastavka = 0;
		done = false;
	}

	private static boolean slozen(List<Integer> red) {
		for (int k = 0; k < red.size(); k++)
			if (red.get(k) != k + 1) return false;
		return true;
	}

	private static boolean paran(List<Integer> red) {
		int inverzije = 0;
		for (int a = 0; a < red.size(); a++)
			for (int b = a + 1; b < red.size(); b++)
				if (red.get(a) > red.get(b)) inverzije++;
		return inverzije % 2 == 0;
	}

	public int getSirina() {
		return (int) sirina;
	}

	public int getVisina() {
		return (int) visina;
	}

	public void setChallenge(boolean challenge) {
		this.challenge = challenge;
	}

	public boolean isChallenge() {
		return challenge;
	}

	/** Takes the board's move view; the click sound is loaded with its Context. */
	public void addPotez(TextView view) {
		potezView = view;
		potez(0);
		if (zvuci == null) {
			zvuci = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
			klik = zvuci.load(view.getContext(), R.raw.t, 1);
		}
	}

	public void addVreme(TextView view) {
		vremeView = view;
		time(odNastavka);
	}

	public void potez(int n) {
		potez += n;
		potezView.setText(String.valueOf(potez));
	}

	/** ms is the time since the latest resume. */
	public void time(long ms) {
		odNastavka = ms;
		vremeView.setText(String.valueOf((vreme + odNastavka) / 1000));
	}

	public void paused() {
		vreme += odNastavka;
		odNastavka = 0;
	}

	/** The time played in all, in seconds. */
	public Double retrieveScore() {
		return (vreme + odNastavka) / 1000.0;
	}

	/** Sound 1 is the click. */
	public void sviraj(int n) {
		if (n == 1) zvuci.play(klik, 1, 1, 0, 0, 1);
	}
}
