/*
 * Holds loaded bitmaps as single Frame slots and as Frames groups indexed by slot and effect kind.
 * init must run first to size both arrays; subclasses then fill them in loadResources using
 * loadAllFrame, loadFrame, loadFrames and takeAsFrames. findFrame and findFrames read the slots
 * back by index. release frees each frame and drops both arrays, after which the finders throw
 * NullPointerException until init runs again.
 */
package com.melverio.game;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import com.melverio.game.utils.ResourceUtils;
import com.melverio.game.view.Frame;
import com.melverio.game.view.Frames;
import com.melverio.game.view.MappingFrames;

public abstract class AbstractResourceManager {

	protected Frame[] single = null;
	protected Frames[][] framesArr = null;
	protected Resources res = null;
	/**
	 * Width of each per-index effect row; defaults to 3, but init replaces it with effmax.
	 */
	protected int framesmax = 3;

	public AbstractResourceManager(Resources res) {
		super();
		this.res = res;
	}

	public abstract void loadResources();

	/**
	 * Rows are created lazily, so framesArr[index] stays null for an index never registered, and
	 * findFrames on it throws; effidx must be below framesmax.
	 */
	protected void registFrames(int index, int effidx, Frames f) {
		if (framesArr[index] == null) {
			framesArr[index] = new Frames[framesmax];
		}
		framesArr[index][effidx] = f;
	}

	/**
	 * framesArr rows are left null here; registFrames allocates each one on first use.
	 */
	public void init(int len, int effmax) {
		framesmax = effmax;
		single = new Frame[len];
		framesArr = new Frames[len][];
	}

	public void release() {
		if (single != null) {
			for (int i = 0, len = single.length; i < len; i++) {
				Frame f = single[i];
				if (f != null)
					f.release();
				single[i] = null;
			}
			single = null;
		}
		if (framesArr != null) {
			for (int i = 0, len = framesArr.length; i < len; i++) {
				Frames[] fs = framesArr[i];
				if (fs != null) {
					for (int k = 0, len2 = fs.length; k < len2; k++) {
						if (fs[k] != null)
							fs[k].release();
					}
				}
			}
			framesArr = null;
		}
	}

	protected void loadAllFrame(int[] res_ids) {
		for (int i = 0, len = res_ids.length; i < len; i++) {
			// Integer.MIN_VALUE marks a slot with no resource, which stays null; a failed load is
			// printed, also leaves the slot null, and the loop goes on with the next id.
			if (res_ids[i] != Integer.MIN_VALUE) {
				try {
					BitmapDrawable bd = (BitmapDrawable) res
							.getDrawable(res_ids[i]);
					Bitmap bt = bd.getBitmap();
					Frame f = new Frame(bt);
					single[i] = f;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Unlike loadAllFrame, any failure here propagates to the caller; when order is given the
	 * frames are wrapped in a MappingFrames with that order.
	 */
	protected Frames loadFrames(int res_ids[], int[] order) {

		Frame[] frames = new Frame[res_ids.length];
		for (int i = 0; i < frames.length; i++) {
			BitmapDrawable bd = (BitmapDrawable) res.getDrawable(res_ids[i]);
			Bitmap bt = bd.getBitmap();
			frames[i] = new Frame(bt);
		}

		return order != null ? new MappingFrames(frames, order) : new Frames(
				frames);

	}

	protected Frame loadFrame(int resId) {
		return loadFrame(resId, null);
	}

	protected Frame loadFrame(int resId, Matrix trans) {
		BitmapDrawable bd = (BitmapDrawable) res.getDrawable(resId);
		Bitmap bt = bd.getBitmap();
		// The bitmap passes through ResourceUtils.transfer with the given matrix before being
		// wrapped in a Frame.
		bt = ResourceUtils.transfer(bt, trans);
		return new Frame(bt);
	}

	protected Frames loadFrames(int res_ids[]) {
		return loadFrames(res_ids, null);
	}

	public Frame findFrame(int index) {
		return single[index];
	}

	public Frames findFrames(int index, int effkind) {
		return framesArr[index][effkind];
	}

	/**
	 * The group is built from the single array, so loadAllFrame must have filled those slots
	 * first.
	 */
	protected Frames takeAsFrames(int effectId, int sIndex, int length) {
		Frames f = new Frames(single, sIndex, length);
		// Registered under sIndex, so findFrames(sIndex, effectId) returns it.
		this.registFrames(sIndex, effectId, f);
		return f;
	}

}
