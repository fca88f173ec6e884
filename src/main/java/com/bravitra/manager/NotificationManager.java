/*
 * Tracks whether a prompt should be shown to the user, using two values kept in a private
 * ComplexPreferences store: a flag saying the user has rated, and the time of the last
 * notification in milliseconds. The flag can only be set to true, and the time is written as the
 * current clock time when saveLastNotificationDate is called. isNeededNotification reads both
 * values and combines them with the player's level number. The caller must save a date after
 * showing a prompt, because until a date exists every level above the threshold returns true.
 */
package com.bravitra.manager;

import android.content.Context;

import com.bravitra.scene.util.ComplexPreferences;

public class NotificationManager {
	public static final NotificationManager INSTANCE = new NotificationManager();
	public static final String NOTIFICATION_PREFERENCES = "NOTIFICATION_PREFEREMCES";
	public static final String PREFERENCES_IS_RATED = "PREFERENCES_IS_RATED";
	public static final String PREFERENCES_LAST_NOTIFICATION_DATE = "PREFERENCES_LAST_NOTIFICATION_DATE";
	public static final String APP_PNAME = "com.bravitra";
	/**
	 * Minimum gap in days between notifications once a date is saved; isNeededNotification turns
	 * it into 3 × 86,400,000 = 259,200,000 ms.
	 */
	private static final int DAYS_UNTIL_PROMPT = 3;
	/**
	 * Only levels strictly above this value trigger the first notification, so 9 and up qualify
	 * and 8 does not.
	 */
	private static final int LEVEL_TO_NOTIFY = 8;
	
	/**
	 * A missing entry reads as false, so a fresh install counts as not rated.
	 */
	public boolean isRated(Context context) { //true if user rated, false if not
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
    	Boolean result = complexPreferences.getObject(PREFERENCES_IS_RATED, Boolean.class);
    	if (result == null) {
    		result = false;
    	}
		
    	return result;
    }
    
    /**
     * Only ever writes true, and nothing here clears it, so once this is called
     * isNeededNotification returns false from then on.
     */
    public void saveIsRated(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
    	complexPreferences.putObject(PREFERENCES_IS_RATED, true);
    	complexPreferences.commit();
    }
    
    /**
     * Returns null when no date was ever saved; isNeededNotification treats that null as "never
     * notified".
     */
    public Long getLastNotificationDate(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
    	return complexPreferences.getObject(PREFERENCES_LAST_NOTIFICATION_DATE, Long.class);
    }
    
    public void saveLastNotificationDate(Context context) {
    	ComplexPreferences complexPreferences = ComplexPreferences.getComplexPreferences(context, NOTIFICATION_PREFERENCES, Context.MODE_PRIVATE);
    	complexPreferences.putObject(PREFERENCES_LAST_NOTIFICATION_DATE, System.currentTimeMillis());
    	complexPreferences.commit();
    }
    
    public boolean isNeededNotification(Context context, int levelNumber) {
    	//don't notify if user rated before
    	if (isRated(context)) {
    		return false;
    	}

    	//get last notification date
    	Long lastNotificationDate = getLastNotificationDate(context);
    	
    	//need to notify if level number is above LEVEL_TO_NOTIFY (but only if never notified before)
    	if (levelNumber > LEVEL_TO_NOTIFY && lastNotificationDate == null) {
    		return true;
    	}
    	
    	//need to notify if it's time to notify
    	if (lastNotificationDate != null && System.currentTimeMillis() >= (lastNotificationDate + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000)) {
    		return true;
    	}
	
    	return false;
	}
}
