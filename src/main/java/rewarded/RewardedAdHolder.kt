/*
 * Declares an empty holder class with no state.
 */
package rewarded

class RewardedAdHolder
