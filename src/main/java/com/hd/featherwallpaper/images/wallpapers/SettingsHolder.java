package com.hd.featherwallpaper.images.wallpapers;

/**
 * Pairs a parsed Config with its settings version. drum writes it to the database node and
 * reads it back from there.
 */
public class SettingsHolder {

    public  Config config;
    public long value;


}
