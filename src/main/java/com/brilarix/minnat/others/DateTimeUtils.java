/*
 * Converts date text from one SimpleDateFormat pattern to another, or turns it into a relative
 * time phrase. Both methods parse with Locale.US and return an empty string when parsing fails.
 */
package com.brilarix.minnat.others;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils
{
    /**
     * Parses with the pattern from, then formats with to_format; for example, going from
     * "yyyy-MM-dd" to "dd/MM/yyyy" only reorders the fields.
     */
    public static String parseDateTime(String parse,String from,String to_format)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(from, Locale.US);
        String answer = "";
        try {
            Date date = formatter.parse(parse);
            SimpleDateFormat dateFormat = new SimpleDateFormat(to_format, Locale.US);
            answer = dateFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return answer;
    }
    /**
     * dateText is written in the pattern from. Returns "" on a parse failure.
     */
    public static String getRelativeTimeSpan(String dateText,String from)
    {
        SimpleDateFormat formatter = new SimpleDateFormat(from, Locale.US);
        String answer = "";
        try {
            Date date = formatter.parse(dateText);
            // DateUtils measures against the current clock, so the same input gives different text
            // as time passes.
            answer = DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return answer;
    }
}
