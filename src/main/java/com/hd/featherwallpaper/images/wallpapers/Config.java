/*
 * Holds the values Gson fills from the JSON saved under the brace preference; MainActivity reads
 * factor31, factor32, janav, monuments and lawson from it, and SettingsHolder pairs it with a
 * version number.
 */
package com.hd.featherwallpaper.images.wallpapers;

// Field names are the JSON keys read by Gson
public class Config {

    public  String antarctica;
    public String factor31;
    public String factor32;
    public long janav;
    public long brokerage;
    public long mistakes;
    public long dheemant;
    public String lawson;
    public String monuments;
    public String factor11;
    public String factor12;
    public String factor21;
    public String factor22;
    public String factor41;
    public String factor42;
    public String rebounds;
    public long colonel;

}
