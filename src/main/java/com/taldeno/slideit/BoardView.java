/*
 * Draws a 4x4 sliding puzzle from engine.sprites and moves tiles by dragging. A move event with no
 * slide in progress finds the tile under the finger. If that tile shares a row or column with the
 * empty cell, every tile between them is recorded in movingSprites with its start position and
 * grid cell, and one direction flag is set. Later events shift those sprites by the finger's
 * delta. Once one passes its snap point, the grid entries shift one cell toward the gap, the
 * touched cell becomes engine.slepac, and the empty coordinates follow. After each slide event the
 * grid is checked for 1 to 16 in row order.
 */
package com.taldeno.slideit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

public class BoardView extends View implements View.OnTouchListener {
	
	SlideIt engine=SlideIt.getInstance();
	/**
	 * Column and row of the empty cell, starting at the bottom-right and updated after every
	 * completed slide.
	 */
	int emptyX = 3, emptyY = 3;
	boolean moving = false;
	boolean moveup=false, movedown=false, moveleft=false, moveright=false;
	int targetX=0, targetY=0;
	/**
	 * Finger position at the previous event; each move event adds only the difference since then.
	 */
	int prevx, prevy;
	Vector <Sprite> movingSprites = new Vector <Sprite>();
	/**
	 * Once true, onTouch ignores all further input.
	 */
	boolean isComplete = false;
	
	int border;
	
	Rect textBounds = new Rect();
	float textHeight;
	float textWidth;
	String textToDraw;
	float textOffsetX;
	float textOffsetY;
	long scoreTime;
	/**
	 * Cleared when the puzzle is solved, which makes checkTime return false and stops Board's
	 * timer.
	 */
	boolean countTime = true;
	
	
	/**
	 * Copied from the engine when the view is constructed, so engine.loadImages must already have
	 * run, as Board does before creating this view.
	 */
	int width=(int)engine.sirina;
	int height=(int)engine.visina;
	int tileHeight=(int)engine.tilevisina;
	int tileWidth=(int)engine.tilesirina;
	Bitmap background=engine.slike[0];
	Bitmap frame=engine.slike[1];
	Bitmap tile=engine.slike[2];
	
	long starttime;
	
	public BoardView(Context context) {
		super(context);
		this.setOnTouchListener(this);
		starttime=System.currentTimeMillis();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Draw order matters: background first, then tiles, then the frame on top of everything.
		canvas.drawBitmap(background, 0, 0, null);//nacrtaj pozadinu
		for (int o=0;o<=3;o++)
		{
			for (int i=0;i<=3;i++)
			{
				// Cells whose broj is 16 are not drawn, which leaves the gap visible.
				if(engine.sprites[i][o].broj!=16)	
				{
				canvas.drawBitmap(tile, engine.sprites[i][o].xpos, engine.sprites[i][o].ypos, null);//nacrtaj dugme
				
				Paint textPaint = new Paint (); 
				textPaint.setColor(Color.BLACK);
				textPaint.setStyle(Style.FILL);
				textPaint.setAntiAlias(true);
				textPaint.setTextAlign(Align.CENTER);
				
				// The baseline works out to ypos plus (tileHeight plus textHeight) / 2. Example:
				// tileHeight 100 and textHeight 36 give an offset of 32 and a baseline at ypos+68,
				// so the digits span 32..68 and are centred vertically.
				textPaint.setTextSize(tileHeight * 0.5f);
				textToDraw = String.valueOf(engine.sprites[i][o].broj);
				textPaint.getTextBounds(textToDraw, 0, textToDraw.length(), textBounds);
				textHeight = textBounds.bottom - textBounds.top;
				textWidth = textBounds.right - textBounds.left; 
				textOffsetY = (tileHeight - textHeight)/2;
				textOffsetX = (tileWidth - textWidth)/2;
				
				// With Align.CENTER, the x argument is the horizontal centre of the tile.
				canvas.drawText(String.valueOf(engine.sprites[i][o].broj), engine.sprites[i][o].xpos + tileWidth/2, engine.sprites[i][o].ypos + (tileHeight - textOffsetY), textPaint);
				}
			}
		}
		canvas.drawBitmap(frame, 0, 0, null);

		super.onDraw(canvas);
	}
	
	@Override
	  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	  }
	
	private int measureWidth(int measureSpec) 
	{
		int preferred = engine.getSirina();
		return getMeasurement(measureSpec, preferred);
	}
	private int measureHeight(int measureSpec) 
	{
		int preferred = engine.getVisina();
		return getMeasurement(measureSpec, preferred);
	}
	/**
	 * Any mode other than EXACTLY or AT_MOST, such as UNSPECIFIED, gets the engine's preferred
	 * size.
	 */
	private int getMeasurement(int measureSpec, int preferred) 
	{
		int specSize = MeasureSpec.getSize(measureSpec);
		int measurement = 0;
	
		switch(MeasureSpec.getMode(measureSpec)) {
			case MeasureSpec.EXACTLY:
				// This means the width of this view has been given.
				measurement = specSize;
				break;
			case MeasureSpec.AT_MOST:
				// Take the minimum of the preferred size and what
				// we were told to be.
				measurement = Math.min(preferred, specSize);
				break;
			default:
				measurement = preferred;
				break;
		}
		return measurement;
	}
	
	public boolean onTouch(View view, MotionEvent event) {
		if(!isComplete)
		{
		// Lifting the finger mid-slide returns every dragged tile to its saved start position, and
		// the grid arrays stay unchanged.
		if(event.getAction()==MotionEvent.ACTION_UP&&moving)
		{
			for(int i=0;i<movingSprites.size();i++)
			{
				Sprite temp=movingSprites.elementAt(i);
				temp.xpos=temp.prevx;
				temp.ypos=temp.prevy;
			}
			moving=false;
			movingSprites.removeAllElements();
			this.invalidate();
		}
		// Only a move event can start a slide; ACTION_DOWN alone does nothing.
		if (!moving&&event.getAction()==MotionEvent.ACTION_MOVE)
		{
			boolean RangeX=false;
			boolean RangeY=false;
			moveup=false;movedown=false;moveleft=false;moveright=false;
			targetX=0;targetY=0;
			float x=event.getX();
			float y=event.getY();
			for (int o=0; o<=3; o++)
			{
				for (int i=0; i<=3; i++)
				{
					if(engine.sprites[i][o].broj!=16)
					{
					// The comparisons are strict, so a finger exactly on a tile edge matches
					// neither tile.
					if(engine.sprites[i][o].xpos<x && (engine.sprites[i][o].xpos+tileWidth)>x) RangeX=true;//proveri da li su koordinate unutar ovog dugmeta
					if(engine.sprites[i][o].ypos<y && (engine.sprites[i][o].ypos+tileHeight)>y) RangeY=true;
					if(RangeX&&RangeY)
					{
						targetX=i;
						targetY=o;
						prevx=(int) event.getX();
						prevy=(int) event.getY();
						// Touched tile is above the gap in the same column. Example: gap at (3,3)
						// and touch at (3,1) makes k run 0..1, so the tiles at rows 1 and 2 slide
						// down.
						if(targetX==emptyX&&targetY<emptyY)
						{
							movedown=true;
							moving=true;
							for(int k=0;k<(emptyY-o);k++)
							{
								engine.sprites[i][o+k].setPrevX(engine.sprites[i][o+k].xpos);
								engine.sprites[i][o+k].setPrevY(engine.sprites[i][o+k].ypos);
								engine.sprites[i][o+k].ox=i;
								engine.sprites[i][o+k].oy=o+k;
								movingSprites.add(engine.sprites[i][o+k]);
							}
						}
						// Touched tile is below the gap: rows emptyY+1 through targetY slide up.
						if(targetX==emptyX&&targetY>emptyY)
						{
							moveup=true;
							moving=true;
							for(int k=emptyY+1;k<=targetY;k++)
							{
								engine.sprites[i][k].setPrevX(engine.sprites[i][k].xpos);
								engine.sprites[i][k].setPrevY(engine.sprites[i][k].ypos);
								engine.sprites[i][k].ox=i;
								engine.sprites[i][k].oy=k;
								movingSprites.add(engine.sprites[i][k]);
							}
						}
						// Touched tile is right of the gap: columns emptyX+1 through targetX slide
						// left.
						if(targetX>emptyX&&targetY==emptyY)
						{
							moveleft=true;
							moving=true;
							for(int k=emptyX+1;k<=targetX;k++)
							{
								engine.sprites[k][o].setPrevX(engine.sprites[k][o].xpos);
								engine.sprites[k][o].setPrevY(engine.sprites[k][o].ypos);
								engine.sprites[k][o].ox=k;
								engine.sprites[k][o].oy=o;
								movingSprites.add(engine.sprites[k][o]);
							}
						}
						// Touched tile is left of the gap: columns targetX through emptyX-1 slide
						// right.
						if(targetX<emptyX&&targetY==emptyY)
						{
							moveright=true;
							moving=true;
							for(int k=0;k<(emptyX-i);k++)
							{
								engine.sprites[i+k][o].setPrevX(engine.sprites[i+k][o].xpos);
								engine.sprites[i+k][o].setPrevY(engine.sprites[i+k][o].ypos);
								engine.sprites[i+k][o].ox=i+k;
								engine.sprites[i+k][o].oy=o;
								movingSprites.add(engine.sprites[i+k][o]);
							}
						}
					}
					RangeY=false;
					RangeX=false;
				}	
			}
		}
		}
		if(moving)
		{

			if(movedown)
			{
				for(int i=0;i<movingSprites.size();i++)
				{
					Sprite temp=movingSprites.elementAt(i);
					// Each sprite follows the finger but cannot go above its start. Reaching snapy
					// puts it at ymax and ends the slide.
					temp.ypos+=((int) event.getY()-prevy);
					if(temp.ypos<temp.prevy)
					{
						temp.ypos=temp.prevy;
					}
					if(temp.ypos>=temp.snapy) 
					{
						temp.ypos=temp.ymax;
						moving=false;
					}
				}
				if(!moving)
				{
					movedown=false;
					// movingSprites was filled top to bottom, so copying from the last entry first
					// writes each tile into the already vacated cell below. Going forward would
					// copy the top tile down repeatedly.
					for(int i=movingSprites.size()-1;i>=0;i--)
					{
						Sprite temp=movingSprites.elementAt(i);
						engine.sprites[targetX][temp.oy+1]=engine.sprites[targetX][temp.oy];
					}
					movingSprites.removeAllElements();
					engine.sprites[targetX][targetY]=engine.slepac;
					emptyX=targetX;
					emptyY=targetY;
					// Runs once per completed slide, never per move event.
					engine.potez(1);
					engine.sviraj(1);
				}
				prevy=(int) event.getY();
			}
			int broj=0;
			if(moveright)
			{
				for(int i=0;i<movingSprites.size();i++)
				{
					Sprite temp=movingSprites.elementAt(i);
					temp.xpos+=((int) event.getX()-prevx);
					if(temp.xpos<temp.prevx)
					{
						temp.xpos=temp.prevx;
					}
					if(temp.xpos>=temp.snapx) 
					{
						temp.xpos=temp.xmax;
						moving=false;
					}
				}
				if(!moving)
				{
					moveright=false;
					// Walked in reverse for the same reason as the downward case: entries were
					// added left to right.
					for(int i=movingSprites.size()-1;i>=0;i--)
					{
						Sprite temp=movingSprites.elementAt(i);
						engine.sprites[temp.ox+1][targetY]=engine.sprites[temp.ox][targetY];
					}
					movingSprites.removeAllElements();
					engine.sprites[targetX][targetY]=engine.slepac;
					emptyX=targetX;
					emptyY=targetY;
					engine.potez(1);
					engine.sviraj(1);
				}
				prevx=(int) event.getX();
			}
			if(moveup)
			{
				for(int i=0;i<movingSprites.size();i++)
				{
					Sprite temp=movingSprites.elementAt(i);
					temp.ypos-=(prevy-(int) event.getY());
					if(temp.ypos>temp.prevy)
						{
							temp.ypos=temp.prevy;
						}
					if(temp.ypos<=temp.snapyd) 
					{
						temp.ypos=temp.ymin;
						moving=false;
						moveup=false;
					}
				}
			
			
				if(!moving)
				{
					// Entries were added from the cell next to the gap outward, so going forward
					// fills the gap first and then each vacated cell.
					for(int i=0;i<movingSprites.size();i++)
					{
					      Sprite temp=movingSprites.elementAt(i);
					      engine.sprites[targetX][temp.oy-1]=engine.sprites[targetX][temp.oy];
					}
					movingSprites.removeAllElements();
					engine.sprites[targetX][targetY]=engine.slepac;
					emptyX=targetX;
					emptyY=targetY;
					engine.potez(1);
					engine.sviraj(1);
				}
				prevy=(int) event.getY();
			}
			if(moveleft)
				{
					for(int i=0;i<movingSprites.size();i++)
					{
						Sprite temp=movingSprites.elementAt(i);
						temp.xpos-=(prevx-(int) event.getX());
						if(temp.xpos>temp.prevx)
						{
							temp.xpos=temp.prevx;
						}
						if(temp.xpos<=temp.snapxd) 
						{
							temp.xpos=temp.xmin;
							moving=false;
							moveleft=false;
						}
					}
				
				
					if(!moving)
					{
						for(int i=0;i<movingSprites.size();i++)
						{
						      Sprite temp=movingSprites.elementAt(i);
						      engine.sprites[temp.ox-1][targetY]=engine.sprites[temp.ox][targetY];
						}
						movingSprites.removeAllElements();
						engine.sprites[targetX][targetY]=engine.slepac;
						emptyX=targetX;
						emptyY=targetY;
						engine.potez(1);
						engine.sviraj(1);
					}
					prevx=(int) event.getX();
				}
			// Redraws on every event while a slide is active, so tiles follow the finger.
			this.invalidate();
			
			broj=0;
			isComplete=true;
			// Row-major scan with rows outer and columns inner: the grid is solved only if the
			// cells read 1 through 16 in that order.
			for(int o =0;o<4;o++)
			{
				for(int i = 0;i<4;i++)
				{
					broj++;
					if(broj!=engine.sprites[i][o].broj) isComplete=false;
				}
			}
			if(isComplete) 
			{
				countTime = false;
				// engine.done stops Board.onPause from submitting the abandoned-challenge score.
				engine.done = true;
			}
			return true;
		}
		}
		return true;
	}
	
	public boolean checkTime()
	{
		if (countTime)
		{
			scoreTime = System.currentTimeMillis()-starttime;
			engine.time(scoreTime);
			return true;
		}
		else {
			return false;
		}
	}

	void resetstarttime()
	{
		starttime=System.currentTimeMillis();
	}

}
