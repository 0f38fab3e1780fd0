// Stand-in for Sentry NDK's NativeModuleListLoader.
package io.sentry.android.ndk

/**
 * Empty in this stub, unlike Sentry's NDK class, which loads and clears the native module list.
 */
class NativeModuleListLoader
