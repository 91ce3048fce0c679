/*
 * Writes lines to Android's error log only after setEnabled(true), tagging each with the source
 * string or the source object's class name, right-aligned to 30 characters after an arrow.
 */
package uk.co.lorbero.sdk;

import android.util.Log;

public class DebugLog {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabledFlag) {
        enabled = enabledFlag;
    }

    public static void log(Object source, String line) {
        if(enabled)
            Log.e(DebugLog.tagFor(source), line);
    }

    private static String tagFor(Object source) {
        if(source instanceof String)
            return padTag((String)source, 30);

        return DebugLog.classTag(source.getClass());

    }

    private static String classTag(@SuppressWarnings("rawtypes") Class klass) {
        // Anonymous classes have an empty simple name, so their full name is used instead, without
        // padding.
        return klass.getSimpleName().isEmpty() ? klass.getName() : padTag(klass.getSimpleName(), 30);

    }

    public static String padTag(String tag, int minLength) {
        final StringBuilder builder = new StringBuilder();
        builder.append("-->");

        // Pads only when the tag is shorter than minLength: "abc" with 5 gives "-->  abc".
        for(int i = 0; i < minLength - tag.length(); i++)
            builder.append(" ");

        builder.append(tag);

        return builder.toString();
    }
}
