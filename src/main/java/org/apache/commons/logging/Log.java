/*
 * Deprecated logging interface with no methods, implemented by the impl logger classes.
 */
package org.apache.commons.logging;

@java.lang.Deprecated
public interface Log {
}
