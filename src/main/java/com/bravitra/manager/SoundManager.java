/*
 * Persists music and sound on/off flags in a private ComplexPreferences store and applies them to
 * ResourcesManager, which holds the live audio state. The save methods copy the current live state
 * into the store. setSound reads the stored flags back and applies them, but only once music has
 * been initialised. The remaining methods forward to ResourcesManager, and playVictoryDefeatSound
 * silences music for the length of one sound call.
 */
package com.bravitra.manager;

import android.content.Context;

import com.bravitra.scene.common.SoundEnum;
import com.bravitra.scene.util.ComplexPreferences;

public class SoundManager {
	public static final SoundManager INSTANCE = new SoundManager();
	public static final String SOUND_PREFERENCES = "SOUND_PREFEREMCES";
	public static final String PREFERENCES_MUSIC = "PREFERENCES_MUSIC";
	public static final String PREFERENCES_AUDIO = "PREFERENCES_AUDIO";
	
	/**
	 * A missing entry reads as false, so music and sound both start off until a value is saved;
	 * getSoundEnabled behaves the same way.
	 */
	public boolean getMusicEnabled(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, SOUND_PREFERENCES, Context.MODE_PRIVATE);
    	Boolean result = complexPreferences.getObject(PREFERENCES_MUSIC, Boolean.class);
    	if (result == null) {
    		result = false;
    	}
		
    	return result;
    }
    
    public boolean getSoundEnabled(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, SOUND_PREFERENCES, Context.MODE_PRIVATE);
    	Boolean result = complexPreferences.getObject(PREFERENCES_AUDIO, Boolean.class);
    	if (result == null) {
    		result = false;
    	}
		
    	return result;
    }
    
    /**
     * Stores whatever ResourcesManager reports at the time of the call, so the live state must be
     * toggled before saving.
     */
    public void saveMusicEnabled(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, SOUND_PREFERENCES, Context.MODE_PRIVATE);
    	complexPreferences.putObject(PREFERENCES_MUSIC, ResourcesManager.INSTANCE.isMusicPlaying());
    	complexPreferences.commit();
    }
    
    public void saveAudioEnabled(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, SOUND_PREFERENCES, Context.MODE_PRIVATE);
    	complexPreferences.putObject(PREFERENCES_AUDIO, ResourcesManager.INSTANCE.isSoundEnabled());
    	complexPreferences.commit();
    }
    
    /**
     * Does nothing until music is initialised, so an earlier call leaves the live state untouched;
     * the music and sound flags are applied independently.
     */
    public void setSound(Context context) {
    	if (ResourcesManager.INSTANCE.isMusicInitialized()) {
    		if (SoundManager.INSTANCE.getMusicEnabled(context)) {
	    		ResourcesManager.INSTANCE.enableMusic();
	    	} else {
	    		ResourcesManager.INSTANCE.disableMusic();
	    	}
	    	if (SoundManager.INSTANCE.getSoundEnabled(context)) {
	    		ResourcesManager.INSTANCE.enableSounds();
	    	} else {
	    		ResourcesManager.INSTANCE.disableSound();
	    	}
    	}
    	
    }
    
    /**
     * Turns off sound and music live without changing the stored flags, so a later setSound can
     * restore them.
     */
    public void disableSound() {
    	ResourcesManager.getInstance().disableSound();
    	ResourcesManager.getInstance().disableMusic();
    }
    
    public boolean isSoundEnabled() {
		return ResourcesManager.INSTANCE.isSoundEnabled();
	}
	
	/**
	 * Reports whether music is playing right now, not the stored preference.
	 */
	public boolean isMusicEnabled() {
		return ResourcesManager.INSTANCE.isMusicPlaying();
	}
	
	/**
	 * Disables music only around playSound and turns it back on only if it was playing before the
	 * call.
	 */
	public void playVictoryDefeatSound(SoundEnum sound){
		ResourcesManager resourcesManager = ResourcesManager.getInstance();
		boolean isMusicPlaying = resourcesManager.isMusicPlaying();
		if (isMusicPlaying) {
			resourcesManager.disableMusic();	
		}
		resourcesManager.playSound(sound);
		if (isMusicPlaying) {
			resourcesManager.enableMusic();
		}
	}
	
}
