/*
 * Deprecated serializable Log implementation with one static Properties field, set to null.
 */
package org.apache.commons.logging.impl;

@java.lang.Deprecated
public class SimpleLog implements java.io.Serializable, org.apache.commons.logging.Log {

    protected static final java.util.Properties a = null;
}
