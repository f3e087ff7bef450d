/*
 * Animates flower bitmaps on a SurfaceView drawn above the window. An AnimationThread runs this
 * view's run loop: about every 15 ms it moves each Flower, clears the surface and redraws them,
 * and on every tenth frame it adds a flower with falling set. The flowers list is shared between
 * that thread and callers of addFlower and clearFlowers, so it is changed under this view's
 * monitor. Flowers are accepted only while the surface exists, and setSize must supply the
 * dimensions used for placement.
 */
package com.tencent.fifteen.murphy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;

import java.util.LinkedList;

public class FlowerSurfaceView extends SurfaceView implements
		SurfaceHolder.Callback, Runnable {
	/**
	 * Counts flowers added with falling set. It is read before being incremented, so the first,
	 * fourth, seventh and so on are placed on the left side.
	 */
	private long flowerCounter = 0L;
	private SurfaceHolder holder;
	private Canvas canvas;
	/**
	 * True from surfaceCreated or surfaceChanged until surfaceDestroyed. addFlower drops requests
	 * while it is false.
	 */
	private boolean surfaceReady;
	private LinkedList flowers;
	private int viewWidth;
	private int viewHeight;
	private AnimationThread animThread;
	/**
	 * Frames run since the last reset. stopAnimation and clearFlowers set it back to 0.
	 */
	private int frameCount;
	/**
	 * Sway amplitude: 80 dp converted to pixels.
	 */
	private int petalSize;

	public FlowerSurfaceView(Context context) {
		super(context);

		init(context);
	}

	public FlowerSurfaceView(Context context, AttributeSet attributeset) {
		super(context, attributeset);

		init(context);
	}

	public FlowerSurfaceView(Context context, AttributeSet attributeset,
			int defStyle) {
		super(context, attributeset, defStyle);

		init(context);
	}

	private void init(Context context) {
		setZOrderOnTop(true);
		holder = getHolder();
		holder.addCallback(this);
		this.holder.setFormat(-2);
		petalSize = DeviceInfoUtils.dipToPx(80);

	}

	/**
	 * 添加一朵花
	 */
	public synchronized void addFlower(int flowerId, boolean falling) {
		// Ids of zero or below are rejected, as is any call before the surface is ready.
		if (flowerId <= 0) {
			return;
		}
		if (!surfaceReady)
			return;
		if (flowers == null)
			flowers = new LinkedList();

		// Starts a new thread if stopAnimation or clearFlowers ended the previous one.
		if (animThread == null) {
			animThread = new AnimationThread(this);
			animThread.start();
		}

		// Allows adding while the size is at most 50, so the list holds up to 51 flowers; extra
		// requests are dropped.
		if (flowers.size() <= 50) {
			// Every flower starts at x = viewWidth.
			Flower flower = new Flower(flowerId, viewWidth, falling,
					(flowerCounter % 3L) == 0L);

			if (falling) {
				flowerCounter++;
			}
			// A flower whose bitmap could not be decoded is discarded.
			if (flower.bitmap != null)
				flowers.add(flower);
		}
	}

	/**
	 * Not synchronized. It only flags the thread to stop after its current frame and drops the
	 * reference.
	 */
	public void stopAnimation() {
		if (this.animThread != null) {
			this.animThread.stopRunning();
			this.animThread = null;
		}
		frameCount = 0;
	}

	public synchronized void clearFlowers() {
		if (flowers != null)
			flowers.clear();

		if (this.animThread != null) {
			this.animThread.stopRunning();
			this.animThread = null;
		}
		frameCount = 0;
	}

	@Override
	public void run() {
		Thread current = Thread.currentThread();
		// Loops only on an AnimationThread, so run called on any other thread returns at once.
		while ((current instanceof AnimationThread) && ((AnimationThread) current).isRunning()) {
			try {
				frameCount++;
				if (frameCount % 10 == 0) {
					addFlower(R.drawable.btn_game_flower, true);
				}
				synchronized (this) {
					if ((flowers != null) && (flowers.size() > 0)) {
						// Walks back to front because Flower.update may remove the current flower
						// from this list.
						for (int i = flowers.size() - 1; i >= 0; i--) {
							((Flower) flowers.get(i)).update();
						}
						// lockCanvas can return null when no surface is available. The frame is
						// then not drawn, although the flowers have already moved.
						canvas = holder.lockCanvas();

						if (canvas != null) {
							try {
								canvas.drawColor(0, PorterDuff.Mode.CLEAR);
								for (int i = 0; i < flowers.size(); i++) {
									drawFlower(canvas, (Flower) flowers.get(i));
								}
							} finally {
								// Posting in finally releases the canvas even if drawing throws.
								holder.unlockCanvasAndPost(canvas);
							}
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// Adds roughly 15 ms per frame on top of the update and drawing time.
				Thread.sleep(15L);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}
	
	public void setSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
	}

	/**
	 * Computes the x position from a cosine sway in the range -0.5 to 0.5 and fades alpha with
	 * height. For example, with viewHeight 1000 and flower.y 900: y becomes 500 - 900 = -400, the
	 * cosine argument is (-0.8 + 1) times pi, and sin is cos(0.2 pi)/2, about 0.40.
	 */
	public void drawFlower(Canvas canvas, Flower flower) {
		float y = flower.y;

		if ((flower.y + 40.0F) > viewHeight / 2) {
			y = viewHeight / 2 - flower.y;
		}

		float sin = (float) (Math.cos((y * 2.0F / viewHeight + 1.0F) * Math.PI) / 2);

		float dx = 0.0F; // 花瓣的x坐标
		// Within 20 px of the bottom, only the sway applies. Higher up, a drift of age times space
		// is added, with age capped at 8 (left) or 6 (right).
		if (flower.y > viewHeight - 20) {
			// 在phone底部
			if (flower.leftSide) {
				// 在左侧
				dx = flower.startX + petalSize * sin;
			} else {
				dx = flower.startX - petalSize * sin;
			}
		} else {
			if (flower.y < viewHeight) {
				// 在phone中下部左侧
				if (flower.leftSide) {
					int age = flower.age;
					int space = 20;
					if (age > 8)
						age = 8;
					dx = flower.startX + petalSize * sin + age * space;
				} else {
					// 在phone中下部右侧
					int age = flower.age;
					int space = 10;

					if (age > 6)
						age = 6;
					dx = flower.startX - petalSize * sin + age * space;
				}
			} else {
				dx = flower.startX;
			}
		}

		// Opacity grows with y. For example, y at half the height gives 127 + 50 = 177, and
		// anything at 80% or more gives 255.
		int alpha = Math.min(255, (int) (flower.y / viewHeight * 255) + 50);
		flower.paint.setAlpha(alpha);

		// Near the bottom, a flower with falling set is drawn scaled into the strip between its y
		// and the bottom, keeping the aspect ratio. For example, viewHeight 1000, y 988 and a
		// 100x100 bitmap give a 12x12 box, which grows as the flower rises.
		if ((flower.falling) && (viewHeight - flower.y - 20) < flower.bitmap.getHeight()) {
			Rect dst = new Rect((int) dx, (int) flower.y,
					(int) dx + (int) ((viewHeight - flower.y) * flower.bitmap.getWidth() / flower.bitmap.getHeight()), viewHeight);
			canvas.drawBitmap(flower.bitmap, null, dst, flower.paint);
		} else {
			canvas.drawBitmap(flower.bitmap, dx, flower.y, flower.paint);
		}

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Clears any old pixels on the new surface, then starts the thread if none is running.
		surfaceReady = true;

		this.canvas = this.holder.lockCanvas();

		if (this.canvas != null) {
			this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
			this.holder.unlockCanvasAndPost(canvas);
		}

		if (this.animThread == null) {
			this.animThread = new AnimationThread(this); // this代表FlowerSurfaceView类(既Runable类)
			this.animThread.start();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		surfaceReady = true;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
	}

	/**
	 * One animated bitmap. With falling set, it starts at the bottom edge and rises 12 px per
	 * frame until it passes above the middle. Otherwise it starts at the top and drops 8 px per
	 * frame until it reaches the middle. In both cases it removes itself from the list at that
	 * point.
	 */
	class Flower {

		public Flower(int flowerId, int x, boolean falling, boolean leftSide) {
			this.falling = falling;
			this.leftSide = leftSide;
			try {
				bitmap = BitmapFactory.decodeResource(
						FlowerSurfaceView.this.getResources(), flowerId);
			} catch (OutOfMemoryError e) {

			}
			startX = x;
			if (this.falling)
				this.y = FlowerSurfaceView.this.viewHeight;
			else {
				this.y = 0.0F;
			}
			this.paint = new Paint();
		}

		private boolean falling;
		private Bitmap bitmap;
		private float startX;
		private float y;
		private Paint paint;
		/**
		 * Frames since creation, which drawFlower uses (capped) for sideways drift.
		 */
		public int age;
		boolean leftSide;

		public void update() {
			this.age += 1;
			try {
				if (this.falling) {
					if (this.y < FlowerSurfaceView.this.viewHeight / 2) {
						this.age = 0;
						// Removal during the update loop is why that loop runs backwards.
						FlowerSurfaceView.this.flowers.remove(this);
						return;
					}

					if (this.y > 7.0F)
						this.y -= 12.0F;
				} else {
					if (this.y < FlowerSurfaceView.this.viewHeight / 2 - 7) {
						this.y += 8;
					} else {
						FlowerSurfaceView.this.flowers.remove(this);
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	class AnimationThread extends Thread {
		/**
		 * volatile, so a stopRunning call from another thread is seen by the loop.
		 */
		private volatile boolean running;

		public AnimationThread(Runnable target) {
			super(target);
			running = true;
		}

		public boolean isRunning() {
			return running;
		}

		public void stopRunning() {
			running = false;
		}
	}

}
