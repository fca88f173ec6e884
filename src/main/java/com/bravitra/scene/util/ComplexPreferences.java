package com.bravitra.scene.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps objects as JSON strings in a named SharedPreferences file. Android caches the file per
 * name, so a new instance per call sees what earlier ones committed.
 */
public class ComplexPreferences {

	// ===========================================================
	// Fields
	// ===========================================================

	private static final Gson GSON = new Gson();

	private final SharedPreferences mPreferences;
	private final SharedPreferences.Editor mEditor;

	// ===========================================================
	// Constructors
	// ===========================================================

	private ComplexPreferences(Context context, String name, int mode) {
		mPreferences = context.getSharedPreferences(name, mode);
		mEditor = mPreferences.edit();
	}

	public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
		return new ComplexPreferences(context, name, mode);
	}

	// ===========================================================
	// Methods
	// ===========================================================

	/**
	 * Nothing is written until commit.
	 */
	public void putObject(String key, Object object) {
		mEditor.putString(key, GSON.toJson(object));
	}

	/**
	 * Returns null when nothing is stored under the key.
	 */
	public <T> T getObject(String key, Class<T> type) {
		String json = mPreferences.getString(key, null);
		return json == null ? null : GSON.fromJson(json, type);
	}

	public void commit() {
		mEditor.commit();
	}
}
