/*
 * Marker type for credential objects; it declares no members.
 */
package com.wm.security;

public interface SecurityCredentials {}
