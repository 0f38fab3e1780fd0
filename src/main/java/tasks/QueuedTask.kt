/*
 * Declares an empty task class with no state.
 */
package tasks

class QueuedTask
