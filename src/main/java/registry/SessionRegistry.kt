/*
 * Holds tracked sessions in a list, reachable through one global, nullable, settable instance.
 */
package registry

import session.TrackedSession

class SessionRegistry {
    val sessions = ArrayList<TrackedSession>()

    companion object {
        @JvmStatic
        var instance: SessionRegistry? = null
    }
}
