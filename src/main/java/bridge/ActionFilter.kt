/*
 * Declares checks that strip an action's prefix, test single argument keys and validate an action
 * against its argument map.
 */
package bridge

interface ActionFilter {
    fun trimPrefix(action: String): String
    fun isKnownKey(argument: String): Boolean
    fun isValidAction(action: String, allowedArguments: HashMap<String, Any?>): Boolean
}
