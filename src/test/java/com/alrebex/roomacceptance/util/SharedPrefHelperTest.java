/*
 * Checks that SharedPrefHelper writes to the named preference file "prefs" rather than keeping
 * values in the instance. Values are written through two throwaway helpers and read back through a
 * third, and keys that were never written read as "" for strings and 0 for ints.
 */
package com.alrebex.roomacceptance.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefHelperTest {

    @Test
    public void stringsAndIntsSurviveANewHelperAndAMissingKeyReadsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        new SharedPrefHelper(context, "prefs").putStrings(new String[]{"user", "pwd"}, new String[]{"u1", "p1"});
        new SharedPrefHelper(context, "prefs").putInt2("count", 3);

        SharedPrefHelper again = new SharedPrefHelper(context, "prefs");
        // getStrings returns one value per key, in key order, with "" for the missing key.
        assertArrayEquals(new String[]{"u1", "p1", ""}, again.getStrings(new String[]{"user", "pwd", "none"}));
        assertEquals(3, again.getInt2("count"));
        assertEquals(0, again.getInt2("none"));
    }
}
