package com.alvavex.svenbenny.applib.comparators;

import android.content.res.Resources;

import java.util.Comparator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Orders file names by the version numbers in them, newest first: "help-1.10.zip" comes before
 * "help-1.9.zip". Numbers are compared group by group; names without a difference keep text order.
 */
public final class VersionComparator implements Comparator<String> {
    private static final Pattern NUMBER = Pattern.compile("\\d+");
    public VersionComparator(Resources resources) {
    }

    @Override
    public final int compare(String lhs, String rhs) {
        Matcher left = NUMBER.matcher(lhs);
        Matcher right = NUMBER.matcher(rhs);
        while (left.find()) {
            if (!right.find()) {
                return -1;
            }
            int result = Long.valueOf(right.group()).compareTo(Long.valueOf(left.group()));
            if (result != 0) {
                return result;
            }
        }
        return right.find() ? 1 : lhs.compareTo(rhs);
    }
}
