/*
 * Holds a font weight and whether the style is italic.
 */
package fonts

class FontVariant(val weight: Int, val italic: Boolean)
