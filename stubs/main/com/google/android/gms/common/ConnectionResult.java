// Stand-in for Google Play services' ConnectionResult: the reason a GoogleApiClient failed to connect (the stand-in never fails).
package com.google.android.gms.common;

public final class ConnectionResult {
}
