/*
 * Wraps Android SharedPreferences for the Activity given to the constructor. Every call reopens
 * the named store in MODE_PRIVATE. Writes put one value and commit it, and reads return either a
 * fixed fallback or the caller's default.
 */
package kr.co.belteza.blocksync.Modules;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CustomShardPreference {

    /**
     * Public static store name that callers pass in as prefName; nothing in this class reads it.
     */
    public static String setting_prefnaem = "APPSettings";

    /**
     * Keeps the store last returned by getSharedPreferences.
     */
    SharedPreferences shpref = null;

    Context mContext = null;

    public CustomShardPreference(Activity act)
    {
        mContext = act;
    }

    public SharedPreferences getSharedPreferences(String prefName)
    {
        shpref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        return shpref;
    }

    public void saveShardPreference(String prefName, String key, String value)
    {
        SharedPreferences srpref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = srpref.edit();
        editor.putString(key, value);
        // commit writes to disk before returning, so the calling thread waits for it.
        editor.commit();
    }

    public void saveShardPreferenceToInteger(String prefName, String key, int value)
    {
        SharedPreferences srpref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = srpref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public String getShardPreferenceToString(String prefName, String key)
    {
        String val = "";
        SharedPreferences pref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        if(pref == null) {
            return "";
        }
        // A missing key gives "", so an empty stored string looks the same as no entry.
        val = pref.getString(key, "");
        return val;
    }

    public int getShardPreferenceToInteger(String prefName, String key)
    {
        int val = -1;
        SharedPreferences pref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        if(pref == null) {
            return -1;
        }
        // A missing key gives -1, so a stored -1 can't be told apart from no entry; a key stored
        // as a string makes getInt throw ClassCastException.
        val = pref.getInt(key, -1);
        return val;
    }


    /**
     * These overloads return the caller's default for a missing key and have no null check.
     */
    public String getShardPreferenceToString(String prefName, String key, String _default)
    {
        String val = "";
        SharedPreferences pref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        val = pref.getString(key, _default);
        return val;
    }

    public int getShardPreferenceToInteger(String prefName, String key, int _default)
    {
        int val = -1;
        SharedPreferences pref = mContext.getSharedPreferences(prefName,Context.MODE_PRIVATE);
        val = pref.getInt(key, _default);
        return val;
    }


}
