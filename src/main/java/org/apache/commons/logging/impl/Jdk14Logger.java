/*
 * Deprecated serializable Log implementation with one static logging Level field, set to null.
 */
package org.apache.commons.logging.impl;

@java.lang.Deprecated
public class Jdk14Logger implements java.io.Serializable, org.apache.commons.logging.Log {

    protected static final java.util.logging.Level a = null;
}
