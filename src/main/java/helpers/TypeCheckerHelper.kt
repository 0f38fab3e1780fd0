/*
 * Declares an empty class with no state or behavior.
 */
package helpers

class TypeCheckerHelper
