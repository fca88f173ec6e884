// Stand-in for AndEngine (not the engine itself): written from the game's callers.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;

/** What modifiers, scenes and menu items need of a node of the scene tree (see Entity). */
public interface IEntity {
	IEntity getParent();

	void setParent(IEntity pEntity);

	boolean detachChild(IEntity pEntity);

	boolean detachSelf();

	boolean isVisible();

	int getZIndex();

	float getX();

	float getY();

	void setX(float pX);

	void setY(float pY);

	void setPosition(float pX, float pY);

	void setScale(float pScale);

	void setScale(float pScaleX, float pScaleY);

	void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

	float getRotation();

	void setRotation(float pRotation);

	void setAlpha(float pAlpha);

	void registerEntityModifier(IEntityModifier pEntityModifier);

	void onUpdate(float pSecondsElapsed);

	float[] convertSceneToLocalCoordinates(float pX, float pY);
}
