package com.hd.featherwallpaper.images.wallpapers;

/**
 * Parsed form of a comma-separated rule string with at least eight fields: threshold, secondLimit,
 * limit, followedCount, minimum, maxValue, action, target.
 */
public class RuleSet {

    String action;

    String target;

    long threshold;
    long secondLimit;
    long limit;
    long followedCount;
    long minimum;
    long maxValue;

    public RuleSet(String s) {

        String[] parts = s.split(",");

        // Fewer than eight fields leave every numeric field at 0 and both strings empty.
        if (parts.length>7) {

            // The first six fields must all be numbers; otherwise every field falls back to 0 or "".
            if (isNumeric(parts[0].replace(" ","")) && isNumeric(parts[1].replace(" ","")) && isNumeric(parts[2].replace(" ","")) && isNumeric(parts[3].replace(" ","")) && isNumeric(parts[4].replace(" ","")) && isNumeric(parts[5].replace(" ","")))
            {
                threshold = Long.parseLong(parts[0].replace(" ", ""));
                secondLimit = Long.parseLong(parts[1].replace(" ", ""));
                limit = Long.parseLong(parts[2].replace(" ", ""));
                followedCount = Long.parseLong(parts[3].replace(" ", ""));
                minimum = Long.parseLong(parts[4].replace(" ", ""));

                // minimum is clamped to at least 1. For example, "5,2,3,4,0,9,show,x" gives
                // minimum 1.
                if (minimum<1)
                    minimum = 1;

                maxValue = Long.parseLong(parts[5].replace(" ", ""));

                // Spaces are stripped from every field. Action is also lowercased, so "Show Ad"
                // becomes "showad".
                action = parts[6].replace(" ", "").toLowerCase();

                target = parts[7].replace(" ", "");
            } else {

                threshold = 0;
                secondLimit = 0;
                limit = 0;
                followedCount = 0;
                minimum = 0;
                maxValue = 0;
                action = "";
                target = "";

            }


        } else {



            threshold = 0;
            secondLimit = 0;
            limit = 0;
            followedCount = 0;
            minimum = 0;
            maxValue = 0;
            action = "";
            target = "";



        }

    }

    /**
     * True only when the whole string parses as a signed long. Empty strings and overflowing
     * values return false.
     */
    public boolean isNumeric(String str) {
        try {
            long d = Long.parseLong(str);
        }  catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }


}
