package com.bravitra.view.custom;

import com.bravitra.action.BraviTraActivity;

import org.andengine.engine.camera.Camera;

public class CameraUtil {

	public static class CameraFactory {

		/**
		 * The camera covers CAMERA_WIDTH x CAMERA_HEIGHT from 0,0, so CAMERA_HEIGHT must be set first.
		 */
		public static ShakeCamera getShakeCamera(BraviTraActivity activity) {
			return new ShakeCamera(0, 0, BraviTraActivity.CAMERA_WIDTH, BraviTraActivity.CAMERA_HEIGHT);
		}
	}

	/**
	 * A camera whose centre can jiggle for a while; it returns to the exact centre it had before.
	 */
	public static class ShakeCamera extends Camera {

		// ===========================================================
		// Fields
		// ===========================================================

		private boolean mShaking;
		private float mDuration;
		private float mIntensity;
		private float mElapsed;
		private float mRestXMin;
		private float mRestXMax;
		private float mRestYMin;
		private float mRestYMax;

		// ===========================================================
		// Constructors
		// ===========================================================

		public ShakeCamera(float pX, float pY, float pWidth, float pHeight) {
			super(pX, pY, pWidth, pHeight);
		}

		// ===========================================================
		// Methods for/from SuperClass/Interfaces
		// ===========================================================

		@Override
		public void onUpdate(float pSecondsElapsed) {
			super.onUpdate(pSecondsElapsed);
			if (mShaking) {
				mElapsed += pSecondsElapsed;
				if (mElapsed < mDuration) {
					offset(randomOffset(), randomOffset());
				} else {
					mShaking = false;
					offset(0, 0);
				}
			}
		}

		// ===========================================================
		// Methods
		// ===========================================================

		/**
		 * A shake that starts during another one only restarts the clock, so the bounds kept from
		 * the first one are still the ones restored.
		 */
		public void shake(float duration, float intensity) {
			if (!mShaking) {
				mRestXMin = mXMin;
				mRestXMax = mXMax;
				mRestYMin = mYMin;
				mRestYMax = mYMax;
				mShaking = true;
			}
			mDuration = duration;
			mIntensity = intensity;
			mElapsed = 0;
		}

		/**
		 * Moves the whole rectangle from its resting place, so offset 0, 0 restores it exactly.
		 */
		private void offset(float x, float y) {
			mXMin = mRestXMin + x;
			mXMax = mRestXMax + x;
			mYMin = mRestYMin + y;
			mYMax = mRestYMax + y;
		}

		private float randomOffset() {
			return (float) (Math.random() * 2 - 1) * mIntensity;
		}
	}
}
