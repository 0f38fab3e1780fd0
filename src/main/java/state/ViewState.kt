/*
 * Builds a JSON object with a view's position and size under four keys.
 */
package state

import org.json.JSONObject

object ViewState {
    fun create(x: Int, y: Int, width: Int, height: Int): JSONObject =
        JSONObject().put("x", x).put("y", y).put("width", width).put("height", height)
}
