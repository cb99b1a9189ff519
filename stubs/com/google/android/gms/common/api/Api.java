/*
 * Stand-in for Google Play services' Api token (play-services-base, not served here).
 */
package com.google.android.gms.common.api;

public class Api {
}
