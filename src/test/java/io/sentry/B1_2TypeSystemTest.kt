/*
 * Checks b1_2's type-system helpers against the BuiltIns, declaration and type classes. The tests
 * cover mapping read-only collection classes to mutable ones and Java names to built-ins, deciding
 * whether two declarations are equivalent, and tracing fake overrides back to their source. They
 * also cover queries on simple, flexible, intersection and captured types. Instance methods run on
 * ctx and static ones on the b1_2 class. The helpers at the top build fresh declarations each
 * time, so only equivalence, never identity, can make the checks pass.
 */
package io.sentry

import builtins.BuiltIns
import captured.CapturedProjectionConstructor
import captured.LegacyCapturedType
import descriptorimpl.*
import descriptors.CallableKind.FAKE_OVERRIDE
import descriptors.SourceElement
import names.QualifiedName
import org.junit.Assert.*
import org.junit.Test
import typecheck.NewCapturedConstructor
import typecheck.NewCapturedType
import types.*
import variance.Variance

class B1_2TypeSystemTest {
    private val ctx = b1_2()
    /**
     * Shared so that every builtIn lookup of a name returns the same class object, which the
     * assertSame checks depend on.
     */
    private val builtIns = BuiltIns()
    private fun name(s: String) = QualifiedName(s)
    private fun builtIn(s: String) = builtIns.classByName(name(s))
    /**
     * Every call makes a new ClassDecl in a new package fragment named app, so two cls("A") are
     * different objects with the same shape.
     */
    private fun cls(n: String) = ClassDecl(n, PackageFragmentBase(name("app"), builtIns))
    private fun type(n: String, nullable: Boolean = false) = SimpleType(builtIn(n).typeConstructor(), nullable = nullable)
    /**
     * Builds a callable named f by default and appends the given types as value parameters.
     */
    private fun fn(owner: ClassDecl, vararg params: SimpleType, n: String = "f", platform: Boolean = false) =
        CallableDecl(n, owner, platformDependent = platform).apply { valueParameters += params }

    @Test
    fun collectionMapping() {
        val list = builtIn("kotlin.collections.List")
        val mutable = b1_2.convertReadOnlyToMutable(list)
        assertSame(builtIn("kotlin.collections.MutableList"), mutable)
        assertTrue(b1_2.isMutable(mutable))
        assertFalse(b1_2.isMutable(list))
        // A class with no mutable counterpart is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { b1_2.convertReadOnlyToMutable(builtIn("kotlin.String")) }
        assertSame(list, b1_2.mapToBuiltInClass(ctx, name("java.util.List"), builtIns))
        // Java names map only to built-ins that exist: java.util.List gives the read-only List,
        // while ArrayList gives null.
        assertNull(b1_2.mapToBuiltInClass(ctx, name("java.util.ArrayList"), builtIns))
        assertSame(builtIn("kotlin.collections.MutableMap.MutableEntry"), b1_2.convertReadOnlyToMutable(builtIn("kotlin.collections.Map.Entry")))
    }

    @Test
    fun declarationEquivalence() {
        val a = cls("A")
        val a2 = cls("A")
        // Classes of the same name in distinct but equally named packages are equivalent.
        assertTrue(ctx.areEquivalent(a, a2, false, true))
        assertFalse(ctx.areEquivalent(a, cls("B"), false, true))
        val t = TypeParameterDecl("T", a, 0)
        // Type parameters compare by name and index, with equivalent owners; a differing name and
        // index fail even under the same owner.
        assertTrue(ctx.areEquivalent(t, TypeParameterDecl("T", a2, 0), false, true))
        assertFalse(ctx.areEquivalent(t, TypeParameterDecl("U", a, 1), false, true))
        assertFalse(ctx.areEquivalent(t, TypeParameterDecl("U", a2, 1), false, true))
        assertTrue(ctx.areEquivalent(fn(a, type("kotlin.Int")), fn(a2, type("kotlin.Int")), false, true))
        // Package fragments match by name even when they hold different BuiltIns.
        assertTrue(ctx.areEquivalent(PackageFragmentBase(name("app"), builtIns), PackageFragmentBase(name("app"), BuiltIns()), false, true))
        val source = object : SourceElement {}
        val declared = CallableDecl("f", a, source = source)
        // getOriginalSource walks down a chain of fake overrides to the declaration that has a
        // source, which takes two steps here.
        val fake = CallableDecl("f", a2, FAKE_OVERRIDE, overridden = listOf(CallableDecl("f", a, FAKE_OVERRIDE, overridden = listOf(declared))))
        assertSame(source, b1_2.getOriginalSource(fake))
        // With two overridden members, the walk gives null.
        assertNull(b1_2.getOriginalSource(CallableDecl("f", a, FAKE_OVERRIDE, overridden = listOf(declared, fn(a2)))))
    }

    @Test
    fun callableEquivalenceRules() {
        val a = cls("A")
        val a2 = cls("A")
        val int = type("kotlin.Int")
        // Any difference in name, platform dependence, parameter nullability or return type makes
        // two callables non-equivalent.
        assertFalse(ctx.areEquivalent(fn(a, int), fn(a2, int, n = "g"), false, true))
        assertFalse(ctx.areEquivalent(fn(a, int), fn(a2, int, platform = true), false, true))
        assertFalse(ctx.areEquivalent(fn(a, int), fn(a2, type("kotlin.Int", true)), false, true))
        val long = fn(a2, int).apply { returnType = type("kotlin.Long") }
        assertFalse(ctx.areEquivalent(fn(a, int).apply { returnType = int }, long, false, true))
        val local = CallableDecl("f", fn(a, n = "outer"))
        // Callables owned by other callables are not equivalent here, even when both sides have
        // the same shape.
        assertFalse(ctx.areEquivalent(local, CallableDecl("f", fn(a2, n = "outer")), false, true))
        // Builds g with type parameters T and U and one value parameter typed by the one at index.
        // Equivalence therefore follows which type parameter the value parameter refers to.
        val generic = { owner: ClassDecl, index: Int ->
            CallableDecl("g", owner).apply {
                val params = listOf(TypeParameterDecl("T", this, 0), TypeParameterDecl("U", this, 1))
                valueParameters += SimpleType(params[index].typeConstructor)
            }
        }
        assertTrue(ctx.areEquivalent(generic(a, 1), generic(a2, 1), false, true))
        assertFalse(ctx.areEquivalent(generic(a, 0), generic(a2, 1), false, true))
        val declared = CallableDecl("f", a, source = object : SourceElement {})
        val f1 = CallableDecl("f", a, FAKE_OVERRIDE, overridden = listOf(declared))
        val f2 = CallableDecl("f", a, FAKE_OVERRIDE, overridden = listOf(declared))
        // Two fake overrides of the same declaration match only when the first flag is true.
        assertTrue(ctx.areEquivalent(f1, f2, true, true))
        assertFalse(ctx.areEquivalent(f1, f2, false, true))
        // A declaration and a fake override of it in another class do not match.
        assertFalse(ctx.areEquivalent(declared, CallableDecl("f", a2, FAKE_OVERRIDE, overridden = listOf(declared)), false, true))
    }

    @Test
    fun typeQueries() {
        val string = type("kotlin.String")
        val listC = TypeConstructor(name("kotlin.collections.List"))
        val list = SimpleType(listC, listOf(TypeProjection(string, Variance.OUT)))
        // Returns a nullable copy of the simple type that keeps the same constructor.
        val nullable = ctx.makeSimpleNullable(list) as SimpleType
        assertTrue(ctx.isSimpleMarkedNullable(nullable))
        assertSame(listC, ctx.constructorOf(nullable))
        val flexible = FlexibleType(list, nullable)
        // A flexible type comes back as the same instance, and its upper bound is the nullable
        // type. Argument and variance queries reach through it, with OUT coded as 1.
        assertSame(flexible, ctx.makeSimpleNullable(flexible))
        assertSame(nullable, ctx.upperBoundIfFlexible(flexible))
        assertSame(string, ctx.projectionType(ctx.argumentAt(flexible, 0)))
        assertEquals(1, ctx.varianceCodeOf(ctx.argumentAt(list, 0)))
        ctx.checkFlexible(flexible)
        // The bounds must be in order: a nullable lower bound with a non-null upper bound is
        // rejected.
        assertThrows(IllegalArgumentException::class.java) { ctx.checkFlexible(FlexibleType(nullable, list)) }
        assertTrue(ctx.isClassType(list))
        assertTrue(ctx.isAnyConstructor(ctx.constructorOf(type("kotlin.Any"))))
        // Only the built-in Any constructor counts; a user class named Any does not.
        assertFalse(ctx.isAnyConstructor(ctx.constructorOf(SimpleType(cls("Any").typeConstructor()))))
        val both = ctx.intersectTypes(arrayListOf(list, string))
        // The intersection of List<String> and String has an intersection constructor, not a class
        // one.
        assertTrue(ctx.isIntersection(ctx.constructorOf(both)))
        assertFalse(ctx.isClassConstructor(ctx.constructorOf(both)))
        val t = SimpleType(TypeParameterDecl("T", cls("A"), 0).typeConstructor, nullable = true)
        // Dropping nullability from a type-parameter type gives a not-null type, and adding it
        // back returns the original t instance. A nullable List<String> stripped the same way is
        // not reported as not-null.
        val notNull = ctx.withoutNullability(t)
        assertTrue(ctx.isNotNullType(notNull))
        assertSame(t, ctx.withNullability(notNull as SimpleType, true))
        assertFalse(ctx.isNotNullType(ctx.withoutNullability(nullable)))
        val captured = NewCapturedType(NewCapturedConstructor(TypeProjection(string, Variance.IN)))
        // A new captured type stays captured after withNullability and is not legacy. Its IN
        // projection of non-null String counts as not null, while the legacy type's projection of
        // nullable Any does not.
        assertTrue(ctx.isCapturedType(ctx.withNullability(captured, true)))
        assertFalse(ctx.isLegacyCaptured(captured))
        assertTrue(ctx.isProjectionNotNull(captured))
        val legacy = LegacyCapturedType(CapturedProjectionConstructor(TypeProjection(type("kotlin.Any", true), Variance.OUT, true)))
        assertTrue(ctx.isLegacyCaptured(ctx.asCapturedType(legacy)!!))
        assertFalse(ctx.isProjectionNotNull(legacy))
    }
}
