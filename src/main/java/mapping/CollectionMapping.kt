/*
 * Maps Kotlin's read-only collection names to their mutable counterparts and back, and Java
 * collection names to Kotlin class ids, all built once from one name list.
 */
package mapping

import names.QualifiedName

class ClassId(val packageName: QualifiedName, val relativeName: String) {
    fun fqName() = packageName.child(relativeName)
}

object CollectionMapping {
    private val kotlinCollections = QualifiedName("kotlin.collections")
    private val names = listOf("Iterable", "Collection", "List", "Set", "Map", "Map.Entry", "Iterator", "ListIterator")

    @JvmField val readOnlyToMutable: Map<QualifiedName, QualifiedName> = names.associate {
        // Each name gains a Mutable prefix, as List to MutableList, except Map.Entry, which maps
        // to MutableMap.MutableEntry.
        kotlinCollections.child(it) to kotlinCollections.child(if (it == "Map.Entry") "MutableMap.MutableEntry" else "Mutable$it")
    }
    @JvmField val mutableToReadOnly: Map<QualifiedName, QualifiedName> = readOnlyToMutable.entries.associate { (k, v) -> v to k }

    @JvmStatic fun classIdFor(fqName: QualifiedName): ClassId? = names.firstOrNull {
        // Only Iterable is looked up under java.lang and every other name under java.util, so
        // java.util.Map.Entry gives relative name Map.Entry.
        fqName == QualifiedName((if (it == "Iterable") "java.lang." else "java.util.") + it)
    }?.let { ClassId(kotlinCollections, it) }
}
