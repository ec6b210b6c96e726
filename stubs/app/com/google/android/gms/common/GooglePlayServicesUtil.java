// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: UtilDevice imports it and calls nothing.
package com.google.android.gms.common;

public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {}
}
