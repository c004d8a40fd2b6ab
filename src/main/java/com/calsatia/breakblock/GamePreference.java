/*
 * Keeps the player name, campaign level, selected level and difficulty in static fields backed by
 * the private settings SharedPreferences file. init loads each value, falling back to Unknown, 1,
 * 1 and 2, and keeps the application Context. Each setter updates its field and writes it through
 * with a synchronous commit, so init must run before any setter or the stored context is still
 * null. Getters return only the cached fields and never reread the file; the maximum level is a
 * fixed 71 and is never stored.
 */
package com.calsatia.breakblock;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePreference {
    private static final String settingFile = "settings";

    private static String mPlayerName = "Unknown";
    private static int mCampaignLevel = 1;
    private static int mSelectedLevel = 1;
    private static int mLevelDifficulty = 2;
    private static int mMaxLevel = 71;
    
    private static Context context = null;
    public static void init(Context c) {
        // Reading here, not in the field initializers, is what replaces the defaults; a key never
        // written yields its default again on each init.
        SharedPreferences preferences = c.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        mPlayerName = preferences.getString("player", "Unknown");
        mCampaignLevel = preferences.getInt("campaignLevel", 1);
        mSelectedLevel = preferences.getInt("selectedLevel", 1);
        mLevelDifficulty = preferences.getInt("levelDifficulty", 2);
        // The application Context is kept rather than the caller, so the static field holds no
        // activity.
        context = c.getApplicationContext();
    }
    public static String getPlayerName() {
        return mPlayerName;
    }
    public static int getCampaignLevel() {
        return mCampaignLevel;
    }
    public static int getMaxLevel ( ) {
    	return mMaxLevel;
    }
    public static int getSelectLevel() {
    	return mSelectedLevel;
    }
    
    public static int getLevelDifficulty () {
    	return mLevelDifficulty;
    }
    
    public static void setPlayerName(String playerName) {
        mPlayerName = playerName;
        SharedPreferences preferences = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        preferences.edit().putString("player", mPlayerName).commit();
    }
    
    public static void setCampaignLevel(int campaignLevel) {
        mCampaignLevel = campaignLevel;
        SharedPreferences preferences = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        preferences.edit().putInt("campaignLevel", campaignLevel).commit();
    }
    
    public static void setSelectLevel (int selectLevel) {
    	mSelectedLevel = selectLevel;
    	SharedPreferences preferences = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        preferences.edit().putInt("selectedLevel", selectLevel).commit();
    }
    
    public static void setLevelDifficulty (int levelDifficulty) {
    	mLevelDifficulty = levelDifficulty;
    	SharedPreferences preferences = context.getSharedPreferences(settingFile, Context.MODE_PRIVATE);
        preferences.edit().putInt("levelDifficulty", levelDifficulty).commit();
    }
}
