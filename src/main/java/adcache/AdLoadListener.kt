/*
 * Declares a callback for a finished ad load and a request that carries only a string key.
 */
package adcache

interface AdLoadListener {
    fun onAdLoaded()
}

class AdRequest(val key: String)
