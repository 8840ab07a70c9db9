// Stand-in for the QuavoVia call-interception SDK, which no registry serves: marks the numbers of the
// calls that the SDK places itself, so that its receiver lets them through. A tagged number is kept here
// until its tag is removed.
package com.quavovia.reusable;

import java.util.HashSet;
import java.util.Set;

public final class NumberTag {

    private static final Set<String> tagged = new HashSet<>();

    private NumberTag() {
    }

    private static String plain(String number) {
        return number == null ? null : number.replaceAll("\\s+", "");
    }

    public static synchronized String addTag(String number) {
        tagged.add(plain(number));
        return number;
    }

    public static synchronized boolean isTagged(String number) {
        return number != null && tagged.contains(plain(number));
    }

    public static synchronized String removeTag(String number) {
        tagged.remove(plain(number));
        return number;
    }
}
