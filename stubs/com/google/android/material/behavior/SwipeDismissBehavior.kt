// Stand-in for Material's SwipeDismissBehavior: swipe direction (e) and start/end alpha swipe distances (g, h).
package com.google.android.material.behavior

class SwipeDismissBehavior<V> {
    var e = 2
    var g = 0f
    var h = 0.5f
}
