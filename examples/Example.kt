/*
 * Runs under Robolectric so the platform and library objects it builds can be created without a
 * device; each result is printed rather than asserted, and the calls run in source order.
 */
import android.app.Application
import androidx.work.impl.WorkDatabase
import f2.ObjectWrapper
import io.sentry.b1_2
import io.sentry.SentryLevel
import java.nio.ByteBuffer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// A caller's part: hands its own objects to the wrappers and prints what comes back.
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        val bytes = ObjectWrapper(ByteBuffer.wrap(byteArrayOf(0, 0, 1, 2, -1, -1, -1, -2)))
        println("unsigned ints: ${bytes.readUnsignedInt()}, ${bytes.readUnsignedInt()}")
        val jobs = ObjectWrapper(WorkDatabase(), 0)
        // Both calls go to the same wrapped database, so the second id depends on what the first
        // call left behind.
        println("job scheduler ids: ${jobs.getNextJobSchedulerId(1000)}, ${jobs.getNextJobSchedulerId(1000)}")
        println("readFile with a path is valid: ${jobs.isValidAction("readFile", hashMapOf("path" to "notes.txt"))}")
        // The argument is the JVM descriptor for a one-dimensional String array.
        val type = b1_2.parseJvmType("[Ljava/lang/String;")
        println("parsed: $type, descriptor again: ${b1_2.getJvmDescriptor(type)}")
        b1_2().log(SentryLevel.INFO, "logged through b1_2 on %s", Application::class.java.simpleName)
    }
}
