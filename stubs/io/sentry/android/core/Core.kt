// Stand-ins for Sentry Android core's shrunk executor (a0_2), its task (k_2) and SentryAndroidOptions.
package io.sentry.android.core

import java.util.concurrent.Future

interface a0_2 {
    fun Y(task: k_2): Future<*>
}

class k_2
/**
 * Empty in this stub, unlike Sentry's SentryAndroidOptions, which holds the Android SDK's
 * settings.
 */
class SentryAndroidOptions
