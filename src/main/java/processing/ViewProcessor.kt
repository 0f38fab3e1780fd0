/*
 * Declares view-to-JSON processing and a visitor that adds one view's processed data to a JSON
 * object.
 */
package processing

import android.view.View
import org.json.JSONObject

interface ViewProcessor {
    fun getViewInfo(adView: View): JSONObject
    fun reportVisibleViews(rootView: View, adContainer: JSONObject, jointVisitor: ViewVisitor, isFriendlyObstruction: Boolean)
}

interface ViewVisitor {
    fun visitView(view: View, processor: ViewProcessor, json: JSONObject)
}
