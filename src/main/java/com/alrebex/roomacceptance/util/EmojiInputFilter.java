/*
 * Blocks the insertion of single characters whose code point appears in a static lookup set, and
 * leaves all other input unchanged. The static initializer fills the set once, when the class
 * loads, through addRange and addCodePoint, each storing a one-code-point String. filter then
 * compares the entire inserted text, not a slice of it, against those strings, so a paste of
 * several characters never matches and passes through untouched.
 */
package com.alrebex.roomacceptance.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 特殊符号过滤
 */
public class EmojiInputFilter implements InputFilter {

    /**
     * Holds one String per listed code point; overlapping ranges below only re-add existing
     * entries, since a set keeps no duplicates.
     */
    private static Set<String> emojiSet = new HashSet<>();

    static {
        new HashSet<>();
        addRange(emojiSet, 0x1F601, 0x1F64F);
        addRange(emojiSet, 0x2702, 0x27B0);
        addRange(emojiSet, 0x1F680, 0x1F6C0);
        addCodePoint(emojiSet, 0x24C2);
        addRange(emojiSet, 0x1F170, 0x1F251);
        addRange(emojiSet, 0x1F600, 0x1F636);
        addRange(emojiSet, 0x1F681, 0x1F6C5);
        addRange(emojiSet, 0x1F30D, 0x1F567);
        addCodePoint(emojiSet, 0x1F004);
        addCodePoint(emojiSet, 0x1F0CF);
        addRange(emojiSet, 0x1F300, 0x1F30D);
        addRange(emojiSet, 0x1F5FB, 0x1F5FF);
        addCodePoint(emojiSet, 0x00A9);
        addCodePoint(emojiSet, 0x00AE);
        addCodePoint(emojiSet, 0x0023);
        addCodePoint(emojiSet, 0x203C);
        addCodePoint(emojiSet, 0x2049);
        addCodePoint(emojiSet, 0x20E3);
        addCodePoint(emojiSet, 0x2122);
        addCodePoint(emojiSet, 0x2139);
        addRange(emojiSet, 0x2194, 0x2199);
        addRange(emojiSet, 0x21A9, 0x21AA);
        addRange(emojiSet, 0x231A, 0x231B);
        addRange(emojiSet, 0x23E9, 0x23EC);
        addCodePoint(emojiSet, 0x23F0);
        addCodePoint(emojiSet, 0x23F3);
        addRange(emojiSet, 0x25AA, 0x25AB);
        addRange(emojiSet, 0x25FB, 0x25FE);
        addRange(emojiSet, 0x2600, 0x26FE);
        addRange(emojiSet, 0x2934, 0x2935);
        addRange(emojiSet, 0x2B05, 0x2B07);
        addRange(emojiSet, 0x2B1B, 0x2B1C);
        addCodePoint(emojiSet, 0x2B50);
        addCodePoint(emojiSet, 0x2B55);
        addCodePoint(emojiSet, 0x3030);
        addCodePoint(emojiSet, 0x303D);
        addCodePoint(emojiSet, 0x3297);
        addCodePoint(emojiSet, 0x3299);
    }

    /**
     * Adds every code point from begin to end, both inclusive; an inverted range adds nothing.
     */
    private static void addRange(Set<String> set, int begin, int end) {
        if (set == null) {
            return;
        }

        if (begin > end) {
            return;
        }

        for (int cp = begin; cp <= end; cp++) {
            emojiSet.add(new String(new int[]{cp}, 0, 1));
        }
    }

    private static void addCodePoint(Set<String> set, int cp) {
        if (set == null) {
            return;
        }

        emojiSet.add(new String(new int[]{cp}, 0, 1));
    }


    private static class IntRange2 {
        int start;
        int end;

        @Override
        public boolean equals(Object o) {
            if (o instanceof IntRange2) {
                IntRange2 range2 = (IntRange2) o;
                if (range2.start == start && range2.end == end) {
                    return true;
                }
            }
            return super.equals(o);
        }
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A lone "#" is let through before the lookup, even though its code point is also added to
        // the set.
        if (TextUtils.equals("#", source.toString())) {
            return source;
        }

        // An exact match means the whole insertion is one listed code point, so it is replaced by
        // empty text; returning source keeps the input as typed.
        if (emojiSet.contains(source.toString())) {
            return "";
        }

        return source;
    }
}
