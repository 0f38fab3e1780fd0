// Stand-in for an AppCompat interface (shrunk name h1_2) that ObjectWrapper implements.
package androidx.appcompat.widget

interface h1_2 {
    fun getLanguage(): String
    fun l(mode: Int)
}
