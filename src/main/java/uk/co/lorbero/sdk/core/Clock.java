package uk.co.lorbero.sdk.core;

/**
 * Single source of wall-clock ms for stage timing. Changing the device time can make intervals
 * jump.
 */
public class Clock {

    /**
     *
     * @return current time in ms.
     */
     public static long now() {
         return System.currentTimeMillis();
     }
}
