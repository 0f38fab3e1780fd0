// Stand-in for OneSignal's preferences helper (shrunk name e4_2); the app hands it its context once.
package com.onesignal

import android.content.Context

object e4_2 {
    const val a = "OneSignal"
    lateinit var context: Context

    fun f(file: String, key: String, default: String): String =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, default) ?: default
}
