/*
 * Runs a level editor: it builds a grid of editable cells, blank or loaded from the saved level
 * named by the static mLevelName, and lets the user edit them by touch. Each EditableCell gets
 * this scene as its CellListener, and changeCellType is the callback that either toggles a cell's
 * frozen overlay or changes its type, depending on the frozen toggle. Save passes the live grid to
 * LevelManager under the typed name and reports the result in a Toast. Clear rebuilds the grid.
 * createScene must allocate the arrays before startTheAction fills them, and mLevelName is static
 * state shared with other scenes and cleared on back.
 */
package com.bravitra.scene;

import static com.bravitra.view.Constants.CELL_OBJECT_COUNT;
import static com.bravitra.view.Constants.GRID_HEIGHT;
import static com.bravitra.view.Constants.GRID_WIDTH;

import android.widget.Toast;

import com.bravitra.manager.LevelManager;
import com.bravitra.manager.ResourcesManager;
import com.bravitra.manager.SceneManager;
import com.bravitra.model.Level;
import com.bravitra.scene.common.CellListener;
import com.bravitra.scene.common.SceneType;
import com.bravitra.view.CellEnum;
import com.bravitra.view.EditableCell;
import com.bravitra.view.custom.InputText;

import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.TiledSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.TextureRegion;

public class LevelCreatorScene extends BaseScene implements CellListener {
	/**
     * Level arrays
     */
    private EditableCell[][] mCells;

    /**
     * Textures for game objects
     */
    private TextureRegion[] mCellObjectsTextures;

    /**
     * Level name
     */
    public static String mLevelName;
    
    private InputText mLevelNameInput;
    
    /**
     * When true, cell touches toggle the frozen overlay instead of changing the cell type;
     * initFrozenToggle resets it to false each time it runs.
     */
    private boolean mFrozenMode = false;
    /**
     * Tile 0 shows frozen mode off and tile 1 shows it on.
     */
    private TiledSprite mFrozenToggleSprite;
    
    @Override
    public void createScene() {
    	// The order matters because startTheAction indexes into mCells, which is null until
    	// createGameArrays allocates it.
    	createGameArrays();
    	startTheAction();
    }
    
    /**
     * initialize the arrays storing game elements
     */
    private void createGameArrays() {
        mCellObjectsTextures = new TextureRegion[CELL_OBJECT_COUNT];
        
        // The grid is indexed [x][y]: x runs 0..6 and y runs 0..8.
        mCells = new EditableCell[GRID_WIDTH][GRID_HEIGHT];
    }
    
	@Override
	public void onBackKeyPressed() {
		// Clearing the shared name makes the next editor visit start with a blank grid instead of
		// reloading this level.
		LevelCreatorScene.mLevelName=null;
		ResourcesManager.INSTANCE.unloadGameGraphics();
		SceneManager.getInstance().setScene(SceneType.SCENE_MENU);
	}

	@Override
	public SceneType getSceneType() {
		return SceneType.SCENE_CREATE_LEVEL;
	}

	@Override
	public void disposeScene() {
	}
    
	/**
     * initialize all level's parts
     */
    public void startTheAction() {

        Sprite backgroundSprite = new Sprite(0, 0, ResourcesManager.INSTANCE.mBackground, mVbom);
        setBackground(new SpriteBackground(backgroundSprite));

        initHeader();
        // initialize all textures to draw
        initFrozenGridObjectsTextures();
        // initialize all level grid's cells
        initGridCells();
        initText();
        
        initFrozenToggle();
        
        initInput();
        
        initButtons();
    }
    
    private void initButtons(){
    	Sprite saveSprite = new Sprite(650f, 110f, mResourcesManager.mSave, mVbom) {
    		@Override
    		public boolean onAreaTouched(
    				final TouchEvent pSceneTouchEvent,
    				final float pTouchAreaLocalX,
    				final float pTouchAreaLocalY) {
    				// Only the release acts, but returning true consumes every phase of the touch.
    				if (pSceneTouchEvent.isActionUp()) {
    					// Final so that the Runnable below can capture it.
    					final String saveInfoMsg;
    					String levelName = mLevelNameInput.getText();
    					// A null or empty name skips saving and shows a prompt instead.
    					if (levelName != null && ! levelName.isEmpty()){
	    					// The live mCells grid is passed, so the save reflects every edit made
	    					// so far.
	    					boolean isLevelSaved = LevelManager.INSTANCE
										    			.saveLevel( mLevelNameInput.getText(),
										    						mCells,
										    						mActivity);
    					
	    					saveInfoMsg = isLevelSaved? levelName +" successfully saved": " An error occured while saving the level"; 
	    					// Only a successful save clears the name field; a failed save keeps
	    					// the name so the user can retry.
	    					if (isLevelSaved)
	    						mLevelNameInput.setText("");
    					} else 
    						saveInfoMsg = "You should enter the name for a level";
    					
    					// Android requires a Toast to be shown from the UI thread, so the message
    					// is posted there rather than shown from the touch callback.
    					mActivity.runOnUiThread(new Runnable() {
    							@Override
    							public void run() { // Toast 
    							Toast.makeText(mActivity, saveInfoMsg, Toast.LENGTH_LONG).show();
    						}
    					});
    				}
    				return true;
    		}
    	};

    	registerTouchArea(saveSprite);
    	attachChild(saveSprite);

    	Sprite clearSprite = new Sprite(450f, 110f, mResourcesManager.mClear, mVbom) {
    		@Override
    		public boolean onAreaTouched(
    				final TouchEvent pSceneTouchEvent,
    				final float pTouchAreaLocalX,
    				final float pTouchAreaLocalY) {
    				if (pSceneTouchEvent.isActionUp()) {
    					// initGridCells reloads from mLevelName when it is set, so Clear restores
    					// the saved level rather than blanking the grid while an existing level is
    					// being edited.
    					initGridCells();
    				}
    				return true;
    		}
    	};

    	registerTouchArea(clearSprite);
    	attachChild(clearSprite);
    	
    }
    
    private void initInput(){
    	mLevelNameInput = new InputText(650f, 20f, "Level name:", "", mResourcesManager.mHeaderMenu, mResourcesManager.mGameMenuFont, -400, 30,mVbom, mActivity);
    	// Precondition: a non-empty name has at least four characters; a 10-character name keeps
    	// its first 6.
    	if (mLevelName !=null && ! mLevelName.isEmpty()){
    		// strip the 4-character file extension
    		String levelName = mLevelName.substring(0, mLevelName.length() - 4);
    		mLevelNameInput.setText(levelName);
    	}
    	
    	registerTouchArea(mLevelNameInput);
    	attachChild(mLevelNameInput);
    }
    
    private void initFrozenToggle(){
    	mFrozenMode = false;
    	mFrozenToggleSprite = new TiledSprite(20f, 20f,mResourcesManager.mFrozenToggle, mVbom) {
              @Override
              public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                    if (pSceneTouchEvent.isActionUp()) {
                    	// Each release flips the mode, and the tile index follows it.
                    	mFrozenMode = !mFrozenMode;
                    	this.setCurrentTileIndex(mFrozenMode? 1 : 0);
                    }
                    return true;
              }
        };

        registerTouchArea(mFrozenToggleSprite);
        attachChild(mFrozenToggleSprite);
    }
    

    private void initText() {
    }

    /**
     * Game restart
     */
    private void restart() {
        // clean the arrays from the old objects
        cleanTheGrid();
        // This removes every child, including the buttons and the input field, so startTheAction
        // has to rebuild all of them.
        detachChildren();
        mEngine.clearUpdateHandlers();
        startTheAction();
    }

    /**
     * Clean the level's grid from the possible cells
     */
    private void cleanTheGrid() {
        for (int i = 0; i < GRID_WIDTH; i ++) {
            for (int j = 0; j < GRID_HEIGHT; j ++) {
                // The null check lets this run on a grid that was never filled or was only partly
                // filled.
                if (mCells[i][j] != null) {
                    // remove the possible update listener
                    unregisterTouchArea(mCells[i][j].mSprite);
                    mCells[i][j].mSprite.detachSelf();
                    mCells[i][j] = null;
                }
            }
        }
    }

    /**
     * Initialize the header of the game
     */
    private void initHeader() {
    }

    /**
     * initialize textures for drawing the level's objects
     */
    private void initFrozenGridObjectsTextures() {
    }

    /**
     * Form the level by creating and attaching the level cells, initialize the
     * level cells
     */
    private void initGridCells() {
        // if we have the old cells, destruct them first
    	
    	if (mCells[0][0] != null) 
    		for (int i = 0; i < GRID_HEIGHT; ++i) {
                // The mCells[0][0] check assumes the grid is either fully populated or empty,
                // which holds because loadCells always fills every cell.
                for (int j = 0; j < GRID_WIDTH; ++j) {
                	unregisterTouchArea(mCells[j][i].mSprite);
                	detachChild(mCells[j][i].mSprite);
                	// The frozen overlay is removed whether or not it was attached for this cell.
                	unregisterTouchArea(mCells[j][i].mFrozenSprite);
                	detachChild(mCells[j][i].mFrozenSprite);
                	// Nulling the slot leaves the grid empty for loadCells to refill.
                	mCells[j][i]=null;
                }
            }
    	
        // load the cells
    	loadCells();

        // draw the cells and add the listeners
        for (int i = 0; i < GRID_HEIGHT; ++ i) {
            for (int j = 0; j < GRID_WIDTH; ++ j) {
                // Every cell sprite is registered. Only frozen cells get their overlay, and it is
                // attached after the cell sprite so it draws on top of it.
                registerTouchArea(mCells[j][i].mSprite);
                attachChild(mCells[j][i].mSprite);
                if (mCells[j][i].isFrozen) {
                	registerTouchArea(mCells[j][i].mFrozenSprite);
                	attachChild(mCells[j][i].mFrozenSprite);
                }
            }
        }
    }

    /**
     * Create the level's cells, either from the saved level or empty ones
     */
    private void loadCells() {
    	// A saved level's cells use the same [x][y] indexing as mCells. Otherwise every cell
    	// starts as CELL_0 and not frozen.
    	if (mLevelName != null && ! mLevelName.isEmpty()){
    		Level level = LevelManager.INSTANCE.loadLevelFromCD(mLevelName, this, mActivity);
    		for (int i = 0; i < GRID_HEIGHT; i ++) 
                for (int j = 0; j < GRID_WIDTH; ++ j)
                	mCells[j][i]= new EditableCell((level.cells[j][i].type),j, i,level.cells[j][i].isFrozen, mVbom, this);
    		
    	}else 
    		for (int i = 0; i < GRID_HEIGHT; i ++) 
                for (int j = 0; j < GRID_WIDTH; ++ j)
                	mCells[j][i]= new EditableCell(CellEnum.CELL_0.type,j, i, false, mVbom, this);
    }
    
    @Override
    public void changeCellType(int x, int y){
    	// In frozen mode, any cell can toggle its frozen state, and its overlay is attached or
    	// detached to match.
    	if (mFrozenMode){
    		mCells[x][y].updateFrozenType(mVbom);
    		if (mCells[x][y].isFrozen){
    			registerTouchArea(mCells[x][y].mFrozenSprite);
    			attachChild(mCells[x][y].mFrozenSprite);
    		} else{
    			unregisterTouchArea(mCells[x][y].mFrozenSprite);
    			detachChild(mCells[x][y].mFrozenSprite);
    		}    			
    	} else{
    		// In normal mode, frozen cells ignore touches, so their type cannot change until they
    		// are unfrozen.
    		if (!mCells[x][y].isFrozen){
    			// The sprite is detached before updateCellType, and mSprite is read again
    			// afterwards, so whatever sprite the cell holds after the update is the one
    			// registered and drawn.
    			unregisterTouchArea(mCells[x][y].mSprite);
    			detachChild(mCells[x][y].mSprite);
    			mCells[x][y].updateCellType(mVbom);
    			registerTouchArea(mCells[x][y].mSprite);
    			attachChild(mCells[x][y].mSprite);
    		}
    	}
    }
    
}
