// Stand-in for Material's SideSheetBehavior: the two sizes (l, m) the peek space and height come from.
package com.google.android.material.sidesheet

class SideSheetBehavior<V> {
    var l = 0
    var m = 0
}
