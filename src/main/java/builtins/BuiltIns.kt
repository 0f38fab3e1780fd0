/*
 * Hands out one class declaration per qualified name, creating it and its parent package fragment
 * on first lookup, so repeated lookups return the same object.
 */
package builtins

import descriptorimpl.ClassDecl
import descriptorimpl.PackageFragmentBase
import descriptors.ClassDesc
import names.QualifiedName

class BuiltIns {
    private val packages = HashMap<QualifiedName, PackageFragmentBase>()
    private val classes = HashMap<QualifiedName, ClassDesc>()

    fun classByName(name: QualifiedName): ClassDesc = classes.getOrPut(name) {
        ClassDecl(name.shortName(), packages.getOrPut(name.parent()) { PackageFragmentBase(name.parent(), this) })
    }
}
