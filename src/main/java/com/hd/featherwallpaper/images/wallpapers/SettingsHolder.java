package com.hd.featherwallpaper.images.wallpapers;

/**
 * Pairs a parsed Config with a single long value. Nothing shown reads or writes this type.
 */
public class SettingsHolder {

    public  Config config;
    public long value;


}
