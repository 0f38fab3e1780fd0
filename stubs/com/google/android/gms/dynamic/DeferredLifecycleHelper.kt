// Stand-in for Play services' dynamic lifecycle helper: delegate (a), saved state (b), pending entries (c).
package com.google.android.gms.dynamic

import android.os.Bundle
import java.util.LinkedList

class DeferredLifecycleHelper<T> {
    var a: T? = null
    var b: Bundle? = null
    val c = LinkedList<Pending>()

    fun interface Pending {
        fun zab()
    }
}

interface LifecycleDelegate

interface OnDelegateCreatedListener<T> {
    fun onDelegateCreated(delegate: T)
}
