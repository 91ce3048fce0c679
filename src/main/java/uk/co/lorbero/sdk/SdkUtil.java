/*
 * Final class with no members, which cannot be subclassed.
 */
package uk.co.lorbero.sdk;

public final class SdkUtil {
}
