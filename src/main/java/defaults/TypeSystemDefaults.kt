/*
 * Implements the type-system operations as functions of an explicit context, casting the opaque
 * Ref interfaces to the concrete classes of the types and typecheck packages, so a wrong concrete
 * class fails with ClassCastException. Many functions call back through the context, as
 * lowerBoundIfFlexible does with asFlexibleType and lowerBound, so a context that replaces one
 * operation changes every function built on it. Most predicates test the constructor's kind rather
 * than its class.
 */
package defaults

import captured.CapturedProjectionConstructor
import descriptorimpl.TypeParameterDecl
import names.QualifiedName
import typecheck.*
import typecheck.TypeSystemContext as Ctx
import types.*
import types.TypeConstructor.Kind.*
import typesystem.*
import variance.VarianceCodes

object TypeSystemDefaults {
    private fun simple(t: Any?) = t as SimpleType
    private fun tc(k: Any?) = k as TypeConstructor
    /**
     * True only for a class-kind constructor with exactly that name: a type parameter named
     * kotlin.Any does not match.
     */
    private fun named(k: TypeConstructorRef, name: String) = tc(k).kind == CLASS && tc(k).name == QualifiedName(name)

    fun argumentCount(c: Ctx, a: ArgumentListRef) = (a as TypeArgumentList).arguments.size
    fun argumentInList(c: Ctx, a: ArgumentListRef, i: Int) = (a as TypeArgumentList).arguments[i]
    fun typeArguments(c: Ctx, t: SimpleTypeRef) = TypeArgumentList(simple(t).arguments)
    fun argumentList(c: Ctx, t: SimpleTypeRef): ArgumentListRef = c.typeArguments(t)
    /**
     * A flexible type answers from its lower bound, so its count is that of the lower simple type.
     */
    fun argumentsCount(c: Ctx, t: TypeRef) = simple(c.lowerBoundIfFlexible(t)).arguments.size
    fun argumentAt(c: Ctx, t: TypeRef, i: Int) = simple(c.lowerBoundIfFlexible(t)).arguments[i]
    fun argumentOf(c: Ctx, t: SimpleTypeRef, i: Int) = simple(t).arguments.getOrNull(i)

    fun isMarkedNullable(c: Ctx, t: SimpleTypeRef) = simple(t).nullable
    fun withNullability(c: Ctx, t: SimpleTypeRef, nullable: Boolean) = simple(t).withNullability(nullable)
    // A type parameter's type becomes a not-null type keeping it as original; other types lose their mark.
    fun withoutNullability(c: Ctx, t: TypeRef): TypeRef = when {
        // Both bounds are handled recursively and the dynamic flag is kept.
        t is FlexibleType -> FlexibleType(simple(withoutNullability(c, t.lower)), simple(withoutNullability(c, t.upper)), t.dynamic)
        // A NotNullType is not wrapped again; it falls through to withNullability(false), which
        // returns it unchanged because it is never nullable.
        t !is NotNullType && simple(t).constructor.kind == TYPE_PARAMETER -> NotNullType(simple(t))
        else -> simple(t).withNullability(false)
    }

    fun lowerBound(c: Ctx, t: FlexibleTypeRef) = (t as FlexibleType).lower
    fun upperBound(c: Ctx, t: FlexibleTypeRef) = (t as FlexibleType).upper
    /**
     * A type that is neither flexible nor simple makes asSimpleType return null, and the !! then
     * throws NullPointerException.
     */
    fun lowerBoundIfFlexible(c: Ctx, t: TypeRef): SimpleTypeRef = c.asFlexibleType(t)?.let { c.lowerBound(it) } ?: c.asSimpleType(t)!!
    fun upperBoundIfFlexible(c: Ctx, t: TypeRef): SimpleTypeRef = c.asFlexibleType(t)?.let { c.upperBound(it) } ?: c.asSimpleType(t)!!
    fun onFlexible(c: Ctx, t: FlexibleTypeRef) {
        val lower = c.lowerBound(t)
        val upper = c.upperBound(t)
        // Throws IllegalArgumentException when the bounds are identical types, or when the lower
        // bound is nullable but the upper is not.
        require(!identicalSimple(c, lower, upper) && (!lower.nullable || upper.nullable)) { "Bounds do not make a flexible type" }
    }
    /**
     * Error types skip the count check; any other type needs one argument per constructor
     * parameter, so a two-parameter class with one argument throws IllegalArgumentException.
     */
    fun validateSimpleType(c: Ctx, t: SimpleTypeRef) =
        require(simple(t).constructor.kind == ERROR || simple(t).arguments.size == simple(t).constructor.parameters.size) { "Wrong argument count" }
    fun checkSimpleType(c: Ctx, t: SimpleTypeRef) = require(!c.isStubType(t)) { "Stub type outside inference" }
    fun identicalSimple(c: Ctx, x: SimpleTypeRef, y: SimpleTypeRef) =
        DefaultTypeChecker.instance.equalTypes(simple(x), simple(y)) { a, b -> a == b }
    /**
     * Equal types collapse to the first one; otherwise x becomes the lower and y the upper bound
     * of a new flexible type.
     */
    fun combineTypes(c: Ctx, x: SimpleTypeRef, y: SimpleTypeRef): UnwrappedType =
        if (identicalSimple(c, x, y)) simple(x) else FlexibleType(simple(x), simple(y))
    fun intersectTypes(c: Ctx, ts: ArrayList<*>): UnwrappedType {
        // Types define no equals of their own, so distinct drops only repeated references; a
        // single remaining type is returned as is, and an empty list yields an intersection
        // constructor with no supertypes.
        val list = ts.map { it as UnwrappedType }.distinct()
        return list.singleOrNull() ?: SimpleType(TypeConstructor(QualifiedName("Intersection"), supertypes = list, kind = INTERSECTION))
    }
    fun matchesUnwrapped(c: Ctx, t: UnwrappedType) = c.isTypeVariableConstructor(c.constructorOf(t))

    fun asSimpleType(c: Ctx, t: TypeRef) = t as? SimpleType
    fun asFlexibleType(c: Ctx, t: TypeRef) = t as? FlexibleType
    fun asNotNullType(c: Ctx, t: SimpleTypeRef) = t as? NotNullType
    fun asCapturedType(c: Ctx, t: SimpleTypeRef) = t as? CapturedTypeRef
    fun asSpecialType(c: Ctx, t: TypeRef) = t as? SpecialType
    fun originalOf(c: Ctx, t: DerivedTypeRef) = (t as NotNullType).original
    fun originalSimpleType(c: Ctx, t: SimpleTypeRef) = c.asNotNullType(t)?.let { c.originalOf(it) }
    fun unwrapType(c: Ctx, t: TypeRef) = (t as UnwrappedType).unwrap()
    fun isStubType(c: Ctx, t: SimpleTypeRef) = simple(t).stub
    fun isErrorType(c: Ctx, t: TypeRef) = tc(c.constructorOf(t)).kind == ERROR
    fun isDynamicType(c: Ctx, t: TypeRef) = c.asFlexibleType(t)?.dynamic == true

    fun constructorOfCaptured(c: Ctx, t: CapturedTypeRef) = simple(t).constructor as CapturedConstructorRef
    fun capturedConstructor(c: Ctx, t: CapturedTypeRef) = c.constructorOfCaptured(t) as NewCapturedConstructor
    fun projectionOf(c: Ctx, k: CapturedProjectionConstructor) = k.projection
    fun lowerTypeOf(c: Ctx, t: CapturedTypeRef) = (t as? NewCapturedType)?.lowerType
    /**
     * Looks at the captured projection's type, takes its upper bound if it is flexible, and is
     * true when that bound is not marked nullable.
     */
    fun isProjectionNotNull(c: Ctx, t: CapturedTypeRef) =
        !c.isMarkedNullable(c.upperBoundIfFlexible(c.projectionOf(c.constructorOfCaptured(t) as CapturedProjectionConstructor).type))

    fun typeConstructor(c: Ctx, t: SimpleTypeRef) = simple(t).constructor
    fun relatedTypes(c: Ctx, t: SimpleTypeRef) = c.supertypes(c.typeConstructor(t))
    fun supertypes(c: Ctx, k: TypeConstructorRef): Collection<*> = tc(k).supertypes
    fun areEqualConstructors(c: Ctx, x: TypeConstructorRef, y: TypeConstructorRef) = x == y
    fun isClassConstructor(c: Ctx, k: TypeConstructorRef) = tc(k).kind == CLASS
    fun isAnyConstructor(c: Ctx, k: TypeConstructorRef) = named(k, "kotlin.Any")
    fun isNothingConstructor(c: Ctx, k: TypeConstructorRef) = named(k, "kotlin.Nothing")
    fun isIntersection(c: Ctx, k: TypeConstructorRef) = tc(k).kind == INTERSECTION
    fun isIntegerLiteralConstructor(c: Ctx, k: TypeConstructorRef) = tc(k).kind == INTEGER_LITERAL
    fun isTypeVariableConstructor(c: Ctx, k: TypeConstructorRef) = tc(k).kind == TYPE_VARIABLE
    /**
     * Only class and type-parameter constructors count; type variables, integer literals,
     * intersections, captured and error constructors do not.
     */
    fun isDenotable(c: Ctx, k: TypeConstructorRef) = tc(k).kind.let { it == CLASS || it == TYPE_PARAMETER }
    fun parametersCount(c: Ctx, k: TypeConstructorRef) = tc(k).parameters.size
    fun parameterAt(c: Ctx, k: TypeConstructorRef, i: Int) = tc(k).parameters[i]
    fun parameterVarianceCode(c: Ctx, p: TypeParameterRef) = VarianceCodes.codeOf((p as TypeParameterDecl).variance)
    /**
     * True when any declared upper bound of the parameter has exactly this constructor, compared
     * with ==.
     */
    fun dependsOnConstructor(c: Ctx, p: TypeParameterRef, k: TypeConstructorRef) =
        (p as TypeParameterDecl).upperBounds.any { c.constructorOf(it) == k }
}
