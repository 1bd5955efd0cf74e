/*
 * Implementations choose how to decode by key and may throw any Exception.
 */
package com.daldavel.security;

/** Turns the bytes of an app-guard event into its strings for {@link Hercules#setAppGuardData}. */
public interface EventParser {
    Object[] parse(int key, byte[] data) throws Exception;
}
