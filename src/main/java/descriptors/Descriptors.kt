/*
 * Declares the declaration interfaces, each reaching upward through containingDeclaration;
 * callable members add a kind, an optional source element, overridden members and a
 * platform-dependence flag, while classes expose a type constructor.
 */
package descriptors

import types.TypeConstructor

interface DeclarationDesc {
    fun containingDeclaration(): DeclarationDesc?
}

interface ClassDesc : DeclarationDesc {
    fun typeConstructor(): TypeConstructor
}

interface TypeParameterDesc : DeclarationDesc {
    fun index(): Int
}

interface MemberDesc : DeclarationDesc {
    fun isPlatformDependent(): Boolean
}

interface CallableDesc : DeclarationDesc {
    val source: SourceElement?
}

interface CallableMemberDesc : CallableDesc, MemberDesc {
    val kind: CallableKind
    fun overriddenDescriptors(): Collection<CallableMemberDesc>
}

enum class CallableKind { DECLARATION, FAKE_OVERRIDE }

interface PackageFragmentDesc : DeclarationDesc

interface SourceElement

interface EquivalenceSupport
