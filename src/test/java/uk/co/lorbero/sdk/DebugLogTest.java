/*
 * Exercises DebugLog under Robolectric and reads back what it wrote from ShadowLog. Logging is off
 * until setEnabled(true), and the @After turns the static switch off again so each test starts
 * disabled.
 */
package uk.co.lorbero.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @After
    public void disable() {
        DebugLog.setEnabled(false);
    }

    @Test
    public void writesNothingUntilEnabled() {
        DebugLog.log("Tag", "hidden");

        assertTrue(ShadowLog.getLogsForTag(DebugLog.padTag("Tag", 30)).isEmpty());
    }

    @Test
    public void enabledLinesGoOutAtErrorLevelWithPaddedTags() {
        DebugLog.setEnabled(true);

        DebugLog.log("Tag", "from a string");
        DebugLog.log(new ArrayList<String>(), "from a class");
        Object anonymous = new Object() { };
        DebugLog.log(anonymous, "from an anonymous class");

        // The expected tag is the arrow plus the name left-padded to width 30: "Tag" has 3
        // letters, so 27 spaces go before it.
        ShadowLog.LogItem fromString = ShadowLog.getLogsForTag("-->" + " ".repeat(27) + "Tag").get(0);
        assertEquals(Log.ERROR, fromString.type);
        assertEquals("from a string", fromString.msg);
        assertEquals("from a class", ShadowLog.getLogsForTag(DebugLog.padTag("ArrayList", 30)).get(0).msg);
        // For an anonymous class the expected tag is the full getName() value, with no arrow or
        // padding, unlike named classes.
        assertEquals("from an anonymous class", ShadowLog.getLogsForTag(anonymous.getClass().getName()).get(0).msg);
    }

    @Test
    public void padTagAddsNoSpacesToALongTag() {
        // Padding never cuts a name: a tag longer than the width gets only the arrow.
        assertEquals("-->LongerThanFive", DebugLog.padTag("LongerThanFive", 5));
    }
}
