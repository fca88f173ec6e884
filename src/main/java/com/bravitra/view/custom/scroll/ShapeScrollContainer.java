package com.bravitra.view.custom.scroll;

import java.util.ArrayList;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.entity.shape.Shape;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A touch area over its rectangle; it draws nothing itself. A drag in an allowed direction moves
 * the added shapes with the finger, and a release without such a drag reports the added shape
 * under it. The shapes stay where their owners attached them; this only moves them.
 */
public class ShapeScrollContainer extends RectangularShape {

	// ===========================================================
	// Fields
	// ===========================================================

	private final IShapeScrollContainerTouchListener mListener;
	private final ArrayList<Shape> mShapes = new ArrayList<Shape>();

	private boolean mScrollHorizontal;
	private boolean mScrollVertical;
	private float mScrollLockPaddingX;
	private float mScrollLockPaddingY;
	// Kept only: nothing shown depends on them.
	private float mAlphaPaddingX;
	private float mAlphaPaddingY;
	private boolean mScrollBarHorizontal;
	private boolean mScrollBarVertical;

	private float mDownX;
	private float mDownY;
	private float mLastX;
	private float mLastY;
	private boolean mDragging;

	// ===========================================================
	// Constructors
	// ===========================================================

	public ShapeScrollContainer(float pX, float pY, float pWidth, float pHeight, IShapeScrollContainerTouchListener pListener,
			VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight);
		this.mListener = pListener;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		float x = pSceneTouchEvent.getX();
		float y = pSceneTouchEvent.getY();
		if (pSceneTouchEvent.isActionDown()) {
			mDownX = mLastX = x;
			mDownY = mLastY = y;
			mDragging = false;
		} else if (pSceneTouchEvent.isActionMove()) {
			// Until the finger passes the lock padding in an allowed direction, nothing moves; then
			// the shapes catch up with the finger and follow it.
			if (!mDragging) {
				mDragging = (mScrollHorizontal && Math.abs(x - mDownX) > mScrollLockPaddingX)
						|| (mScrollVertical && Math.abs(y - mDownY) > mScrollLockPaddingY);
			}
			if (mDragging) {
				float dX = mScrollHorizontal ? x - mLastX : 0;
				float dY = mScrollVertical ? y - mLastY : 0;
				for (Shape shape : mShapes) {
					shape.setPosition(shape.getX() + dX, shape.getY() + dY);
				}
				mLastX = x;
				mLastY = y;
			}
		} else if (pSceneTouchEvent.isActionUp()) {
			if (!mDragging) {
				for (Shape shape : mShapes) {
					if (shape.contains(x, y)) {
						mListener.OnContentClicked(shape);
						break;
					}
				}
			}
			mDragging = false;
		}
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public void Add(Shape pShape) {
		mShapes.add(pShape);
	}

	public void SetScrollableDirections(boolean pHorizontal, boolean pVertical) {
		mScrollHorizontal = pHorizontal;
		mScrollVertical = pVertical;
	}

	public void SetScrollLockPadding(float pPaddingX, float pPaddingY) {
		mScrollLockPaddingX = pPaddingX;
		mScrollLockPaddingY = pPaddingY;
	}

	public void SetAlphaPadding(float pPaddingX, float pPaddingY) {
		mAlphaPaddingX = pPaddingX;
		mAlphaPaddingY = pPaddingY;
	}

	public void SetScrollBarVisibitlity(boolean pHorizontal, boolean pVertical) {
		mScrollBarHorizontal = pHorizontal;
		mScrollBarVertical = pVertical;
	}

	// ===========================================================
	// Inner and Anonymous Classes
	// ===========================================================

	public interface IShapeScrollContainerTouchListener {
		void OnContentClicked(Shape pShape);
	}
}
