/*
 * Implements the declaration interfaces: every declaration except a package fragment records its
 * owner, so walking containingDeclaration upward ends at a package fragment that holds the
 * BuiltIns. Class and type-parameter declarations each own a type constructor, and a class builds
 * its constructor's name from the owner chain on first use, so that chain must be complete by
 * then.
 */
package descriptorimpl

import builtins.BuiltIns
import descriptors.*
import names.QualifiedName
import resolve.DescriptorNames
import types.TypeConstructor
import types.UnwrappedType
import typesystem.TypeParameterRef
import variance.Variance

abstract class DeclarationBase(val name: String, private val owner: DeclarationDesc) : DeclarationDesc {
    override fun containingDeclaration(): DeclarationDesc? = owner
}

class PackageFragmentBase(val packageName: QualifiedName, val builtIns: BuiltIns) : PackageFragmentDesc {
    override fun containingDeclaration(): DeclarationDesc? = null
}

class ClassDecl(name: String, owner: DeclarationDesc) : DeclarationBase(name, owner), ClassDesc {
    /**
     * Lazy because fqNameOf walks the owners: class Any in package kotlin gets the name
     * kotlin.Any.
     */
    private val constructor by lazy { TypeConstructor(DescriptorNames.fqNameOf(this), declaration = this) }
    override fun typeConstructor() = constructor
}

class TypeParameterDecl(name: String, owner: DeclarationDesc, private val index: Int, val variance: Variance = Variance.INVARIANT) :
    DeclarationBase(name, owner), TypeParameterDesc, TypeParameterRef {
    val upperBounds = ArrayList<UnwrappedType>()
    /**
     * The constructor's supertypes is this same upperBounds list, so bounds added later also
     * appear as its supertypes.
     */
    val typeConstructor = TypeConstructor(QualifiedName(name), supertypes = upperBounds, kind = TypeConstructor.Kind.TYPE_PARAMETER, declaration = this)
    override fun index() = index
}

// Value parameter types and the return type are filled in after the callable's own type parameters exist.
class CallableDecl(
    name: String,
    owner: DeclarationDesc,
    override val kind: CallableKind = CallableKind.DECLARATION,
    override val source: SourceElement? = null,
    private val overridden: List<CallableMemberDesc> = emptyList(),
    private val platformDependent: Boolean = false
) : DeclarationBase(name, owner), CallableMemberDesc {
    val valueParameters = ArrayList<UnwrappedType>()
    var returnType: UnwrappedType? = null
    override fun overriddenDescriptors() = overridden
    override fun isPlatformDependent() = platformDependent
}
