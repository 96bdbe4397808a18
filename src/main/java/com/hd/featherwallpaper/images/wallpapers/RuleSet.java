package com.hd.featherwallpaper.images.wallpapers;

/**
 * Parsed form of a comma-separated rule string with at least eight fields: threshold, amount,
 * limit, after, every, max, network, adId.
 */
public class RuleSet {

    String network;

    String adId;

    long threshold;
    long amount;
    long limit;
    long after;
    long every;
    long max;

    public RuleSet(String s) {

        String[] parts = s.split(",");

        // Fewer than eight fields leave every numeric field at 0 and both strings empty.
        if (parts.length>7) {

            // The first six fields must all be numbers; otherwise every field falls back to 0 or "".
            if (isNumeric(parts[0].replace(" ","")) && isNumeric(parts[1].replace(" ","")) && isNumeric(parts[2].replace(" ","")) && isNumeric(parts[3].replace(" ","")) && isNumeric(parts[4].replace(" ","")) && isNumeric(parts[5].replace(" ","")))
            {
                threshold = Long.parseLong(parts[0].replace(" ", ""));
                amount = Long.parseLong(parts[1].replace(" ", ""));
                limit = Long.parseLong(parts[2].replace(" ", ""));
                after = Long.parseLong(parts[3].replace(" ", ""));
                every = Long.parseLong(parts[4].replace(" ", ""));

                // every is clamped to at least 1. For example, "5,2,3,4,0,9,show,x" gives
                // every 1.
                if (every<1)
                    every = 1;

                max = Long.parseLong(parts[5].replace(" ", ""));

                // Spaces are stripped from every field. The network is also lowercased, so "Ad Mob"
                // becomes "admob".
                network = parts[6].replace(" ", "").toLowerCase();

                adId = parts[7].replace(" ", "");
            } else {

                threshold = 0;
                amount = 0;
                limit = 0;
                after = 0;
                every = 0;
                max = 0;
                network = "";
                adId = "";

            }


        } else {



            threshold = 0;
            amount = 0;
            limit = 0;
            after = 0;
            every = 0;
            max = 0;
            network = "";
            adId = "";



        }

    }

    /**
     * True only when the whole string parses as a signed long. Empty strings and overflowing
     * values return false.
     */
    public boolean isNumeric(String str) {
        try {
            Long.parseLong(str);
        }  catch(NumberFormatException nfe) {
            return false;
        }
        return true;
    }


}
