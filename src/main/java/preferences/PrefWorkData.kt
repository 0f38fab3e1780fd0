/*
 * Holds a preference key with an optional Long value.
 */
package preferences

class PrefWorkData(val key: String, val value: Long?)
