/*
 * Exercises one b1_2 instance per test through unrelated members: a logger that writes to
 * System.out, futures that never complete, a clock read from SystemClock uptime,
 * Play-services-style continuations, OMID JavaScript sent to a WebView, first-strong text
 * direction, card padding, and JVM type descriptors and signatures. Robolectric supplies the
 * Android classes, and the timing checks rely on its fake clock and paused main looper. The out
 * helper captures printed text so that log lines can be matched exactly.
 */
package io.sentry

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.webkit.WebView
import card.CardHost
import card.RoundRectDrawable
import com.google.android.gms.tasks.Task
import io.sentry.android.core.SentryAndroidOptions
import io.sentry.android.core.k_2
import io.sentry.android.ndk.NativeModuleListLoader
import jvm.JvmPrimitive
import jvmtype.ArrayJvmType
import jvmtype.JvmTypeRef
import jvmtype.ObjectJvmType
import jvmtype.PrimitiveJvmType
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tasks.QueuedTask
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.PrintStream
import java.lang.reflect.InvocationTargetException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

@RunWith(RobolectricTestRunner::class)
class B1_2Test {
    /**
     * JUnit 4 builds a new test-class instance for every test, so each test gets a fresh b.
     */
    private val b = b1_2()
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Swaps System.out for an in-memory buffer while block runs and returns what was printed. The
     * finally restores the old stream even when block throws, so later tests still print normally.
     */
    private fun out(block: () -> Unit): String {
        val old = System.out
        val buf = ByteArrayOutputStream()
        System.setOut(PrintStream(buf))
        try { block() } finally { System.setOut(old) }
        return buf.toString()
    }

    @Test fun optionsRequired() {
        b1_2(SentryAndroidOptions(), NativeModuleListLoader())
        val c = b1_2::class.java.getConstructor(SentryAndroidOptions::class.java, NativeModuleListLoader::class.java)
        // Reflection wraps whatever the constructor throws in InvocationTargetException, so the
        // expected IllegalArgumentException and its message are read from the cause.
        val e = assertThrows(InvocationTargetException::class.java) { c.newInstance(null, NativeModuleListLoader()) }
        assertTrue(e.cause is IllegalArgumentException)
        assertEquals("The SentryAndroidOptions is required.", e.cause!!.message)
    }

    @Test fun logger() {
        // Lines read "LEVEL: message" plus a newline, with the args applied as String.format
        // arguments.
        assertEquals("WARNING: a 1\n", out { b.log(SentryLevel.WARNING, "a %d", 1) })
        assertEquals("INFO: b\n", out { b.log(SentryLevel.INFO, null, "%s", "b") })
        val t = IllegalStateException("boom")
        // With a throwable, the message is followed by " \n ", the throwable's toString, and then
        // its printed stack trace, which starts with the same text and includes this test class's
        // frames.
        val n = out { b.log(SentryLevel.ERROR, t, "x%s", "y") }
        assertTrue(n, n.startsWith("ERROR: xy \n java.lang.IllegalStateException: boom\njava.lang.IllegalStateException: boom") && n.contains("at io.sentry.B1_2Test"))
        // A throwable passed only as a format argument is formatted through %s, and its stack
        // trace is still printed after the line.
        assertTrue(out { b.log(SentryLevel.FATAL, "got %s", t) }.startsWith("FATAL: got java.lang.IllegalStateException: boom\njava.lang.IllegalStateException: boom\n\tat "))
        // Even with null args the text goes through formatting, so "100%%" prints as "100%".
        assertEquals("DEBUG: 100%\n", out { b.log(SentryLevel.DEBUG, "100%%", null) })
        assertTrue(b.isEnabled(SentryLevel.DEBUG))
    }

    @Test fun noOpExecutor() {
        var ran = false
        // Each of the three submit paths returns a Future. b.U(10) is called before the checks,
        // yet no future completes or runs its body within the 1 ms wait, which ends in
        // TimeoutException.
        val futures = listOf(b.submit { ran = true }, b.Y(k_2()), b.d(QueuedTask()))
        b.U(10)
        for (f in futures) {
            assertFalse(f.isDone)
            assertThrows(TimeoutException::class.java) { f.get(1, TimeUnit.MILLISECONDS) }
        }
        assertFalse(ran)
    }

    @Test fun clock() {
        val t0 = b.getCurrentTimeMillis()
        assertEquals(SystemClock.uptimeMillis(), t0)
        // Robolectric's SystemClock.sleep advances its fake clock by exactly the given time
        // without waiting, so the new reading is exactly t0 + 5000.
        SystemClock.sleep(5000)
        assertEquals(t0 + 5000, b.getCurrentTimeMillis())
    }

    @Test fun rpcContinuations() {
        val bundle = Bundle().apply { putString("k", "v") }
        // A successful task yields its result unchanged. A failed task becomes an IOException with
        // message SERVICE_NOT_AVAILABLE whose cause is the task's exception.
        assertSame(bundle, b.then(Task<Any?>(bundle)))
        val cause = IllegalStateException("down")
        val e = assertThrows(IOException::class.java) { b.then(Task<Any?>(null, cause)) }
        assertEquals("SERVICE_NOT_AVAILABLE", e.message)
        assertSame(cause, e.cause)
        // The casts to Any? select the other then overload, which returns a Task. A bundle holding
        // a google.messenger entry gives a null result, and so does null. Any other bundle comes
        // back as the result.
        assertNull(b.then(Bundle().apply { putString("google.messenger", "m") } as Any?).result)
        assertSame(bundle, b.then(bundle as Any?).result)
        assertNull(b.then(null as Any?).result)
    }

    @Test fun omidJs() {
        val js = "javascript: if(window.omidBridge!==undefined){omidBridge."
        val w = WebView(app)
        // Arguments are joined after "f(": strings are quoted, the Int is written bare, null
        // becomes "", and the text starting with "{" goes in unquoted. This gives
        // f("a",3,"",{"k":1}) inside the omidBridge guard.
        b.evaluateOmidJs(w, "f", "a", 3, null, "{\"k\":1}")
        assertEquals(js + "f(\"a\",3,\"\",{\"k\":1})}", shadowOf(w).lastLoadedUrl)
        // A null WebView loads nothing, so the last URL stays the one from the previous call.
        b.evaluateOmidJs(null, "g")
        assertEquals(js + "f(\"a\",3,\"\",{\"k\":1})}", shadowOf(w).lastLoadedUrl)
        // This WebView reports a main-looper handler. When called from another thread, the load is
        // posted and only runs once the paused main looper is idled.
        val attached = object : WebView(app) { override fun getHandler() = Handler(Looper.getMainLooper()) }
        Thread { b.evaluateOmidJs(attached, "h") }.apply { start(); join() }
        assertNull(shadowOf(attached).lastLoadedUrl)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(js + "h()}", shadowOf(attached).lastLoadedUrl)
    }

    @Test fun textDirection() {
        // The result is 1 when the first strong character is left-to-right, 0 when it is
        // right-to-left, and 2 when none is found. Digits, spaces and punctuation are skipped,
        // Hebrew and Arabic letters give 0, and U+202A counts as left-to-right. The Int bounds how
        // many characters are read, so "12 abc" with 3 stops before "a" and gives 2.
        assertEquals(1, b.firstStrongDirection("12 abc", 6))
        assertEquals(0, b.firstStrongDirection(" \u05e9\u05dc", 3))
        assertEquals(0, b.firstStrongDirection("1\u0645a", 3))
        assertEquals(1, b.firstStrongDirection("\u202a", 1))
        assertEquals(2, b.firstStrongDirection("12 ,.", 5))
        assertEquals(2, b.firstStrongDirection("12 abc", 3))
    }

    @Test fun cardPadding() {
        val card = CardHost(app)
        val host = androidx.appcompat.widget.a0_2(RoundRectDrawable(10f, 0), card)
        card.setPadding(3, 3, 3, 3)
        // Without compat padding, the host's padding is reset to 0 on all sides, overwriting the
        // 3s set above.
        b.applyPadding(host, 4f)
        assertEquals(listOf(0, 0, 0, 0), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
        card.useCompatPadding = true
        // The 7 and 9 match ceil(4 + 10·(1 − cos 45°)) = ceil(6.93) and ceil(4·1.5 + 2.93) =
        // ceil(8.93), where 10 is the drawable's first argument.
        b.applyPadding(host, 4f)
        assertEquals(listOf(7, 9, 7, 9), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
        card.preventCornerOverlap = false
        // Without corner-overlap prevention, the 10 no longer adds to the padding: ceil(4.2) = 5
        // and ceil(4.2·1.5) = ceil(6.3) = 7.
        b.applyPadding(host, 4.2f)
        assertEquals(listOf(5, 7, 5, 7), listOf(card.paddingLeft, card.paddingTop, card.paddingRight, card.paddingBottom))
    }

    @Test fun themeRead() {
        // Passes if constructing from a Material Light themed context does not throw; nothing else
        // is checked.
        b1_2(ContextThemeWrapper(app, android.R.style.Theme_Material_Light))
    }

    @Test fun jvmDescriptors() {
        // Parsing and then printing each descriptor must give back the same string.
        for (s in listOf("I", "V", "[[I", "Ljava/lang/String;", "[Z")) assertEquals(s, b1_2.getJvmDescriptor(b1_2.parseJvmType(s)))
        assertEquals(ArrayJvmType(ArrayJvmType(PrimitiveJvmType(JvmPrimitive.INT))), b1_2.parseJvmType("[[I"))
        // V parses to a primitive type whose primitive is null.
        assertEquals(PrimitiveJvmType(null), b1_2.parseJvmType("V"))
        assertEquals(ObjectJvmType("java/lang/String"), b1_2.parseJvmType("Ljava/lang/String;"))
        assertEquals("La/B;", b1_2.getJvmDescriptor(b1_2.objectTypeOf("a/B")))
        // An unknown JvmTypeRef implementation has no matching when branch.
        assertThrows(NoWhenBranchMatchedException::class.java) { b1_2.getJvmDescriptor(object : JvmTypeRef {}) }
        assertThrows(StringIndexOutOfBoundsException::class.java) { b1_2.parseJvmType("") }
    }

    @Test fun signatures() {
        // Each parameter descriptor becomes a "<init>(...)V" signature, and the empty one gives
        // "<init>()V".
        assertArrayEquals(arrayOf("<init>(I)V", "<init>()V"), b1_2.constructorSignatures("I", ""))
        // Each member is prefixed by the owner and a dot. The repeated x()V appears once, in
        // first-seen order.
        assertEquals(listOf("a/B.x()V", "a/B.y()I"), b1_2.internalNameSignatures("a/B", "x()V", "y()I", "x()V").toList())
        // The short names get java/lang/ and java/util/ prefixes respectively.
        assertEquals(listOf("java/lang/Object.hashCode()I"), b1_2.javaLangSignatures("Object", "hashCode()I").toList())
        assertEquals(listOf("java/util/List.size()I"), b1_2.javaUtilSignatures("List", "size()I").toList())
    }
}
