/*
 * Bundles an ad cache, a request and a loaded ad into one value.
 */
package loading

import adcache.AdRequest
import cache.AdCache

class AdLoadContext(val cache: AdCache, val request: AdRequest, val ad: Any)
