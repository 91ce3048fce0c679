/*
 * Unchecked exception with only the implicit no-argument constructor.
 */
package uk.co.lorbero.sdk;

public class SCRuntimeException extends RuntimeException {
}
