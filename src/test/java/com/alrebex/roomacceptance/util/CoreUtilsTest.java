/*
 * Unit tests for the app's static helpers, each fed fixed inputs and checked against exact
 * outputs. They cover string emptiness, equality, number parsing and comparison; date reformatting
 * and date comparison; json to bean lists; shared preferences round trips, including serializable
 * objects and a second named file; a bounded, newest-first history; and list set operations. The
 * preference and history tests share the application context from BaseApplication.
 */
package com.alrebex.roomacceptance.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alrebex.roomacceptance.base.BaseApplication;
import com.alrebex.roomacceptance.util.date.DateUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CoreUtilsTest {

    /** A bean that JsonUtil fills from json and SharedPrefsUtils stores as an object. */
    public static class Item implements java.io.Serializable {
        /**
         * Fields are package-private so the assertions can read what JsonUtil and SharedPrefsUtils
         * filled in.
         */
        String name;
        int count;
    }

    @Test
    public void stringRulesForEmptinessEqualityNumbersAndDates() {
        assertTrue(StringUtils.isEmpty((String) null));
        // A single space is not empty but is blank: isEmpty only checks null or zero length, while
        // isBlank also accepts whitespace such as " \t".
        assertFalse(StringUtils.isEmpty(" "));
        assertTrue(StringUtils.isBlank(" \t"));
        assertTrue(StringUtils.isEqual(null, null));
        // isEqual treats two nulls as equal, but null is not equal to "".
        assertFalse(StringUtils.isEqual(null, ""));

        // toInt truncates a decimal string, so "12.7" gives 12. Text that is not a number gives
        // the default, -1.
        assertEquals(12, StringUtils.toInt((Object) "12.7", -1));
        assertEquals(-1, StringUtils.toInt((Object) "abc", -1));
        // toFloat trims the surrounding spaces before parsing.
        assertEquals(3.5f, StringUtils.toFloat(" 3.5 "), 0f);

        // Dates compare by time, whatever the format; numbers compare by value.
        assertTrue(StringUtils.compareDate("2024-01-02", "2024-01-02 08:00:00") < 0);
        // The compact form "20240105" is parsed too, and 5 January is later than 2 January.
        assertTrue(StringUtils.compareDate("20240105", "2024-01-02") > 0);
        // The comparison is numeric: 9 < 10, whereas plain string order would put "9" after "10".
        assertTrue(StringUtils.compare("9", "10") < 0);

        String id = StringUtils.generateId();
        // Ids are 32 characters long, and two successive calls produce different ids.
        assertEquals(32, id.length());
        assertNotEquals(id, StringUtils.generateId());
        // With the first and third arguments empty, the description is the fixed "需整改" even though
        // the middle argument is "X".
        assertEquals("需整改", StringUtils.buildRectifyDesc("", "X", ""));
        // The characters '/', ':' and '*' are removed, leaving "a".
        assertEquals("a", StringUtils.filterPathChars("a/:*"));
    }

    @Test
    public void datesConvertBetweenPatternsAndServerTimestamps() {
        assertEquals("2024-01-02", DateUtils.convertFormat("20240102101112", "yyyyMMddHHmmss", "yyyy-MM-dd"));
        // An input that does not fit the source pattern yields "" rather than an exception.
        assertEquals("", DateUtils.convertFormat("bad", "yyyyMMdd", "yyyy-MM-dd"));
        // With 2 as the first argument, a double rendered in scientific notation comes back as all
        // 14 digits. With 1 (next line), the ".0" and the time are dropped, leaving the first 8
        // digits.
        assertEquals("20240102101112", DateUtils.convert(2, "2.0240102101112E13"));
        assertEquals("20240102", DateUtils.convert(1, "20240102101112.0"));
        // The month comes back as written, 3 for March, not shifted to zero-based.
        assertArrayEquals(new int[]{2024, 3, 9}, DateUtils2.parseDateParts("2024-03-09"));
        // The timestamp begins with yyyyMMdd, so its first 8 characters round-trip the parsed
        // date.
        assertEquals("20240309", DateUtils2.formatTimestamp(DateUtils2.parseDate("2024-03-09")).substring(0, 8));
    }

    @Test
    public void jsonParsesListsAndReturnsNullForBadInput() throws Exception {
        List<Item> items = JsonUtil.jsonArrayToList(
                new JSONArray("[{\"name\":\"a\",\"count\":1},null,{\"name\":\"b\",\"count\":2}]"), Item.class);
        // The null element is skipped and order is kept, so "b" is at index 1.
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertEquals(2, items.get(1).count);
        // Malformed json gives null instead of throwing.
        assertNull(JsonUtil.fromJson("{not json", Item.class));
        assertTrue(JsonUtil.isSuccess("{\"success\":true}"));
        // Success is read only from a true "success" field; a "code" of 200 alone does not count.
        assertFalse(JsonUtil.isSuccess("{\"code\":200}"));
    }

    @Test
    public void prefsRoundTripValuesObjectsAndFiles() {
        Context context = BaseApplication.getInstance();
        SharedPrefsUtils.putValue(context, "name", "u1");
        SharedPrefsUtils.putValue(context, "count", 3);
        SharedPrefsUtils.putValue(context, "flag", true);
        assertEquals("u1", SharedPrefsUtils.getValue(context, "name", ""));
        assertEquals(3, (int) SharedPrefsUtils.getValue(context, "count", 0));
        assertTrue(SharedPrefsUtils.getValue(context, "flag", false));
        // A key never written returns the caller's default.
        assertEquals("dflt", SharedPrefsUtils.getValue(context, "missing", "dflt"));

        ArrayList<Item> list = new ArrayList<>();
        Item item = new Item();
        item.name = "x";
        list.add(item);
        // The list can be stored because Item is Serializable. It is read back both through
        // getValue with a null default and through getObject.
        SharedPrefsUtils.putValue(context, "list", list);
        @SuppressWarnings("unchecked")
        List<Item> back = (List<Item>) SharedPrefsUtils.getValue(context, "list", null);
        assertEquals("x", back.get(0).name);
        assertEquals(1, ((List<?>) SharedPrefsUtils.getObject(context, "list")).size());

        // A value written under the same key in "second_file" leaves the default file's "name"
        // unchanged.
        SharedPrefsUtils.putValueIn(context, "name", "other", "second_file");
        assertEquals("other", SharedPrefsUtils.getValueIn(context, "name", "", "second_file"));
        assertEquals("u1", SharedPrefsUtils.getValue(context, "name", ""));
        SharedPrefsUtils.remove2(context, "name");
        assertFalse(SharedPrefsUtils.contains(context, "name"));
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeatsAndListsCompare() {
        Context context = BaseApplication.getInstance();
        String key = HistoryCacheUtil.buildKey("commontent", "part");
        // Trace with a limit of 2: [a], then [b, a], then saving "a" again moves it to the front
        // giving [a, b], then "c" pushes "b" out giving [c, a].
        HistoryCacheUtil.saveHistory(context, key, "a", 2);
        HistoryCacheUtil.saveHistory(context, key, "b", 2);
        HistoryCacheUtil.saveHistory(context, key, "a", 2);
        HistoryCacheUtil.saveHistory(context, key, "c", 2);
        assertArrayEquals(new String[]{"c", "a"}, HistoryCacheUtil.getHistoryItems(context, key));
        // buildCacheKey with the same two parts reaches the same entries, returned as objects
        // whose first item is the newest, "c".
        assertEquals("c", HistoryCacheUtil.getHistory(context, HistoryCacheUtil.buildCacheKey("commontent", "part"))
                .get(0).getCommontent());

        // The symmetric difference keeps the first list's leftovers before the second's: "A", then
        // "C".
        assertEquals(Arrays.asList("A", "C"), ListUtils.symmetricDifference(Arrays.asList("A", "B"), Arrays.asList("B", "C")));
        // mergeUnique keeps the first occurrence of a repeated value.
        assertEquals(Arrays.asList("n", "o"), ListUtils.mergeUnique(Arrays.asList("n"), Arrays.asList("n", "o")));
        // size treats a null list as empty.
        assertEquals(0, ListUtil.size(null));
        assertTrue(BaseApplication.getMainHandler() != null);
    }

    @Test
    public void theSameDayComparesAsEqual() {
        // Compared over and over for a short while, the same day is never earlier or later.
        long end = System.currentTimeMillis() + 200;
        while (System.currentTimeMillis() < end) {
            // Year, month and day are passed as separate strings.
            assertEquals(0, DateUtils3.compareDates("2024", "5", "20", "2024", "5", "20"));
        }
        assertEquals(-1, DateUtils3.compareDates("2024", "5", "19", "2024", "5", "20"));
        // June 1 is later than May 20 although its day number is smaller, so the month is weighed
        // before the day.
        assertEquals(1, DateUtils3.compareDates("2024", "6", "1", "2024", "5", "20"));
    }

    @Test
    public void aDateMissingOnEitherSideComparesAsEqual() {
        // When either side is empty or unparseable, the result is 0, the same as equal dates.
        assertEquals(0, DateUtils3.compareDateStrings("", "2024-05-20 08:00:00"));
        assertEquals(0, DateUtils3.compareDateStrings("2024-05-20", "not a date"));
        // A date with no time still compares against a date-time: the 21st is after the 20th at
        // 08:00, giving 1.
        assertEquals(1, DateUtils3.compareDateStrings("2024-05-21", "2024-05-20 08:00:00"));
    }

    @Test
    public void aDayCountWithADateMissingOnEitherSideIsZero() {
        // A missing or unparseable date on either side gives a count of 0.
        assertEquals(0, DateUtils3.daysBetween("", "2024-05-20"));
        assertEquals(0, DateUtils3.daysBetween("2024-05-20", "not a date"));
        // Counting runs from the first date to the second: from the 17th to the 20th is 3 days.
        assertEquals(3, DateUtils3.daysBetween("2024-05-17", "2024-05-20"));
    }
}
