/*
 * Keeps twelve equalizer values in public fields and moves them to and from PreferenceCache under
 * fixed keys. loadSettings fills the fields and returns the stored position, while saveSettings
 * takes every value as an argument, so the fields are not read when saving.
 */
package com.as.quarovex.equalizer;

import android.content.Context;

import com.quarovex.preference.PreferenceCache;

public class EqualizerSettings {
    public int power;
    public int band1;
    public int band2;
    public int band3;
    public int band4;
    public int band5;
    public int band6;
    public int band7;
    public int band8;
    public int bass;
    public int height;
    public int balance;

    public int loadSettings(Context context) {
        PreferenceCache prefs = PreferenceCache.getInstance(context);
        // Missing keys default to 0, except Balans, which defaults to 5, and Position, which
        // defaults to 1.
        this.power = prefs.getInt("Power", 0);
        this.band1 = prefs.getInt("EQ_1", 0);
        this.band2= prefs.getInt("EQ_2", 0);
        this.band3 = prefs.getInt("EQ_3", 0);
        this.band4 = prefs.getInt("EQ_4", 0);
        this.band5 = prefs.getInt("EQ_5", 0);
        this.band6 = prefs.getInt("EQ_6", 0);
        this.band7 = prefs.getInt("EQ_7", 0);
        this.band8 = prefs.getInt("EQ_8", 0);
        this.bass = prefs.getInt("Bass", 0);
        this.height = prefs.getInt("Height", 0);
        this.balance = prefs.getInt("Balans", 5);
        String str1 = "restore::pBalans = " + this.balance;
        return prefs.getInt("Position", 1);
    }

    public void saveSettings(Context context, int power, int band1,
                             int band2, int band3, int band4, int band5, int band6,
                             int band7, int band8, int bass, int height, int balance,
                             int position) {
        PreferenceCache prefs = PreferenceCache.getInstance(context);
        // Power is stored 500 below the value passed, e.g. 600 is kept as 100; loadSettings reads
        // it back without adding 500.
        prefs.putInt("Power", power - 500);
        prefs.putInt("EQ_1", band1);
        prefs.putInt("EQ_2", band2);
        prefs.putInt("EQ_3", band3);
        prefs.putInt("EQ_4", band4);
        prefs.putInt("EQ_5", band5);
        prefs.putInt("EQ_6", band6);
        prefs.putInt("EQ_7", band7);
        prefs.putInt("EQ_8", band8);
        prefs.putInt("Bass", bass);
        prefs.putInt("Height", height);
        prefs.putInt("Balans", balance);
        prefs.putInt("Position", position);
        // commit is called once, after all thirteen puts.
        prefs.commit();
    }
}
