/*
 * Builds dot-separated names: a child of the empty name is the bare child, and the parent of a
 * single segment is empty.
 */
package names

data class QualifiedName(val value: String) {
    fun child(name: String) = QualifiedName(if (value.isEmpty()) name else "$value.$name")
    fun parent() = QualifiedName(value.substringBeforeLast('.', ""))
    fun shortName() = value.substringAfterLast('.')
    override fun toString() = value
}
