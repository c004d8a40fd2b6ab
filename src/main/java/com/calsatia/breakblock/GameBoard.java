/*
 * Runs one breakout-style board on Android: an 18-row by 13-column brick grid is parsed from level
 * text, and a ball (puck) bounces off the walls, the paddle (player) and the bricks, scoring
 * points and dropping power-up gifts. Static art (background, bricks, lives, pause icon, level
 * number) is painted once per level into the offscreen bitmap bmpOverLay and then patched cell by
 * cell as things change. onDraw copies that layer and draws the moving items over it. onReady must
 * fill map before play. After that, updateGameStatus is the per-tick step of a small state machine
 * (RESUME, RUNNING, PAUSED, GOAL, OVER, SUBMITSCORE). Touch and trackball input move the paddle,
 * launch the ball, and toggle pause.
 */
package com.calsatia.breakblock;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;

import com.calsatia.sound.AudioController;

import java.util.Random;

public class GameBoard extends GameObject{
	
	/**
	 * RESUME is a transitional state: the next update turns it into RUNNING and restarts the
	 * clock. No branch of updateGameStatus handles SUBMITSCORE, so the board stops changing state
	 * once it is reached.
	 */
	public static final int STATUS_GAMERUNNING = 1;
	public static final int STATUS_GAMEPAUSED = 2;
	public static final int STATUS_GAMERESUME = 3;
	public static final int STATUS_GAMEGOAL = 4;
	public static final int STATUS_GAMEOVER = 5;
	public static final int STATUS_SUBMITSCORE = 6;
	
	/**
	 * Ball speed in pixels per millisecond before scaling; it is kept for any difficulty other
	 * than 1 or 3.
	 */
	private static final float COMPUTER_MAX_SPPEED_X = 0.3f; 
	
	private float xx;
	private float yy;
	private int gameStatus;
	/**
	 * Status saved by setState when pausing; setState restores it for RUNNING or RESUME.
	 */
	private int preGameStatus;
	private float lastXX;
	private float interXX;
	/**
	 * Uptime in ms of the last physics step. It is reset on resume and on release from the sticky
	 * paddle, so time spent paused or held is not turned into ball movement. The goal and
	 * game-over delays are also measured from it.
	 */
	private long lastUpdateTime;
	private long now;
	private long delta;
	/**
	 * When false, the next trackball event only records a starting x and moves nothing.
	 */
	private boolean trackBall;
	/**
	 * Velocity the ball had when the sticky paddle caught it; a touch release reuses it.
	 */
	private Vector2 ballStickVelocity;
	/**
	 * True while a sticky power-up holds the ball on the paddle; the physics step skips the ball
	 * then.
	 */
	private boolean ballStop;
	/**
	 * Ball x minus player.x1 at the catch, so the held ball keeps its place on the paddle as the
	 * paddle moves.
	 */
	private float puckStickUp;
	/**
	 * False until the first launch; until then the ball rides centred on the paddle.
	 */
	private boolean gameStart;
	
	private float hockeyParallel;
	private float hockeyVertical;

	private float ax;
	private float ay;
	
	private float velocityX;
	private float velocityY;

	private float deadLine;
	
	private Mallet player;
	
	private Puck puck;
	private float puckLeftEdge;
	private float puckRightEdge;
	private float puckTopEdge;


	
	private int gameScore;
	/**
	 * Starts at 3: the ball in play plus two icons drawn by combineBitmap.
	 */
	private int gameLife;
	private int levelNow;
	private int levelStart;
	private int levelDifficulty;
	
	private int energeCount;
	private int relEnergeCount;
	
	private float distance;
	private Rect brickClear;
	
	private float stickWidth; //the width of av's tray
	
	private Random mRandom;
	
	private NumberView mScore;
	private NumberView mLevel;
	
	//pause/play button's x-axis and y-axis
	private Rect buttonPauseRect;
	
	private float gameOverWidth;
	
	//the padding of left side and top of map
	private int mPaddingLeft;
	private int mPaddingTop;
	
	private static Bitmap bmpOverLay;
	private Canvas canvas;
	
	/**
	 * -1 means no power-up, 2 means a sticky paddle, 5 means the ball passes through bricks. Only
	 * adjustEnerge sets 2 or 5, and reset or a new gift clears them.
	 */
	private int stickStatus;
	private float computerMaxSpeed;
	
	private float minSpeed;
	private final float sqrtTen = (float) Math.sqrt(10);
	private float primaryY;
	private float primaryX;
	
	private GameData mGameData;
	private Context context;
	
	private float scale;

	/**
	 * The level text must hold ROW * COL = 234 numbers, read row by row.
	 */
	private final int COL = 13;
	private final int ROW = 18;

	public GameBoard(int width, int height, float scale, GameData gameData, Context context)
	{
		super(width, height);
		this.context = context;
		mGameData = gameData;
		this.scale = scale;
		initScene();
	}
	
	/**
	 * Allocates objects and computes layout from texture sizes, so Textures must already be
	 * loaded. Brick values and positions are filled later by onReady.
	 */
	private void initScene() {
		player = new Mallet(scale);
		puck = new Puck(scale);
		
		for(int i = 0; i < ROW; i++)
		{
			// Only the row arrays are created here; onReady writes every cell value and rectangle.
			mBrick[i] = new Point[COL];
			map[i] = new int[COL];
			for(int j = 0; j < COL; j++)
			{
				mBrick[i][j] = new Point();
			}
		}
		
		mLevel = new NumberView();
		mScore = new NumberView();
		brickClear = new Rect( );
		
		mRandom = new Random();
		// Tap area of the pause/play button in the top-right corner, 80 by 70 units before
		// scaling.
		buttonPauseRect = new Rect((int)(400*scale),0 ,(int)(480*scale) ,(int)(70*scale));
		
		goalAnimationRect = new Rect();
		
		// Holds all static art; onDraw copies it first each frame, and the patch methods draw into
		// it through canvas.
		bmpOverLay = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		canvas = new Canvas(bmpOverLay);
		
		// Both the start and finish level begin at the chosen level; finishLevel advances as
		// levels are cleared.
		levelStart = GamePreference.getSelectLevel();
		mGameData.startLevel = levelStart;
		mGameData.finishLevel = levelStart;
		levelNow = levelStart;
		
		gameScore = 0;
		gameLife = 3;
		
		stickWidth = Textures.game_av_a.getWidth();
		
		gameOverWidth = Textures.game_over.getWidth();
		
		brickWidth = Textures.game_brick_a.getWidth();
		brickHeight = Textures.game_brick_a.getHeight();

		// Centres the grid horizontally. For example, width 480 and brickWidth 34 give (480 - 442)
		// / 2 = 19.
		mPaddingLeft = (width - brickWidth * COL) / 2;
		mPaddingTop = (int)(100 * scale);
		
		// The bounds are for the ball's centre: a wall bounce happens once the centre comes within
		// one radius of the grid's side margins or the top bar.
		puckLeftEdge = mPaddingLeft + puck.getRadius();
		puckRightEdge = width - mPaddingLeft - puck.getRadius();
		puckTopEdge = 90 * scale + puck.getRadius();
		
		mScore.setBitmap(Textures.game_score);
		mScore.setLength(6);
		mScore.setXY((int)(235*scale),(int)(42*scale),scale);
		mScore.setNumber(0);
		
		mLevel.setBitmap(Textures.game_level);
		mLevel.setLength(2);
		mLevel.setXY((int)(180*scale),(int)(42*scale),scale);
		
		// Runs last because it needs scale and writes into mGameData.
		setDifficulty();
		
	}
	
	/**
	 * Sets the ball speed from the difficulty preference: 1 gives 0.2, 3 gives 0.4, anything else
	 * 0.3, each times scale. Because primaryX = max / sqrt(10) and primaryY = 3 * primaryX, the
	 * launch vector's length is sqrt(1 + 9) * primaryX = max. For example, with scale 1 and
	 * difficulty 2, primaryX ≈ 0.0949 and primaryY ≈ 0.2846, a speed of 0.3 px/ms.
	 */
	public void setDifficulty()
	{
		computerMaxSpeed = COMPUTER_MAX_SPPEED_X * scale;
		levelDifficulty = GamePreference.getLevelDifficulty();
		mGameData.levelDifficulty = levelDifficulty;
		if(levelDifficulty == 1)
        {
            computerMaxSpeed = 0.20000002f * scale;
        }else if(levelDifficulty == 3)
        {
        	computerMaxSpeed = 0.4f * scale;
        }
		
		// Gift fall distance per update call, not per millisecond. Scale is applied on top of
		// computerMaxSpeed, which already holds it: at scale 1 and difficulty 2 a gift falls 3 px
		// per tick.
		energeSpeed = computerMaxSpeed * 10 * scale;
		minSpeed = computerMaxSpeed * 0.1f;
		primaryX = computerMaxSpeed / sqrtTen;
		primaryY = 3 *primaryX;
	}

	public void resize(int w, int h, float scale) {
		width = w;
		height = h;
		this.scale = scale;
		Log.w("tag", "=========== "+w+" "+h+" "+scale);
	}

	/**
	 * Puts the paddle at the bottom centre with the ball resting on it and clears every power-up.
	 * It runs on level load and after each lost life; gifts still falling are left alone.
	 */
	public  void reset()
    { 
        puck.setBitmap(Textures.game_ball_a);
        player.setBitmap(Textures.game_av_a);
        player.setDefaultRadius();
		player.position.set(width / 2, height - 80 * scale);
		// The paddle's drawn box is placed from its centre: half the stick width to the left and
		// two thirds of the stick width above position.y.
		player.setXY(width / 2 - stickWidth / 2, player.position.y - stickWidth * 2 / 3);
		player.velocity.set(0, 0);
		puck.position.set(width / 2, player.y1 - puck.height / 2);
		puck.velocity.set(0, 0);
        // Returns gameStart and ballStop to false, so the next release launches the ball afresh.
        deadLine = player.y1;
        
        stickStatus = -1;
        
        trackBall = false;
        gameStart = false;
        ballStop = false;
    }
	
	/**
	 * Loads levelNow into map and mBrick, rebuilds the overlay and clears gifts, then leaves the
	 * status at RESUME. It runs at the start of the game and for each next level.
	 */
	public void onReady() {
        gameStatus = STATUS_GAMERESUME;
        preGameStatus = STATUS_GAMERESUME;
        
        // Levels are kept within 1 to 70, matching the clamp applied when a level is cleared.
        if( levelNow>70 )
        	levelNow = 70;
        else if( levelNow<1 )
        	levelNow = 1;
        mLevel.setNumber(levelNow);
        
        reset();
        
        relEnergeCount = 0;
        energeCount = 0;
        brickNumber = 0;
        
        int i,j,k=0;
        int num;
        
        // The text is a sequence of non-negative decimal numbers separated by spaces. Each number,
        // the last included, must be followed by a space, because the digit loop stops only on
        // one. For example, "0 13 " yields 0, then 1 * 10 + 3 = 13.
        String data = GameActivity.mLevelManager.loadData(levelNow);
        if( data.length() == 0 )
        	Log.w("Error","Load Game Data Failed");
        
        for(i = 0; i < ROW; i++)
        	for(j= 0; j < COL; j++)
        	{
        		num = 0;
        		while(data.charAt(k) == ' ')
        			k++;
        		while(data.charAt(k) != ' ')
        		{
        			num *= 10;
        			num += (data.charAt(k) - '0');
        			k++;
        		}
        		map[i][j] = num;
        		// Only cells whose last digit is non-zero count toward clearing. A value such as
        		// 10 is drawn as stone, deflects the ball and is never removed.
        		if( map[i][j] %10 != 0 )
        			brickNumber++;
        		// Cell (i, j) covers brickWidth by brickHeight starting at the padding; x1 and y1
        		// store its right and bottom edges for the collision tests.
        		mBrick[i][j].setXY(mPaddingLeft + brickWidth*j, mPaddingTop + brickHeight*i);
        		mBrick[i][j].x1 = mBrick[i][j].x + brickWidth;
        		mBrick[i][j].y1 = mBrick[i][j].y + brickHeight;
        	}
        
        // Must run after map is filled, since it draws bricks from it.
        combineBitmap();

        // All slots are freed, which keeps them in step with relEnergeCount, which is reset to 0
        // above.
        for(i=0;i<ENERGE_TOTAL;i++)
        	flag[i] = false;
    }
	
	
	/**
	 * External pause and resume (for example from the activity). Pausing saves the current status
	 * and repaints the icon; RUNNING and RESUME both just restore the saved status. GOAL and OVER
	 * are set directly.
	 */
	public void setState(int state) {
		if( state == STATUS_GAMEPAUSED )
		{
			preGameStatus = gameStatus;
			gameStatus = STATUS_GAMEPAUSED;
			changeToPause();
		}
		else if( state == STATUS_GAMERUNNING )
		{
			// If the saved status was RUNNING, the clock is not reset, so the first step's large
			// delta is cut to 30 ms by the clamp in updateGameStatus.
			gameStatus = preGameStatus;
			
		}else if( state == STATUS_GAMERESUME )
		{
			gameStatus = preGameStatus;
			
		}else if( state == STATUS_GAMEGOAL )
		{
			gameStatus = STATUS_GAMEGOAL;
		}
		else if( state == STATUS_GAMEOVER )
		{
			gameStatus = STATUS_GAMEOVER;
		}
	}

	/**
	 * Trackball input mirrors touch. Movement shifts the paddle by interXX from its current
	 * centre, clamped to the screen. A press launches the ball before the game starts, or releases
	 * a held ball with the fixed launch velocity. It always reports the event as handled.
	 */
	public boolean onTrackballEvent(MotionEvent event) {
		xx = event.getX();
		// The first event after a press only stores a reference x.
		if( !trackBall )
		{
			lastXX = xx;
			trackBall = true;
		}else
		{
			lastXX *= -60;
			if( event.getAction() == MotionEvent.ACTION_MOVE ) {
				interXX = xx-lastXX;
				lastXX = xx;
				// The paddle's centre stays at least half its width from either screen edge.
				xx = player.position.x + interXX;
				if(xx < player.width / 2)
					xx = player.width / 2;
				if(xx > width - player.width / 2)
					xx = width - player.width / 2;
				player.position.set(xx, player.position.y);
				player.setXY(xx - player.width / 2, player.position.y - stickWidth * 2 / 3);
				
				// Before launch the ball follows the paddle's centre; while held it keeps its
				// stored offset from player.x1.
				if( !gameStart )
					puck.position.set(xx, player.y1 - puck.height / 2);
				else
				{
					if(ballStop)
					{
						puck.position.set(player.x1 + puckStickUp, puck.position.y);
					}
				}
				
			}else if( event.getAction() == MotionEvent.ACTION_DOWN )
			{
					// A press re-arms the reference, so the next event only records x again.
					trackBall = false;
					if(!gameStart)
					{
						gameStart = true;
						puck.velocity.set(primaryX,-primaryY);
						gameStatus = STATUS_GAMERESUME;
					}else if(ballStop)
					{
						lastUpdateTime = SystemClock.uptimeMillis();
						puck.velocity.set(primaryX,-primaryY);
						ballStop = false;
					}
					
			}
		}
		return true;
	}
    
	/**
	 * Handles touch input. Down marks a tap for the goal screen. Move drags the paddle unless
	 * paused. Up launches the ball, toggles pause from the button area, releases a held ball, or
	 * otherwise jumps the paddle to the tap's x.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
        xx = event.getX();
        yy = event.getY();
        if( event.getAction() == MotionEvent.ACTION_DOWN  || event.getAction() == MotionEvent.ACTION_MOVE )
        {
        	if( event.getAction() == MotionEvent.ACTION_DOWN )
        	{
        		// updateGameStatus reads this to let a tap advance past the stage-clear screen.
        		clicked = true;
        		if( gameStatus == STATUS_GAMEPAUSED )
        		{
        		}
        	}else
        	{
				if( gameStatus != STATUS_GAMEPAUSED )
				{
	        		if(xx < player.width / 2)
	        			xx = player.width / 2;
					if(xx > width - player.width / 2)
						xx = width - player.width / 2;
					player.position.set(xx, player.position.y);
					player.setXY(xx - player.width / 2, player.position.y - stickWidth * 2 / 3);
					
					if( !gameStart )
						puck.position.set(xx, player.y1 - puck.height / 2);
					else if( ballStop )
						puck.position.set(player.x1 + puckStickUp, puck.position.y);
				}
			}
        }
        else if( event.getAction() == MotionEvent.ACTION_UP)
        {
        	// The first release after reset launches the ball wherever it lands, even on the pause
        	// button.
        	if( !gameStart )
        	{
        		gameStart = true;
        		puck.velocity.set(primaryX,-primaryY);
        		gameStatus = STATUS_GAMERESUME;
        	}else if(buttonPauseRect.contains((int)xx, (int)yy))
        	{
        		// changeToPause runs after the status change, so it draws the icon for the new
        		// state: play while paused, pause otherwise. Unpausing goes through RESUME so the
        		// clock restarts.
        		AudioController.getInstance(context).playSound(2,false);
        		if( gameStatus == STATUS_GAMERUNNING )
        		{
        			gameStatus = STATUS_GAMEPAUSED;
        			changeToPause();
        		}
        		else if(gameStatus == STATUS_GAMEPAUSED)
        		{
        			gameStatus = STATUS_GAMERESUME;
        			changeToPause();
        		}
        	}else if(ballStop)
    		{
				// The clock restarts so the time held is not applied as movement on the next step.
				lastUpdateTime = SystemClock.uptimeMillis();
				puck.velocity = ballStickVelocity;
				ballStop = false;
    		}else
    		{
        		// A tap away from the button moves the paddle straight to that x, clamped like a
        		// drag.
        		if(xx < player.width / 2)
        			xx = player.width / 2;
				if(xx > width - player.width / 2)
					xx = width - player.width / 2;
				player.position.set(xx, player.position.y);
				player.setXY(xx - player.width / 2, player.position.y - stickWidth * 2 / 3);
    		}
        	
        }
        return true;
    }
	
	/**
	 * One tick of the game. It returns at once while paused. RESUME becomes RUNNING with a fresh
	 * clock. RUNNING moves gifts and, once launched and not held, moves the ball by velocity *
	 * delta, then resolves hits. GOAL waits for a tap to load the next level. OVER plays the
	 * banner for 2 s, then hands the results over. It always returns true.
	 */
	public boolean updateGameStatus() {
		now = SystemClock.uptimeMillis();
		delta = now - lastUpdateTime;
		
		if( gameStatus == STATUS_GAMEPAUSED )
			return true;
		
		if( gameStatus == STATUS_GAMERESUME )
        {
        	gameStatus = STATUS_GAMERUNNING;
        	lastUpdateTime = now;
        }
		else if( gameStatus == STATUS_GAMERUNNING )
		{
			adjustEnerge();
			if(gameStart)
        	{
				if( !ballStop )
				{
					// Long stalls are cut to a 30 ms step so the ball cannot jump through bricks.
					// A 100 ms gap moves it as if 30 ms had passed, while 40 ms or less is used as
					// is.
					if(delta > 40 )
						delta = 30;
					puck.position.x += puck.velocity.x * delta;
					puck.position.y += puck.velocity.y * delta;
					adjustPuck();
					lastUpdateTime = now;
				}
        	}
		}
		else if( gameStatus == STATUS_GAMEGOAL )
        {
        	// Taps in the first 500 ms after the last brick fell are discarded, so a tap already
        	// in progress does not skip the screen.
        	if(delta >= 500)
        	{
        		if(clicked)
        		{
        			clicked = false;
        			((GameActivity)context).sendStageGoneMessage();
        			// levelNow was already incremented when the level cleared, so reaching the
        			// maximum ends the game instead of loading a level.
        			if( levelNow == GamePreference.getMaxLevel() )
            		{
            			gameStatus = STATUS_GAMEOVER;
            			initGoalAnimation();
            			lastUpdateTime = now;
            		}else
            		{
            			// onReady sets the status to RESUME, so play restarts with a fresh clock.
            			onReady();
            			lastUpdateTime = now;
            		}
        		}
        	}else
        		clicked = false;
        }
        else if( gameStatus == STATUS_GAMEOVER )
        {
        	// The results are copied to mGameData only after the banner has run for 2000 ms; the
        	// activity is then notified. The context must be a GameActivity for these casts.
        	if(delta > 2000)
        	{
        		mGameData.gameScore = gameScore;
        		mGameData.startLevel = levelStart;
        		mGameData.finishLevel = levelNow;
        		mGameData.levelDifficulty = levelDifficulty;
        		gameStatus = STATUS_SUBMITSCORE;
        		((GameActivity)context).sendSubmitScoreMessage();
        	}
        	else
        	{
        		doGoalAnimation();
        	}
        }
		return true;
    }
	
	private float energeSpeed;
	/**
	 * Moves every falling gift down and checks whether the paddle caught it. The loop runs to
	 * energeCount, the highest slot used, and skips freed slots.
	 */
	private void adjustEnerge()
	{
		for(int i = 0; i < energeCount; i++)
		{
			if( flag[i] )
			{
				mEnerge[i].setY(mEnerge[i].y+energeSpeed );
				if( mEnerge[i].y > height )
				{
					flag[i] = false;
					relEnergeCount--;
				}else if( judgeEnergeCollisionWithPlayer( i))
				{
					AudioController.getInstance(context).playSound(3,false);
					flag[i] = false;
					relEnergeCount--;
					// A catch first clears any earlier power-up and restores the default bitmaps,
					// so effects never stack and the newest one wins.
					stickStatus = -1;
					puck.setBitmap(Textures.game_ball_a);
			        player.setBitmap(Textures.game_av_a);
			        player.setDefaultRadius();
					// The type comes from dropGift's random draw. Types 0 and 2 only swap the
					// paddle bitmap, 1 makes the paddle sticky, and 3 lets the ball pass through
					// bricks.
					if( mEnerge[i].type == 0 )
					{
						player.setBitmap(Textures.game_av_c);
					}else if( mEnerge[i].type == 1)
					{
						player.setBitmap(Textures.game_av_b);
						stickStatus = 2;	// ball sticks to the tray
					}else if( mEnerge[i].type == 2 )
					{
						player.setBitmap(Textures.game_av_d);
					}else if( mEnerge[i].type == 3 )
					{
						puck.setBitmap(Textures.game_ball_b);
						stickStatus = 5;	// ball passes through bricks
					}
					// Recomputes the paddle's drawn box from its centre after the bitmap swap.
					player.setXY(player.position.x - player.width / 2, player.position.y -stickWidth * 2 / 3 );
				}
			}
		}
	}
	
	/**
	 * The gift is caught when its x..x1 and y..y1 spans overlap the paddle's spans under these
	 * strict comparisons; touching edges do not count.
	 */
	private boolean judgeEnergeCollisionWithPlayer(int i) {
		if(mEnerge[i].x < player.x2 && mEnerge[i].x1 > player.x1 )
			if( mEnerge[i].y < player.y2 && mEnerge[i].y1 > player.y1 )
				return true;
        return false;
	}
	
	/**
	 * Moves the ball out of walls and handles it leaving the bottom, then checks the paddle. If
	 * there is no paddle hit, it scans the 3 by 3 cells around the ball's centre and handles at
	 * most one brick per tick. Brick hits add score, may drop a gift and may clear the level.
	 */
	private void adjustPuck() {
		// Left and right are exclusive; the top check is separate, so a corner can flip both
		// components in one tick.
		if(puck.position.x < puckLeftEdge)
        {
        	AudioController.getInstance(context).playSound(7,false);
            puck.position.x = puckLeftEdge;
            puck.velocity.x = -puck.velocity.x;
        }else
        if(puck.position.x > puckRightEdge)
        {
        	AudioController.getInstance(context).playSound(7,false);
            puck.position.x = puckRightEdge;
            puck.velocity.x = -puck.velocity.x;
        }
        if(puck.position.y < puckTopEdge)
        {
        	AudioController.getInstance(context).playSound(7,false);
            puck.position.y = puckTopEdge;
            puck.velocity.y = -puck.velocity.y;
        } else
        if(puck.position.y > height)
        {
        	// Below the screen a life is lost. With lives left, one icon is erased and the ball is
        	// put back on the paddle; at zero the game-over banner starts.
        	gameLife--;
        	if( gameLife <= 0 )
        	{
        		AudioController.getInstance(context).playSound(4,false);
        		gameStatus = STATUS_GAMEOVER;
        		initGoalAnimation();
        		return;
        	}
        	AudioController.getInstance(context).playSound(8,false);
        	clearGameLife();
        	reset();
        	return;
        }
        
        // Only a downward-moving ball can hit the paddle, so one contact gives one bounce. A held
        // ball freezes with its post-bounce velocity saved.
        if( judgeCollisionWithPlayer() )
        {
        	AudioController.getInstance(context).playSound(7,false);
            resolveCollisionWithPlayer();
            if( stickStatus == 2 )
            {
            	ballStop = true;
            	puckStickUp = puck.position.x - player.x1;
            	ballStickVelocity = puck.velocity;
            }
        }else
        {
        	// The cell under the ball's centre. Integer division truncates, and the neighbour
        	// offsets cover the cells around it.
        	int rowNumber = ((int) puck.position.y - mPaddingTop) / brickHeight;
        	int colNumber = ((int) puck.position.x - mPaddingLeft) / brickWidth;
        	
        	int ii, jj, brickType;
        	for (int i = 0; i < 9; i++) 
            {
        		if ((ii = rowNumber + rowOffset[i]) >= 0 && ii < ROW)
        		{
        			if ((jj = colNumber + colOffset[i]) >= 0 && jj < COL)
        			{
        				// map != 0 includes stone cells (last digit 0), which deflect but are
        				// never removed.
        				if( map[ii][jj] != 0 && judgeCollisionWithBrick( ii, jj) )
        				{
        					brickType = map[ii][jj]%10;
        					// In pass-through mode only stone bounces the ball. Other bricks are
        					// scored at about half the normal rate and removed without touching
        					// the velocity. Cells ending in 9 are cleared in one pass for 100.
        					if( stickStatus == 5 )
        					{
        						if( brickType == 0 )
        	        			{
        	        				AudioController.getInstance(context).playSound(18,false);
        	        				resolveCollisionWithBrick( ii, jj);
        	        				return;
        	        			}else
        	        				if( brickType == 7 )
            						gameScore += 25;
            					else if( brickType == 2 )
            						gameScore += 30;
            					else if( brickType == 8 )
            						gameScore += 35;
            					else if( brickType == 5 )
            						gameScore += 40;
            					else if( brickType == 4 )
            						gameScore += 45;
            					else if( brickType == 6 )
            						gameScore += 50;
            					else if( brickType == 3 )
            						gameScore += 55;
            					else if( brickType == 1 )
            						gameScore += 60;
            					else	if( brickType == 9 )
            						gameScore += 100;
            				
            					// A gift drops only from cells above 10 that do not end in 9, and
            					// only while fewer than 3 gifts are falling.
            					if( map[ii][jj] > 10 && brickType != 9 && relEnergeCount < 3 )
            						dropGift(ii,jj);
            					
            					brickNumber--;
            					map[ii][jj] = 0;
            					clearBrick(ii,jj);
            					
            					// Clearing the last breakable brick ends the level. levelNow is
            					// advanced and clamped to 70, the campaign preference is raised if
            					// this is a new high, and the ball stops updating because the
            					// status leaves RUNNING.
            					if( brickNumber == 0 )  //moving to next level
            					{
            						AudioController.getInstance(context).playSound(5,false);
            						gameStatus = STATUS_GAMEGOAL;
            						clicked = false;
            						levelNow++;
            						if( levelNow>70 )
            				        	levelNow = 70;
            						if( levelNow>GamePreference.getCampaignLevel() )
            							GamePreference.setCampaignLevel(levelNow);
            						((GameActivity)context).sendStageClearMessage();
            						
            					}
            					
            					mScore.setNumber(gameScore);
            					mGameData.gameScore = gameScore;
            					mGameData.finishLevel = levelNow;
            					return;
        	        			
        					}
	        			 	// In normal mode the ball bounces first; a false result (the centre
	        			 	// exactly on an edge line outside the brick) skips this brick and the
	        			 	// scan goes on.
	        			 	if(resolveCollisionWithBrick( ii, jj))
	        			 	{
	        			 		if( brickType == 0 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(18,false);
	        			 			return;
	        			 		}else
	        			 		if( brickType == 7 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(15,false);
	        			 			gameScore += 50;
	        			 		}else if( brickType == 2 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(10,false);
	        			 			gameScore += 60;
	        			 		}
	        			 		else if( brickType == 8 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(16,false);
	        			 			gameScore += 70;
	        			 		}
	        			 		else if( brickType == 5 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(13,false);
	        			 			gameScore += 80;
	        			 		}
	        			 		else if( brickType == 4 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(12,false);
	        			 			gameScore += 90;
	        			 		}
	        			 		else if( brickType == 6 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(14,false);
	        			 			gameScore += 100;
	        			 		}
	        			 		else if( brickType == 3 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(11,false);
	        			 			gameScore += 110;
	        			 		}
	        			 		else if( brickType == 1 )
	        			 		{
	        			 			AudioController.getInstance(context).playSound(9,false);
	        			 			gameScore += 120;
	        			 		}
	        			 		
	        			 		// A cell value of 19 takes two hits: the first turns it into 9 and
	        			 		// draws the cracked texture, and the second falls to the branch
	        			 		// below for 200 points and removal.
	        			 		if( map[ii][jj] == 19 )  //half broken
	        			 		{
	        			 			AudioController.getInstance(context).playSound(17,false);
	        			 			map[ii][jj] = 9;
	        			 			drawBreakedBrick(ii,jj);
	        			 		}else
	        			 		{
	        			 			// For example, a cell holding 13 scores 110 and drops a gift
	        			 			// if fewer than 3 are falling. Gifted cells with values above
	        			 			// 10 reach this branch and never get the 200-point bonus.
	        			 			if( map[ii][jj] > 10 && relEnergeCount < 3 )
		        			 			dropGift(ii,jj);
	        			 			else if( map[ii][jj] == 9 )
	        			 			{
	        			 				AudioController.getInstance(context).playSound(17,false);
	        			 				gameScore += 200;
	        			 			}
	        			 			brickNumber--;
	        			 			
	        			 			map[ii][jj] = 0;
	        			 			clearBrick(ii,jj);
	        			 		}
	        			 		
            					if( brickNumber == 0 )  //moving to next level
            					{
            						AudioController.getInstance(context).playSound(5,false);
            						gameStatus = STATUS_GAMEGOAL;
            						clicked = false;
            						levelNow++;
            						if( levelNow>70 )
            				        	levelNow = 70;
            						if( levelNow>GamePreference.getCampaignLevel() )
            							GamePreference.setCampaignLevel(levelNow);
            						((GameActivity)context).sendStageClearMessage();
            						
            					}
            					mScore.setNumber(gameScore);
            					mGameData.gameScore = gameScore;
            					mGameData.finishLevel = levelNow;
	        					return;
	        			 	}
        				}
        			}
        		}
            }
        	
        }
        
	}
	
	/**
	 * Creates a falling gift of a random type 0 to 3 at the brick's top-left corner; the type
	 * decides both its texture and its effect in adjustEnerge.
	 */
	private void dropGift(int ii, int jj) {
		int nextInt = mRandom.nextInt(4);
		// A gift takes the first place that no falling gift holds.
		int slot = 0;
		// Callers drop only when relEnergeCount < 3, and that count always equals the number of
		// set flags, so the first free slot is at most 2.
		while (flag[slot])
			slot++;
		if (  nextInt == 0 )
		{
			mEnerge[slot] = new EnergeView(mBrick[ii][jj].x,mBrick[ii][jj].y,Textures.game_energy_b);
		}else if (  nextInt == 1 )
		{
			mEnerge[slot] = new EnergeView(mBrick[ii][jj].x,mBrick[ii][jj].y,Textures.game_energy_c);
		}else if (  nextInt == 2 )
		{
			mEnerge[slot] = new EnergeView(mBrick[ii][jj].x,mBrick[ii][jj].y,Textures.game_energy_e);
		}else if (  nextInt == 3 )
		{
			mEnerge[slot] = new EnergeView(mBrick[ii][jj].x,mBrick[ii][jj].y,Textures.game_energy_f);
		}
		mEnerge[slot].type = nextInt;
		// energeCount is one past the highest place used in the level, while relEnergeCount tracks
		// how many gifts are still falling.
		flag[slot] = true;
		energeCount = Math.max(energeCount, slot + 1);
		relEnergeCount++;
	}

	/**
	 * Overlap test between the brick rectangle and the square of side 2 * radius around the ball's
	 * centre, with strict comparisons.
	 */
	private boolean judgeCollisionWithBrick(int ii, int jj)
	{
		if(mBrick[ii][jj].x < puck.position.x + puck.radius
              && mBrick[ii][jj].x1 > puck.position.x - puck.radius )
			if( mBrick[ii][jj].y < puck.position.y + puck.radius
					&& mBrick[ii][jj].y1 > puck.position.y - puck.radius )
				return true;
		return false;
	}
	
	/**
	 * Reflects the velocity about the unit normal from the corner to the ball's centre, keeping
	 * its speed. For example, with the corner at (0,0), the centre at (3,4) and v = (0,-1): n =
	 * (0.6,0.8), dot = -0.8, v becomes (0.96,0.28). A velocity already moving away (dot >= 0) is
	 * left alone.
	 */
	private void doHit(double hitx, double hity)
	{
		double dx = puck.position.x - hitx;
		double dy = puck.position.y - hity;
		
		double len = Math.sqrt( dx*dx + dy*dy );
		
		dx /= len;
		dy /= len;
		
		double dot = puck.velocity.x * dx + puck.velocity.y * dy;
		if( dot < 0 )
		{
			double rot = -2*dot;
			puck.velocity.x += dx*rot;
			puck.velocity.y += dy*rot;
		}
		
	}
	
	/**
	 * Classifies the ball's centre against the brick into eight outer regions plus inside. On a
	 * side, only the component heading into the brick is flipped, so a hit seen on two ticks in a
	 * row does not flip it back. Corners use doHit; their strict comparisons keep the
	 * corner-to-centre distance above zero. Inside, both components reverse.
	 */
	private boolean resolveCollisionWithBrick( int ii, int jj)
	{
		if (puck.position.x < mBrick[ii][jj].x
				&& puck.position.y < mBrick[ii][jj].y ) {
			// left-top corner
			doHit( mBrick[ii][jj].x, mBrick[ii][jj].y );
			return true;
		} else if (puck.position.x < mBrick[ii][jj].x
				&& puck.position.y < mBrick[ii][jj].y1
				&& puck.position.y > mBrick[ii][jj].y) {
			// left-line
			if (puck.velocity.x > 0)
				puck.velocity.x = -puck.velocity.x;
			return true;
		} else if (puck.position.x < mBrick[ii][jj].x
				&& puck.position.y > mBrick[ii][jj].y1 ) {
			// left-bottom corner
			doHit( mBrick[ii][jj].x, mBrick[ii][jj].y1 );
			return true;
		} else if (puck.position.x < mBrick[ii][jj].x1
				&& puck.position.x > mBrick[ii][jj].x
				&& puck.position.y < mBrick[ii][jj].y ) {
			// upper-line
			if (puck.velocity.y > 0)
				puck.velocity.y = -puck.velocity.y;
			return true;
		} else if (puck.position.x < mBrick[ii][jj].x1
				&& puck.position.x > mBrick[ii][jj].x
				&& puck.position.y > mBrick[ii][jj].y1 ) {
			// bottom-line
			if (puck.velocity.y < 0)
				puck.velocity.y = -puck.velocity.y;
			return true;
		} else if (puck.position.x > mBrick[ii][jj].x1
				&& puck.position.y < mBrick[ii][jj].y ) {
			// right-top corner
			doHit( mBrick[ii][jj].x1, mBrick[ii][jj].y );
			return true;
		} else if (puck.position.x > mBrick[ii][jj].x1
				&& puck.position.y < mBrick[ii][jj].y1
				&& puck.position.y > mBrick[ii][jj].y ) {
			// right-line
			if (puck.velocity.x < 0)
				puck.velocity.x = -puck.velocity.x;
			return true;
		} else if (puck.position.x > mBrick[ii][jj].x1
				&& puck.position.y > mBrick[ii][jj].y1 ) {
			// right-bottom corner
			doHit( mBrick[ii][jj].x1, mBrick[ii][jj].y1 );
			return true;
		} else if (puck.position.x <= mBrick[ii][jj].x1
				&& puck.position.x >= mBrick[ii][jj].x
				&& puck.position.y <= mBrick[ii][jj].y1
				&& puck.position.y >= mBrick[ii][jj].y ) {
			// inside
			puck.velocity.x = -puck.velocity.x;
			puck.velocity.y = -puck.velocity.y;
			return true;
		}
		
		// Reached only for a centre lying exactly on the extension of a brick edge outside it,
		// such as x equal to the left edge while above the brick.
		return false;
	}
	
	/**
	 * Hits need a downward velocity, the ball's centre above player.y2 and within half the ball's
	 * height of player.y1, and the centre within one radius of the player.x1..x2 span.
	 */
	private boolean judgeCollisionWithPlayer() {
		if(puck.velocity.y > 0)
	          if(puck.position.y < player.y2
	                  && player.y1 - puck.position.y < puck.height / 2 )
	              if(puck.position.x > player.x1 - puck.getRadius()
	                      && puck.position.x < player.x2 + puck.getRadius())
	              {
	            	  return true;
	              }
		return false;
	}

	/**
	 * Bounces the ball off the paddle as if off a circle centred at player.position, so where it
	 * lands on the paddle steers the rebound. The result always points upward. It always returns
	 * true.
	 */
	private boolean resolveCollisionWithPlayer()
    {
        distance = (float)Math.sqrt((puck.position.x - player.position.x)
                * (puck.position.x - player.position.x)
                + (puck.position.y - player.position.y)
                * (puck.position.y - player.position.y));
        ax = (puck.position.x - player.position.x) / distance;
        ay = (puck.position.y - player.position.y) / distance;
        // hockeyParallel is the negated velocity component along the centre-to-ball axis, and
        // hockeyVertical is the component across it.
        hockeyParallel = -(puck.velocity.x * ax + puck.velocity.y * ay);
        hockeyVertical = -puck.velocity.x * ay + puck.velocity.y * ax;
        // Rebuilding from the reversed normal part and the kept tangential part mirrors the
        // velocity about the tangent and keeps its speed.
        velocityX = hockeyParallel * ax - hockeyVertical * ay;
        velocityY = hockeyParallel * ay + hockeyVertical * ax;
        
        if(velocityY > 0)
            velocityY = -velocityY;
        // keep the puck from moving too slowly upwards or too flat (|vx / vy| <= 4)
        if(Math.abs(velocityY) < computerMaxSpeed / 4  || Math.abs(velocityX / velocityY) > 4)
        {
        	// The fallback has a horizontal part of 3 * primaryX and a vertical part of primaryX,
        	// so its length is computerMaxSpeed. At 0.3 that gives vy ≈ -0.095, above the 0.075
        	// floor, and a ratio of 3, which passes both checks.
        	velocityY = -primaryX;
            if(velocityX > 0)
            	velocityX = primaryY;
            else
                velocityX = - primaryY;
        }
        puck.velocity.x = velocityX;
        puck.velocity.y = velocityY;
        
        return true;
        
    }

	// row and column offsets of a cell and its eight neighbours
	private int[] rowOffset = {0, -1, 0, 0, 1, -1, -1, 1, 1 };
	private int[] colOffset = {0, 0, -1, 1, 0, -1, 1, -1, 1 };
	/**
	 * The last digit of each cell picks the brick texture and score: 0 with a non-zero value is
	 * stone, and 0 overall is empty. Values above 10 carry a gift, except 19, which takes two
	 * hits.
	 */
	private int[][] map = new int[ROW][];
	private int brickWidth;
	private int brickHeight;
	private int brickNumber;
	/**
	 * Screen rectangle of each cell, set by onReady; x and y are the top-left, x1 and y1 the right
	 * and bottom edges.
	 */
	private Point[][] mBrick = new Point[ROW][];

	/**
	 * Number of gift slots; the three-gift limit keeps use to the first three.
	 */
	private final int ENERGE_TOTAL = 12;
	private EnergeView[] mEnerge = new EnergeView[ENERGE_TOTAL];
	/**
	 * true marks a slot whose gift is still falling; only these are moved and drawn.
	 */
	private boolean[] flag= new boolean[ENERGE_TOTAL];
	
	private boolean goalEnlarge;
	private Rect goalAnimationRect;
	private int largeCount;
	/**
	 * Set by a touch down and consumed by the goal screen in updateGameStatus.
	 */
	private boolean clicked = false;
	
	/**
	 * Repaints the whole static layer for the loaded level: background, top bar, pause icon, life
	 * frames and icons, every non-empty brick, and the level number.
	 */
	private void combineBitmap()
	{
		
		canvas.drawBitmap(Textures.game_bg, 0, 0, null);
		canvas.drawBitmap(Textures.game_set_bg, (int)(15*scale), (int)(9*scale), null);
		canvas.drawBitmap(Textures.game_level_title, (int)(112*scale), (int)(45*scale), null);
		canvas.drawBitmap(Textures.game_set_pause_bg, (int)(400*scale), (int)(27*scale), null);
		canvas.drawBitmap(Textures.game_set_pause, (int)(412*scale), (int)(37*scale), null);
		canvas.drawBitmap(Textures.game_life, (int)(27*scale), (int)(27*scale), null);
		canvas.drawBitmap(Textures.game_life, (int)(66*scale), (int)(27*scale), null);
		
		// With 3 lives two icons show, with 2 one, and with 1 none, because the ball in play is
		// the remaining life.
		if( gameLife > 1 )
			drawGameLifeOne();
		if( gameLife > 2 )
			drawGameLifeTwo();
		
		for(int i = 0; i < ROW; i++)
        {
            for(int j = 0; j < COL; j++)
            {
            	if( map[i][j] != 0 )
            	{
            		// Types 1 to 9 map to their own textures, and type 0 draws the stone texture.
            		int type = map[i][j] % 10;
            		
            		if( type == 1 )
            		{
            			canvas.drawBitmap(Textures.game_brick_a, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 2 )
            		{
            			canvas.drawBitmap(Textures.game_brick_b, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 3 )
            		{
            			canvas.drawBitmap(Textures.game_brick_c, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 4 )
            		{
            			canvas.drawBitmap(Textures.game_brick_d, mBrick[i][j].x, mBrick[i][j].y, null);
            		}
            		else if( type == 5 )
            		{
            			canvas.drawBitmap(Textures.game_brick_e, mBrick[i][j].x, mBrick[i][j].y, null);
            		}
            		else if( type == 6 )
            		{
            			canvas.drawBitmap(Textures.game_brick_f, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 7 )
            		{
            			canvas.drawBitmap(Textures.game_brick_g, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 8 )
            		{
            			canvas.drawBitmap(Textures.game_brick_h, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 9 )
            		{
            			canvas.drawBitmap(Textures.game_brick_aa, mBrick[i][j].x, mBrick[i][j].y, null);
            		}else if( type == 0 )
            		{
            			canvas.drawBitmap(Textures.game_store, mBrick[i][j].x, mBrick[i][j].y, null);
            		}
            	}
	        }
		}
		// The level number only changes on level load, so it is baked into the layer; the score is
		// drawn every frame in onDraw instead.
		mLevel.onDraw(canvas);
	}
	
	/**
	 * Draws the cracked texture over a two-hit brick after its first hit.
	 */
	private void drawBreakedBrick(int i, int j) {
		canvas.drawBitmap(Textures.game_brick_ab, mBrick[i][j].x, mBrick[i][j].y, null);
	}

	/**
	 * First repaints the button background to erase the old icon, then draws the one for the
	 * current status, so callers must change the status before calling.
	 */
	private void changeToPause() {
		canvas.drawBitmap(Textures.game_set_pause_bg, (int)( 400*scale), (int)(27*scale), null);
		if( gameStatus == STATUS_GAMEPAUSED )
			canvas.drawBitmap(Textures.game_set_play, (int)( 414*scale), (int)(39*scale), null);
		else
			canvas.drawBitmap(Textures.game_set_pause, (int)(412*scale), (int)(39*scale), null);
	}
	
	private void drawGameLifeOne() 
	{
		canvas.drawBitmap(Textures.game_ball_a_small, (int)(38*scale), (int)(48*scale), null);
	}
	
	private void drawGameLifeTwo()
	{
		canvas.drawBitmap(Textures.game_ball_a_small, (int)(75*scale), (int)(48*scale), null);
	}

	/**
	 * Called after gameLife was decremented: going to 2 erases the second icon, going to 1 erases
	 * the first, and any other value draws nothing.
	 */
	private void clearGameLife() {
		
		if( gameLife == 2 )
			brickClear.left = getGameLifeTwoX();
		else if( gameLife == 1 )
			brickClear.left = getGameLifeOneX();
		else
			return;
			
		brickClear.top = getGameLifeY();
		brickClear.right = brickClear.left +Textures.game_ball_a_small.getWidth();
		brickClear.bottom = brickClear.top + Textures.game_ball_a_small.getHeight();
		// The icon's area in game_life's own coordinates (38 - 27 = 11 and 48 - 27 = 21 for the
		// first icon), so the frame's pixels are copied back over the icon.
		Rect temp = new Rect((int)(11*scale), (int)(21*scale), (int)(11*scale)+Textures.game_ball_a_small.getWidth(),(int)(21*scale)+Textures.game_ball_a_small.getHeight());
		canvas.drawBitmap(Textures.game_life, temp , brickClear, null);
		
	}

	/**
	 * Erases a removed brick by copying the same rectangle of the background texture into the
	 * layer.
	 */
	private void clearBrick(int i, int j) 
	{
		brickClear.left = mPaddingLeft + brickWidth*j;
		brickClear.top = mPaddingTop + brickHeight*i;
		brickClear.right = brickClear.left + brickWidth;
		brickClear.bottom = brickClear.top + brickHeight;
		canvas.drawBitmap(Textures.game_bg,brickClear,brickClear,null);
	}
	
	/**
	 * Draws the layer, then falling gifts, score, ball and paddle, and finally the banner for game
	 * over or stage clear on top.
	 */
	@Override
	public void onDraw(Canvas canvas)
    {   
		canvas.drawBitmap(bmpOverLay, 0, 0, null);
		for(int i = 0 ; i < energeCount ; i++)
		{
			if( flag[i] )
				mEnerge[i].onDraw(canvas);
		}
		
		mScore.onDraw(canvas);
		
		puck.onDraw(canvas);
        player.onDraw(canvas);
        
        if( gameStatus == STATUS_GAMEOVER)
        	showGameOverAnimation(canvas);
        else if( gameStatus == STATUS_GAMEGOAL )
        	showGoalAnimation(canvas);
        
    }
	
	private int getGameLifeOneX()
	{
		return (int)(38*scale);
	}
	
	private int getGameLifeY()
	{
		return (int)(48*scale);
	}
	
	private int getGameLifeTwoX()
	{
		return (int)(75*scale);
	}
	
	private void showGoalAnimation(Canvas canvas) {
		canvas.drawBitmap(Textures.stage_clear, null ,goalAnimationRect,null);
	}
	
	private void showGameOverAnimation(Canvas canvas) {
		canvas.drawBitmap(Textures.game_over, null , goalAnimationRect , null);
	}

	/**
	 * The banner rectangle starts as a zero-size point at the screen centre; doGoalAnimation grows
	 * it from there.
	 */
	private void initGoalAnimation() {
		largeCount = 0;
		goalAnimationRect.left = width/2;
		goalAnimationRect.top = height/2;
		goalAnimationRect.right = width/2;
		goalAnimationRect.bottom = height/2;
	}
	
	/**
	 * Each tick the rectangle grows 12 px wide and 6 px tall until it is more than 20 px wider
	 * than the game-over image, then shrinks until it is more than 20 px narrower. Each peak adds
	 * one to largeCount, and the size stops changing once four peaks have passed.
	 */
	private void doGoalAnimation()
	{
		if( largeCount == 4 )
			return ;
		if( goalAnimationRect.width() < gameOverWidth - 20 )
				goalEnlarge = true;
		else if( goalAnimationRect.width() > gameOverWidth + 20 )
		{
			goalEnlarge = false;
			largeCount++;
		}
		if( goalEnlarge )
		{
			goalAnimationRect.left -= 6;
			goalAnimationRect.right += 6;
			goalAnimationRect.top -= 3;
			goalAnimationRect.bottom += 3;
		}else
		{
			goalAnimationRect.left += 6;
			goalAnimationRect.right -= 6;
			goalAnimationRect.top += 3;
			goalAnimationRect.bottom -= 3;
		}
	}
}
