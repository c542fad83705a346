/*
 * Runs the game's drawing loop on its own thread, paced to one frame per RADIO (50) ms. The
 * SurfaceHolder callbacks gate the loop: surfaceCreated lets the activity finish setup, marks the
 * surface ready and starts the thread, while surfaceDestroyed clears the flag and stops it. bind
 * must supply a game and a scale before frames are drawn, and rebind swaps the surface. The loop
 * ends when the game stops lasting, the thread is interrupted or pause is set.
 */
package com.melverio.game;

import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melverio.game.view.ViewRender;

public class ViewHandler implements Runnable, SurfaceHolder.Callback {

	/**
	 * Target frame period in milliseconds, also used as each join timeout in stop.
	 */
	public static final int RADIO = 50;

	protected SurfaceHolder holder = null;
	protected IGameContext game = null;

	public float scale = 0.0f;

	protected float timebias = 0.0f;
	/**
	 * volatile because stop writes these flags from the calling thread while run reads them on the
	 * drawing thread.
	 */
	protected volatile boolean pause = false;
	protected volatile boolean finished = false;

	protected ViewRender canvas = null;

	private Thread viewthread = null;

	protected volatile boolean readyForDrawing = false;

	protected Handler handler = null;
	private AbstractGameActivity gameActivity = null;

	public SurfaceView view = null;

	public ViewHandler(AbstractGameActivity activity, Handler handler) {
		super();
		this.gameActivity = activity;
		this.handler = handler;
	}

	/**
	 * Unregisters this callback from the previous view's holder only; it does not add itself to
	 * the new holder, and then stops the running thread.
	 */
	public synchronized void rebind(SurfaceView view, SurfaceHolder holder) {
		if (this.view != null)
			this.view.getHolder().removeCallback(this);
		this.view = view;
		this.holder = holder;
		this.stop();
	}

	public void bind(IGameContext game, float scale) {
		this.game = game;
		this.scale = scale;
		this.canvas = new ViewRender();
	}

	public void start() {
		pause = false;
		finished = false;
		viewthread = new Thread(this);
		viewthread.start();
	}

	/**
	 * Shutdown has two stages: set pause and wait up to 50 ms, then interrupt, which wakes a
	 * sleeping loop, and wait another 50 ms; the reference is dropped either way.
	 */
	public void stop() {
		if (viewthread != null && !finished) {
			pause = true;
			try {
				viewthread.join(RADIO);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!finished) {
				viewthread.interrupt();
				try {
					viewthread.join(RADIO);
				} catch (InterruptedException e) {
					Log.d("com.melverio.game", "ViewHandler not stop successfully.");
				}
			}
		}
		viewthread = null;
	}

	public void restart() {
		stop();
		start();
	}

	protected long lastFramestart;
	protected long framecost;

	@Override
	public void run() {

		try {
			// With no bound game, the thread marks itself finished at once, so stop does not wait
			// on it.
			if (game == null) {
				finished = true;
				return;
			}

			while (game.isGameLasting() && !Thread.interrupted() && !pause) {
				lastFramestart = System.currentTimeMillis();
				// Until the surface exists, the loop only idles at the frame pace.
				if (!readyForDrawing) {
					sleepFixedTime();
					continue;
				}
				// stop drawing when the game requests it
				if (!game.runGameMark()) {
					return;
				}

				Canvas canv = null;
				try {
					canv = holder.lockCanvas(null);
					// A surface that is no longer valid gives no canvas: the frame is skipped.
					if (canv == null) {
						sleepFixedTime();
						continue;
					}
					// Logical coordinates are scaled to the device; for example, a scale of 2.25
					// maps 320 logical units to 720 pixels.
					canv.scale(scale, scale);
					canvas.beginDrawing(canv);
					synchronized (holder) {
						game.renderAll(canvas);
					}
				} finally {
					// endDrawing runs even when lockCanvas returned null, because the continue
					// still passes through finally.
					canvas.endDrawing();
					if (canv != null) {
						holder.unlockCanvasAndPost(canv);
					}
				}

				sleepFixedTime();
			}
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		finished = true;
	}

	/**
	 * Measures the frame since lastFramestart; time over 50 ms adds to timebias, which shrinks by
	 * 0.6 when above 10 and otherwise resets to 0. For example, a 70 ms frame from a bias of 0
	 * gives 20, then 12.
	 */
	public void costs() {
		framecost = System.currentTimeMillis() - lastFramestart;
		if (framecost > RADIO)
			timebias += framecost - RADIO;
		if (timebias > 10)
			timebias = 0.6f * timebias;
		else
			timebias = 0;

	}

	protected void sleepFixedTime() throws InterruptedException {
		costs();
		// For example, a 30 ms frame sleeps 20 ms, while a 60 ms frame does not sleep.
		long sleep = (framecost < RADIO) ? RADIO - framecost : 0;
		if (sleep > 0)
			Thread.sleep(sleep);
		lastFramestart = System.currentTimeMillis();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The activity's setup runs on the callback thread before drawing is allowed.
		this.gameActivity.initWithSurfaceView();
		readyForDrawing = true;
		start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		readyForDrawing = false;
		// stop blocks this callback for at most about 100 ms.
		stop();
	}

}
