// Stand-in for Play services' API client (shrunk name zabe): connected or not, as it is given.
package com.google.android.gms.common.api.internal

class zabe(val isConnected: Boolean)
