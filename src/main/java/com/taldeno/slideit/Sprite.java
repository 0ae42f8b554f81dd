package com.taldeno.slideit;

/**
 * One tile of the board. broj is its number, 16 for the blank. xpos and ypos are its top-left
 * corner in px; the drag fields are set from where a drag starts.
 */
public class Sprite {

	int broj;
	int xpos, ypos;
	int ox, oy;
	int prevx, prevy;
	int xmin, xmax, ymin, ymax;
	int snapx, snapxd, snapy, snapyd;

	public Sprite(int broj) {
		this.broj = broj;
	}

	/**
	 * The drag may reach one tile left or right; past half a tile it lands in the next cell.
	 */
	void setPrevX(int x)
	{
		int w = (int) SlideIt.getInstance().tilesirina;
		prevx = x;
		xmin = x - w;
		xmax = x + w;
		snapxd = x - w / 2;
		snapx = x + w / 2;
	}

	void setPrevY(int y)
	{
		int h = (int) SlideIt.getInstance().tilevisina;
		prevy = y;
		ymin = y - h;
		ymax = y + h;
		snapyd = y - h / 2;
		snapy = y + h / 2;
	}
}
