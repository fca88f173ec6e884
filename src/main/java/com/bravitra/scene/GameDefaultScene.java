/*
 * Runs the shared match-three board for game levels: a grid of fruit objects sits over a grid of
 * cells, runs of three or more are found and removed with score and animations, objects fall from
 * above, new ones drop in, and the check repeats until a pass finds nothing. The usual path is
 * swap, then checkAndUpdateGrid (checkMatch3 marks, removeGridObject removes), then
 * fillAddCheckAfterRemoveDelay, then fillAddCheck (fillGridFromAbove, addMissingCells,
 * checkAndUpdateGrid). The last falling object of each row calls fillAddCheck again when it lands,
 * which keeps the cascade going. Modifier and animation callbacks post their board changes to the
 * update thread through runOnUpdateThread. Pause and resume show a MenuScene over the game and
 * pause the three timers.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.CELL_ANIMATION_FRAMES_COUNT;
import static com.bravitra.view.Constants.CELL_ANIMATION_OFFSET;
import static com.bravitra.view.Constants.CELL_BOMBEXPL_OFFSET;
import static com.bravitra.view.Constants.CELL_OBJECT_COUNT;
import static com.bravitra.view.Constants.CELL_SIZE;
import static com.bravitra.view.Constants.CELL_Z_INDEX;
import static com.bravitra.view.Constants.GRID_HEIGHT;
import static com.bravitra.view.Constants.GRID_OBJECT_COUNT;
import static com.bravitra.view.Constants.GRID_OFFSET_SCORE_X;
import static com.bravitra.view.Constants.GRID_OFFSET_SCORE_Y;
import static com.bravitra.view.Constants.GRID_OFFSET_X;
import static com.bravitra.view.Constants.GRID_OFFSET_Y;
import static com.bravitra.view.Constants.GRID_WIDTH;
import static com.bravitra.view.Constants.ICE_ANIMATION_Z_INDEX;
import static com.bravitra.view.Constants.TIME_DROP_DELAY_MODIFIER;
import static com.bravitra.view.Constants.TIME_DROP_OBJECT_FROM_ABOVE;
import static com.bravitra.view.Constants.TIME_OPEN_PAUSE_MENU;
import static com.bravitra.view.Constants.TIME_REMOVE_GRID_OBJECT;
import static com.bravitra.view.Constants.TIME_SCORE_MULTIPLICATOR_DELAY;
import static com.bravitra.view.Constants.TIME_SCORE_REMOVE;
import static com.bravitra.view.Constants.TIME_SWAP_GRID_OBJECTS;

import com.heyzap.sdk.ads.InterstitialOverlay;
import com.bravitra.action.BraviTraActivity;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.manager.SoundManager;
import com.bravitra.scene.common.GridListener;
import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.common.SwapAdviceListener;
import com.bravitra.scene.util.FruitPool;
import com.bravitra.scene.util.GameEngineUtil;
import com.bravitra.scene.util.PauseableTimerHandler;
import com.bravitra.view.Cell;
import com.bravitra.view.CellEnum;
import com.bravitra.view.GridObject;
import com.bravitra.view.GridObjectAnimationEnum;
import com.bravitra.view.GridObjectEnum;
import com.bravitra.view.custom.CameraUtil;
import com.bravitra.view.custom.CenteredText;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.ParallelEntityModifier;
import org.andengine.entity.modifier.PathModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.menu.MenuScene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseCubicIn;
import org.andengine.util.modifier.ease.EaseCubicOut;

/**
 * Subclasses supply the cell layout (loadCells), header, background, level timer and completion
 * rules; this class owns the board, cascade, bonuses, scoring and pause menu. Cells must be loaded
 * before loadGridObjects or any scan runs, since nearly every loop reads mCells[col][row].type
 * without a null check.
 */
public abstract class GameDefaultScene extends BaseScene implements GridListener, SwapAdviceListener {

	/**
	 * Sentinel that getBorderTextureIndex returns when a slot needs no border tile;
	 * loadCellsBorders attaches nothing for it.
	 */
	protected static final int NO_BORDER = 33;
	
	/**
	 * Board indexed [col][row], with row 0 at the top since y grows with row. A null slot over a
	 * real cell is a gap that the fill pass closes; slots over NO_CELL cells stay null.
	 */
	protected GridObject[][] mGrid;
	/**
	 * Cells under the board, same indexing; the type picks the cell texture and layers above
	 * CELL_0 must be broken to finish a level, while isFrozen blocks swaps and stops objects above
	 * from falling through.
	 */
	protected Cell[][] mCells;
	/**
	 * Texture tables indexed by object type (first two) and by cell type (last), filled in
	 * startTheAction.
	 */
	protected TextureRegion[] mGridObjectsTextures, mFrozenGridObjectsTextures, mCellObjectsTextures;
	/**
	 * One pool per object type: plain objects come from and go back to the pool of their type,
	 * while frozen objects are built new.
	 */
	protected FruitPool[] mFruitPools;
	protected MenuScene levelCompleteScene, pauseScene, timeOverScene;
	protected Sprite mProgressMaker, backAlpha;
	protected CenteredText mScoreText;
	/**
	 * Each removed object adds 10 × mScoreMultiplicator; the multiplier grows by one per matched
	 * run and per bonus and goes back to 0 when the score timer sees a quiet period.
	 */
	protected long mScore, mScoreMultiplicator;
	protected int mCellsToDestroy; //  quantity of cells to destroy in order to pass level
	/**
	 * mScoreSaveMultiplicator is set by every score so the next score-timer tick keeps the
	 * multiplier; isResetting stops the grid-check timer from starting another reset while
	 * resetGrid reloads.
	 */
	protected boolean levelIsComplete, mScoreSaveMultiplicator, isPaused, isResetting = false;
	protected float oneSecondWidth;
	/**
	 * Objects last given the move hint; removeMoveMeAdvice clears their flags but keeps the
	 * references, so addMoveMeAdvice can tell whether the hint has moved.
	 */
	private GridObject moveMeGridObject1, moveMeGridObject2;
	
	/**
	 * pauseTimeHandlers, unpauseTimeHandlers and unregisterTimeHandlers require all three of these
	 * to be non-null.
	 */
	protected PauseableTimerHandler gridCheckTimeHandler, scoreTimeHandler, levelTimeHandler;
	protected GameEngineUtil mGameUtil;
	private TiledSprite pauseSoundBtn, pauseMusicBtn;
	
	protected float levelTime, currLevelTime;
	/**
	 * Idle counter: the grid-check timer adds one per tick and any removal sets it back to 0;
	 * hints appear from 5 on.
	 */
	protected int timeToThink = 0; // seconds
	
	protected final int TO_MENU = 0;
	protected final int TO_NEW_LEVEL = 1;
	protected final int TO_RETRY = 2;
	
	/**
	 * Order matters: the arrays must exist before startTheAction fills the texture tables and
	 * builds the pools from them.
	 */
	@Override
	public void createScene() {
		mResourcesManager.setGameMusic();
		mGameUtil = new GameEngineUtil();
		createGameArrays(); // create gridObjects and cells arrays
		
		startTheAction();
	}
	
	/**
	 * Every table is sized from the shared constants; the board and cell arrays are replaced, so
	 * earlier contents are dropped without detaching their sprites.
	 */
	protected void createGameArrays() {
		mGridObjectsTextures = new TextureRegion[GRID_OBJECT_COUNT];
		mFruitPools = new FruitPool[GRID_OBJECT_COUNT];
		mFrozenGridObjectsTextures = new TextureRegion[GRID_OBJECT_COUNT];
		mCellObjectsTextures = new TextureRegion[CELL_OBJECT_COUNT]; 		// contains textures for state of the cell: no cell, cell, 1 cells, 2 cells
		// 7 columns 9 rows max
		mGrid = new GridObject[GRID_WIDTH][GRID_HEIGHT];
		mCells = new Cell[GRID_WIDTH][GRID_HEIGHT];
	}

	/**
	 * Objects are drawn and touchable only while attached here; detachFromGrid undoes both, so a
	 * removed sprite stops taking touches.
	 */
	@Override
	public void attachToGrid(Sprite sprite) {
		attachChild(sprite);
		registerTouchArea(sprite);
	}
	
	@Override
	public void detachFromGrid(Sprite sprite) {
		detachChild(sprite);
		unregisterTouchArea(sprite);
	}

	/**
	 * Textures must be set before createFruitPools, which hands each pool mGridObjectsTextures[i];
	 * restart calls this again, so new pools are made each time.
	 */
	public void startTheAction() {
		isPaused = false;
		
		initCellObjectsTextures();
		initGridObjectsTextures();
		initFrozenGridObjectsTextures();
		createFruitPools();
	}
	
	/**
	 * cleanTheGrid unregisters cell and object touch areas before detachChildren strips every
	 * child, borders included, and removeTimeHandlers needs all three timers to exist.
	 * Engine-level update handlers are cleared as well; the multiplier, idle counter and
	 * levelIsComplete keep their values.
	 */
	protected void restart() {
		mScore = 0;
		cleanTheGrid();
		removeTimeHandlers();

		detachChildren();
		mEngine.clearUpdateHandlers();
		// new field
		startTheAction();
	}
	
	/**
	 * Stops and unregisters the timers, then drops the references so the create methods start
	 * fresh ones.
	 */
	protected void removeTimeHandlers() {
		unregisterTimeHandlers();
		scoreTimeHandler = null; 
		gridCheckTimeHandler = null;
		levelTimeHandler = null;
	}

	/**
	 * Cells are unregistered and detached here directly, while objects go through
	 * detachGridObject, so nothing returns to the fruit pools.
	 */
	protected void cleanTheGrid() {
		for (int col = 0; col < GRID_WIDTH; ++col)
			for (int row = 0; row < GRID_HEIGHT; ++row) {
				if (mCells[col][row] != null) {
					unregisterTouchArea(mCells[col][row].mSprite);
					mCells[col][row].mSprite.detachSelf();
					mCells[col][row] = null;
				}
				if (mGrid[col][row] != null) {
					detachGridObject(col,  row);
				}
			}
	}

	/**
	 * Once per second, repeating, it counts an idle second and, unless a reset is under way, asks
	 * mGameUtil whether any move can still make a match, passing this scene as listener; with no
	 * move left the board is reloaded by resetGrid.
	 */
	protected void createCheckGridTimer() {
		gridCheckTimeHandler = new PauseableTimerHandler(1.0f, true, new ITimerCallback() {
			int i = 0;
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				timeToThink++;
				if (!isResetting) {
					if (!mGameUtil.isPossibleGridMatches(mGrid, mCells, GameDefaultScene.this)) {
						resetGrid();
					}
				}
			}
		});
		
		registerUpdateHandler(gridCheckTimeHandler);
	}
	
	/**
	 * Ticks every TIME_SCORE_MULTIPLICATOR_DELAY. A tick with no score since the previous one
	 * zeroes the multiplier; a tick after a score only clears the flag. So a score just after tick
	 * 1 keeps the multiplier through tick 2, and it resets at tick 3 if nothing else scored.
	 */
	protected void createScoreTimer() {
		scoreTimeHandler = new PauseableTimerHandler(TIME_SCORE_MULTIPLICATOR_DELAY, true, new ITimerCallback() {
			@Override
			public void onTimePassed(final TimerHandler pTimerHandler) {
				if (!mScoreSaveMultiplicator) {
					mScoreMultiplicator = 0;
				} else {
					mScoreSaveMultiplicator = false;
				}
			}
		});
		registerUpdateHandler(scoreTimeHandler);
	}
	

	/**
	 * Removes the current matches and, if there were any, schedules the refill that calls this
	 * again; the cascade ends on the first pass that finds nothing. Returns whether anything was
	 * removed.
	 */
	protected boolean checkAndUpdateGrid() {
		boolean result = checkGridMatches();
		if (result) 
			fillAddCheckAfterRemoveDelay();
		return result;
	}
	
	/**
	 * isResetting stays true for the whole reload so the one-second check skips it. Each pass
	 * replaces every object on a real cell, and the loop goes on until a layout has a match, which
	 * checkAndUpdateGrid then removes and refills.
	 */
	protected void resetGrid() {
		isResetting = true;
		loadGridObjects();
		// reload until there are matches
		while (!checkAndUpdateGrid()) {
			loadGridObjects();
		}
		isResetting = false;
	}
	
	// highlight a possible move after the player has been idle for a while
	@Override
	public void addMoveMeAdvice(int col1, int row1, int col2, int row2) {
		// Nothing happens before 5 idle seconds, or when the first object is the one already
		// hinted. Otherwise the old hint flags are cleared and each new object starts pulsing
		// unless it already has a bonus animation or the flag; the two get different start
		// arguments. The second position counts only when both its indexes exceed
		// GameEngineUtil.NULLCELL.
		if (timeToThink >= 5) {
			if (moveMeGridObject1 == null || col1 != moveMeGridObject1.col || row1 != moveMeGridObject1.row) {
				removeMoveMeAdvice();
				
				moveMeGridObject1 = mGrid[col1][row1];
				if (moveMeGridObject1.animation == null && !moveMeGridObject1.isAdviceEnabled) {
					moveMeGridObject1.isAdviceEnabled = true;
					moveMeGridObject1.startScaleAnimation(0f);
				}
				
				// possible second swappable object
				if (col2 > GameEngineUtil.NULLCELL && row2 > GameEngineUtil.NULLCELL) {
					moveMeGridObject2 = mGrid[col2][row2];
					if (moveMeGridObject2.animation == null && !moveMeGridObject2.isAdviceEnabled) {
						moveMeGridObject2.isAdviceEnabled = true;
						moveMeGridObject2.startScaleAnimation(1.5f);
					}
				}
			}
		}
	}
	
	/**
	 * Clears the hint flags; every removal calls this, so a hint stops once the board changes.
	 */
	protected void removeMoveMeAdvice() {
		if (moveMeGridObject1 != null)
			moveMeGridObject1.isAdviceEnabled = false;
		if (moveMeGridObject2 != null)
			moveMeGridObject2.isAdviceEnabled = false;
	}
	
	/**
	 * Waits TIME_REMOVE_GRID_OBJECT, the same length as the removal fade and the delayed slot
	 * clearing in removeGridObject, then runs fillAddCheck on the update thread where the board is
	 * changed.
	 */
	protected void fillAddCheckAfterRemoveDelay() {
		this.registerEntityModifier(new DelayModifier(TIME_REMOVE_GRID_OBJECT) {
			@Override
			protected void onModifierFinished(IEntity item) {
				super.onModifierFinished(item);
				GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						fillAddCheck();
					}
				});
			}
		});
	}
	
	/**
	 * All runs are marked before anything is removed, so an object shared by a row run and a
	 * column run is removed once; the result is true exactly when the marked set is non-empty.
	 * Positions are refreshed between marking and removal so removal reads current col and row,
	 * and scores use the multiplier already raised by the marking.
	 */
	protected boolean checkGridMatches() {
		boolean hasMatch = false;

		// mark grid objects to remove
		Collection<GridObject> gridToRemove = checkMatch3();

		// refresh col and row - after removing
		refreshGridObjects();

		for (GridObject gridObject : gridToRemove) {
			hasMatch = true;
			removeGridObject(gridObject.col, gridObject.row);
		}

		// The score text is refreshed once after all removals rather than per object.
		mScoreText.setText(String.valueOf(mScore));
		return hasMatch;
	}

	private void refreshGridObjects() {
		for (int row = 0; row < GRID_HEIGHT; row++) {
			for (int col = 0; col < GRID_WIDTH; col++) {
				if (mGrid[col][row] != null) {
					mGrid[col][row].refreshPosition(); // refresh col and row
				}
			}
		}
	}
	
	/**
	 * Plain removal: a bonus on the object is not fired; after the fade the object stays in its
	 * slot and startBonusAnimation is called on it.
	 */
	protected void removeGridObject(int col, int row) {
		removeGridObject(col, row, false);
	}

	/**
	 * Removes the object at (col, row), if any, with score, fade and cell effects. With
	 * isAnimateBonusEnabled and a bonus on the object, the bonus fires at once instead of the
	 * fade. A frozen object is replaced by a plain one of the same type, a bonus object stays in
	 * place, and anything else leaves the slot null for the next fill. A layered cell loses one
	 * layer unless it was frozen when this was called.
	 */
	protected void removeGridObject(int col, int row, boolean isAnimateBonusEnabled) {
		final GridObject gridObject = mGrid[col][row];
		if (gridObject != null) {
			// Any removal counts as activity, so the idle counter and the hint restart.
			timeToThink = 0;
			removeMoveMeAdvice();
			
			// Scored before the object goes; with multiplier 2 this object adds 20.
			updateScore(col, row);
			
			// Busy objects stop fillCellFromAbove from pulling through them and are skipped by the
			// snowstorm scan.
			gridObject.isInAction = true;
			// If this object led a row of falling objects, each row mate becomes last-to-fall
			// itself, so each still calls fillAddCheck when it lands; the list ends at the first
			// null.
			if (gridObject.associatedObjects != null) {
				for (int i = 0; i < GRID_WIDTH; ++i) {
					if (gridObject.associatedObjects[i] != null) {
						gridObject.associatedObjects[i].isLastToFallInRow = true;
					} else {
						break;
					}
				}
			}
			
			// The animation is cleared before realizeBonus so the bonus fires once; the blast
			// reaches this slot again with the flag off and fades it as a plain object.
			if (mGrid[col][row].animation != null && isAnimateBonusEnabled) {
				GridObjectAnimationEnum animation = gridObject.animation;
				gridObject.animation = null;
				realizeBonus(col, row, animation);
			} else {
				// Frozen state is read now, before the delayed step clears it.
				if (mCells[gridObject.col][gridObject.row].isFrozen) {
					animateBreakIce(gridObject);
				}

				// Shrinks about the point (50, 50) and fades out together over
				// TIME_REMOVE_GRID_OBJECT.
				gridObject.mSprite.registerEntityModifier(new ParallelEntityModifier
						(new ScaleAtModifier(TIME_REMOVE_GRID_OBJECT, 1.0f, 0.1f, 50, 50), new AlphaModifier (TIME_REMOVE_GRID_OBJECT, 1.0f, 0.0f) 
				));

				// A separate delay of the same length runs the slot update once the fade is done.
				gridObject.mSprite.registerEntityModifier(new DelayModifier(TIME_REMOVE_GRID_OBJECT, 
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
								@Override
								public void  run() {
									// The slot is read again through the object's current col and
									// row, since falls or swaps may have changed it during the
									// fade.
									if (mGrid[gridObject.col][gridObject.row] != null)
										if (mGrid[gridObject.col][gridObject.row].mSprite != null) {
											boolean isFrozen = mCells[gridObject.col][gridObject.row].isFrozen;
											GridObjectAnimationEnum animation = mGrid[gridObject.col][gridObject.row].animation;

											if (isFrozen) {
												// unfreeze the cell and replace the frozen object with a regular one
												mCells[gridObject.col][gridObject.row].isFrozen = false;
												detachChild(mGrid[gridObject.col][gridObject.row].mSprite);
												unregisterTouchArea(mGrid[gridObject.col][gridObject.row].mSprite);

												// The pooled replacement takes the frozen object's
												// type, so the cell keeps the same fruit but it can
												// now be swapped and matched; the frozen object is
												// not pooled.
												mGrid[gridObject.col][gridObject.row] = mFruitPools[mGrid[gridObject.col][gridObject.row].type].obtainPoolItem();
												mGrid[gridObject.col][gridObject.row].updatePosition(gridObject.col, gridObject.row);

											} else if (animation != null) { // animation to destroy animation grid object  
												// A bonus object made by a long run stays in its
												// slot; only its current sprite is detached before
												// startBonusAnimation is called on it.
												detachChild(mGrid[gridObject.col][gridObject.row].mSprite);
												unregisterTouchArea(mGrid[gridObject.col][gridObject.row].mSprite);
												mGrid[gridObject.col][gridObject.row].startBonusAnimation(mVbom);
											} else {
												// Objects of the ANIMATION type are dropped without
												// going to a pool; other types go back to the pool
												// of their type.
												if (mGrid[gridObject.col][gridObject.row].type == GridObjectEnum.ANIMATION.type) {
													detachChild(mGrid[gridObject.col][gridObject.row].mSprite);
													unregisterTouchArea(mGrid[gridObject.col][gridObject.row].mSprite);
												} else {
													unregisterTouchArea(mGrid[gridObject.col][gridObject.row].mSprite);
													detachChild(mGrid[gridObject.col][gridObject.row].mSprite);
													mFruitPools[mGrid[gridObject.col][gridObject.row].type].recyclePoolItem(mGrid[gridObject.col][gridObject.row]); // do recycles, null to grid
												}
												mGrid[gridObject.col][gridObject.row] = null; // to add new grid object later
											}
										}

									// Whatever now holds the slot, replacement or bonus, is freed
									// for play.
									if (mGrid[gridObject.col][gridObject.row] != null) {
										if (mGrid[gridObject.col][gridObject.row].mSprite != null)
											mGrid[gridObject.col][gridObject.row].isInAction = false;
									}
								}
							});
						}
					}
				));
			}
			
			// Needs a layered cell that was not frozen at call time, so breaking ice and stripping
			// a layer never happen in the same removal.
			if (mCells[gridObject.col][gridObject.row].type > CellEnum.CELL_0.type && mCells[col][row].type != CellEnum.NO_CELL.type && !mCells[gridObject.col][gridObject.row].isFrozen) {
				mResourcesManager.playSound(SoundEnum.SHIELD_TURN);
				// The break animation is chosen by the layer count before the decrement.
				TiledTextureRegion region = mCells[gridObject.col][gridObject.row].type == CellEnum.CELL_2.type ? mResourcesManager.mCell_2_animation : mResourcesManager.mCell_1_animation;
				mCells[gridObject.col][gridObject.row].type--;
				mCellsToDestroy--; // to know, how many are left.

				// cell destroy effect
				final AnimatedSprite cellAnimation = new AnimatedSprite(gridObject.col * CELL_SIZE + GRID_OFFSET_X - CELL_ANIMATION_OFFSET, gridObject.row * CELL_SIZE + GRID_OFFSET_Y - CELL_ANIMATION_OFFSET, region, this.mVbom);
				// The break effect is drawn at the cell layer, and sortChildren applies the new z
				// index.
				cellAnimation.setZIndex(CELL_Z_INDEX);
				sortChildren();
				// to update cell appearance: detach and atach new cell
				mCells[gridObject.col][gridObject.row].mSprite.detachSelf();
				// The cell is rebuilt, unfrozen, with the texture for its decremented type, since
				// the sprite is replaced rather than retextured.
				mCells[gridObject.col][gridObject.row] = new Cell(mCells[gridObject.col][gridObject.row].type, gridObject.col, gridObject.row, false, mCellObjectsTextures[mCells[gridObject.col][gridObject.row].type], mVbom);
				attachChild(mCells[gridObject.col][gridObject.row].mSprite); 
				sortChildren();
				
				float animationTime = 0.3f;
				// Spreads 0.3 s over the frames; with 10 frames that is 30 ms each, and the cast
				// drops any fraction.
				long duration = (long)(1000f * animationTime / CELL_ANIMATION_FRAMES_COUNT);
				cellAnimation.animate(duration, false);
				attachChild(cellAnimation);
				
				// if all cells are destroyed - black cells
				cellAnimation.registerEntityModifier(new DelayModifier(animationTime, 
						new IEntityModifier.IEntityModifierListener() {
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
							GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
								@Override
								public void  run() {
									// Checked once the break animation ends; levelIsComplete makes
									// levelComplete run once even when several breaks finish
									// together.
									if (isLevelComplete() && !levelIsComplete) {
										levelIsComplete = true;
										levelComplete();
									}
									cellAnimation.detachSelf();
								}
							});
						}
					}));
			}
		}
	}
	
	protected void updateScore(int col, int row) {
		// With multiplier 0, as after a quiet score-timer tick, the popup shows 0 and nothing is
		// added.
		long additionalScore = 10 * mScoreMultiplicator;
		mScore += additionalScore;
		// Tells the score timer to keep the multiplier through its next tick.
		mScoreSaveMultiplicator = true;
		int x = col * CELL_SIZE + GRID_OFFSET_SCORE_X + 1;
		int y = row * CELL_SIZE + GRID_OFFSET_SCORE_Y + 1;
		final Text addedScore = new Text(x, y, mResourcesManager.mDynamicScoreFont, String.valueOf(additionalScore), mVbom);
		// Alpha blending lets the popup fade out.
		addedScore.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		addedScore.setZIndex(5);
		
		attachChild(addedScore);
		
		// The popup rises 50 px over TIME_SCORE_REMOVE while it waits 0.16 s and then fades out
		// over 0.64 s; it is detached on the update thread when the rise ends.
		addedScore.registerEntityModifier(
			new ParallelEntityModifier(new MoveYModifier(TIME_SCORE_REMOVE, y, y - 50), new SequenceEntityModifier(new DelayModifier(0.16f), new AlphaModifier(0.64f, 1.0f, 0.0f))) {
				@Override
				protected void onModifierFinished(IEntity entity) {
					super.onModifierFinished(entity);
					GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							entity.detachSelf();
						}
					});
				}
			}
		);
	}

	/**
	 * Plays the ice-break effect over the object's cell; it is visual only and changes no board
	 * state.
	 */
	protected void animateBreakIce(GridObject gridObject) {
		mResourcesManager.playSound(SoundEnum.ICE_EXPLODE);
		
		// ice animation here
		int x = gridObject.col * CELL_SIZE + GRID_OFFSET_X - CELL_ANIMATION_OFFSET - 10;
		// Drawn 10 px further up and left than the cell-break effect.
		int y = gridObject.row * CELL_SIZE + GRID_OFFSET_Y - CELL_ANIMATION_OFFSET - 10;
		final AnimatedSprite iceAnimation = new AnimatedSprite(x, y, mResourcesManager.mIce, mVbom);
		attachChild(iceAnimation);
		iceAnimation.setZIndex(ICE_ANIMATION_Z_INDEX);
		sortChildren();
		
		float time = 0.34f;
		// 15 frames over 0.34 s: 340 / 15 = 22.67, truncated to 22 ms per frame.
		long duration = (long)(1000f * time / 15);
	
		// Falls 55 px during the same 0.34 s.
		iceAnimation.registerEntityModifier(new MoveYModifier(time, y, y + 55));
		iceAnimation.animate(duration, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) { }

			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) { }

			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) { }

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						pAnimatedSprite.detachSelf();
					}
				});
			}
		});
	}
	
	// mark for removing
	private Collection<GridObject> checkMatch3() {
		// Marks every horizontal and vertical run of three or more and tags long runs with a
		// bonus; nothing is removed here. The set holds each object once, even one that lies in
		// both a row run and a column run. Each run found adds one to mScoreMultiplicator.
		Set<GridObject> gridToRemove = new HashSet<GridObject>();
		for(int row = 0; row < GRID_HEIGHT; row++) {
			// Run starts are limited to columns 0 to 4; on the seven-column board a run of three
			// cannot begin further right.
			for(int col = 0; col < 5; col++) {
				int matches = mGameUtil.getMatchCountHorizontal(col, row, mGrid);
				if (matches >= 3) {
							
					// A run longer than three tags its middle object with a bonus chosen by
					// length: a run of 4 starting at column 1 tags column 1 + 4 / 2 = 3.
					if (matches > 3) {
						int objectWithAnimationNumber = matches / 2;
						mGrid[col + objectWithAnimationNumber][row].animation = GridObjectAnimationEnum.getAnimationByMatches(matches);
					}
					
					// mark for removing
					for(int i = 0; i < matches; i++) {
						gridToRemove.add(mGrid[col + i][row]);
						// save how many next objects need to be removed
						mGrid[col + i][row].qtyToRemoveWithMe = matches; 
					}
					// Skips past the run; with the loop's ++ the next start is the column right
					// after it, so one run counts once.
					col = col + matches - 1;
					++mScoreMultiplicator;
				}
			}
		}
					
		for(int col = 0; col < GRID_WIDTH; col++) {
			 // Rows advance inside the body by the run length, and starts are limited to rows 0 to
			 // 6, the last from which three fit in nine rows.
			 for(int row = 0; row < 7; ) {
				 int matches = mGameUtil.getMatchCountVertical(col, row, mGrid);	
				 if (matches >= 3) {
					 // These record a crossing horizontal run, found through the run length the
					 // horizontal pass stored on its objects; if several members lie in such runs,
					 // the one with the largest row wins.
					 int horizontalMatches = 0;
					 int rowWithHorizontalMatches = 0;
					 // mark for removing
					 for(int i = 0; i < matches; i++) {
						gridToRemove.add(mGrid[col][row + i]);

						if (mGrid[col][row + i].qtyToRemoveWithMe >= 3) {
							horizontalMatches = mGrid[col][row + i].qtyToRemoveWithMe;
							rowWithHorizontalMatches = row + i;
						}
					 }	
					 // The shared object is counted once: a vertical 3 crossing a horizontal 3
					 // gives 3 + 3 − 1 = 5.
					 int totalMatches = matches;
						if (horizontalMatches > 0) {
						 totalMatches = matches + horizontalMatches - 1;
					 } 
					 // For a combined size over four, the crossing run's tags are removed so the
					 // cross yields a single bonus.
					 if (totalMatches > 3) {
						// delete animation tag from lateral objects with same type  
						for (int colToClear = col; colToClear > col - horizontalMatches; --colToClear) {
							// Walks left from this column along the crossing row for up to
							// horizontalMatches steps, stopping at the edge, an empty slot or a
							// different type.
							if (colToClear >= 0 && mGrid[colToClear][rowWithHorizontalMatches] != null)
								if (mGrid[colToClear][rowWithHorizontalMatches].type == mGrid[col][rowWithHorizontalMatches].type) {
									 mGrid[colToClear][rowWithHorizontalMatches].animation = null;
							 	} else {
							 		break;
							 	}
							else
								break;
						}
						for (int colToClear = col; colToClear < col + horizontalMatches; ++colToClear) {
							// Same walk to the right.
							if (colToClear < GRID_WIDTH && mGrid[colToClear][rowWithHorizontalMatches] != null)
								if (mGrid[colToClear][rowWithHorizontalMatches].type == mGrid[col][rowWithHorizontalMatches].type) {
									 mGrid[colToClear][rowWithHorizontalMatches].animation = null;
							 	} else {
							 		break;
							 	}
							else
								break;
						}
						
						// The bonus goes on the middle of the vertical run, chosen by the combined
						// size: a run of 3 starting at row 2 tags row 3.
						int objectWithAnimationNumber = matches / 2;
						mGrid[col][row + objectWithAnimationNumber].animation = GridObjectAnimationEnum.getAnimationByMatches(totalMatches);
					}
					// Every vertical run, long or not, raises the multiplier.
					++mScoreMultiplicator;
					
				 }
				 // The next start is just past the run, so a count of 1 or 2 moves on by that many
				 // rows.
				 row = row + (matches - 1) + 1; 
			}
		}
		
		return gridToRemove;
	}
	
	/**
	 * Creates new objects for the gaps left at the top of columns once fillGridFromAbove has
	 * pulled everything down. Only columns whose top slot is empty are touched, each walked
	 * downward to its first existing object. New objects start hidden and drop in through
	 * animateAddMissingCell.
	 */
	protected void addMissingCells() {
		// Per row, the new objects that are not last in their row; the last one receives its row's
		// list so that only it restarts the cycle on landing.
		GridObject[][] oneRowObjects = new GridObject[GRID_HEIGHT][GRID_WIDTH];
		
		for(int col = 0; col < GRID_WIDTH; col++) {
			if (mGrid[col][0] == null) {
				// The gap count drives the staggered start delay of the drop.
				int missingCellsInColumn = mGameUtil.calculateMissingCount(col, mGrid);
				for (int row = 0; row < GRID_HEIGHT; row++) {
					if (mGrid[col][row] == null && mCells[col][row].type != CellEnum.NO_CELL.type) {
						attachRandomGridObject(col, row, false);
						mGrid[col][row].mSprite.setVisible(false);// prevent blinking 
						
						//=== save animation for the last object on top in each column
						mGrid[col][row].isLastToFallInRow = isLastNullInRow(col, row);
						
						if (!mGrid[col][row].isLastToFallInRow) {
							addNewOneRowObject(row, oneRowObjects, mGrid[col][row]);
						} else {
							// The list is attached only if it holds anything; columns go left to
							// right, so the last-in-row object is created after its row mates.
							if (oneRowObjects[row][0] != null)
								mGrid[col][row].associatedObjects = oneRowObjects[row];
						}
						
						//=== animate
						animateAddMissingCell(col, row, missingCellsInColumn, TIME_DROP_OBJECT_FROM_ABOVE);
					} else if (mGrid[col][row] != null) {
						// Slots below the first existing object were already settled by
						// fillGridFromAbove, so the walk stops there.
						break;
					}
				}
			}
		}
	}

	/**
	 * Appends at the first null of the row's list; readers stop at the first null, so entries stay
	 * packed from index 0.
	 */
	protected void addNewOneRowObject(int row, GridObject[][] oneRowObjects, GridObject gridObject) {
		for (int i = 0; i < 9; ++i) {
			if (oneRowObjects[row][i] == null) {
				oneRowObjects[row][i] = gridObject;
				break;
			}
		}
	}

	/**
	 * True when no empty real cell lies to the right in the same row, making this the rightmost
	 * new object of its row; the last column always gives true.
	 */
	private boolean isLastNullInRow(int startCol, int row) {
		if (startCol + 1 != GRID_WIDTH) {
			for (int col = startCol + 1; col < GRID_WIDTH; ++col) {
				if (mGrid[col][row] == null && mCells[col][row].type != CellEnum.NO_CELL.type)
					return false;
			}
		}
		return true;
	}

	protected void attachRandomGridObject(int col, int row, boolean isFrozen) {
		// Uniform over 0 to GRID_OBJECT_COUNT − 1, since Math.random() is below 1.
		int type = (int)(Math.random() * GRID_OBJECT_COUNT);

		if (isFrozen) {
			// Frozen objects are built new with the frozen texture and placed through addToGrid,
			// so they never come from a pool.
			mGrid[col][row] = new GridObject(type, col, row, mFrozenGridObjectsTextures[type], mVbom, this);
			mGrid[col][row].addToGrid();
		} else {
			mGrid[col][row] = mFruitPools[type].obtainPoolItem();
			mGrid[col][row].updatePosition(col, row);
		}
	}
	
	/**
	 * Requires a non-null slot; the object is not returned to its pool.
	 */
	protected void detachGridObject(int col, int row) {
		unregisterTouchArea(mGrid[col][row].mSprite);
		detachChild(mGrid[col][row].mSprite);
		mGrid[col][row] = null;
	}

	/**
	 * Order is required: existing objects fall first so the remaining gaps sit at the top of
	 * columns, new objects fill those, and the match check may start the next round.
	 */
	protected void fillAddCheck() {
		fillGridFromAbove();
		addMissingCells();
		checkAndUpdateGrid();
	}
	
	/**
	 * Drops a new object from y 50 to 10 px past its slot, then eases it 10 px back up in 0.2 s.
	 * The start delay is (missingCellsInColumn − row − 1) × timeToFall × TIME_DROP_DELAY_MODIFIER,
	 * so with 3 gaps row 2 starts at once, row 1 one step later and row 0 two steps later. The
	 * fall lasts timeToFall × (row + 1). On landing, the last of its row frees its row mates and
	 * calls fillAddCheck again.
	 */
	protected void animateAddMissingCell(final int col, final int row, int missingCellsInColumn, float timeToFall) {
		mGrid[col][row].isInAction = true;
		PathModifier.Path path1 = new PathModifier.Path(2);
		path1.to(mGrid[col][row].mSprite.getX(), 50).to(mGrid[col][row].mSprite.getX(), mGrid[col][row].row * CELL_SIZE + GRID_OFFSET_Y + 10);
		PathModifier.Path path2 = new PathModifier.Path(2);
		path2.to(mGrid[col][row].mSprite.getX(), mGrid[col][row].row * CELL_SIZE + GRID_OFFSET_Y + 10).to(mGrid[col][row].mSprite.getX(), mGrid[col][row].row * CELL_SIZE + GRID_OFFSET_Y);

		final int finalCol = col;
		final int finalRow = row;
		mGrid[col][row].mSprite.registerEntityModifier(new SequenceEntityModifier (
				new DelayModifier((missingCellsInColumn - row - 1) * timeToFall * TIME_DROP_DELAY_MODIFIER),
				new ParallelEntityModifier(
						new AlphaModifier (timeToFall, 0.5f, 1.0f),
						new PathModifier(timeToFall * (mGrid[col][row].row + 1), path1) {
							// Shown only when its fall begins, so it does not sit visible in its
							// slot during the delay.
							@Override
							protected void onModifierStarted(IEntity entity) {
								super.onModifierStarted(entity);
								mActivity.runOnUpdateThread(new Runnable() {
									@Override
									public void run() {
										if (mGrid[finalCol][finalRow] != null) {
											mGrid[finalCol][finalRow].mSprite.setVisible(true);
										}
									}
								});
							}
						}
				), new PathModifier(0.2f, path2) {
					@Override
					protected void onModifierFinished(IEntity entity) {
						super.onModifierFinished(entity);
						mActivity.runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								if (mGrid[finalCol][finalRow] != null) {
									mGrid[finalCol][finalRow].isInAction = false;
									mGrid[finalCol][finalRow].mSprite.setVisible(true); // prevent blinking

									// in random animation happends update problem: call it only once for last object
									if (mGrid[finalCol][finalRow].isLastToFallInRow) {
										for (int i = 0; i < GRID_WIDTH; ++i) {
											if (mGrid[finalCol][finalRow].associatedObjects != null && mGrid[finalCol][finalRow].associatedObjects[i] != null) {
												mGrid[finalCol][finalRow].associatedObjects[i].isInAction = false;
											} else {
												break;
											}
										}
										mGrid[finalCol][finalRow].associatedObjects = null;
										// fillAddCheck restarts once per row group rather than
										// once per landed object.
										fillAddCheck();
									}
								}
							}
						});
					}
				}
		));		
	}
	
	/**
	 * For each empty real cell from row 1 downward, pulls the objects above it down; rows are
	 * taken top to bottom, so gaps are pushed to the top of each column in one pass. Every object
	 * that moved is then animated.
	 */
	protected void fillGridFromAbove() {
		// if grid cell is void && cell is not void - get fruit from above
		for (int row = 1; row < GRID_HEIGHT; ++row) { // ignore top row
			for (int col = 0; col < GRID_WIDTH; ++col) {
				if (mGrid[col][row] == null && mCells[col][row].type != CellEnum.NO_CELL.type) {
					fillCellFromAbove(row, col);
				}
			}
		}
		animateFillGridFromAbove();
	}
	
	/**
	 * Animates each object whose prevRow was set by fillCellFromAbove, from its old y to 10 px
	 * past its new slot and back up in 0.2 s. Fall time is TIME_DROP_OBJECT_FROM_ABOVE per row
	 * fallen, so row 2 to row 5 takes three units. The rightmost mover in each row gets its row
	 * mates' list and alone calls fillAddCheck on landing.
	 */
	protected void animateFillGridFromAbove() {
		GridObject[][] oneRowObjects = new GridObject[GRID_HEIGHT][GRID_WIDTH];
		
		for (int row = 0; row < GRID_HEIGHT; ++row) {
			for (int col = 0; col < GRID_WIDTH; ++col) {
				if (mGrid[col][row] != null && mGrid[col][row].prevRow != -1) {
					mGrid[col][row].isInAction = true;
					
					//=== save animation for the last object on top in each column
					mGrid[col][row].isLastToFallInRow = isLastFillFromAboveInRow(col, row);
					
					if (!mGrid[col][row].isLastToFallInRow) {
						addNewOneRowObject(row, oneRowObjects, mGrid[col][row]);
					} else {
						if (oneRowObjects[row][0] != null)
							mGrid[col][row].associatedObjects = oneRowObjects[row];
					}
					
					PathModifier.Path path1 = new PathModifier.Path(2);
					path1.to(mGrid[col][row].mSprite.getX(), mGrid[col][row].prevRow * CELL_SIZE + GRID_OFFSET_Y).to(mGrid[col][row].mSprite.getX(), mGrid[col][row].row * CELL_SIZE + GRID_OFFSET_Y + 10);
					PathModifier.Path path2 = new PathModifier.Path(2);
					path2.to(mGrid[col][row].mSprite.getX(), mGrid[col][row].row * CELL_SIZE + GRID_OFFSET_Y + 10).to(mGrid[col][row].mSprite.getX(), mGrid[col][row].row * CELL_SIZE + GRID_OFFSET_Y);

					final int finalCol = col;
					final int finalRow = row;
					mGrid[col][row].mSprite.registerEntityModifier(new SequenceEntityModifier (
							new PathModifier(TIME_DROP_OBJECT_FROM_ABOVE * (mGrid[col][row].row - mGrid[col][row].prevRow), path1), new PathModifier(0.2f, path2) {
								@Override
								protected void onModifierFinished(IEntity entity) {
									super.onModifierFinished(entity);
									mActivity.runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											if (mGrid[finalCol][finalRow] != null) {
												mGrid[finalCol][finalRow].isInAction = false;
												
												// in random animation happends update problem: call it only once for last object
												if (mGrid[finalCol][finalRow].isLastToFallInRow) {
													for (int i = 0; i < GRID_WIDTH; ++i) {
														if (mGrid[finalCol][finalRow].associatedObjects != null && mGrid[finalCol][finalRow].associatedObjects[i] != null) {
															mGrid[finalCol][finalRow].associatedObjects[i].isInAction = false;
														} else {
															break;
														}
													}
													mGrid[finalCol][finalRow].associatedObjects = null;
													fillAddCheck();
												}
											}
										}
									});
								}
							}
					));
					// Cleared so the next pass does not animate this object again and
					// fillCellFromAbove records a fresh start row.
					mGrid[col][row].prevRow = -1;
				}
			}
		}
	}
	
	/**
	 * True when no other object to the right in the same row moved in this pass.
	 */
	private boolean isLastFillFromAboveInRow(int startCol, int row) {
		if (startCol + 1 != GRID_WIDTH) {
			for (int col = startCol + 1; col < GRID_WIDTH; ++col) {
				if (mGrid[col][row] != null && mGrid[col][row].prevRow != -1) {
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * Fills the empty slot (objectCol, objectRow) by scanning upward; note the row comes first.
	 * Each object found moves down by rowsToMoveDown, which grows by one per NO_CELL hole crossed
	 * and drops back to 1 after a move, so the next object above fills the slot just left. A
	 * frozen cell or busy object ends the scan. Example: target row 4, hole at row 3, C at row 2,
	 * B at row 1: C moves to 4, B to 2.
	 */
	protected void fillCellFromAbove(final int objectRow, int objectCol) {
		// find first object above
		int rowsToMoveDown = 1;
		for (int row = objectRow - 1; row >= 0; --row) {
			if (!mCells[objectCol][row].isFrozen && (mGrid[objectCol][row] == null || !mGrid[objectCol][row].isInAction)) {
				if (mCells[objectCol][row].type == CellEnum.NO_CELL.type) {
					++rowsToMoveDown;
				} else if (mGrid[objectCol][row] != null){
					// save previous row
					if (mGrid[objectCol][row].prevRow == -1)
						mGrid[objectCol][row].prevRow = mGrid[objectCol][row].row;
					
					// prevRow is set only the first time, so an object moved twice in one pass
					// animates from where it really started.
					mGrid[objectCol][row].updatePosition(objectCol, row + rowsToMoveDown);
					mGrid[objectCol][row + rowsToMoveDown] = mGrid[objectCol][row]; // move if found
					mGrid[objectCol][row] = null;
					rowsToMoveDown  = 1;
				}
			} else {
				break;
			}
		}
	}
	
	/**
	 * Indexed by cell type, so removeGridObject can pick a rebuilt cell's texture straight from
	 * its type.
	 */
	protected void initCellObjectsTextures() {
		mCellObjectsTextures[CellEnum.NO_CELL.type] = ResourcesManager.INSTANCE.mCell_no;
		mCellObjectsTextures[CellEnum.CELL_0.type] = ResourcesManager.INSTANCE.mCell_0;
		mCellObjectsTextures[CellEnum.CELL_1.type] = ResourcesManager.INSTANCE.mCell_1;
		mCellObjectsTextures[CellEnum.CELL_2.type] = ResourcesManager.INSTANCE.mCell_2;
	}
	
	/**
	 * Entry i becomes the texture of the pool for type i.
	 */
	protected void initGridObjectsTextures() {
		mGridObjectsTextures[GridObjectEnum.APPLE.type] = ResourcesManager.INSTANCE.mApple;
		mGridObjectsTextures[GridObjectEnum.ORANGE.type] = ResourcesManager.INSTANCE.mOrange;
		mGridObjectsTextures[GridObjectEnum.COCO.type] = ResourcesManager.INSTANCE.mCoco;
		mGridObjectsTextures[GridObjectEnum.TOMATO.type] = ResourcesManager.INSTANCE.mTomato;
		mGridObjectsTextures[GridObjectEnum.PLUM.type] = ResourcesManager.INSTANCE.mPlum;
	}
	
	/**
	 * Each call makes new pools; objects of earlier pools are no longer reachable through
	 * mFruitPools.
	 */
	private void createFruitPools() {
		for (int i = 0; i < GRID_OBJECT_COUNT; ++i)
			mFruitPools[i] = new FruitPool(mGridObjectsTextures[i], i, mVbom, this);
	}
	
	/**
	 * Used only by attachRandomGridObject for frozen cells.
	 */
	protected void initFrozenGridObjectsTextures() {
		mFrozenGridObjectsTextures[GridObjectEnum.APPLE.type] = ResourcesManager.INSTANCE.mFrozenApple;
		mFrozenGridObjectsTextures[GridObjectEnum.ORANGE.type] = ResourcesManager.INSTANCE.mFrozenOrange;
		mFrozenGridObjectsTextures[GridObjectEnum.COCO.type] = ResourcesManager.INSTANCE.mFrozenCoco;
		mFrozenGridObjectsTextures[GridObjectEnum.TOMATO.type] = ResourcesManager.INSTANCE.mFrozenTomato;
		mFrozenGridObjectsTextures[GridObjectEnum.PLUM.type] = ResourcesManager.INSTANCE.mFrozenPlum;
	}
	
	/**
	 * Rebuilds the cell layer: existing cells are detached when slot [0][0] is set, loadCells
	 * fills mCells, every cell is attached, then borders are added. loadCells must fill every
	 * slot, because the attach loop and the border code read each one without a null check.
	 */
	protected void initGridCells() {
		if (mCells[0][0] != null) {
			for(int row = 0; row < GRID_HEIGHT; row++) {
				 for(int col = 0; col < GRID_WIDTH; col++) {
					 detachChild(mCells[col][row].mSprite);
					 mCells[col][row] = null;
				 }
			 }
		}

		loadCells();
		
		for(int row = 0; row < GRID_HEIGHT; row++) {
			 for(int col = 0; col < GRID_WIDTH; col++) {
				 attachChild(mCells[col][row].mSprite);
			 }
		}
		
		loadCellsBorders();
	}

	// must be overridden
	protected abstract void loadCells();

	/**
	 * Adds border tiles: one per NO_CELL slot inside the board by its neighbours, then tiles along
	 * the top, bottom, left and right edges, then the four outer corners. On each edge a real edge
	 * cell gets the full edge tile, and a hole gets end pieces beside real neighbours. Positions,
	 * the last column 6 and the last row 8 are fixed numbers here.
	 */
	protected void loadCellsBorders() {
		/* borders inside the grid */
		for(int row = 0; row < GRID_HEIGHT; row++) {
			 for(int col = 0; col < GRID_WIDTH; col++) {
				 int borderIndex = getBorderTextureIndex(col, row);
				 
				 if (borderIndex != NO_BORDER) {
					 attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, row * CELL_SIZE + GRID_OFFSET_Y + 1, borderIndex);
				 }
			 }
		}

		/* top border */
		for(int col = 0; col < GRID_WIDTH; col++) {
			if (isCellBordered(col, 0)) {
				attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, -59 + 110, 1);
			} else {
				if (isCellBordered(col - 1, 0)) {
					attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, -59 + 110, 11);
				} 
				if (isCellBordered(col + 1, 0)) {
					attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, -59 + 110, 4);
				}
			}
			
			// bottom border
			if (isCellBordered(col, 8)) {
				attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, 1151, 0);
			} else {
				if (isCellBordered(col - 1, 8)) {
					attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, 1151, 5);
				}
				if (isCellBordered(col + 1, 8)) {
					attachBorder(col * CELL_SIZE + GRID_OFFSET_X + 1, 1151, 12);
				}
			}
		}
		
		for(int row = 0; row < GRID_HEIGHT; row++) {
			// left and right borders
			if (isCellBordered(0, row)) {
				attachBorder(-92, row * CELL_SIZE + GRID_OFFSET_Y + 1, 2);
			} else {
				if (isCellBordered(0, row - 1)) {
					attachBorder(-92, row * CELL_SIZE + GRID_OFFSET_Y + 1, 12);
				}
				if (isCellBordered(0, row + 1)) {
					attachBorder(-92, row * CELL_SIZE + GRID_OFFSET_Y + 1, 4);
				}
			}
			if (isCellBordered(6, row)) {
				attachBorder(-12 + 800, row * CELL_SIZE + GRID_OFFSET_Y + 1, 3);
			} else {
				if (isCellBordered(6, row - 1)) {
					attachBorder(-12 + 800, row * CELL_SIZE + GRID_OFFSET_Y + 1, 5);
				}
				if (isCellBordered(6, row + 1)) {
					attachBorder(-12 + 800, row * CELL_SIZE + GRID_OFFSET_Y + 1, 11);
				}
			}
		}
		

		
		if (isCellBordered(0, 0)) {
			attachBorder(-92, -59 + 110, 4);
		}
		
		if (isCellBordered(0, 8)) {
			attachBorder(-92, 1151, 12);
		}
		
		if (isCellBordered(6, 0)) {
			attachBorder(-12 + 800, -59 + 110, 11);
		}
		
		if (isCellBordered(6, 8)) {
			attachBorder(-12 + 800, 1151, 5);
		}
	}
	
	/**
	 * Border sprites never change, so updates are skipped for them.
	 */
	private void attachBorder(int x, int y, int borderNumber) {
		Sprite border = new Sprite(x, y, mResourcesManager.mEmptyBorders.getTextureRegion(borderNumber), this.mVbom);
		border.setIgnoreUpdate(true);
		this.attachChild(border);
	}

	/**
	 * Only NO_CELL slots get a tile. Tests go from most real neighbours to fewest: four sides,
	 * three sides, two sides with a diagonal, opposite pairs, corner pairs, single sides, single
	 * diagonals, and the first hit wins. A hole with no real neighbour, or a real cell, gives
	 * NO_BORDER.
	 */
	private int getBorderTextureIndex(int col, int row) {
		int i = NO_BORDER;
		if (mCells[col][row].type == CellEnum.NO_CELL.type) {
			if (isCellBordered(col, row - 1) && isCellBordered(col, row + 1) && isCellBordered(col - 1, row) && isCellBordered(col + 1, row)) {
				i = 6;
			} else if (isCellBordered(col, row + 1) && isCellBordered(col - 1, row) && isCellBordered(col + 1, row)) {
				i = 16;
			} else if (isCellBordered(col, row - 1) && isCellBordered(col - 1, row) && isCellBordered(col + 1, row)) {
				i = 13;
			} else if (isCellBordered(col, row - 1) && isCellBordered(col, row + 1) && isCellBordered(col + 1, row)) {
				i = 14;
			} else if (isCellBordered(col, row - 1) && isCellBordered(col, row + 1) && isCellBordered(col - 1, row)) {
				i = 15;
			} else if (isCellBordered(col - 1, row - 1) && isCellBordered(col, row + 1) && isCellBordered(col + 1, row)) {
				i = 19;
			} else if (isCellBordered(col + 1, row - 1) && isCellBordered(col - 1, row) && isCellBordered(col, row + 1)) { 
				i = 20;
			} else if (isCellBordered(col + 1, row + 1) && isCellBordered(col - 1, row) && isCellBordered(col, row - 1)) { 
				i = 21;
			} else if (isCellBordered(col - 1, row + 1) && isCellBordered(col, row - 1) && isCellBordered(col + 1, row)) {
				i = 22;
			} else if (isCellBordered(col, row - 1) && isCellBordered(col, row + 1)) {
				i = 18;
			} else if (isCellBordered(col - 1, row) && isCellBordered(col + 1, row)) {  
				i = 17;
			} else if (isCellBordered(col, row - 1) && isCellBordered(col + 1, row)) {  
				i = 10;
			} else if (isCellBordered(col, row + 1) && isCellBordered(col - 1, row)) {
				i = 8;
			} else if (isCellBordered(col, row - 1) && isCellBordered(col - 1, row)) {
				i = 9;
			} else if (isCellBordered(col, row + 1) && isCellBordered(col + 1, row)) {
				i = 7;
			} else if (isCellBordered(col, row - 1)) {
				i = 0;
			} else if (isCellBordered(col, row + 1)) {
				i = 1;
			} else if (isCellBordered(col - 1, row)) {
				i = 3;
			} else if (isCellBordered(col + 1, row)) {
				i = 2;
			} else if (isCellBordered(col - 1, row - 1)) {
				i = 5;
			} else if (isCellBordered(col + 1, row + 1)) {
				i = 4;
			} else if (isCellBordered(col - 1, row + 1)) {
				i = 11;
			} else if (isCellBordered(col + 1, row - 1)) {
				i = 12;
			}
		}
		return i;
	}

	private boolean isCellBordered(int col, int row) {
		// Off-board positions count as unbordered, so neighbour checks at the edges need no bounds
		// tests of their own.
		return (col >= 0 && col < GRID_WIDTH && row >= 0 && row < GRID_HEIGHT && mCells[col][row].type != CellEnum.NO_CELL.type);
	}

	protected abstract void initHeader();
	
	/**
	 * Replaces every object on a real cell with a random one and drops them all in from the top.
	 * In each column, once a frozen cell has been filled, only frozen cells below it get objects
	 * and plain cells are left empty. With GRID_HEIGHT gaps and the time divided by
	 * TIME_DROP_DELAY_MODIFIER, the start delay works out to (GRID_HEIGHT − row − 1) ×
	 * TIME_DROP_OBJECT_FROM_ABOVE, so 8 units for row 0 on nine rows.
	 */
	protected void loadGridObjects() {
		for(int col = 0; col < GRID_WIDTH; col++) {
			boolean isFrozenHappend = false;
			for(int row = 0; row < GRID_HEIGHT; row++) {
				if (mCells[col][row].type != CellEnum.NO_CELL.type) {
					if (mGrid[col][row] != null) {
						detachGridObject(col, row);
					}

					if (!isFrozenHappend || mCells[col][row].isFrozen) {
						attachRandomGridObject(col, row, mCells[col][row].isFrozen);
						
						isFrozenHappend = mCells[col][row].isFrozen;
						mGrid[col][row].mSprite.setVisible(false);// prevent blinking 
				    	animateAddMissingCell(col, row, GRID_HEIGHT, TIME_DROP_OBJECT_FROM_ABOVE / TIME_DROP_DELAY_MODIFIER);
					}
				}
			}
		 }
	}
	
	protected abstract void initBackground();
	
	// =====================================================
	//					BONUSES
	// =====================================================
	
	@Override
	public void realizeBonus(int targetCol, int targetRow, GridObjectAnimationEnum animation) {
		// Every call raises the multiplier, even with a null animation. A snowstorm here targets a
		// random type, whereas a swap aims it at the type of the swapped partner.
		++mScoreMultiplicator;
		if (animation != null) {
			switch(animation) {
				case BOMB:
					realizeBonusBomb(targetCol, targetRow);
					break;
				case LINE:
					realizeBonusLine(targetCol, targetRow);
					break;
				case SNOWSTORM:
						int type = (int)(Math.random() * GRID_OBJECT_COUNT);
						realizeBonusIceCustle(targetCol, targetRow, type);
					break;
			}
			
		}
	}

	/**
	 * Clears the target's whole row, columns 0 to 6, and its whole column, rows 0 to 8, firing any
	 * bonuses hit. Ten horizontal and ten vertical explosion sprites are laid CELL_SIZE apart from
	 * the grid offset, and each pair is detached when its horizontal sprite finishes at 40 ms per
	 * frame. The refill is then scheduled after the removal delay.
	 */
	public void realizeBonusLine(int targetCol, int targetRow) {
		mResourcesManager.playSound(SoundEnum.LASER);
		
		int startCol;
		int endCol;
		int startRow;
		int endRow;
		
		/* horizontal line */
		startCol = 0;
		endCol = 6;
		startRow = targetRow;
		endRow = targetRow;
		
		// The target is removed by the horizontal pass. Its slot stays filled while it fades, so
		// the vertical pass leaves the target's row out.
		realizeBonusLineHorOrVert(targetCol, targetRow, startCol, endCol, startRow, endRow);
		
		/* vertical line */
		startCol = targetCol;
		endCol = targetCol;
		// Rows above and below the target; for target row 0 the first range is 0 to −1 and removes
		// nothing.
		realizeBonusLineHorOrVert(targetCol, targetRow, startCol, endCol, 0, targetRow - 1);
		realizeBonusLineHorOrVert(targetCol, targetRow, startCol, endCol, targetRow + 1, 8);
		
		mScoreText.setText(String.valueOf(mScore));

		int offset = 0;
		for (int i = 0; i < 10; ++i) {
			//hor ex
			AnimatedSprite lineExplosionHor = new AnimatedSprite(offset + GRID_OFFSET_X, targetRow * CELL_SIZE + GRID_OFFSET_Y + 1, mResourcesManager.mLineExplHoz, this.mVbom);
			
			AnimatedSprite lineExplosionVert = new AnimatedSprite(targetCol * CELL_SIZE + GRID_OFFSET_X + 1, offset + GRID_OFFSET_Y, mResourcesManager.mLineExplVert, this.mVbom);

			long duration = 40;
			attachChild(lineExplosionHor);
			attachChild(lineExplosionVert);
			lineExplosionVert.animate(duration, false);
			lineExplosionHor.animate(duration, false, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) { }

				@Override
				public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) { 
				}

				@Override
				public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) {
				}

				@Override
				public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
					GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void  run() {
							lineExplosionHor.detachSelf();
							lineExplosionVert.detachSelf();
						}
					});
				}
			});
			 
			offset += CELL_SIZE;
		}

		fillAddCheckAfterRemoveDelay();
	}

	/**
	 * Removes the 3 × 3 block around the target, clamped to columns 0 to 6 and rows 0 to 8: target
	 * (0, 8) covers columns 0 to 1 and rows 7 to 8, four slots. Every slot but the target fires
	 * its own bonus, while the target fades as a plain object. Then the explosion plays, the
	 * camera shakes (it must be a CameraUtil.ShakeCamera for the cast) and the refill is
	 * scheduled.
	 */
	public void realizeBonusBomb(int targetCol, int targetRow) {
		mResourcesManager.playSound(SoundEnum.BOMB);
		// 9 elements
		int startCol;
		if (targetCol > 0)
			startCol = targetCol - 1;
		else
			startCol = 0;
		int endCol;
		if (targetCol < 6)
			endCol = targetCol + 1;
		else 
			endCol = 6;
		
		int startRow;
		if (targetRow > 0) 
			startRow = targetRow - 1;
		else
			startRow = 0;
		int endRow;
		if (targetRow < 8)
			endRow = targetRow + 1;
		else
			endRow = 8;
		
		for (int col = startCol; col <= endCol; ++col)
			for (int row = startRow; row <= endRow; ++row) {
				removeGridObject(col, row, col != targetCol || row != targetRow);
			}
		
		// Shifted up and left by CELL_BOMBEXPL_OFFSET so the larger explosion is centred on the
		// target cell.
		AnimatedSprite bombExplosion = new AnimatedSprite(targetCol * CELL_SIZE + GRID_OFFSET_X + 1 - CELL_BOMBEXPL_OFFSET, targetRow * CELL_SIZE + GRID_OFFSET_Y + 1 - CELL_BOMBEXPL_OFFSET, mResourcesManager.mBombExpl, this.mVbom);
		
		long duration = 40;
		attachChild(bombExplosion);
		
		bombExplosion.animate(duration, false, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount) { }
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex) { }
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount, int pInitialLoopCount) { }
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void  run() {
						 bombExplosion.detachSelf();
					}
				});
			}
		});
		
		mScoreText.setText(String.valueOf(mScore));
		
		((CameraUtil.ShakeCamera)mCamera).shake(0.7f, 4);

		fillAddCheckAfterRemoveDelay();
	}

	/**
	 * Targets every idle object of the given type. The multiplier rises here and again in
	 * realizeBonus, so a snowstorm fired through realizeBonus raises it by two. Chosen objects are
	 * marked busy at once so no other scan takes them. Each gets a snowflake started 0.07 s after
	 * the previous one, so four objects start at 0, 0.07, 0.14 and 0.21 s, in set iteration order.
	 * The bonus object itself is removed plainly right away.
	 */
	public void realizeBonusIceCustle(int targetCol, int targetRow, int type) {
		mResourcesManager.playSound(SoundEnum.ICE_CUSTLE);
		
		++mScoreMultiplicator;
		Set<GridObject> bonusObjects = new HashSet<GridObject>();
		
		 for(int col = 0; col < GRID_WIDTH; col++) {
			 for(int row = 0; row < GRID_HEIGHT; row++) {
				 if (mGrid[col][row] != null)
				 	if (!mGrid[col][row].isInAction && mGrid[col][row].type == type) {
					 mGrid[col][row].isInAction = true;
					 bonusObjects.add(mGrid[col][row]);
				 } 
			 }
		 }

		float delay = 0f;
		for (final GridObject bonusObject : bonusObjects) {
			doIceCustleBonus(targetCol, targetRow, bonusObject, delay);
			delay += 0.07f;
		}
		//delete bonus object alone
		removeGridObject(targetCol, targetRow);
		
		fillAddCheckAfterRemoveDelay();
	}

	/**
	 * Flies a looping snowflake from the bonus cell to the object's cell in 0.4 s after the given
	 * delay, then removes the object with bonus firing on and schedules another refill. The
	 * object's col and row are read again when the flake lands, so the removal follows the object
	 * if it has moved.
	 */
	private void doIceCustleBonus(final int targetCol, final int targetRow, final GridObject bonusObject, float delay) {
		int startX = targetCol * CELL_SIZE + GRID_OFFSET_X + 1;
		int startY = targetRow * CELL_SIZE + GRID_OFFSET_Y + 1;
		int endX = bonusObject.col * CELL_SIZE + GRID_OFFSET_X + 1;
		int endY = bonusObject.row * CELL_SIZE + GRID_OFFSET_Y + 1;
		
		final AnimatedSprite snowflake = new AnimatedSprite(startX, startY, mResourcesManager.mIceCustleExpl, mVbom);
		snowflake.setZIndex(3);
		snowflake.animate(50, true);
		
		snowflake.registerEntityModifier(new SequenceEntityModifier (new DelayModifier(delay), new MoveModifier(0.4f, startX, endX, startY, endY) {
			@Override
			protected void onModifierFinished(IEntity entity) {
				super.onModifierFinished(entity);
				GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						snowflake.detachSelf();
						removeGridObject(bonusObject.col, bonusObject.row, true);
						fillAddCheckAfterRemoveDelay();
					}
				});
			}
		}));

		attachChild(snowflake);
	}

	
	/**
	 * Removes every slot in the inclusive ranges, firing bonuses everywhere except at the target;
	 * a range whose start is above its end removes nothing.
	 */
	public void realizeBonusLineHorOrVert(int targetCol, int targetRow, int startCol, int endCol, int startRow, int endRow) {
		for (int col = startCol; col <= endCol; ++col)
			for (int row = startRow; row <= endRow; ++row) {
				removeGridObject(col, row, col != targetCol || row != targetRow);
			}
	}

	protected abstract boolean isLevelComplete();
	
	protected abstract void levelComplete();
	
	/**
	 * Hook with no default work.
	 */
	protected void timeOver() {
	
	}

	protected abstract void createLevelTimer();
	

	@Override
	public void swap(final int startX, final int startY, final int endX, final int endY) {
		// Swaps (startX, startY) with (endX, endY), where X is the column and Y the row. Both
		// slots must hold objects and neither cell may be frozen. After TIME_SWAP_GRID_OBJECTS the
		// move is judged on the update thread: a bonus on either object fires, the end object
		// checked first; otherwise a swap with no match is undone, animated back, and followed by
		// fillAddCheck.
		mResourcesManager.playSound(SoundEnum.SPLASH);
		// The selection is cleared whether or not the swap goes ahead.
		GridObject.selectedCol = -1;
		GridObject.selectedRow = -1;
		
		if (mGrid[startX][startY] != null && mGrid[endX][endY] != null && !mCells[startX][startY].isFrozen && !mCells[endX][endY].isFrozen) {
			GridObject object1 = mGrid[startX][startY];
			
			// Both objects stay busy until the swap is judged, so falls and scans leave them
			// alone.
			mGrid[endX][endY].isInAction = true;
			object1.isInAction = true;
			
			// 0. swap griobjects in grid
			GridObject tempGridObject = mGrid[startX][startY];
			mGrid[startX][startY] = mGrid[endX][endY];
			mGrid[endX][endY] = tempGridObject;
			
			// Board and object data are swapped first; the sprites are then animated between the
			// two slots over TIME_SWAP_GRID_OBJECTS.
			mGrid[startX][startY].updatePosition(startX, startY);
			mGrid[endX][endY].updatePosition(endX, endY);
			// 1. Animate two grid objects to each other
			PathModifier.Path path1 = new PathModifier.Path(2);
			path1.to(mGrid[endX][endY].mSprite.getX(), mGrid[endX][endY].mSprite.getY()).to(mGrid[startX][startY].mSprite.getX(), mGrid[startX][startY].mSprite.getY());
			
			mGrid[startX][startY].mSprite.registerEntityModifier(new PathModifier(TIME_SWAP_GRID_OBJECTS, path1));
			
			PathModifier.Path path2 = new PathModifier.Path(2);
			path2.to(mGrid[startX][startY].mSprite.getX(), mGrid[startX][startY].mSprite.getY()).to(mGrid[endX][endY].mSprite.getX(), mGrid[endX][endY].mSprite.getY());
			
			mGrid[endX][endY].mSprite.registerEntityModifier(new PathModifier(TIME_SWAP_GRID_OBJECTS, path2));
			// after the animation check for bonuses and matches
			this.registerEntityModifier(new DelayModifier(TIME_SWAP_GRID_OBJECTS) {
				@Override
				protected void onModifierFinished(IEntity item) {
					super.onModifierFinished(item);
					GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void run() {
							// If a slot was emptied during the animation, only a match check runs.
							if (mGrid[startX][startY] != null && mGrid[endX][endY] != null) {
								GridObject object1 = mGrid[startX][startY];
								GridObject object2 = mGrid[endX][endY];
								
								object2.isInAction = false;
								object1.isInAction = false;

								// if it is a bonus
								if (mGrid[endX][endY].animation != null) {
									// realize second object bonus
									if (mGrid[endX][endY].animation == GridObjectAnimationEnum.SNOWSTORM) {
										// A snowstorm swapped onto a fruit removes every idle
										// fruit of that partner's type.
										realizeBonusIceCustle(endX, endY, mGrid[startX][startY].type);
									} else {
										realizeBonus(mGrid[endX][endY].col, mGrid[endX][endY].row, mGrid[endX][endY].animation);
									}

									// Cleared after firing so the object is later removed as a
									// plain one.
									mGrid[endX][endY].animation = null;
									checkAndUpdateGrid();
								} else if (mGrid[startX][startY].animation != null) {
									// realize first object bonus
									if (mGrid[startX][startY].animation == GridObjectAnimationEnum.SNOWSTORM) {
										realizeBonusIceCustle(startX, startY, mGrid[endX][endY].type);
									} else {
										realizeBonus(mGrid[startX][startY].col, mGrid[startX][startY].row, mGrid[startX][startY].animation);
									}
									mGrid[startX][startY].animation = null;
									checkAndUpdateGrid();
								} else if (!checkAndUpdateGrid()) {
									// No bonus and no match: the swap is undone in data with
									// updateCellData, and both objects stay busy until the reverse
									// animation ends.
									GridObject fakeObject1 = mGrid[startX][startY];
									GridObject fakeObject2 = mGrid[endX][endY];
									
									fakeObject2.isInAction = true;
									fakeObject1.isInAction = true;
									
									// swap griobjects in grid
									GridObject tempGridObject = mGrid[startX][startY];
									mGrid[startX][startY] = mGrid[endX][endY];
									mGrid[endX][endY] = tempGridObject;
									
									mGrid[startX][startY].updateCellData(startX, startY);
									mGrid[endX][endY].updateCellData(endX, endY);
									
									// then swap back - wrong swap
									PathModifier.Path p1 = new PathModifier.Path(2);
									p1.to(mGrid[endX][endY].mSprite.getX(), mGrid[endX][endY].mSprite.getY()).to(mGrid[startX][startY].mSprite.getX(), mGrid[startX][startY].mSprite.getY());
									
									mGrid[endX][endY].mSprite.registerEntityModifier(new PathModifier(TIME_SWAP_GRID_OBJECTS, p1));
									
									PathModifier.Path p2 = new PathModifier.Path(2);
									p2.to(mGrid[startX][startY].mSprite.getX(), mGrid[startX][startY].mSprite.getY()).to(mGrid[endX][endY].mSprite.getX(), mGrid[endX][endY].mSprite.getY());
									
									mGrid[startX][startY].mSprite.registerEntityModifier(new PathModifier(TIME_SWAP_GRID_OBJECTS, p2));

									registerEntityModifier(new DelayModifier(TIME_SWAP_GRID_OBJECTS) {
										@Override
										protected void onModifierFinished(IEntity item) {
											super.onModifierFinished(item);
											GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
												@Override
												public void run() {
													if (mGrid[startX][startY] != null)
														mGrid[startX][startY].isInAction = false;
													if (mGrid[endX][endY] != null)
														mGrid[endX][endY].isInAction = false;
													// A fill and check follows the undo, closing any
													// gaps left while the swap was pending.
													fillAddCheck();
												}
											});
										}
									});
								}
							} else {
								checkAndUpdateGrid();
							}
						}
					});
				}
			});
		} else {
			// if only one object exists 
			if (mGrid[startX][startY] != null) {
				// With only one object present, it is freed so it can be picked again.
				mGrid[startX][startY].isInAction = false;
			} else if (mGrid[endX][endY] != null) {
				mGrid[endX][endY].isInAction = false;
			}
		} 
	}
	
	/**
	 * All three handlers must exist; they are paused before being unregistered.
	 */
	protected void unregisterTimeHandlers() {
		pauseTimeHandlers();
		
		this.unregisterUpdateHandler(levelTimeHandler);
		this.unregisterUpdateHandler(gridCheckTimeHandler);
		this.unregisterUpdateHandler(scoreTimeHandler);
	}

	/**
	 * Pausing and resuming act on all three timers and need each to be non-null.
	 */
	protected void pauseTimeHandlers() {
		levelTimeHandler.pause();
		gridCheckTimeHandler.pause();
		scoreTimeHandler.pause();
	}	

	protected void unpauseTimeHandlers() {
		levelTimeHandler.resume();
		gridCheckTimeHandler.resume();
		scoreTimeHandler.resume();
	}	
	
	protected void attachSpriteExplosion(int x, int y, float delay) {
		attachSpriteExplosion(x, y, delay, false);
	}
	
	/**
	 * Plays a star burst on levelCompleteScene, which must already exist. It is hidden on attach
	 * so it does not show before its delay; then it shows, animates at 40 ms per frame, fades in
	 * over 0.4 s and is detached after 0.4 s. The burst marked lastExplosion also asks the
	 * activity, which must be a BraviTraActivity, for a full-screen ad.
	 */
	protected void attachSpriteExplosion(int x, int y, float delay, boolean lastExplosion) {
		final AnimatedSprite starExplosion = new AnimatedSprite(x, y, mResourcesManager.mWinStarExpl, this.mVbom);
		// Scaled 2.5 times from the top-left corner, so x and y stay the burst's top-left point.
		starExplosion.setScaleCenter(0f, 0f);
        starExplosion .setScale(2.5f);
		
		starExplosion.registerEntityModifier(new DelayModifier(delay, 
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
						@Override
						public void  run() {
							starExplosion.setVisible(true);
						}
					});
					starExplosion.setVisible(true);
					starExplosion.animate(40, false);
					starExplosion.registerEntityModifier(new AlphaModifier(0.4f, 0f, 1f));
					starExplosion.registerEntityModifier(new DelayModifier(0.4f, 
							new IEntityModifier.IEntityModifierListener() {
								@Override
								public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
								@Override
								public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
								GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
									@Override
									public void  run() {
										starExplosion.detachSelf();
										if (lastExplosion) {
											((BraviTraActivity)GameDefaultScene.this.mActivity).showAdsFullScreen();
										}
									}
								});
							}
					}));
				}
			}
		));
		levelCompleteScene.attachChild(starExplosion);
		// prevent blinking:
		starExplosion.setVisible(false);
	}
	
	/**
	 * Pauses the timers and shows a pause menu built anew on each call, sliding down from y −500
	 * over TIME_OPEN_PAUSE_MENU. The dark overlay is added to the game scene only when none
	 * exists. The menu becomes a child scene, and an interstitial ad is scheduled through showAds.
	 */
	protected void pause() {
		pauseTimeHandlers();

		isPaused = true;
		pauseScene = new MenuScene(mCamera);
		this.pauseScene.setPosition(0, 0);


		final Sprite backgroundSprite = new Sprite(0, 0, mResourcesManager.mPauseBackground, mVbom);
		this.pauseScene.attachChild(backgroundSprite);
		
		// resume removes the overlay and nulls the field, so the next pause creates it again.
		if (backAlpha == null) {
			backAlpha = new Sprite(0, 0, mResourcesManager.mGameDarkAlpha, this.mVbom);
			backAlpha.setWidth(BraviTraActivity.CAMERA_WIDTH);
			backAlpha.setHeight(BraviTraActivity.CAMERA_HEIGHT);
			this.attachChild(backAlpha);
		}

		ButtonSprite resume = new ButtonSprite(300, 295, mResourcesManager.mPlayLevel, mVbom, new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				mResourcesManager.playSound(SoundEnum.BUTTON);
				resume();
			}
		});

		ButtonSprite replay = new ButtonSprite(325, 80, mResourcesManager.mReplayLevel, mVbom, new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				mResourcesManager.playSound(SoundEnum.BUTTON);
				
				// Replay resumes first and waits 0.15 s before restart, so the menu has begun
				// sliding away when the board is rebuilt.
				resume();
				
				GameDefaultScene.this.registerEntityModifier( new DelayModifier(0.15f) {
					@Override
					protected void onModifierFinished(IEntity entity) {
						super.onModifierFinished(entity);
						restart();
					}
				});
			}
		});

		ButtonSprite menu = new ButtonSprite(580, 80, mResourcesManager.mMenuLevel, mVbom, new ButtonSprite.OnClickListener() {
			@Override
			public void onClick(ButtonSprite pButtonSprite,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				mResourcesManager.playSound(SoundEnum.BUTTON);
				// Leaving for the main menu unloads game resources and saves both audio settings
				// first.
				mResourcesManager.unloadGameResources();
				SoundManager.INSTANCE.saveAudioEnabled(GameDefaultScene.this.mActivity);
				SoundManager.INSTANCE.saveMusicEnabled(GameDefaultScene.this.mActivity);
				SceneManager.getInstance().createMainMenuScene();
			}
		});
		
		pauseSoundBtn = new TiledSprite(60, 25, mResourcesManager.mMenuButtonSound, mVbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float X, float Y) {
				// Acts on touch-up only but claims every touch; tile 0 means on and tile 1 off.
				if (pSceneTouchEvent.isActionUp()) {
					boolean isSoundEnabled = mResourcesManager.toggleAudio();
					mResourcesManager.playSound(SoundEnum.BUTTON);
					pauseSoundBtn.setCurrentTileIndex(isSoundEnabled ? 0 : 1);
				}
				return true;
			}
		};
		pauseSoundBtn.setScale(0.8f);
		pauseSoundBtn.setCurrentTileIndex(SoundManager.INSTANCE.isSoundEnabled() ? 0 : 1); // 1 - disabled

		pauseMusicBtn = new TiledSprite(60, 180, mResourcesManager.mMenuButtonMusic, mVbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float X, float Y) {
				// Same toggle pattern as the sound button, for music.
				if (pSceneTouchEvent.isActionUp()) {
					boolean isMusicEnabled = mResourcesManager.toggleMusic();
					mResourcesManager.playSound(SoundEnum.BUTTON);
					pauseMusicBtn.setCurrentTileIndex(isMusicEnabled ? 0 : 1);
				}
				return true;
			}
		};
		pauseMusicBtn.setCurrentTileIndex(SoundManager.INSTANCE.isMusicEnabled() ? 0 : 1);
		pauseMusicBtn.setScale(0.8f);
		
		// Buttons must be registered as touch areas on pauseScene, not on the game scene, to
		// receive touches while the menu is open.
		pauseScene.registerTouchArea(resume);
		pauseScene.registerTouchArea(replay);
		pauseScene.registerTouchArea(menu);
		pauseScene.registerTouchArea(pauseSoundBtn);
		pauseScene.registerTouchArea(pauseMusicBtn);
		pauseScene.attachChild(resume);
		pauseScene.attachChild(replay);
		pauseScene.attachChild(menu);
		pauseScene.attachChild(pauseSoundBtn);
		pauseScene.attachChild(pauseMusicBtn);
	
		this.pauseScene.buildAnimations();
		this.pauseScene.setBackgroundEnabled(false);
		
		this.pauseScene.registerEntityModifier(new MoveYModifier(TIME_OPEN_PAUSE_MENU, -500, 0, EaseCubicOut.getInstance()));

		// The game keeps drawing below the menu, while its updates and touches stop until the
		// child scene is cleared.
		this.setChildScene(pauseScene, false, true, true);
		
		showAds();
	}

	/**
	 * Dismisses the ad and slides the menu up over 0.3 s; only when the slide ends does play
	 * resume: the pause flag clears, the overlay goes, the timers resume and the child scene is
	 * removed.
	 */
	protected void resume() {
		hideAds();
		pauseScene.registerEntityModifier(new MoveYModifier(0.3f, 0, -500, EaseCubicIn.getInstance()) {
			@Override
			protected void onModifierFinished(IEntity entity) {
				super.onModifierFinished(entity);
				GameDefaultScene.this.mActivity.runOnUpdateThread(new Runnable() {
					@Override
					public void  run() {
				
				isPaused = false;
				detachChild(backAlpha);
				backAlpha = null;
				
				unpauseTimeHandlers();
				clearChildScene();
				}
			});
			}
		});
	}

	@Override
	public void onPause() {
		// Pauses only when no level-complete or time-over overlay is up and the game is not
		// already paused, so a second pause menu is never stacked.
		if (levelCompleteScene == null && timeOverScene == null && !isPaused)
			pause();
	}
	
	@Override
	public void onResume() {
		// The buttons exist only after a first pause; their tiles are resynced with the stored
		// settings, which may have changed while the app was away.
		if (pauseSoundBtn != null && pauseMusicBtn != null) {
			pauseSoundBtn.setCurrentTileIndex(SoundManager.INSTANCE.isSoundEnabled() ? 0 : 1);
			pauseMusicBtn.setCurrentTileIndex(SoundManager.INSTANCE.isMusicEnabled() ? 0 : 1);
		}
	}
	
	/**
	 * Shows the interstitial 5 s after the menu opens; the delay is registered on pauseScene.
	 */
	protected void showAds() {
		pauseScene.registerEntityModifier(new DelayModifier(5) {
			@Override
			protected void onModifierFinished(IEntity entity) {
				super.onModifierFinished(entity);
				InterstitialOverlay.display(mActivity);
			}
		});
	}
	
	/**
	 * Dismisses the interstitial shown by showAds.
	 */
	protected void hideAds() {
		InterstitialOverlay.dismiss();
	}
}
