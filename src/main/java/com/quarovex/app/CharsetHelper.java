/*
 * Repairs tag strings whose characters were decoded one byte per character. The text is turned
 * back into ISO-8859-1 bytes, and if any byte is non-ASCII it is decoded again with the charset
 * stored in shared preferences, which defaults to ISO-8859-1. A static helper lists the encodings
 * named in resources that the runtime supports, each paired with its display name.
 */
package com.quarovex.app;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;

public class CharsetHelper {

    private String charset;

    public CharsetHelper(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(Constants.getPreferencesName(), Context.MODE_MULTI_PROCESS);
        charset = prefs.getString(Constants.encodingKey, "ISO-8859-1");
    }

    private int countQuestionMarks(byte[] bytes) {
        int count = 0;
        for (byte curByte : bytes) {
            if (curByte == '?')
                count++;
        }
        return count;
    }

    public static LinkedHashMap getSupportedEncodings(Context context) {
        LinkedHashMap encodings = new LinkedHashMap();
        String[] keys = context.getResources().getStringArray(ResHelper.getArrayId("encodings"));
        String[] names = context.getResources().getStringArray(ResHelper.getArrayId("encodings_aliases"));
        // keys and names are parallel arrays matched by index; a key the runtime can't handle is
        // dropped, and the others keep resource order.
        for (int i = 0; i < keys.length; i++)
            if (Charset.isSupported(keys[i]))
                encodings.put(keys[i], names[i]);
        return encodings;
    }

    public String fixEncoding(String tagValue) {
        try {
            byte bytes[] = tagValue.getBytes("ISO-8859-1");
            for (byte curByte : bytes) {
                // A byte with its high bit set marks the first non-ASCII character, so the
                // decision is made once, here, and the loop ends by returning.
                if ((curByte & ~127) != 0) {
                    byte[] defaultBytes = tagValue.getBytes();

                    // Characters with no ISO-8859-1 mapping encode as '?'. An equal '?' count
                    // against the platform default encoding is taken as a sign that re-decoding is
                    // sound, so the bytes are decoded with the stored charset; otherwise the input
                    // comes back unchanged.
                    if (countQuestionMarks(bytes) == countQuestionMarks(defaultBytes))
                        return new String(bytes, charset);
                    return tagValue;
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Pure ASCII input falls through to here. An unknown stored charset name also ends here,
        // because it throws inside the loop.
        return tagValue;
    }
}
