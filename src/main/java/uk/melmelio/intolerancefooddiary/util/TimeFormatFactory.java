package uk.melmelio.intolerancefooddiary.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Class to get format style from the settings - 24 hour or 12 hour
 * Style numbers: 1 for 24 hour and 2 for 12 hour
 * We use 1 as default for 24 hour
 * We feed in a string with the stored setting
 */

public class TimeFormatFactory {
    /*
     * We feed in a string with the stored setting
     * We get a time format for that style back
     */

    public SimpleDateFormat createTimeFormat(String formatStyle){
        SimpleDateFormat sFormat;

        // Any value other than "1" or "2" falls back to "HH:mm". For example, 13:05 shows as
        // "13:05" in style 1 and "1:05 PM" in style 2 (English locale). A null formatStyle throws.
        if (formatStyle.equals("1")) {
            sFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }else if (formatStyle.equals("2")) {
            sFormat = new SimpleDateFormat("h:mm a", Locale.getDefault());
        }else{
            // Default - 24 hour
            sFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        }
        return sFormat;
    }
}
