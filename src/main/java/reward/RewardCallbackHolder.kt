/*
 * Holds a listener that is told when the user earns a reward.
 */
package reward

class RewardCallbackHolder(val listener: Listener) {
    fun interface Listener {
        fun onUserEarnedReward()
    }
}
