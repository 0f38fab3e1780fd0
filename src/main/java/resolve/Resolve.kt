/*
 * Builds qualified names and locality from owner chains and classifies a possible override: a
 * difference in kind, parameter count or any parameter type makes it INCOMPATIBLE, and a differing
 * return type, when checked, makes it CONFLICT. Types are compared through DefaultTypeChecker with
 * EquivalenceRule as the constructor rule.
 */
package resolve

import descriptorimpl.CallableDecl
import descriptorimpl.DeclarationBase
import descriptorimpl.PackageFragmentBase
import descriptors.*
import functions.BiFunctionRef
import names.QualifiedName
import typecheck.DefaultTypeChecker
import types.TypeConstructor
import types.UnwrappedType

object DescriptorNames {
    @JvmStatic fun fqNameOf(declaration: DeclarationDesc): QualifiedName {
        val owner = declaration.containingDeclaration()
        // Requires a DeclarationBase whose owner chain reaches a package fragment; a missing owner
        // throws at owner!!.
        return (if (owner is PackageFragmentBase) owner.packageName else fqNameOf(owner!!)).child((declaration as DeclarationBase).name)
    }

    /**
     * Only the owners are checked, never the declaration itself.
     */
    @JvmStatic fun isLocal(declaration: DeclarationDesc) =
        generateSequence(declaration.containingDeclaration()) { it.containingDeclaration() }.any { it is CallableDesc }
}

object Equivalences {
    @JvmField val defaultCallables = BiFunctionRef { _, _ -> false }
}

// Besides equal constructors, a type parameter of a matches the one of b at the same index.
class EquivalenceRule(val a: CallableDesc, val b: CallableDesc, val matchSources: Boolean) {
    fun equal(x: TypeConstructor, y: TypeConstructor): Boolean {
        if (x == y) return true
        val p = x.declaration as? TypeParameterDesc ?: return false
        val q = y.declaration as? TypeParameterDesc ?: return false
        // With a and b as the two callables, T at index 0 of a matches U at index 0 of b; two
        // parameters of a alone give the set {a}, which differs from {a, b} unless a and b are the
        // same callable.
        return setOf(p.containingDeclaration(), q.containingDeclaration()) == setOf(a, b) && p.index() == q.index()
    }
}

class OverrideChecker(private val rule: EquivalenceRule, private val checker: DefaultTypeChecker) {
    enum class Result(private val code: Int) {
        INCOMPATIBLE(0), OVERRIDABLE(1), CONFLICT(2);
        fun resultCode() = code
    }

    fun checkOverride(superDesc: CallableDesc, subDesc: CallableDesc, subClass: ClassDesc?, checkReturnType: Boolean): Result {
        val sup = superDesc as CallableDecl
        val sub = subDesc as CallableDecl
        // A missing type on either side counts as equal, so an unset return type never causes
        // CONFLICT.
        fun equal(x: UnwrappedType?, y: UnwrappedType?) = x == null || y == null || checker.equalTypes(x, y, rule::equal)
        if (sup.kind != sub.kind || sup.valueParameters.size != sub.valueParameters.size ||
            sup.valueParameters.indices.any { !equal(sup.valueParameters[it], sub.valueParameters[it]) }
        ) return Result.INCOMPATIBLE
        return if (checkReturnType && !equal(sup.returnType, sub.returnType)) Result.CONFLICT else Result.OVERRIDABLE
    }
}
