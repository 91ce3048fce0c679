/*
 * Builds hex ids by hashing the current time, the device's Settings.Secure.ANDROID_ID, a random
 * long and a running counter with a hand-written SHA-1, then upper-casing and cutting the digest.
 * setContext must run before generateId, since the id lookup goes through the stored Context. The
 * data passes through toWordArray (characters into big-endian words), sha1Core (padding, then 80
 * steps per 16-word block) and toHexString (five words into 40 hex digits).
 */
package uk.co.lorbero.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.util.Date;

class IdGenerator {

    private static Context context;
    private static int counter = 0;

    public static void setContext(Context context) {
        IdGenerator.context = context;
    }

    @SuppressLint("DefaultLocale")
    public static String generateId(int length) {

        // The digest has 40 hex characters, so longer requests are capped; a negative length makes
        // substring throw.
        if (length > 40) {
            length = 40;
        }

        long current = new Date().getTime();
        long randomLong = (long)(Math.random() * Long.MAX_VALUE);
        String appId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // A missing id adds nothing to the hashed text, so time, random value and counter alone
        // make it vary.
        if (appId == null) {
            appId = "";
        }
        // The post-increment gives calls within the same millisecond different input even if the
        // random values repeat.
        String hash = hashString( ""+current + appId + randomLong + (counter++));
        return hash.toUpperCase().substring(0, length);
    }

    /**
     * SHA-1 hash of the string as a lowercase hex string.
     */
    private static String hashString(String str) {
        return sha1(str);
    }

    private static String sha1(String str) {
        // The length is given in bits, 8 per character, because toWordArray keeps only each
        // character's low byte.
        final int[] hashVal = toWordArray(str), finalVal = sha1Core(hashVal, (str.length() * 8));
        return toHexString(finalVal);
    }

    private static int[] sha1Core(final int[] x, final int len) {

        final int[] w = new int[80];
        int aVal = 1732584193, bVal = -271733879, cVal = -1732584194, dVal = 271733878,
                eVal = -1009589776;

        /* append padding */
        x[len >> 5] |= 0x80 << (24 - len % 32);
        // The bit length goes in the last word of the final block. For one character len is 8: the
        // 0x80 bit lands in x[0] and the length in x[((72 >> 9) << 4) + 15] = x[15], inside the 16
        // words toWordArray made.
        x[((len + 64 >> 9) << 4) + 15] = len;

        // Each block is mixed into the running five words, which are then added to their values
        // from before the block.
        for (int i = 0; i < x.length; i += 16) {
            final int oldA = aVal;
            final int oldB = bVal;
            final int oldC = cVal;
            final int oldD = dVal;
            final int oldE = eVal;

            for (int j = 0; j < 80; j++) {

                if (j < 16) {
                    w[j] = x[i + j];
                } else {
                    w[j] = rotateLeft(w[j - 3] ^ w[j - 8] ^ w[j - 14]
                            ^ w[j - 16], 1);
                }
                final int t = safeAdd(safeAdd(rotateLeft(aVal, 5), sha1Round(j, bVal,
                        cVal, dVal)), safeAdd(
                        safeAdd(eVal, w[j]), sha1Constant(j)));
                eVal = dVal;
                dVal = cVal;
                cVal = rotateLeft(bVal, 30);
                bVal = aVal;
                aVal = t;
            }

            aVal = safeAdd(aVal, oldA);
            bVal = safeAdd(bVal, oldB);
            cVal = safeAdd(cVal, oldC);
            dVal = safeAdd(dVal, oldD);
            eVal = safeAdd(eVal, oldE);
        }

        final int[] resVal = new int[5];
        resVal[0] = aVal;
        resVal[1] = bVal;
        resVal[2] = cVal;
        resVal[3] = dVal;
        resVal[4] = eVal;

        return resVal;
    }

    private static int sha1Round(final int j,  final int b,final int c, final int d) {
        if (j < 20) { /* if 0 <= j <= 19 */
            return (b & c) | (~b & d);
        }
        if (j < 40) { /* if 20 <= j <=39 */ 
            return b ^ c ^ d;
        }
        if (j < 60) { /* if 40 <= j <= 59 */
            return (b & c) | (b & d) | (c & d);
        }

        return b ^ c ^ d; /* if 60 <= j <= 79 */
    }

    private static int sha1Constant(final int j) {
        if (j < 20) { /* if 0 <= j <= 19 */
            return 1518500249;
        }
        if (j < 40) { /* if 20 <= j <= 39 */
            return 1859775393;
        }
        if (j < 60) { /* if 40 <= j <= 59 */
            return -1894007588;
        }

        return -899497514; /* if 60 <= j <= 79 */
    }

    /**
     * Adds the low and high 16-bit halves apart, carrying from the low half; the result equals
     * plain wrapping int addition.
     */
    private static int safeAdd(final int x, final int y) {
        final int lsw = (x & 0xFFFF) + (y & 0xFFFF);
        final int msw = (x >> 16) + (y >> 16) + (lsw >> 16);
        return (msw << 16) | (lsw & 0xFFFF);
    }

    private static int rotateLeft(final int n, final int cnt) {
        // The unsigned shift brings the high bits round to the low end with no sign fill.
        return (n << cnt) | (n >>> (32 - cnt));
    }

    private static int[] toWordArray(final String str) {

        // Sized to the padded message: whole 16-word blocks up to the one that holds the length
        // word sha1Core writes.
        final int bits = str.length() * 8;
        final int[] wordArray = new int[(((bits + 64) >> 9) << 4) + 16];
        final int mask = 0xFF;
        for (int i = 0; i < str.length() * 8; i += 8) {
            // Four characters pack into each word, the first in the high byte: i / 8 is the
            // character index and 24 - i % 32 its shift.
            final int val =  (str.charAt(i / 8) & mask) << (24 - i % 32);
            wordArray[i >> 5] |= val;
        }
        return wordArray;
    }

    private static String toHexString(final int[] input) {
        String retval = "";
        final String tab = "0123456789abcdef";
        for (int i = 0; i < input.length * 4; i++) {
            // Each byte gives two digits, high nibble first, so five words give 40 characters.
            final int val1 = (input[i >> 2] >> ((3 - i % 4) * 8 + 4)) & 0xF;
            final int val2 = (input[i >> 2] >> ((3 - i % 4) * 8)) & 0xF;
            retval += "" + tab.charAt(val1) + tab.charAt(val2);
        }
        return retval;
    }


}
