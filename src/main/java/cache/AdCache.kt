/*
 * Holds loaded ads in a mutable map keyed by string, shared by whoever holds the cache.
 */
package cache

class AdCache {
    val loadedAds = HashMap<String, Any>()
}
