/*
 * Live wallpaper that draws a fixed background, a frame overlay and ten columns of stacked brick
 * bitmaps that rise and fall at random, like a music level meter. onSurfaceChanged scales all
 * bitmaps to the surface and seeds the column heights. drawFrame paints once and reposts itself on
 * a shared Handler every 40 ms while visible. Each repost first runs update, which moves every
 * column by at most one brick. Visibility changes and surface or engine teardown remove the
 * pending callback, which stops the loop.
 */
package com.calsatia.breakblock;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Random;

// 音乐音阶的壁纸
public class CubeWallpaper1 extends WallpaperService {

	/**
	 * There is one column per entry, so the ten ids give ten brick columns and ten height
	 * counters.
	 */
	private static final int[] BRICK_IDS = {
		R.drawable.game_brick_a,
		R.drawable.game_brick_aa,
		R.drawable.game_brick_b,
		R.drawable.game_brick_c,
		R.drawable.game_brick_d,
		R.drawable.game_brick_e,
		R.drawable.game_brick_f,
		R.drawable.game_brick_ab,
		R.drawable.game_brick_g,
		R.drawable.game_brick_h};

	private final Handler mHandler = new Handler();

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new CubeEngine();
	}

	class CubeEngine extends Engine {

		private static final int BACKGROUND_WIDTH = 480;
		private static final int BACKGROUND_HEIGHT = 800;
		private Bitmap background;
		private Bitmap bg_frame;
		private Bitmap[] bricks;
		// x位置上音乐能量柱的高度
		private int[] brickNumbers;
		// 音乐能量柱的最高条数
		private int stairs;

		private int height;
		private int width;
		
		private boolean mVisible;

		private final Paint mPaint = new Paint();
		private Random random;

		CubeEngine() {
			mPaint.setColor(0xffffffff);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(2);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStyle(Paint.Style.STROKE);

			bricks = new Bitmap[BRICK_IDS.length];
			brickNumbers = new int[BRICK_IDS.length];
			stairs = 20;
			random = new Random(System.currentTimeMillis());

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			mHandler.removeCallbacks(mDrawCube);
		};

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			if (visible) {
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			this.width = width;
			this.height = height;
			float scale = 1f;
			// The integer ratios are compared, and on a tie the width ratio is used; e.g. 720x1280
			// gives 1 vs 1, so scale = 720/480 = 1.5.
			if (width / BACKGROUND_WIDTH > height / BACKGROUND_HEIGHT) {
				scale = (height * 1f / BACKGROUND_HEIGHT);
			} else {
				scale = (width * 1f / BACKGROUND_WIDTH);
			}

			// width and height are assigned above before this, because loadBricks reads height to
			// compute stairs.
			loadBackground(width, height);
			loadBgFrame(width, height);
			loadBricks(scale);
			drawFrame();
		}

		private void loadBackground(int width, int height) {
			if (background != null && !background.isRecycled()) {
				background.recycle();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = true;
			// 背景
			Bitmap tmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.game_bg, opts);
			background = Bitmap.createScaledBitmap(tmp, width, height, true);
			tmp.recycle();
		}
		
		private void loadBgFrame(int width, int height) {
			if (bg_frame != null && !bg_frame.isRecycled()) {
				bg_frame.recycle();
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = true;
			// 背景框
			Bitmap tmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.main_bg_leaves, opts);
			bg_frame = Bitmap.createScaledBitmap(tmp, width, height, true);
			tmp.recycle();
		}

		private void loadBricks(float scale) {
			Resources resources = getResources();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true;
			opts.inScaled = true;

			for (int i = 0; i < bricks.length; i++) {
				if (bricks[i] != null && !bricks[i].isRecycled()) {
					bricks[i].recycle();
				}
				Bitmap tmp = BitmapFactory.decodeResource(resources,
						BRICK_IDS[i], opts);
				bricks[i] = Bitmap.createScaledBitmap(tmp,
						(int) (tmp.getWidth() * scale),
						(int) (tmp.getHeight() * scale), true);
				tmp.recycle();
			}
			// Columns can reach about 80% of the surface height; e.g. height 800 and a brick
			// height of 40 give 16 stairs. Initial heights fall in 0..stairs-1.
			stairs = (int) (height * 0.8f / bricks[0].getHeight());
			for (int i = 0; i < brickNumbers.length; i++) {
				brickNumbers[i] = random.nextInt(stairs);
			}
		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
		}

		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas c = null;
			try {
				c = holder.lockCanvas();
				if (c != null) {
					c.drawBitmap(background, 0, 0, null);// 画背景
					c.drawBitmap(bg_frame, 0, 0, null);//画背景框
					drawMusic(c);// 画音乐条
				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Any pending frame is cleared first so only one callback is ever queued; 1000/25
			// gives a 40 ms delay, about 25 frames per second.
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				mHandler.postDelayed(mDrawCube, 1000 / 25);
			}
		}

		// 画一列一列的砖块
		private void drawMusic(Canvas c) {
			// Dividing the width into 11 slots leaves a gap on the left; e.g. width 480 gives
			// padding 43 and columns at x = 43 through 430.
			int padding = width / 11;
			for (int i = 0; i < bricks.length; i++) {
				int x = (i + 1) * padding;
				for (int j = 0; j < brickNumbers[i]; j++) {
					// Bricks stack upward from the bottom edge, one brick height per step.
					float y = height - (j + 1) * bricks[i].getHeight();
					c.drawBitmap(bricks[i], x, y, null);
				}
			}
		}

		private void update() {
			for (int i = 0; i < brickNumbers.length; i++) {
				// Each column moves by -1, 0 or +1 and is then clamped to the range 0 to stairs,
				// so it can reach stairs itself.
				int delta = random.nextInt(3) - 1;
				brickNumbers[i] = brickNumbers[i] + delta;

				if (brickNumbers[i] > stairs) {
					brickNumbers[i] = stairs;
				}

				if (brickNumbers[i] < 0) {
					brickNumbers[i] = 0;
				}
			}

		}

		private final Runnable mDrawCube = new Runnable() {
			@Override
			public void run() {
				update();
				drawFrame();
			}
		};
	}
}
