/*
 * Finds the BuiltIns by walking from the descriptor itself up through its owners to the first
 * package fragment, throwing IllegalStateException if none is reached.
 */
package descriptorutil

import builtins.BuiltIns
import descriptorimpl.PackageFragmentBase
import descriptors.DeclarationDesc

object BuiltInsAccess {
    @JvmStatic fun builtInsOf(descriptor: DeclarationDesc): BuiltIns =
        generateSequence(descriptor) { it.containingDeclaration() }.filterIsInstance<PackageFragmentBase>().firstOrNull()?.builtIns
            ?: throw IllegalStateException("$descriptor is in no package")
}
