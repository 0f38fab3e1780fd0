/*
 * Declares an operation that takes a queued task and returns a Future.
 */
package functional

import java.util.concurrent.Future
import tasks.QueuedTask

interface Operation {
    fun d(task: QueuedTask): Future<*>
}
