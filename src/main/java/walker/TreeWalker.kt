/*
 * Adds each visited view's processor data to the JSON's childViews array, creating the array on
 * the first visit so that later visits append.
 */
package walker

import android.view.View
import org.json.JSONArray
import org.json.JSONObject
import processing.ViewProcessor
import processing.ViewVisitor

class TreeWalker : ViewVisitor {
    override fun visitView(view: View, processor: ViewProcessor, json: JSONObject) {
        val children = json.optJSONArray("childViews") ?: JSONArray().also { json.put("childViews", it) }
        children.put(processor.getViewInfo(view))
    }
}
