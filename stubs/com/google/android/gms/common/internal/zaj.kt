// Stand-in for a Play services internal interface (shrunk name zaj).
package com.google.android.gms.common.internal

interface zaj {
    fun isConnected(): Boolean
}
