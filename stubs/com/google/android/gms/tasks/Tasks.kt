// Stand-in for Google Play services' tasks API: a finished task holding its result or its failure.
package com.google.android.gms.tasks

/**
 * Always complete and constructible here, whereas Play services' Task is abstract and may still be
 * pending.
 */
class Task<T>(private val value: T?, val exception: Exception? = null) {
    val isSuccessful: Boolean get() = exception == null

    val result: T? get() = exception?.let { throw RuntimeException(it) } ?: value

    fun <X : Throwable> getResult(type: Class<X>): T? = if (type.isInstance(exception)) throw type.cast(exception) else result
}

object Tasks {
    @JvmStatic
    fun <T> forResult(value: T): Task<T> = Task(value)
}

interface Continuation<T, R> {
    fun then(task: Task<T>): R
}

interface SuccessContinuation<T, R> {
    fun then(result: T): Task<R>
}

interface OnCompleteListener<T> {
    fun onComplete(task: Task<T>)
}
