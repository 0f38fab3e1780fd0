/*
 * Gathers many unrelated interface implementations into one class with no properties of its own,
 * so each method works only from its arguments and from the objects and singletons it calls. The
 * logging methods format a message and print it to standard output, and the two Task continuations
 * unwrap Bundle results. A further group builds and dispatches a JavaScript call into a WebView,
 * sets card padding, finds the first strong text direction and reads an uptime clock. The
 * remaining overrides form a type-system context; most of them forward to TypeSystemDefaults with
 * this instance. The companion object converts JVM type descriptors to and from JvmTypeRef, maps
 * between read-only and mutable collection classes and finds the original source behind fake
 * overrides, which areEquivalent uses when comparing declarations.
 */
package io.sentry

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextPaint
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.webkit.WebView

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.ndk.NativeModuleListLoader

import builtins.BuiltIns
import captured.CapturedProjectionConstructor
import captured.LegacyCapturedType
import card.CardHost
import card.RoundRectDrawable
import card.ShadowMath
import chars.CharFunctions
import checks.Checks
import defaults.TypeSystemDefaults
import descriptorimpl.DeclarationBase
import descriptorimpl.PackageFragmentBase
import descriptors.CallableDesc
import descriptors.CallableKind
import descriptors.CallableMemberDesc
import descriptors.ClassDesc
import descriptors.DeclarationDesc
import descriptors.EquivalenceSupport
import descriptors.MemberDesc
import descriptors.PackageFragmentDesc
import descriptors.SourceElement
import descriptors.TypeParameterDesc
import descriptorutil.BuiltInsAccess
import dispatch.DispatchRunnable
import functional.Operation
import functions.BiFunctionRef
import jvm.JvmPrimitive
import jvmtype.ArrayJvmType
import jvmtype.JvmTypeFactory
import jvmtype.JvmTypeRef
import jvmtype.ObjectJvmType
import jvmtype.PrimitiveJvmType
import jvmtype.SignatureSupport
import listutil.Lists
import mapping.CollectionMapping
import names.QualifiedName
import omid.OmidLog
import resolve.DescriptorNames
import resolve.EquivalenceRule
import resolve.Equivalences
import resolve.OverrideChecker
import strings.StringFunctions
import tasks.QueuedTask
import text.DirectionAlgorithm
import typecheck.DefaultTypeChecker
import typecheck.NewCapturedConstructor
import typecheck.TypeArgumentList
import typecheck.TypeCheckerContext
import typecheck.TypeSystemContext
import types.FlexibleType
import types.NotNullType
import types.SimpleType
import types.SpecialType
import types.TypeConstructor
import types.TypeProjection
import types.UnwrappedType
import typesystem.ArgumentListRef
import typesystem.CapturedConstructorRef
import typesystem.CapturedTypeRef
import typesystem.DerivedTypeRef
import typesystem.FlexibleTypeRef
import typesystem.SimpleTypeRef
import typesystem.TypeConstructorRef
import typesystem.TypeParameterRef
import typesystem.TypeRef
import variance.VarianceCodes
import helpers.TypeCheckerHelper

import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.IOException
import java.io.OutputStream
import java.io.PrintWriter
import java.io.Reader
import java.io.StringWriter
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class b1_2 : c0_2, ILogger, g0_2, a0_2, io.sentry.android.core.a0_2,
        io.sentry.transport.ICurrentDateProvider, io.sentry.util.thread.a_2, TypeSystemContext, JvmTypeFactory, SignatureSupport,
        DirectionAlgorithm, Continuation<Any?, Any?>, SuccessContinuation<Any?, Any?>, EquivalenceSupport, Operation,
        TypeCheckerContext {

    constructor()

    constructor(options: SentryAndroidOptions, loader: NativeModuleListLoader) {
        Checks.requireNonNull(options, "The SentryAndroidOptions is required.")
    }

    override fun U(timeoutMillis: Long) {

    }

    override fun T(envelope: u1_2, stream: OutputStream) {
    }

    override fun v0(writer: BufferedWriter, value: Any?) {
    }

    override fun <T> d0(reader: Reader, type: Class<T>): T? {
        return null
    }

    override fun n0(map: Map<String, Any?>): String {
        return ""
    }

    override fun D(stream: BufferedInputStream): u1_2? {
        return null
    }

    /**
     * Passing a null AttributeSet with zero defStyleAttr and defStyleRes means both attribute
     * values come only from the context's theme, or from the defaults given below.
     */
    constructor(context: Context) {
        val a: TypedArray = context.obtainStyledAttributes(
            null,
            intArrayOf(android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier),
            0,
            0
        )
        // Index 0 and index 1 follow the order of the attribute array above, so that array and
        // these reads must be changed together; a missing lineSpacingExtra yields 0 px and a
        // missing multiplier yields 1.0.
        val lineSpacingExtra = a.getDimensionPixelSize(0, 0)
        val lineSpacingMultiplier = a.getFloat(1, 1.0f)
        // The TypedArray must not be read after recycle, so both values are copied out first.
        a.recycle()

        val dpi = context.getResources().getDisplayMetrics().densityDpi
        // Converts 2 dp to pixels against the 160 dpi baseline: 480 dpi gives 6.0, 240 dpi gives
        // 3.0 and 213 dpi gives 2.6625, which Math.round turns into 3.
        val padding: Float = dpi * 2.0f / DisplayMetrics.DENSITY_DEFAULT
        val shadowPaddingPx: Int = Math.round(padding)

        val overlayTextPaint =
            TextPaint()
        overlayTextPaint.isAntiAlias = true
        overlayTextPaint.isSubpixelText = true

        val overlayBackgroundPaint = Paint()
        overlayBackgroundPaint.isAntiAlias = true
        overlayBackgroundPaint.style = Paint.Style.FILL


        val overlayResizeHandlePaint = Paint()
        overlayResizeHandlePaint.isAntiAlias = true
        overlayResizeHandlePaint.isFilterBitmap = true
    }

    companion object {
        @JvmStatic
        fun constructorSignatures(vararg signatures: String): Array<String> {
            val list = ArrayList<String>(signatures.size)
            for (signature in signatures) {
                list.add("<init>($signature)V")
            }

            return list.toTypedArray()
        }



        @JvmStatic
        fun convertReadOnlyToMutable(readOnly: ClassDesc): ClassDesc {

            val fqName = DescriptorNames.fqNameOf(readOnly)
            // Any class that is not a key of the read-only map is rejected here; isMutable checks
            // the opposite map and does not check this one.
            val mutableName = CollectionMapping.readOnlyToMutable[fqName]
                ?: throw IllegalArgumentException("Given class $readOnly is not a read-only collection")
            return BuiltInsAccess.builtInsOf(readOnly).classByName(mutableName)
        }

        @JvmStatic
        fun parseJvmType(representation: String): JvmTypeRef {
            var c = representation[0]
            // Primitive descriptors are tried before the 'V', '[' and object cases, so a
            // JvmPrimitive whose descriptor begins with one of those characters would take
            // precedence over them.
            val value = JvmPrimitive.values().firstOrNull {
                it.descriptor()[0] == c
            }
            if (value != null) {
                return PrimitiveJvmType(value)
            }
            if (c == 'V') {
                // Void has no JvmPrimitive entry, so it is represented as a PrimitiveJvmType with
                // a null primitive; getJvmDescriptor turns that back into "V".
                return PrimitiveJvmType(null)
            } else if (c == '[') {
                // Each leading '[' adds one array level through recursion, so
                // "[[Ljava/lang/String;" becomes an array of an array of the object type
                // java/lang/String.
                val type = representation.substring(1)
                val componentType = parseJvmType(type)
                return ArrayJvmType(componentType)
            } else {
                if (c == 'L' && representation.length > 0) {
                    val indexOfLast = StringFunctions.lastIndex(representation)
                    CharFunctions.equalsChar(representation[indexOfLast], ';', false)
                }
                // Removes the first and last characters without checking them, so
                // "Ljava/util/List;" yields the internal name "java/util/List"; this branch takes
                // any input that the earlier branches did not match.
                val name = representation.substring(1, representation.length - 1)
                return ObjectJvmType(name)
            }
        }

        @JvmField
        val INSTANCE_C = b1_2();

        @JvmField
        val INSTANCE_D = b1_2();

        @JvmField
        val INSTANCE_E = b1_2();
        @JvmField
        val INSTANCE_F = b1_2();
        @JvmStatic
        fun objectTypeOf(internalName: String): ObjectJvmType {
            return ObjectJvmType(internalName)
        }

        @JvmField
        val INSTANCE_G = b1_2();

        @JvmField
        val INSTANCE_H = b1_2();

        @JvmField
        val INSTANCE_I = b1_2();

        @JvmField
        val INSTANCE_J = b1_2();

        @JvmField
        val INSTANCE_K = b1_2();

        @JvmField
        val INSTANCE_L = b1_2();

        @JvmField
        val INSTANCE_M = b1_2();

        @JvmField
        val INSTANCE_N = b1_2();

        @JvmField
        val INSTANCE_O = b1_2();
        @JvmStatic
        fun internalNameSignatures(internalName: String, vararg signatures: String): LinkedHashSet<String> {
            return signatures.mapTo(LinkedHashSet()) {"${internalName}.${it}"}
        }
        @JvmField
        val INSTANCE_P = b1_2();
        @JvmStatic
        fun javaLangSignatures(name: String, vararg signatures: String): LinkedHashSet<String> {
            return internalNameSignatures("java/lang/${name}", *signatures)
        }
        @JvmStatic
        fun javaUtilSignatures(name: String, vararg signatures: String): LinkedHashSet<String> {
            return internalNameSignatures("java/util/${name}", *signatures)
        }

        @JvmField
        val INSTANCE_Q = b1_2();

        @JvmField
        val INSTANCE_R = b1_2();


        @JvmField
        val INSTANCE_S = b1_2()
        @JvmStatic
        fun isMutable(mutable: ClassDesc): Boolean {
            val fqName = DescriptorNames.fqNameOf(mutable)

            return CollectionMapping
                .mutableToReadOnly
                .containsKey(fqName)
        }

        @JvmField
        val TYPE_CHECKER_HELPER = TypeCheckerHelper()

        @JvmField
        val INSTANCE_U = b1_2()

        @JvmStatic
        fun mapToBuiltInClass(instance: b1_2, fqName: QualifiedName, builtIns: BuiltIns): ClassDesc? {
            val classId = CollectionMapping.classIdFor(fqName)
            return if (classId != null) builtIns.classByName(classId.fqName()) else null
        }


        // Follows fake overrides down to the single declaration they come from.
        @JvmStatic
        fun getOriginalSource(descriptor: CallableDesc): SourceElement? {
            var current: CallableDesc = descriptor
            // Non-member callables and members that are not fake overrides end the walk at once
            // and return their own source.
            while (current is CallableMemberDesc) {
                if (current.kind != CallableKind.FAKE_OVERRIDE) {
                    break
                }

                val overridden = current.overriddenDescriptors()
                // A fake override that does not resolve to a single overridden descriptor through
                // onlyOrNull makes the whole result null instead of picking one.
                current = Lists.onlyOrNull(overridden) ?: return null
            }

            return current.source
        }

        @JvmStatic
        fun getJvmDescriptor(type: JvmTypeRef): String {
            return when (type) {
                is ArrayJvmType -> "[" + getJvmDescriptor(type.elementType)
                is PrimitiveJvmType -> type.primitive?.descriptor() ?: "V"
                is ObjectJvmType -> "L${type.internalName};"
                else -> throw NoWhenBranchMatchedException()
            }
        }



    }

    /**
     * The FutureTask is only created here and is never run, so its future completes only if
     * something calls run on it; d and submit do the same with s_2(2) and s_2(1).
     */
    override fun Y(task: io.sentry.android.core.k_2): Future<*> {
        return FutureTask(s_2(3))
    }

    override fun d(task: QueuedTask): Future<*> {
        return FutureTask(s_2(2))
    }
    override fun then(result: Any?): Task<Any?> {
        // A non-null result that is not a Bundle makes this cast throw ClassCastException.
        val bundle = result as Bundle?
        return if (bundle != null && bundle.containsKey("google.messenger")) {
            Tasks.forResult<Any?>(null)
        } else {
            Tasks.forResult<Any?>(bundle)
        }
    }

    override fun submit(runnable: Runnable): Future<*> {
        return FutureTask(s_2(1))
    }

    override fun log(level: SentryLevel, message: String, vararg args: Any?) {
        // The message is always passed through String.format, so a literal percent sign must be
        // written as "%%". For example, INFO with "sent %d" and 3 prints "INFO: sent 3".
        val formatted = String.format(message, *args)
        val formattedLevel = String.format("%s: %s", level, formatted)
        System.out.println(formattedLevel)
    }

    override fun log(level: SentryLevel, throwable: Throwable?, message: String, vararg args: Any?) {
        // A null throwable falls back to the plain form, so the output has no stack trace section.
        if (throwable == null) {
            log(level, message, *args)
        } else {
            // The output has four parts: the level, the formatted message, the throwable's
            // toString on a second line, and then the full printed stack trace.
            val formatted = String.format(message, *args)
            val description = throwable.toString()
            val writer = StringWriter()
            throwable.printStackTrace(PrintWriter(writer))
            System.out.println(String.format("%s: %s \n %s\n%s", level, formatted, description, writer.toString()))
        }
    }

    override fun log(level: SentryLevel, message: String, throwable: Throwable?) {
        if (throwable == null) {
            log(level, message)
        } else {
            // Here the throwable's toString is the only format argument, so a message such as
            // "failed: %s" embeds it in place of %s.
            val formatted = String.format(message, throwable.toString())
            val writer = StringWriter()
            throwable.printStackTrace(PrintWriter(writer))
            System.out.println(String.format("%s: %s\n%s", level, formatted, writer.toString()))
        }
    }

    /**
     * A successful task yields its result cast to Bundle; a failed task always ends in an
     * IOException with the message "SERVICE_NOT_AVAILABLE" that wraps the task's exception as its
     * cause.
     */
    override fun then(task: Task<Any?>): Any? {
        if (task.isSuccessful) {
            return task.result as Bundle?
        }
        // Debug logging under the "Rpc" tag happens only when that tag is loggable at DEBUG; the
        // exception is thrown either way.
        if (Log.isLoggable("Rpc", Log.DEBUG)) {
            val error = task.exception.toString()
            Log.d(
                "Rpc",
                StringBuilder(error.length + 22).append("Error making request: ").append(error)
                    .toString()
            )
        }
        throw IOException("SERVICE_NOT_AVAILABLE", task.exception)
    }

    override fun isEnabled(level: SentryLevel?): Boolean {
        // Every level, including null, counts as enabled, so the log methods never filter by
        // level.
        return true
    }

    override fun F(item: p2_2) {
    }

    override fun H(item: f0_2): g1_2? {
        return null
    }

    /**
     * Builds a call of the form javascript: if(window.omidBridge!==undefined){omidBridge.ns(args)}
     * and runs it in the WebView, so the page does nothing when the bridge object is absent.
     */
    fun evaluateOmidJs(webView: WebView?, jsNamespace: String?, vararg args: Any?) {
        if (webView != null) {
            val builder = StringBuilder(128)
            builder.append("javascript: if(window.omidBridge!==undefined){omidBridge.")
            builder.append(jsNamespace)
            builder.append("(")
            if (args.isNotEmpty()) {
                for (arg in args) {
                    // A null argument becomes an empty JavaScript string literal.
                    if (arg == null) {
                        builder.append('"')
                        builder.append('"')
                    } else if (arg is String) {
                        // Strings that start with "{" are inserted unquoted, as object literals;
                        // other strings are wrapped in double quotes without escaping, so any
                        // quote inside them reaches the script as written.
                        if (arg.startsWith("{")) {
                            builder.append(arg)
                        } else {
                            builder.append('"')
                            builder.append(arg)
                            builder.append('"')
                        }
                    } else {
                        builder.append(arg)
                    }
                    builder.append(",")
                }
                // Removes the comma added after the last argument; for ("a", 3, null) the text
                // becomes "a",3,"".
                builder.setLength(builder.length - 1)
            }
            builder.append(")}")
            val script = builder.toString()
            val handler = webView.handler
            // WebView calls must be made on the WebView's own thread, so the script is posted to
            // the view's handler from any other looper. A null handler, for example on a view that
            // is not attached, leads to loadUrl on the current thread.
            if (handler != null && Looper.myLooper() != handler.looper) {
                handler.post(
                    DispatchRunnable(this, webView, script, 19)
                )
            } else {
                webView.loadUrl(script)
            }
        } else {
            val message = "The WebView is null for " + jsNamespace
            // The message always contains its fixed prefix, so it is logged whenever
            // OmidLog.enabled is true, with "null" as the text when jsNamespace is null.
            if (OmidLog.enabled && !TextUtils.isEmpty(message)) {
                Log.i("OMIDLIB", message)
            }
        }
    }

    override fun matchesUnwrapped(type: UnwrappedType): Boolean {
        return TypeSystemDefaults.matchesUnwrapped(this, type)
    }

    override fun varianceCodeOf(receiver: TypeProjection): Int {
        return VarianceCodes.codeOf(receiver.projectionKind())
    }

    // Returns 1 for a left-to-right, 0 for a right-to-left first strong character, 2 if none was found.
    override fun firstStrongDirection(sequence: CharSequence, length: Int): Int {
        // State 2 means no strong character has been seen yet; the loop ends at the first
        // character that sets it to 0 or 1.
        var state = 2
        var index = 0
        while (index < length && state == 2) {
            val directionality = Character.getDirectionality(sequence[index])
            // Digits, spaces and other weak or neutral characters leave the state at 2, so "12
            // abc" returns 1 at 'a'. Embedding and override characters count as strong, just as
            // plain letters do.
            state = when (directionality) {
                Character.DIRECTIONALITY_LEFT_TO_RIGHT -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT, Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC -> 0
                Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING, Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE -> 1
                Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING, Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> 0
                else -> 2
            }
            index++
        }

        return state
    }

    override fun getCurrentTimeMillis(): Long {
        // Uptime is counted from boot and does not advance during deep sleep, so it suits
        // measuring intervals, not wall-clock dates.
        return SystemClock.uptimeMillis()
    }

    override fun constructorOf(receiver: TypeRef): TypeConstructorRef {
        // A non-simple type, such as a flexible one, is resolved through its lower bound's
        // constructor.
        val simple = asSimpleType(receiver)
        return typeConstructor(simple ?: lowerBoundIfFlexible(receiver))
    }

    /**
     * Compares two declarations by kind, and kinds that do not match fall to the last branch. When
     * that branch is reached with both arguments null, the result is true.
     */
    fun areEquivalent(a: DeclarationDesc?, b: DeclarationDesc?, matchSources: Boolean, checkMemberFlag: Boolean): Boolean {
        val equivalent: Boolean
        if (a is ClassDesc && b is ClassDesc) {
            // Classes are equivalent exactly when their type constructors are equal.
            equivalent = a.typeConstructor() == b.typeConstructor()
        } else if (a is TypeParameterDesc && b is TypeParameterDesc) {
            equivalent = areTypeParametersEquivalent(a, b, matchSources, Equivalences.defaultCallables)
        } else if (a is CallableDesc && b is CallableDesc) {
            val checker = DefaultTypeChecker.instance
            // A callable compared with itself skips every check and is equivalent.
            if (a != b) {
                // Rejects distinct callables that differ in name, or in platform dependence when
                // checkMemberFlag is set, or that are local. Two distinct callables with the same
                // owner pass only when matchSources is true and both lead to the same original
                // source.
                if ((a as DeclarationBase).name != (b as DeclarationBase).name
                    || checkMemberFlag && a is MemberDesc && b is MemberDesc && a.isPlatformDependent() != b.isPlatformDependent()
                    || a.containingDeclaration() == b.containingDeclaration() && (!matchSources || getOriginalSource(a) != getOriginalSource(b))
                    || DescriptorNames.isLocal(a)
                    || DescriptorNames.isLocal(b)
                ) {
                    return false
                }
                val ownerA = a.containingDeclaration()
                val ownerB = b.containingDeclaration()
                // Owners that are callable members are never taken as equivalent here.
                if (ownerA is CallableMemberDesc || ownerB is CallableMemberDesc || !areEquivalent(ownerA, ownerB, matchSources, true)) {
                    return false
                }
                // Owners are compared recursively with checkMemberFlag forced to true, so platform
                // dependence is checked on the owners even when the caller passed false.
                val equivalence = EquivalenceRule(a, b, matchSources)
                val overrideChecker = OverrideChecker(equivalence, checker)
                // The override check must give result code 1 in both directions, so a relation
                // that holds only one way is rejected.
                if (overrideChecker.checkOverride(a, b, null, true).resultCode() != 1
                    || overrideChecker.checkOverride(b, a, null, true).resultCode() != 1
                ) {
                    return false
                }
            }
            equivalent = true
        } else {
            // Package fragments match by package name alone; any other pair of declarations falls
            // back to plain equality.
            equivalent = if (a is PackageFragmentDesc && b is PackageFragmentDesc) {
                (a as PackageFragmentBase).packageName == (b as PackageFragmentBase).packageName
            } else {
                a == b
            }
        }
        return equivalent
    }

    fun areTypeParametersEquivalent(
        a: TypeParameterDesc,
        b: TypeParameterDesc,
        matchSources: Boolean,
        equivalentCallables: BiFunctionRef
    ): Boolean {
        // Identity is checked first. Distinct parameters of the same owner are never equivalent,
        // while parameters of different owners must have equivalent owners and the same index.
        if (a == b) {
            return true
        }
        if (a.containingDeclaration() == b.containingDeclaration()) {
            return false
        }
        if (!ownersEquivalent(a, b, equivalentCallables, matchSources)) {
            return false
        }
        return a.index() == b.index()
    }

    fun ownersEquivalent(a: DeclarationDesc, b: DeclarationDesc, equivalentCallables: BiFunctionRef, matchSources: Boolean): Boolean {
        val ownerA = a.containingDeclaration()
        val ownerB = b.containingDeclaration()
        // When either owner is a callable member, the decision goes to the supplied function,
        // whose result must be a Boolean or the cast throws; areEquivalent supplies
        // Equivalences.defaultCallables.
        return if (ownerA !is CallableMemberDesc && ownerB !is CallableMemberDesc) {
            areEquivalent(ownerA, ownerB, matchSources, true)
        } else {
            equivalentCallables.invoke(ownerA, ownerB) as Boolean
        }
    }

    /**
     * Updates the RoundRectDrawable held in host.d to match the CardHost flags in host.e, then
     * passes a content padding to host.q.
     */
    fun applyPadding(host: androidx.appcompat.widget.a0_2, padding: Float) {
        val drawable = host.d as RoundRectDrawable
        val useCompatPadding = (host.e as CardHost).useCompatPadding
        val preventCornerOverlap = (host.e as CardHost).preventCornerOverlap
        // The drawable is recomputed and invalidated only when the padding or one of the two flags
        // changed, so repeating a call with the same values does no redraw work.
        if (padding != drawable.padding || drawable.insetForPadding != useCompatPadding || drawable.insetForRadius != preventCornerOverlap) {
            drawable.padding = padding
            drawable.insetForPadding = useCompatPadding
            drawable.insetForRadius = preventCornerOverlap
            drawable.updateBounds(null)
            drawable.invalidateSelf()
        }
        // Without compat padding all four values passed to q are zero, whatever the radius and
        // padding are.
        if (!(host.e as CardHost).useCompatPadding) {
            host.q(0, 0, 0, 0)
        } else {
            val current = host.d as RoundRectDrawable
            val currentPadding = current.padding
            val radius = current.radius
            val horizontal: Float
            if ((host.e as CardHost).preventCornerOverlap) {
                // With corner-overlap prevention, the horizontal value grows with the corner
                // radius scaled by (1 - ShadowMath.cornerFactor); without it, the value is the
                // drawable padding alone.
                horizontal = ((1.0 - ShadowMath.cornerFactor) * radius + currentPadding).toFloat()
            } else {
                horizontal = currentPadding
            }
            // Rounds up so that fractional padding is never cut off; a padding of 4.3 gives 5 px.
            // The same value is used for the left and right sides, and the vertical value for the
            // top and bottom.
            val horizontalPx = Math.ceil(horizontal.toDouble()).toInt()
            val verticalPx = Math.ceil(
                ShadowMath.verticalPadding(currentPadding, radius, (host.e as CardHost).preventCornerOverlap).toDouble()
            ).toInt()
            host.q(horizontalPx, verticalPx, horizontalPx, verticalPx)
        }
    }

    fun onFlexible(type: FlexibleTypeRef) {
        TypeSystemDefaults.onFlexible(this, type)
    }

    /**
     * Non-simple types give false without asking whether they are marked nullable.
     */
    fun isSimpleMarkedNullable(receiver: TypeRef): Boolean {
        return receiver is SimpleTypeRef && isMarkedNullable(receiver)
    }

    /**
     * Only simple types are made nullable; any other type is returned unchanged.
     */
    fun makeSimpleNullable(type: TypeRef): TypeRef {
        val simple = asSimpleType(type)
        return if (simple != null) withNullability(simple, true) else type
    }

    /**
     * Passes this instance as the context, so the shared implementation receives the same object
     * whose overrides are defined below.
     */
    override fun argumentCount(arguments: ArgumentListRef): Int {
        return TypeSystemDefaults.argumentCount(this, arguments)
    }

    override fun withNullability(type: SimpleTypeRef, nullable: Boolean): SimpleType {
        return TypeSystemDefaults.withNullability(this, type, nullable)
    }

    override fun upperBoundIfFlexible(type: TypeRef): SimpleTypeRef {
        return TypeSystemDefaults.upperBoundIfFlexible(this, type)
    }

    override fun isClassType(receiver: SimpleTypeRef): Boolean {
        return isClassConstructor(typeConstructor(receiver))
    }

    override fun validateSimpleType(type: SimpleTypeRef) {
        TypeSystemDefaults.validateSimpleType(this, type)
    }

    override fun argumentInList(arguments: ArgumentListRef, index: Int): TypeProjection {
        return TypeSystemDefaults.argumentInList(this, arguments, index)
    }

    override fun withoutNullability(type: TypeRef): TypeRef {
        return TypeSystemDefaults.withoutNullability(this, type)
    }

    override fun isIntegerLiteralConstructor(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isIntegerLiteralConstructor(this, constructor)
    }

    override fun parameterAt(constructor: TypeConstructorRef, index: Int): TypeParameterRef {
        return TypeSystemDefaults.parameterAt(this, constructor, index)
    }

    /**
     * Only flexible types reach onFlexible; all other types are ignored here.
     */
    override fun checkFlexible(receiver: TypeRef) {
        val flexible = asFlexibleType(receiver)
        if (flexible != null) {
            onFlexible(flexible)
        }
    }

    override fun identicalSimple(first: SimpleTypeRef, second: SimpleTypeRef): Boolean {
        return TypeSystemDefaults.identicalSimple(this, first, second)
    }

    /**
     * Constructors are compared with equals; areEqualConstructors, by contrast, goes through
     * TypeSystemDefaults.
     */
    override fun constructorsEqual(a: TypeConstructor, b: TypeConstructor): Boolean {
        return a.equals(b)
    }

    override fun typeArguments(type: SimpleTypeRef): TypeArgumentList {
        return TypeSystemDefaults.typeArguments(this, type)
    }

    override fun asSimpleType(type: TypeRef): SimpleType? {
        return TypeSystemDefaults.asSimpleType(this, type)
    }

    override fun asNotNullType(type: SimpleTypeRef): NotNullType? {
        return TypeSystemDefaults.asNotNullType(this, type)
    }

    override fun dependsOnConstructor(parameter: TypeParameterRef, constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.dependsOnConstructor(this, parameter, constructor)
    }

    override fun lowerBound(type: FlexibleTypeRef): SimpleType {
        return TypeSystemDefaults.lowerBound(this, type)
    }

    override fun argumentAt(type: TypeRef, index: Int): TypeProjection {
        return TypeSystemDefaults.argumentAt(this, type, index)
    }

    override fun upperBound(type: FlexibleTypeRef): SimpleType {
        return TypeSystemDefaults.upperBound(this, type)
    }

    override fun isClassConstructor(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isClassConstructor(this, constructor)
    }

    override fun checkSimpleType(type: SimpleTypeRef) {
        TypeSystemDefaults.checkSimpleType(this, type)
    }

    override fun asFlexibleType(type: TypeRef): FlexibleType? {
        return TypeSystemDefaults.asFlexibleType(this, type)
    }

    override fun lowerBoundIfFlexible(type: TypeRef): SimpleTypeRef {
        return TypeSystemDefaults.lowerBoundIfFlexible(this, type)
    }

    override fun isStubType(type: SimpleTypeRef): Boolean {
        return TypeSystemDefaults.isStubType(this, type)
    }

    override fun isDenotable(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isDenotable(this, constructor)
    }

    override fun asCapturedType(type: SimpleTypeRef): CapturedTypeRef? {
        return TypeSystemDefaults.asCapturedType(this, type)
    }

    override fun isErrorType(type: TypeRef): Boolean {
        return TypeSystemDefaults.isErrorType(this, type)
    }

    override fun isStarProjection(receiver: TypeProjection): Boolean {
        return receiver.isStar()
    }

    override fun argumentsCount(type: TypeRef): Int {
        return TypeSystemDefaults.argumentsCount(this, type)
    }

    override fun isLegacyCaptured(receiver: CapturedTypeRef): Boolean {
        return receiver is LegacyCapturedType
    }

    override fun argumentList(type: SimpleTypeRef): ArgumentListRef {
        return TypeSystemDefaults.argumentList(this, type)
    }

    override fun isIntersection(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isIntersection(this, constructor)
    }

    override fun isAnyConstructor(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isAnyConstructor(this, constructor)
    }

    override fun relatedTypes(type: SimpleTypeRef): Collection<*> {
        return TypeSystemDefaults.relatedTypes(this, type)
    }

    override fun originalSimpleType(type: SimpleTypeRef): SimpleType? {
        return TypeSystemDefaults.originalSimpleType(this, type)
    }

    override fun isProjectionNotNull(type: CapturedTypeRef): Boolean {
        return TypeSystemDefaults.isProjectionNotNull(this, type)
    }

    override fun typeConstructor(type: SimpleTypeRef): TypeConstructor {
        return TypeSystemDefaults.typeConstructor(this, type)
    }

    override fun capturedConstructor(type: CapturedTypeRef): NewCapturedConstructor {
        return TypeSystemDefaults.capturedConstructor(this, type)
    }

    override fun areEqualConstructors(first: TypeConstructorRef, second: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.areEqualConstructors(this, first, second)
    }

    override fun isNothingConstructor(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isNothingConstructor(this, constructor)
    }

    override fun combineTypes(first: SimpleTypeRef, second: SimpleTypeRef): UnwrappedType {
        return TypeSystemDefaults.combineTypes(this, first, second)
    }

    override fun supertypes(constructor: TypeConstructorRef): Collection<*> {
        return TypeSystemDefaults.supertypes(this, constructor)
    }

    override fun parameterVarianceCode(parameter: TypeParameterRef): Int {
        return TypeSystemDefaults.parameterVarianceCode(this, parameter)
    }

    override fun projectionType(receiver: TypeProjection): UnwrappedType {
        return receiver.type.unwrap()
    }

    override fun unwrapType(type: TypeRef): UnwrappedType {
        return TypeSystemDefaults.unwrapType(this, type)
    }

    override fun isMarkedNullable(type: SimpleTypeRef): Boolean {
        return TypeSystemDefaults.isMarkedNullable(this, type)
    }

    override fun originalOf(type: DerivedTypeRef): SimpleType {
        return TypeSystemDefaults.originalOf(this, type)
    }

    /**
     * True only for a simple type that asNotNullType accepts; non-simple types always give false.
     */
    override fun isNotNullType(receiver: TypeRef): Boolean {
        val simple = asSimpleType(receiver)
        return (if (simple == null) null else asNotNullType(simple)) != null
    }

    override fun isTypeVariableConstructor(constructor: TypeConstructorRef): Boolean {
        return TypeSystemDefaults.isTypeVariableConstructor(this, constructor)
    }

    override fun recordConstructor(type: SimpleTypeRef, constructor: TypeConstructorRef) {
    }

    override fun lowerTypeOf(type: CapturedTypeRef): UnwrappedType? {
        return TypeSystemDefaults.lowerTypeOf(this, type)
    }

    override fun projectionOf(constructor: CapturedProjectionConstructor): TypeProjection {
        return TypeSystemDefaults.projectionOf(this, constructor)
    }

    override fun isIntegerLiteralType(receiver: SimpleTypeRef): Boolean {
        // Decided entirely by the type's constructor, as isClassType is.
        return isIntegerLiteralConstructor(typeConstructor(receiver))
    }

    override fun argumentOf(type: SimpleTypeRef, index: Int): TypeProjection? {
        return TypeSystemDefaults.argumentOf(this, type, index)
    }

    override fun asSpecialType(type: TypeRef): SpecialType? {
        return TypeSystemDefaults.asSpecialType(this, type)
    }

    override fun constructorOfCaptured(type: CapturedTypeRef): CapturedConstructorRef {
        return TypeSystemDefaults.constructorOfCaptured(this, type)
    }

    override fun isDynamicType(type: TypeRef): Boolean {
        return TypeSystemDefaults.isDynamicType(this, type)
    }

    override fun parametersCount(constructor: TypeConstructorRef): Int {
        return TypeSystemDefaults.parametersCount(this, constructor)
    }

    override fun intersectTypes(types: ArrayList<*>): UnwrappedType {
        return TypeSystemDefaults.intersectTypes(this, types)
    }

    /**
     * Like isNotNullType: true only when the type is simple and asCapturedType returns a value.
     */
    override fun isCapturedType(receiver: SimpleTypeRef): Boolean {
        val simple = asSimpleType(receiver)
        return (if (simple == null) null else asCapturedType(simple)) != null
    }
}
