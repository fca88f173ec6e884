/*
 * Turns a tiled sprite into a tap-to-edit text field. A finished touch on the sprite opens an
 * Android AlertDialog whose EditText starts with the current Text, and OK copies the typed line
 * back into that Text child. The Text is created empty in the constructor and attached as a child,
 * so its offset is measured from the sprite's own origin. Cancel has a null listener, so it only
 * closes the dialog and leaves the Text unchanged.
 */
package com.bravitra.view.custom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A button that asks for a line of text in an Android dialog and shows the result as a Text
 * child, placed at the given offset from the button.
 */
public class InputText extends TiledSprite {

	// ===========================================================
	// Constants
	// ===========================================================

	// The Text is built for this many characters.
	private static final int MAX_LENGTH = 30;

	// ===========================================================
	// Fields
	// ===========================================================

	private final String mTitle;
	private final String mMessage;
	private final Text mText;
	private final Activity mActivity;

	// ===========================================================
	// Constructors
	// ===========================================================

	public InputText(float pX, float pY, String title, String message, ITiledTextureRegion pTextureRegion, Font pFont,
			float textOffsetX, float textOffsetY, VertexBufferObjectManager pVertexBufferObjectManager, Activity activity) {
		super(pX, pY, pTextureRegion, pVertexBufferObjectManager);
		this.mTitle = title;
		this.mMessage = message;
		this.mActivity = activity;
		// Built from an empty string, with room for MAX_LENGTH characters fixed at construction;
		// that is all that later setText calls have to work with.
		this.mText = new Text(textOffsetX, textOffsetY, pFont, "", MAX_LENGTH, pVertexBufferObjectManager);
		attachChild(this.mText);
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Only the release opens the dialog, so one tap opens one dialog rather than one for each
		// down, move and up event.
		if (pSceneTouchEvent.isActionUp()) {
			showDialog();
		}
		// Every touch on the area is reported as handled, including down and move, so nothing
		// beneath the button receives it.
		return true;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	public String getText() {
		return mText.getText().toString();
	}

	public void setText(String text) {
		mText.setText(text);
	}

	private void showDialog() {
		// Android dialogs and views must be built on the UI thread, which is not the thread that
		// delivers engine touch events.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final EditText input = new EditText(mActivity);
				// Seeds the field with what is shown now, so editing starts from the last accepted
				// value.
				input.setText(getText());
				new AlertDialog.Builder(mActivity)
						.setTitle(mTitle)
						.setMessage(mMessage)
						.setView(input)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Reads the field only when OK is pressed, so nothing is written
								// while the user types.
								setText(input.getText().toString());
							}
						})
						.setNegativeButton("Cancel", null)
						.show();
			}
		});
	}
}
