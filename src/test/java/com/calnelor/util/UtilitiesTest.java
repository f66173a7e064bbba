/*
 * Unit checks for the small value and text classes in com.calnelor.util: HashCrypt, CompletionTime
 * on a manual WallClock, Fractional clamping and percentages, wrapping and matching helpers,
 * collections, ProductVersion ordering, Pair equality, TextResource and MainContext. restoreClock
 * runs after each test, so a manual clock set in one case does not carry into the next.
 */
package com.calnelor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;

public class UtilitiesTest {

    @After
    public void restoreClock() {
        WallClock.restoreSystem();
    }

    @Test
    public void hashCryptRoundTrip() {
        String encrypted = new HashCrypt("host|user").encrypt("s3cret pass");
        assertNotEquals("s3cret pass", encrypted);
        assertEquals("s3cret pass", new HashCrypt("host|user").decrypt(encrypted));
        // Decrypting with a different key does not give back the plain text.
        assertNotEquals("s3cret pass", new HashCrypt("other|key").decrypt(encrypted));
    }

    @Test
    public void remainingTimeText() {
        WallClock.Manual clock = WallClock.createManual();
        CompletionTime time = new CompletionTime();
        // With no time elapsed, the estimate is unknown.
        assertEquals("unknown", time.remaining(Fractional.valueOf(0.5)));
        clock.setTimeMillis(30000);
        // At 30 s with a quarter done, the whole job takes 120 s and 90 s remain, shown as 1m 30s;
        // this places the start at time zero.
        assertEquals("1m 30s", time.remaining(Fractional.ratio(1, 4)));
        assertEquals(120000, time.completionTimeFor(Fractional.valueOf(0.25)));
        clock.setTimeMillis(3600000);
        // At 3600 s with about 1/11 done, the total is about 11 h and 10 h remain, shown as hours
        // and minutes.
        assertEquals("10h 0m", time.remaining(Fractional.valueOf(0.09090909)));
        // 1.5 is clamped to complete, and the text is 1s.
        assertEquals("1s", time.remaining(Fractional.valueOf(1.5)));
        // A zero denominator gives unknown.
        assertEquals("unknown", time.remaining(Fractional.ratio(3, 0)));
    }

    @Test
    public void fractionalClamps() {
        assertEquals(1.0, Fractional.valueOf(1.5).getValue(), 0.0);
        assertEquals(0.0, Fractional.valueOf(-0.2).getValue(), 0.0);
        // ratio clamps too, so 5/4 becomes 1.
        assertEquals(1.0, Fractional.ratio(5, 4).getValue(), 0.0);
        assertEquals(0.75, Fractional.ratio(3L, 4L).getValue(), 0.0);
        // 0.1234 is shown with one decimal place as 12.3%.
        assertEquals("12.3%", Fractional.valueOf(0.1234).toPercentage());
        // A count of 2 against a count of 4 is one half.
        assertEquals(0.5, new Counter(2).fractional(new Counter(4)).getValue(), 0.0);
    }

    @Test
    public void textHelpers() {
        // Width 10 breaks after bbbb: aaaa bbbb is nine characters, and adding the space and cccc
        // would exceed ten.
        assertEquals("aaaa bbbb\ncccc", new FixedWidthText(10).process("aaaa bbbb cccc"));
        // true trims each line, so " a " becomes a.
        assertEquals(Arrays.asList("a", "b"), MultilineString.toLinesList(" a \nb", true));

        MultiplePatternMatcher matcher = new MultiplePatternMatcher()
                .add(Pattern.compile("(\\d+)"), new MultiplePatternMatcher.Handler() {
                    public Object handle(Matcher pMatcher) {
                        return "number " + pMatcher.group(1);
                    }
                }).add(Pattern.compile("\\w+"), new MultiplePatternMatcher.Handler() {
                    public Object handle(Matcher pMatcher) {
                        return "word";
                    }
                });
        // Patterns are tried in the order added, and the first one found gives the result; the
        // digit pattern wins over the word pattern for page 42.
        assertTrue(matcher.on("page 42"));
        assertEquals("number 42", matcher.getResult());
        assertFalse(matcher.on("!!"));
        // When nothing matches, the result is null.
        assertNull(matcher.getResult());

        // first replaces only the first [A] and all replaces the rest; the key is a regular
        // expression, so $ is escaped, and the replacement $5 appears literally.
        ReplaceableString replaceable = new ReplaceableString("[A] and [A] cost [$]");
        replaceable.first("A", "x");
        replaceable.all("A", "y");
        replaceable.all("\\$", "$5");
        assertEquals("x and y cost $5", replaceable.getResult());
    }

    @Test
    public void collections() {
        NamedListMap<Integer> lists = new NamedListMap<Integer>().add("a", 1).add("a", 2);
        assertEquals(Arrays.asList(1, 2), lists.get("a"));
        // A missing name gives an empty list rather than null and does not add the name.
        assertEquals(Collections.emptyList(), lists.get("b"));
        assertFalse(lists.contains("b"));

        SortedCountingSet<String> counts = new SortedCountingSet<String>();
        counts.add("b");
        counts.add("a");
        counts.add("b");
        // expect adds c as a key with no count, so it is listed but the total stays 3 (b twice, a
        // once).
        counts.expect("c");
        assertEquals(Arrays.asList("a", "b", "c"), Arrays.asList(counts.keySet().toArray()));
        assertEquals(2, counts.countFor("b"));
        assertEquals(3, counts.total());
        // remove returns the count that was held, 2.
        assertEquals(2, counts.remove("b"));
        assertEquals(0, counts.countFor("b"));
    }

    @Test
    public void versionOrderAndEquality() {
        // Trailing zero parts are ignored for both equality and order.
        assertEquals(new ProductVersion("1.2"), new ProductVersion("1.2.0"));
        assertEquals(0, new ProductVersion("1.2.0").compareTo(new ProductVersion("1.2")));
        assertTrue(new ProductVersion("1.2").lessThan(new ProductVersion("1.3")));
        assertTrue(new ProductVersion("2").greaterThan(new ProductVersion("1.9.9")));
        assertTrue(new ProductVersion("1.2.1").greaterThan(new ProductVersion("1.2")));
        // Parts compare as numbers, so 1.2 differs from 1.20 and 10 is above 9.
        assertNotEquals(new ProductVersion("1.2"), new ProductVersion("1.20"));
        assertTrue(new ProductVersion("10").greaterThan(new ProductVersion("9")));
    }

    @Test
    public void equalPairsAreOneKey() {
        // The local subclass adds nothing, so equality and hashing come from Pair and an equal
        // instance is found in the set.
        class Point extends Pair<String, Integer> {
            Point(String pFirst, Integer pSecond) {
                super(pFirst, pSecond);
            }
        }
        assertTrue(new HashSet<Point>(Arrays.asList(new Point("x", 1))).contains(new Point("x", 1)));
    }

    @Test
    public void resourcesAndContext() {
        assertTrue(TextResource.get("log4j.properties").startsWith("log4j.rootLogger=INFO"));
        // A missing resource gives the empty string.
        assertEquals("", TextResource.get("/no/such/resource.txt"));
        // The property is cleared so MainContext sets it, here to the lower-cased simple name of
        // the main class plus .log.
        System.clearProperty(MainContext.APP_PROPERTY_LOG_NAME);
        MainContext context = new MainContext(".calnelor-test", UtilitiesTest.class);
        assertEquals("utilitiestest.log", System.getProperty(MainContext.APP_PROPERTY_LOG_NAME));
        // The main logger is named after the main class's package.
        assertEquals("com.calnelor.util", context.getMainLogger().getName());
        assertTrue(context.getAppDir().getFile().isDirectory());
    }
}
