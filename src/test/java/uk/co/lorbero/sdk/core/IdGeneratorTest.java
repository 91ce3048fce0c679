/*
 * Checks IdGenerator's public id output and, through reflection, its private sha1 helper. Ids must
 * be upper-case hex of exactly the length asked for, and two ids generated in a row must differ.
 */
package uk.co.lorbero.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdGeneratorTest {

    @Test
    public void generatesUpperCaseHexIdsOfTheLengthAskedThatDiffer() {
        IdGenerator.setContext(RuntimeEnvironment.getApplication());

        String first = IdGenerator.generateId(40);
        String second = IdGenerator.generateId(40);

        assertEquals(40, first.length());
        assertTrue(first, first.matches("[0-9A-F]{40}"));
        assertNotEquals(first, second);
        assertEquals(12, IdGenerator.generateId(12).length());
    }

    @Test
    public void hashIsSha1() throws Exception {
        // sha1 is private and static, so it is looked up by name and invoked with a null receiver.
        Method sha1 = IdGenerator.class.getDeclaredMethod("sha1", String.class);
        sha1.setAccessible(true);

        // sha1 returns 40 lower-case hex digits, the empty string included, while generateId's ids
        // are upper case.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", sha1.invoke(null, "abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", sha1.invoke(null, ""));
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
                sha1.invoke(null, "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
    }
}
