/*
 * Drives the game under Robolectric as a user would. The constructor launches BraviTraActivity
 * through its lifecycle. Each input method sends MotionEvents to the engine's RenderSurfaceView or
 * calls onBackPressed, then idles the main looper briefly so the engine can handle the input. step
 * parses a text script into those same calls. screen renders the engine scene tree, its child
 * scenes, and any new toast, dialog, started activity or finishing state into a string that the
 * tests check with contains and startsWith.
 */
package com.bravitra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.SceneManager;

import java.time.Duration;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.view.RenderSurfaceView;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the device for the game under Robolectric: launches BraviTraActivity, advances the main
 * looper (the engine's clock), sends taps, drags and the back key, and lists what is on screen.
 * Screen pixels on the 800 x 1280 display used by the runner and the tests.
 */
public class Device {
	public final ActivityController<BraviTraActivity> controller;
	public final BraviTraActivity activity;
	/**
	 * The last toast and dialog already reported by screen; a later call lists only a newer one.
	 */
	private Toast mLastToast;
	private Dialog mLastDialog;

	public Device() {
		// setup runs create, start, post-create, resume and visible, so the engine view exists by
		// the time the constructor returns.
		controller = Robolectric.buildActivity(BraviTraActivity.class).setup();
		activity = controller.get();
	}

	public void waitSeconds(final double seconds) {
		// Runs every main-looper task due within the span and moves the clock forward; 0.5 becomes
		// 500 ms, and any fraction of a millisecond is dropped by the cast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (seconds * 1000)));
	}

	public RenderSurfaceView surface() {
		// Searched again on each call, depth first from the decor view, so it returns the first
		// RenderSurfaceView in child order.
		return find(activity.getWindow().getDecorView());
	}

	/**
	 * Returns null when no view in the subtree is a RenderSurfaceView.
	 */
	private static RenderSurfaceView find(final View view) {
		if (view instanceof RenderSurfaceView) {
			return (RenderSurfaceView) view;
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				final RenderSurfaceView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private void touch(final int action, final float x, final float y) {
		final long now = SystemClock.uptimeMillis();
		final MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		surface().dispatchTouchEvent(event);
		event.recycle();
		// The 20 ms idle after each event lets the queued touch be handled before the next one is
		// sent.
		waitSeconds(0.02);
	}

	public void tap(final float x, final float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public void drag(final float x1, final float y1, final float x2, final float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		// Ten evenly spaced moves that end exactly on the target; for 400,900 to 400,500 the y
		// values are 860, 820 and so on down to 500.
		for (int i = 1; i <= 10; i++) {
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void back() {
		activity.onBackPressed();
		waitSeconds(0.02);
	}

	/** Runs one script step: "wait S", "tap X Y", "drag X1 Y1 X2 Y2" or "back". */
	public void step(final String step) {
		// Trimming and splitting on runs of whitespace lets steps carry extra spaces; a missing
		// number throws ArrayIndexOutOfBoundsException, and a malformed one throws
		// NumberFormatException.
		final String[] w = step.trim().split("\\s+");
		switch (w[0]) {
		case "wait":
			waitSeconds(Double.parseDouble(w[1]));
			break;
		case "tap":
			tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
			break;
		case "drag":
			drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
			break;
		case "back":
			back();
			break;
		default:
			throw new IllegalArgumentException("unknown step: " + step);
		}
	}

	/** What is on screen: scene type, child scenes, visible entities in draw order, and new toasts, dialogs, activities. */
	public String screen() {
		final StringBuilder out = new StringBuilder();
		final Scene scene = activity.getEngine().getScene();
		out.append("scene ").append(SceneManager.getInstance().getCurrentSceneType())
				.append(" (").append(scene.getClass().getSimpleName()).append(")\n");
		list(scene, 1, out);
		// Each child scene is listed after the whole parent tree, following the chain of child
		// scenes down.
		for (Scene child = scene.getChildScene(); child != null; child = child.getChildScene()) {
			out.append("child scene ").append(child.getClass().getSimpleName()).append('\n');
			list(child, 1, out);
		}
		final Toast toast = ShadowToast.getLatestToast();
		// Compared by reference, so a toast that an earlier call already reported is not listed
		// again.
		if (toast != null && toast != mLastToast) {
			mLastToast = toast;
			out.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
		}
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog is reported once, and only while it is showing.
		if (dialog != null && dialog != mLastDialog && dialog.isShowing()) {
			mLastDialog = dialog;
			out.append("dialog");
			appendTexts(dialog.getWindow().getDecorView(), out);
			out.append('\n');
		}
		// getNextStartedActivity removes each intent from the queue, so every started activity is
		// printed once.
		for (Intent started = shadowOf(activity).getNextStartedActivity(); started != null; started = shadowOf(activity).getNextStartedActivity()) {
			out.append("started activity ").append(started).append('\n');
		}
		if (activity.isFinishing()) {
			out.append("activity finishing\n");
		}
		return out.toString();
	}

	private static void appendTexts(final View view, final StringBuilder out) {
		// Empty text views are skipped, so the output holds only non-empty titles and button
		// labels.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				appendTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static void list(final Entity parent, final int depth, final StringBuilder out) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			final Entity entity = (Entity) parent.getChildByIndex(i);
			// An invisible entity is skipped together with its whole subtree.
			if (!entity.isVisible()) {
				continue;
			}
			out.append("  ".repeat(depth)).append(describe(entity)).append('\n');
			list(entity, depth + 1, out);
		}
	}

	private static String describe(final Entity entity) {
		final StringBuilder d = new StringBuilder();
		if (entity instanceof Text) {
			d.append("text \"").append(((Text) entity).getText()).append('"');
		} else if (entity instanceof Sprite) {
			d.append(((Sprite) entity).getTextureRegion().getAssetName());
			if (entity instanceof TiledSprite) {
				d.append(" tile ").append(((TiledSprite) entity).getCurrentTileIndex());
			}
		} else {
			d.append(entity.getClass().getSimpleName());
		}
		// Positions and sizes are rounded to whole pixels; alpha is printed to two places, and
		// only when it is below 1.
		d.append(String.format(" at %.0f,%.0f", entity.getX(), entity.getY()));
		if (entity instanceof RectangularShape) {
			d.append(String.format(" size %.0fx%.0f", ((RectangularShape) entity).getWidth(), ((RectangularShape) entity).getHeight()));
		}
		if (entity.getAlpha() < 1) {
			d.append(String.format(" alpha %.2f", entity.getAlpha()));
		}
		return d.toString();
	}
}
