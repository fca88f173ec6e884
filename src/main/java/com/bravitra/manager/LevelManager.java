/*
 * Loads, lists and saves grid levels and appends score records, working against a jamlevels/
 * folder on external storage and, for bundled levels, the app's assets. One shared instance holds
 * a table from display keys to short codes, filled once in the constructor, and one LevelLoader
 * that every load reuses. Each load first registers handlers for the level and cell tags that
 * write into a fresh Level and a column-by-row Cell array, then parses the stream, so the handlers
 * must be in place before parsing starts. Saving writes the tag and attribute layout that the
 * external-storage loader reads back.
 */
package com.bravitra.manager;

import static com.bravitra.view.Constants.GRID_HEIGHT;
import static com.bravitra.view.Constants.GRID_WIDTH;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.bravitra.model.Level;
import com.bravitra.scene.BaseScene;
import com.bravitra.view.Cell;
import com.bravitra.view.EditableCell;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.andengine.entity.IEntity;
import org.andengine.util.SAXUtils;
import org.andengine.util.level.IEntityLoader;
import org.andengine.util.level.LevelLoader;
import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlSerializer;

public class LevelManager {
	/**
	 * Eagerly created singleton; the constructor is private, so every caller shares this one
	 * mapping table and this one loader.
	 */
	public static final LevelManager INSTANCE = new LevelManager();
	
	/**
	 * Relative folder under the external storage root that loading, listing, saving and score
	 * writing all resolve against; the trailing slash lets a file name be appended directly.
	 */
	private static final String BASE_PATH = "jamlevels/";
	/**
	 * A world number equal to this value makes loadLevel read from external storage instead of the
	 * bundled assets.
	 */
	public static final int CD_WORLD_NUMBER = 47;
	public static final String FILE_EXTENSION = ".xml";
	/**
	 * Score records sit in the same folder as saved levels, which is why getAllLevels skips this
	 * exact name.
	 */
	private static final String FILE_SCORE = "scores.txt";
	
	/**
	 * Tag and attribute names shared by both loaders and by saveLevel; renaming one here changes
	 * both reading and writing, so files written under the old name would no longer parse.
	 */
	private static final String TAG_CELL = "cell";
	private static final String TAG_COL = "col";
	private static final String TAG_TIME = "time";
	private static final String TAG_ROW = "row";
	private static final String TAG_TYPE = "type";
	private static final String TAG_FROZEN = "frozen";
	private static final String TAG_SCORE1 = "score1";
	private static final String TAG_SCORE2 = "score2";
	
	/**
	 * Also a key in mLevelMapping, so callers can look its code up through this constant instead
	 * of repeating the text.
	 */
	public static final String TOP_OF_A_DAY = "Top of the day";
	
	/**
	 * Display key to short code; written only in the constructor and read by the two getters
	 * below, which return null for any key not put here.
	 */
	HashMap<String, String> mLevelMapping;
	
	/**
	 * Reused by every load call, each of which registers handlers bound to its own Level and grid
	 * before parsing.
	 */
	LevelLoader mLevelLoader = new LevelLoader();
	
	private LevelManager() {
		
		// Keys are plain strings, so a lookup must match spelling, spaces and capitalization
		// exactly; a HashMap keeps no insertion order, so entries listed out of sequence still
		// resolve by key.
		mLevelMapping = new HashMap<String, String>();
		mLevelMapping.put(TOP_OF_A_DAY, "fkc");
		mLevelMapping.put("World 1 Level 1", "fkK");
		mLevelMapping.put("World 1 Level 2", "fk2");
		mLevelMapping.put("World 1 Level 3", "fkM");
		mLevelMapping.put("World 1 Level 4", "fkV");
		mLevelMapping.put("World 1 Level 5", "fkm");
		mLevelMapping.put("World 1 Level 6", "fko");
		mLevelMapping.put("World 1 Level 7", "fkk");
		mLevelMapping.put("World 1 Level 8", "fke");
		mLevelMapping.put("World 1 Level 9", "fkC");
		

		mLevelMapping.put("World 1 Level 10", "fkD");
		mLevelMapping.put("World 1 Level 11", "fkG");
		mLevelMapping.put("World 1 Level 12", "fk4");
		mLevelMapping.put("World 1 Level 13", "f03");
		mLevelMapping.put("World 1 Level 14", "f0t");
		mLevelMapping.put("World 1 Level 15", "f0R");
		mLevelMapping.put("World 1 Level 16", "f0f");
		mLevelMapping.put("World 1 Level 17", "f0N");
		mLevelMapping.put("World 1 Level 18", "f0i");
		mLevelMapping.put("World 1 Level 19", "f0g");
		mLevelMapping.put("World 1 Level 20", "f08");
		mLevelMapping.put("World 1 Level 21", "f0d");
		mLevelMapping.put("World 1 Level 22", "f0S");
		mLevelMapping.put("World 1 Level 23", "f0z");
		mLevelMapping.put("World 1 Level 24", "f0U");
		mLevelMapping.put("World 1 Level 25", "f09");
		mLevelMapping.put("World 2 Level 1", "f0Q");
		mLevelMapping.put("World 2 Level 2", "f0p");
		mLevelMapping.put("World 2 Level 3", "f0u");
		mLevelMapping.put("World 2 Level 4", "f0r");
		mLevelMapping.put("World 2 Level 5", "f07");
		mLevelMapping.put("World 2 Level 6", "f0c");
		mLevelMapping.put("World 2 Level 7", "f0K");
		mLevelMapping.put("World 2 Level 8", "f02");
		mLevelMapping.put("World 2 Level 9", "f0M");
		mLevelMapping.put("World 2 Level 10", "f0V");
		mLevelMapping.put("World 2 Level 11", "f0m");
		mLevelMapping.put("World 2 Level 12", "f0k");
		mLevelMapping.put("World 2 Level 13", "f0C");
		mLevelMapping.put("World 2 Level 14", "f0D");
		mLevelMapping.put("World 2 Level 15", "f0G");
		mLevelMapping.put("World 2 Level 16", "f04");
		mLevelMapping.put("World 2 Level 17", "fe3");
		mLevelMapping.put("World 2 Level 18", "fet");
		mLevelMapping.put("World 2 Level 19", "feR");
		mLevelMapping.put("World 2 Level 20", "fef");
		mLevelMapping.put("World 2 Level 21", "feN");
		mLevelMapping.put("World 2 Level 22", "fei");
		mLevelMapping.put("World 2 Level 23", "feg");
		mLevelMapping.put("World 3 Level 1", "feS");
		mLevelMapping.put("World 2 Level 24", "fe8");
		mLevelMapping.put("World 2 Level 25", "fed");
		mLevelMapping.put("World 3 Level 2", "fe9");
		mLevelMapping.put("World 3 Level 3", "feU");
		mLevelMapping.put("World 3 Level 4", "feQ");
		mLevelMapping.put("World 3 Level 5", "fep");
		mLevelMapping.put("World 3 Level 6", "feu");
		mLevelMapping.put("World 3 Level 7", "fer");
		mLevelMapping.put("World 3 Level 8", "fe7");
		mLevelMapping.put("World 3 Level 9", "fec");
		mLevelMapping.put("World 3 Level 10", "feK");
		mLevelMapping.put("World 3 Level 11", "fe2");
		mLevelMapping.put("World 3 Level 12", "feM");
		mLevelMapping.put("World 3 Level 13", "feV");
		mLevelMapping.put("World 3 Level 14", "fem");
		mLevelMapping.put("World 3 Level 15", "feo");
		mLevelMapping.put("World 3 Level 16", "fek");
		mLevelMapping.put("World 3 Level 17", "fee");
		mLevelMapping.put("World 3 Level 18", "feC");
		mLevelMapping.put("World 3 Level 19", "feD");
		mLevelMapping.put("World 3 Level 20", "feG");
		mLevelMapping.put("World 3 Level 21", "fe4");
		mLevelMapping.put("World 3 Level 22", "fB3");
		mLevelMapping.put("World 3 Level 23", "fBt");
		mLevelMapping.put("World 3 Level 24", "fBR");
		mLevelMapping.put("World 3 Level 25", "fBf");
		
		// Keys in this group do not follow the World/Level pattern, so they can only be reached
		// through the String-key getter with the exact key text.
		mLevelMapping.put("7 October 2013",  "fY4");
		mLevelMapping.put("8 October 2013",  "fD3");
		mLevelMapping.put("9 October 2013",  "fDN");
		mLevelMapping.put("10 October 2013",  "fDi");
		mLevelMapping.put("11 October 2013",  "fDg");
		mLevelMapping.put("12 October 2013",  "fD8");
		mLevelMapping.put("13 October 2013",  "fDd");
		mLevelMapping.put("14 October 2013",  "fDS");
		mLevelMapping.put("15 October 2013",  "fDz");
		mLevelMapping.put("16 October 2013",  "fDU");
		mLevelMapping.put("17 October 2013",  "fD9");
		mLevelMapping.put("18 October 2013",  "fDQ");
		mLevelMapping.put("19 October 2013",  "fDp");
		mLevelMapping.put("20 October 2013",  "fDu");
		mLevelMapping.put("21 October 2013",  "fDr");
		mLevelMapping.put("22 October 2013",  "fD7");
		mLevelMapping.put("23 October 2013",  "fDc");
		mLevelMapping.put("24 October 2013",  "fDK");
		mLevelMapping.put("25 October 2013",  "fD2");
		mLevelMapping.put("26 October 2013",  "fDM");
		mLevelMapping.put("27 October 2013",  "fDV");
		mLevelMapping.put("28 October 2013",  "fDm");
		mLevelMapping.put("29 October 2013",  "fDo");
		mLevelMapping.put("30 October 2013",  "fDk");
		mLevelMapping.put("31 October 2013",  "fDe");
		mLevelMapping.put("1 November 2013",  "fDC");
		mLevelMapping.put("2 November 2013",  "fDD");
		mLevelMapping.put("3 November 2013",  "fDG");
		mLevelMapping.put("4 November 2013",  "fD4");
		mLevelMapping.put("5 November 2013",  "fO3");
		mLevelMapping.put("6 November 2013",  "fOt");
		mLevelMapping.put("7 November 2013",  "fOR");
		mLevelMapping.put("8 November 2013",  "fOf");
		mLevelMapping.put("9 November 2013",  "fON");
		mLevelMapping.put("10 November 2013",  "fOi");
		mLevelMapping.put("11 November 2013",  "fOg");
		mLevelMapping.put("12 November 2013",  "fO8");
		mLevelMapping.put("13 November 2013",  "fOd");
		mLevelMapping.put("14 November 2013",  "fOS");
		mLevelMapping.put("15 November 2013",  "fOz");
		mLevelMapping.put("16 November 2013",  "fOU");
		mLevelMapping.put("17 November 2013",  "fO9");
		mLevelMapping.put("18 November 2013",  "fOQ");
		mLevelMapping.put("19 November 2013",  "fOp");
		mLevelMapping.put("20 November 2013",  "fOu");
		mLevelMapping.put("21 November 2013",  "fOr");
		mLevelMapping.put("22 November 2013",  "fO7");
		mLevelMapping.put("23 November 2013",  "fOc");
		mLevelMapping.put("24 November 2013",  "fOK");
		mLevelMapping.put("25 November 2013",  "fO2");
		mLevelMapping.put("26 November 2013",  "fOM");
		mLevelMapping.put("27 November 2013",  "fOm");
		mLevelMapping.put("28 November 2013",  "fOo");
		mLevelMapping.put("29 November 2013",  "fOk");
		mLevelMapping.put("30 November 2013",  "fOe");
		mLevelMapping.put("1 December 2013",  "fOC");
		mLevelMapping.put("2 December 2013",  "fOD");
		mLevelMapping.put("3 December 2013",  "fOG");
		mLevelMapping.put("4 December 2013",  "fO4");
		mLevelMapping.put("5 December 2013",  "fG3");
		mLevelMapping.put("6 December 2013",  "fGt");
		mLevelMapping.put("7 December 2013",  "fGR");
		mLevelMapping.put("8 December 2013",  "fGf");
		mLevelMapping.put("9 December 2013",  "fGN");
		mLevelMapping.put("10 December 2013",  "fGi");
		mLevelMapping.put("11 December 2013",  "fGg");
		mLevelMapping.put("12 December 2013",  "fG8");
		mLevelMapping.put("13 December 2013",  "fGd");
		mLevelMapping.put("14 December 2013",  "fGS");
		mLevelMapping.put("15 December 2013",  "fGz");
		mLevelMapping.put("16 December 2013",  "fGU");
		mLevelMapping.put("17 December 2013",  "fG9");
		mLevelMapping.put("18 December 2013",  "fGQ");
		mLevelMapping.put("19 December 2013",  "fGp");
		mLevelMapping.put("20 December 2013",  "fGu");
		mLevelMapping.put("21 December 2013",  "fGr");
		mLevelMapping.put("22 December 2013",  "fG7");
		mLevelMapping.put("23 December 2013",  "fGc");
		mLevelMapping.put("24 December 2013",  "fGK");
		mLevelMapping.put("25 December 2013",  "fG2");
		mLevelMapping.put("26 December 2013",  "fGM");
		mLevelMapping.put("27 December 2013",  "fGV");
		mLevelMapping.put("28 December 2013",  "fGm");
		mLevelMapping.put("29 December 2013",  "fGo");
		mLevelMapping.put("30 December 2013",  "fGk");
		mLevelMapping.put("31 December 2013",  "fGe");
		mLevelMapping.put("1 January 2014",  "fGC");
		mLevelMapping.put("2 January 2014",  "fGD");
		mLevelMapping.put("3 January 2014",  "fGG");
		mLevelMapping.put("4 January 2014",  "fG4");
		mLevelMapping.put("5 January 2014",  "fy3");
		mLevelMapping.put("6 January 2014",  "fyt");
		mLevelMapping.put("7 January 2014",  "fyR");
		mLevelMapping.put("8 January 2014",  "fyf");
		mLevelMapping.put("9 January 2014",  "fyN");
		mLevelMapping.put("10 January 2014",  "fyi");
		mLevelMapping.put("11 January 2014",  "fyg");
		mLevelMapping.put("12 January 2014",  "fy8");
		mLevelMapping.put("13 January 2014",  "fyd");
		mLevelMapping.put("14 January 2014",  "fyS");
		mLevelMapping.put("15 January 2014",  "fyz");
		mLevelMapping.put("16 January 2014",  "fyU");
		mLevelMapping.put("17 January 2014",  "fy9");
		mLevelMapping.put("18 January 2014",  "fyQ");
		mLevelMapping.put("19 January 2014",  "fyp");
		mLevelMapping.put("20 January 2014",  "fyu");
		mLevelMapping.put("21 January 2014",  "fyr");
		mLevelMapping.put("22 January 2014",  "fy7");
		mLevelMapping.put("23 January 2014",  "fyc");
		mLevelMapping.put("24 January 2014",  "fyK");
		mLevelMapping.put("25 January 2014",  "fy2");
		mLevelMapping.put("26 January 2014",  "fyM");
		mLevelMapping.put("27 January 2014",  "fyV");
		mLevelMapping.put("28 January 2014",  "fym");
		mLevelMapping.put("29 January 2014",  "fyo");
		mLevelMapping.put("30 January 2014",  "fyk");
		mLevelMapping.put("31 January 2014",  "fye");
		mLevelMapping.put("1 February 2014",  "fyC");
		mLevelMapping.put("2 February 2014",  "fyD");
		mLevelMapping.put("3 February 2014",  "fyG");
		mLevelMapping.put("4 February 2014",  "fy4");
		mLevelMapping.put("5 February 2014",  "f43");
		mLevelMapping.put("6 February 2014",  "f4t");
		mLevelMapping.put("7 February 2014",  "f4R");
		mLevelMapping.put("8 February 2014",  "f4f");
		mLevelMapping.put("9 February 2014",  "f4N");
		mLevelMapping.put("10 February 2014",  "f4i");
		mLevelMapping.put("11 February 2014",  "f4g");
		mLevelMapping.put("12 February 2014",  "f48");
		mLevelMapping.put("13 February 2014",  "f4d");
		mLevelMapping.put("14 February 2014",  "f4S");
		mLevelMapping.put("15 February 2014",  "f4z");
		mLevelMapping.put("16 February 2014",  "f4U");
		mLevelMapping.put("17 February 2014",  "f49");
		mLevelMapping.put("18 February 2014",  "f4Q");
		mLevelMapping.put("19 February 2014",  "f4p");
		mLevelMapping.put("20 February 2014",  "f4u");
		mLevelMapping.put("21 February 2014",  "f4r");
		mLevelMapping.put("22 February 2014",  "f47");
		mLevelMapping.put("23 February 2014",  "f4c");
		mLevelMapping.put("24 February 2014",  "f4K");
		mLevelMapping.put("25 February 2014",  "f42");
		mLevelMapping.put("26 February 2014",  "f4M");
		mLevelMapping.put("27 February 2014",  "f4V");
		mLevelMapping.put("28 February 2014",  "f4m");
	}
	
	/**
	 * Builds the key in the constructor's format, so world 2, level 10 looks up "World 2 Level
	 * 10"; there is no range check, and a pair with no entry, such as level 26, yields null.
	 */
	public String getLevelHeyzapCodeByLevel(int world, int level) {
		return mLevelMapping.get("World " + world + " Level " + level);
	}
	
	/**
	 * Direct lookup for keys that do not follow the World/Level pattern, such as TOP_OF_A_DAY;
	 * null when the key is absent.
	 */
	public String getLevelHeyzapCode(String key) {
		return mLevelMapping.get(key);
	}
	
	
	/**
	 * Parses jamlevels/<levelName> from external storage, where levelName must already carry its
	 * extension, as the names from getAllLevels do. Only time is read from the level tag, so the
	 * score fields of the returned Level are not set by this path.
	 */
	public Level loadLevelFromCD(final String levelName, final BaseScene levelMakerScene, final Activity activity) {
		final Level level = new Level();
        // Indexed [col][row]. Every slot stays null until a cell tag fills it.
        final Cell[][] cells = new Cell[GRID_WIDTH][GRID_HEIGHT];
		
		// Registered before loadLevelFromStream so the parse reaches these handlers; each handler
		// captures this call's level and cells and writes its result there.
		mLevelLoader.registerEntityLoader("level", new IEntityLoader() {
	        @Override
	        public IEntity onLoadEntity(String pEntityName, final Attributes pAttributes) {

	        	// A level tag without a time attribute makes the parse fail rather than leaving a
	        	// default time.
	        	level.time = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_TIME);
	        	
	            return null;
	        }
		});
		
		mLevelLoader.registerEntityLoader(TAG_CELL, new IEntityLoader() {
	        @Override
	        public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
	        	// col must lie in 0..GRID_WIDTH-1 and row in 0..GRID_HEIGHT-1 or the store below
	        	// goes out of bounds; a later tag for the same position replaces the earlier cell.
	        	final int col = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_COL);
	    		final int row = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ROW);
	    		final int type = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_TYPE);
	    		// frozen is kept as an int here; saveLevel writes it as 1 or 0.
	    		final int frozen = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_FROZEN);
	    		
	        	cells[col][row] = new Cell(type, col, row, frozen);
	            return null;
	        }
	    });
		
		// Only IOException is caught, so a missing file is logged and the method still returns a
		// Level with an all-null grid and time unset.
		try {
			File sdcard = Environment.getExternalStorageDirectory();
			File file = new File(sdcard, BASE_PATH + levelName);
		    InputStream inputStream = new FileInputStream(file);
	     	
	        this.mLevelLoader.loadLevelFromStream(inputStream);
		 } catch (IOException e) {
	         Log.e("LEVELLOADER", e.getMessage());
		 }
		 // Assigned whether or not parsing succeeded, so the returned Level always has a non-null
		 // grid, though some or all slots may be null.
		 level.cells = cells;		
		
		return level;
	}
	
	
	
	/**
	 * Chooses the source by world number: CD_WORLD_NUMBER goes to loadLevelFromCD, any other
	 * number reads the bundled asset levels/world<worldNumber+1>/<levelName>. Bundled levels must
	 * also carry score1 and score2 on their level tag.
	 */
	public Level loadLevel(final int worldNumber, final String levelName, final BaseScene levelMakerScene, final Activity activity) {
		final Level level;
		if (worldNumber == CD_WORLD_NUMBER) {
			level = loadLevelFromCD(levelName, levelMakerScene, activity);
		} else {
			level = new Level();
	        final Cell[][] cells = new Cell[GRID_WIDTH][GRID_HEIGHT];
			
			mLevelLoader.registerEntityLoader("level", new IEntityLoader() {
		        @Override
		        public IEntity onLoadEntity(String pEntityName, final Attributes pAttributes) {
		        	// Unlike the external-storage loader, all three attributes are required here,
		        	// so a file written by saveLevel, which carries only time, would not parse on
		        	// this path.
		        	level.time = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_TIME);
		        	level.score1 = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_SCORE1);
		        	level.score2 = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_SCORE2);
		            return null;
		        }
			});
			
			mLevelLoader.registerEntityLoader(TAG_CELL, new IEntityLoader() {
		        @Override
		        public IEntity onLoadEntity(final String pEntityName, final Attributes pAttributes) {
		        	// Same bounds rule as the external loader: col must fit GRID_WIDTH and row
		        	// must fit GRID_HEIGHT, and a repeated position overwrites the earlier cell.
		        	final int col = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_COL);
		    		final int row = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_ROW);
		    		final int type = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_TYPE);
		    		final int frozen = SAXUtils.getIntAttributeOrThrow(pAttributes, TAG_FROZEN);
		    		
		        	cells[col][row] = new Cell(type, col, row, frozen);
		            return null;
		        }
		    });
			
				
			try {
				
				// The +1 maps to one-based folder names: worldNumber 0 opens
				// levels/world1/<levelName>, and worldNumber 2 opens levels/world3/<levelName>.
				InputStream inputStream = activity.getAssets().open("levels/world" + (worldNumber + 1) + "/" + levelName);
        		this.mLevelLoader.loadLevelFromStream(inputStream);
			 } catch (IOException e) {
		         Log.e("LEVELLOADER", e.getMessage());
			 }
			 // As in loadLevelFromCD, an I/O failure still returns a Level whose grid is empty but
			 // non-null.
			 level.cells = cells;		
		}
		
		return level;
	}
	
	/**
	 * Returns names of regular files in the levels folder, extension included, in the form
	 * loadLevelFromCD expects; subfolders and the score file are left out. A HashSet gives no
	 * order, so callers that show the list need to sort it themselves.
	 */
	public Collection<String> getAllLevels() {
		Set<String> levels = new HashSet<String>();
		File sdCardRoot = Environment.getExternalStorageDirectory();

		File levelsDir = new File(sdCardRoot, BASE_PATH);
		
		File[] files = levelsDir.listFiles();
		// the directory may not exist yet
		if (files == null) {
			return levels;
		}
		
		for (File f : files) {
		    if (f.isFile() && !FILE_SCORE.equals(f.getName())) {
		    	levels.add(f.getName());
		    }
		}
		
		return levels;
	}


	/**
	 * Writes the grid to jamlevels/<text>.xml on external storage and returns true only when every
	 * step up to closing the stream finishes; an I/O failure is logged and yields false. mCells is
	 * indexed [col][row] like the loaded grids and needs a non-null cell in every slot of
	 * GRID_WIDTH by GRID_HEIGHT.
	 */
	public boolean saveLevel(String text, EditableCell[][] mCells, Context activity) {
		boolean isSaved = false;
		// text is used as the file name unchanged: "castle" gives jamlevels/castle.xml, and the
		// returned listing name then becomes "castle.xml".
		String filename = BASE_PATH + text + FILE_EXTENSION;
		
		try {
			File newxmlfile = new File(Environment.getExternalStorageDirectory()+"/"+filename);

			// The return value is ignored. An existing file is truncated by the stream below.
			newxmlfile.getParentFile().mkdirs();
			newxmlfile.createNewFile();

			//we have to bind the new file with a FileOutputStream
			FileOutputStream fos = new FileOutputStream(newxmlfile);

			//we create a XmlSerializer in order to write xml data
			XmlSerializer serializer = Xml.newSerializer();

			//we set the FileOutputStream as output for the serializer, using
			//UTF-8 encoding
		       serializer.setOutput(fos, "UTF-8");
		
		//Write <?xml declaration with encoding (if encoding not null) and 
		//standalone flag (if standalone not null)
		       serializer.startDocument(null, true);
		//set indentation option
		       serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output",true);
		//start a tag called "level"
		       serializer.startTag(null, "level");
		       // Every saved level gets time 600; no score1 or score2 is written, which matches
		       // what loadLevelFromCD reads back.
		       serializer.attribute(null, TAG_TIME, "600");
		//one "cell" tag per grid cell, row by row
		       for (int j = 0; j < GRID_HEIGHT; j++) {
			       // The row-outer, column-inner order only shapes the file; the loaders place
			       // each cell by its col and row attributes, so order does not matter when
			       // reading.
			       for (int i = 0; i < GRID_WIDTH; i++) {
			    	   serializer.startTag(null, TAG_CELL);
			           serializer.attribute(null, TAG_COL, String.valueOf(i));
			           serializer.attribute(null, TAG_ROW, String.valueOf(j));
			           serializer.attribute(null, TAG_TYPE, String.valueOf(mCells[i][j].type));
			           // Saved as 1 or 0 so the loader's integer parse reads back the same frozen
			           // state.
			           serializer.attribute(null, TAG_FROZEN, mCells[i][j].isFrozen ? "1" : "0");
			           serializer.endTag(null, TAG_CELL);
			       }
		        }
		//end tag "level"
		       serializer.endTag(null, "level");
		//write xml data into the FileOutputStream
		       serializer.endDocument();
		       serializer.flush();
		//finally we close the file stream
		       fos.close();
		       // Set only after the stream is closed, so any failure while writing leaves the
		       // result false.
		       isSaved = true;
	       } catch (FileNotFoundException e) {
				Log.e("Can't save file for a level", e.getMessage());
		   } catch (IOException e) {
				Log.e("Can't serialize file for a leve", e.getMessage());
		   }

		return isSaved;
	}
	
	/**
	 * Appends one record per call to jamlevels/scores.txt, creating the folder and file on first
	 * use. Records are written back to back with no separator line: levelName "Level1", score 1200
	 * and time 45 give {Level1|1200|45}.
	 */
	public void writeScoreToFile(String levelName, long score, int time) {
		String filename = BASE_PATH + FILE_SCORE;
		String data = "{" + levelName + "|" + score + "|" + time + "}";
		
		try
	    {
			File scoreFile = new File(Environment.getExternalStorageDirectory()+"/"+filename);

			// The check skips the folder and file creation once the score file exists; later calls
			// only append.
			if(!scoreFile.exists())
		    {
		    	scoreFile.getParentFile().mkdirs();
		    	scoreFile.createNewFile();
		    }
		
			//true to set append to file flag 
			FileOutputStream outStream = new FileOutputStream(scoreFile, true);
	        // No charset is given, so the writer uses the platform default encoding.
	        OutputStreamWriter outStreamWriter=new OutputStreamWriter(outStream);
	        outStreamWriter.append(data);
	        outStreamWriter.flush();
	        outStreamWriter.close();
		} catch (IOException e) {
			Log.e("Can't save score to file", e.getMessage());
		}	     
	}
	
	
	
}
