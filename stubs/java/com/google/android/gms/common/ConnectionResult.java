// Stand-in for Google Play Services' ConnectionResult: the reason a client failed to connect (a
// GoogleApiClient stand-in always connects, so none is ever made).
package com.google.android.gms.common;

public class ConnectionResult {
}
