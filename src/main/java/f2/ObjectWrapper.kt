/*
 * Adapts one wrapped object to many listener and helper interfaces. Each constructor stores that
 * object in value together with a numeric kind, and each method casts value to the type it needs.
 * A method called on a wrapper built around some other type therefore fails with a
 * ClassCastException. Only onAdLoaded and toString read kind. The other methods depend on value's
 * runtime type, or on their own arguments, and the stateless ones such as isValidAction, getWeight
 * and then work without touching value.
 */
package f2

import adcache.AdLoadListener
import android.content.ClipData
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import android.view.View

import androidx.appcompat.widget.h1_2
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase

import bridge.ActionFilter
import callbacks.ResultCallback

import com.appodeal.ads.adapters.bidmachine.BidMachineNetwork
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.utils.w_2
import com.appodeal.ads.y0_2
import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentManager
import com.explorestack.iab.vast.VastRequest
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.api.internal.zabe
import com.google.android.gms.common.internal.zaj
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.LifecycleDelegate
import com.google.android.gms.dynamic.OnDelegateCreatedListener
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.onesignal.e4_2

import coordinator.ChildLayoutParams
import fonts.FontVariant
import interstitial.InterstitialAdHolder

import io.bidmachine.nativead.NativeAd
import io.bidmachine.nativead.NativeListener
import io.bidmachine.utils.BMError

import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.Collections
import java.util.IdentityHashMap
import java.util.concurrent.ScheduledFuture

import keys.KnownKeys
import kotlin.math.max
import kotlinx.coroutines.suspendCancellableCoroutine
import loading.AdLoadContext
import objects.ObjectsHelper

import org.json.JSONObject

import preferences.PrefWorkData
import processing.ViewProcessor
import processing.ViewVisitor
import registry.SessionRegistry
import reward.RewardCallbackHolder
import rewarded.RewardedAdHolder
import session.TrackedSession
import state.ViewState
import typeface.StyleExtractor
import viewcompat.ContentInfoSource
import viewcompat.ViewCompatHelper
import viewcompat.WindowInsetsData
import viewcompat.WindowInsetsListener
import walker.TreeWalker

/**
 * value is var, but no member here reassigns it. kind is fixed at construction, and the secondary
 * constructors each pass their own tag.
 */
class ObjectWrapper(
    var value: Any?,
    val kind: Int,
) : h1_2, WindowInsetsListener, StyleExtractor, ContentInfoSource, NativeListener, w_2, ActionFilter, zaj,
    OnDelegateCreatedListener<LifecycleDelegate>, Continuation<Bundle, String>, OnCompleteListener<Any?>,
    ViewProcessor, ResultCallback, AdLoadListener, OnUserEarnedRewardListener {

    constructor(consentManager: ConsentManager) : this(consentManager, 13)

    constructor(behavior: SideSheetBehavior<*>) : this(behavior, 19)

    /**
     * value is null for this kind, so any method that casts value fails on such a wrapper. The
     * coerceIn calls clamp to 0..1, and 0.1 and 0.6 already lie inside that range, so they pass
     * through unchanged.
     */
    constructor(behavior: SwipeDismissBehavior<*>) : this(null, 20) {
        behavior.g = 0.1f.coerceIn(0f, 1f)
        behavior.h = 0.6f.coerceIn(0f, 1f)
        behavior.e = 0
    }

    /**
     * Forcing big-endian order makes readUnsignedInt take the most significant byte first.
     */
    constructor(value: ByteBuffer) : this(value, 9) {
        value.order(ByteOrder.BIG_ENDIAN)
    }

    override fun getViewInfo(adView: View): JSONObject {
        return ViewState.create(0, 0, 0, 0)
    }

    /**
     * Drops the first 16 characters. A shorter action throws StringIndexOutOfBoundsException.
     */
    override fun trimPrefix(action: String): String = action.substring(16)

    /**
     * Linear scan with equality, so the cost grows with the size of KnownKeys.keys.
     */
    override fun isKnownKey(argument: String): Boolean {
        return KnownKeys.keys.any { knownArgument ->
            knownArgument == argument
        }
    }

    constructor(value: ContentInfo) : this(value, 6)

    override fun getContentInfo(): ContentInfo = value as ContentInfo

    override fun getClip(): ClipData = (value as ContentInfo).clip

    override fun getSource(): Int = (value as ContentInfo).source

    override fun getFlags(): Int = (value as ContentInfo).flags

    /**
     * containsKey is true even when a key maps to null, so a present but null "data" still passes.
     */
    override fun isValidAction(action: String, allowedArguments: HashMap<String, Any?>): Boolean {

        return when (action) {
            "writeFile" -> {
                allowedArguments.containsKey(FILE_PATH) &&
                        allowedArguments.containsKey("data")
            }

            "writeDefaults" -> {
                allowedArguments.containsKey(FILE_PATH) &&
                        allowedArguments.containsKey("data")
            }

            "readFile" -> {
                allowedArguments.containsKey(FILE_PATH)
            }

            "readDefaults" -> {
                allowedArguments.containsKey(FILE_PATH)
            }

            else -> {
                // Any action not listed is accepted whatever its arguments.
                true
            }
        }
    }

    suspend fun requestConsentInfoUpdate(
        context: Context?,
        appKey: String?,
        status: Consent.Status?,
        zone: Consent.Zone?,
        consent: Consent?
    ): Result<Any?> {
        // Suspends until the continuation handed to the callback object is resumed. Note that
        // consent is passed before status and zone, an order that differs from this method's
        // parameters.
        return suspendCancellableCoroutine { continuation ->
            ConsentManager.requestConsentInfoUpdate(
                    context,
                    appKey,
                    com.appodeal.ads.regulator.usecases.b_2(continuation, this),
                    consent,
                    status,
                    zone
            )
        }
    }

    override fun getLanguage(): String = e4_2.f(e4_2.a, "PREFS_OS_LANGUAGE", "en")

    override fun isConnected(): Boolean {
        return (value as zabe).isConnected
    }

    override fun j(url: Uri, request: VastRequest?) {
        (value as y0_2).v = request
        (value as y0_2).c.t = request
        (value as y0_2).c.s = url
        (value as y0_2).f()
    }

    override fun onAdImpression(ad: NativeAd) {
    }

    override fun a() {
        (value as y0_2).y = 1
        (value as y0_2).i()
        (value as y0_2).s = false
    }

    override fun a(i: Int) {
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsData): WindowInsetsData {
        val coordinatorLayout = value as CoordinatorLayout
        var result = insets

        // Identical insets end the call early, returning them untouched with no layout pass.
        if (!ObjectsHelper.areEqual(coordinatorLayout.p, insets)) {
            coordinatorLayout.p = insets
            val hasTopInset = insets.getTopInset() > 0
            coordinatorLayout.q = hasTopInset
            // The view keeps drawing when there is a top inset or a background. For example, a top
            // inset of 24 sets q to true and willNotDraw to false.
            coordinatorLayout.setWillNotDraw(!hasTopInset && coordinatorLayout.background == null)
            if (!insets.impl.isConsumed()) {
                val childCount = coordinatorLayout.childCount
                // Hands the insets to each fitting child's behavior, and stops once one consumes them
                for (i in 0 until childCount) {
                    val child = coordinatorLayout.getChildAt(i)
                    if (ViewCompatHelper.getFitsSystemWindows(child)) {
                        // A fitting child with no behavior is skipped, and the insets carry on to
                        // the next child.
                        val behavior = (child.layoutParams as ChildLayoutParams).behavior ?: continue
                        result = behavior.onApplyWindowInsets(coordinatorLayout, child, result)
                        if (result.impl.isConsumed()) break
                    }
                }
            }
            // Runs whenever the insets changed, even when they arrived already consumed and no
            // child saw them.
            coordinatorLayout.requestLayout()
        }
        return result
    }

    override fun getWeight(o: Any): Int {
        // Any object other than a FontVariant throws ClassCastException, and isItalic behaves the
        // same way.
        return (o as FontVariant).weight
    }

    override fun isItalic(o: Any): Boolean {
        return (o as FontVariant).italic
    }

    override fun reportVisibleViews(rootView: View, adContainer: JSONObject, jointVisitor: ViewVisitor, isFriendlyObstruction: Boolean) {

        // A view counts as visible only if it is attached and shown and no view on its parent
        // chain has alpha exactly 0. A very low non-zero alpha still counts as visible.
        fun isVisible(view: View): Boolean {
            if (!view.isAttachedToWindow || !view.isShown) {
                return false
            }

            // A fully transparent view or ancestor hides the view
            var parentView: View? = view
            // The walk stops at the first parent that is not a View, such as the view root.
            while (parentView != null) {
                val alpha = parentView.alpha
                if (alpha == 0f) {
                    return false
                }

                val parent = parentView.parent
                parentView = if (parent is View) {
                    parent
                } else {
                    null
                }
            }
            return true
        }

        fun Collection<TrackedSession>.collectViews(): MutableList<View> {

            val rootViews = ArrayList<View>()
            // Keys by reference identity, so each distinct root is added once even if it overrides
            // equals. The capacity is sized from the number of sessions.
            val visitedRootViews = IdentityHashMap<View, View>(size * 2 + 3)
            var view: View?
            var previous: View
            var root: View
            for (session in this) {
                // A cleared reference or a hidden view skips the session without failing.
                view = session.viewReference.get()
                if (view == null || !isVisible(view)) {
                    continue
                }

                root = view.rootView ?: continue
                if (!visitedRootViews.containsKey(root)) {
                    visitedRootViews[root] = root
                    // Root views stay ordered by ascending z
                    val rootZIndex = root.z
                    var index = rootViews.size
                    // Scans back past roots with strictly greater z, so a root whose z equals an
                    // existing one lands after it. For example, z values [0, 2] plus a new root at
                    // 1 give [0, 1, 2].
                    while (index > 0) {
                        previous = rootViews[index - 1]
                        if (previous.z > rootZIndex) {
                            --index
                        } else {
                            break
                        }
                    }
                    rootViews.add(index, root)
                }
            }

            return rootViews
        }

        val registry = SessionRegistry.instance
        // With no registry instance, nothing is visited.
        val rootViews = if (registry != null) {
            Collections.unmodifiableCollection(registry.sessions).collectViews()
        } else {
            ArrayList()
        }
        // Roots are walked lowest z first, each with the wrapped ViewProcessor and the same
        // adContainer.
        for (root in rootViews) {
            (jointVisitor as TreeWalker).visitView(root, value as ViewProcessor, adContainer)
        }
    }

    override fun onAdLoaded() {
        // Kind 27 stores an InterstitialAdHolder, and every other kind stores a RewardedAdHolder.
        // In both cases the entry is keyed by the request key, so a later load for the same key
        // replaces the earlier one.
        if (this.kind == 27) {
            (value as AdLoadContext).cache.loadedAds.put((value as AdLoadContext).request.key, (value as AdLoadContext).ad as InterstitialAdHolder)
        } else {
            (value as AdLoadContext).cache.loadedAds.put((value as AdLoadContext).request.key, (value as AdLoadContext).ad as RewardedAdHolder)
        }
    }

    override fun onAdClicked(ad: NativeAd) {
        (value as UnifiedNativeCallback).onAdClicked()
    }

    override fun onAdExpired(ad: NativeAd) {
        (value as UnifiedNativeCallback).onAdExpired()
    }

    /**
     * The requested ad info is reported before the load itself.
     */
    override fun onAdLoaded(ad: NativeAd) {
        (value as UnifiedNativeCallback).onAdInfoRequested(BidMachineNetwork.getRequestedAdInfo(ad.auctionResult))
        (value as UnifiedNativeCallback).onAdLoaded(com.appodeal.ads.adapters.bidmachine.native_ad.a_2(ad))
    }

    override fun onAdLoadFailed(ad: NativeAd, error: BMError) {
        (value as UnifiedNativeCallback).onAdLoadFailed(BidMachineNetwork.mapBidMachineError(error))
    }

    /**
     * The RewardItem is not forwarded, only the fact that a reward was earned.
     */
    override fun onUserEarnedReward(item: RewardItem) {
        (value as RewardCallbackHolder).listener.onUserEarnedReward()
    }

    /**
     * cancel(false) leaves a task that is already running uninterrupted. The outcome of the
     * completed task does not matter.
     */
    override fun onComplete(task: Task<Any?>) {
        (value as ScheduledFuture<*>).cancel(false)
    }

    override fun onDelegateCreated(delegate: LifecycleDelegate) {
        @Suppress("UNCHECKED_CAST")
        val helper = value as DeferredLifecycleHelper<LifecycleDelegate>
        // The delegate is stored before the queued entries in c run, and c is cleared only after
        // every entry has run.
        helper.a = delegate
        for (pending in helper.c) {
            pending.zab()
        }
        helper.c.clear()
        helper.b = null
    }

    /**
     * Returns the stored value and saves the value after it. A stored 5 returns 5 and saves 6. A
     * missing key returns 0 and saves 1. A stored Int.MAX_VALUE returns that value and saves 0.
     * The finally blocks still make their closing calls when the read or the insert throws.
     */
    fun nextJobId(key: String): Int {
        (value as WorkDatabase).c()
        var currentId = 0
        try {
            val preference = (value as WorkDatabase).j().getLongValue(key)
            if (preference != null) {
                // toInt keeps only the low 32 bits of the stored long, so an out-of-range value
                // can come back negative.
                currentId = preference.toInt()
            }
            val nextId = if (currentId != Int.MAX_VALUE) {
                currentId + 1
            } else {
                0
            }

            val preferenceDao = (value as WorkDatabase).j()
            val nextIdPreference = PrefWorkData(key, nextId.toLong())
            val database = preferenceDao.database
            database.b()
            database.c()
            try {
                preferenceDao.insertionAdapter.insert(nextIdPreference)
                database.h()
            } finally {
                database.f()
            }
            (value as WorkDatabase).h()
        } finally {
            (value as WorkDatabase).f()
        }
        return currentId
    }

    fun getNextJobSchedulerId(maximum: Int): Int {
        // Locking on the class object serializes callers across all wrapper instances, so two
        // callers never get the same id.
        synchronized(ObjectWrapper::class.java) {
            var id = nextJobId(NEXT_JOB_SCHEDULER_ID)
            // With maximum 3 and a stored 4, nextJobId returns 4 and saves 5. Because 4 exceeds 3,
            // this branch saves 1 and returns 0.
            if (id < 0 || id > maximum) {
                // Restarts the sequence: the stored next id becomes 1 and 0 is handed out now
                val preferenceDao = (value as WorkDatabase).j()
                val resetPreference = PrefWorkData(NEXT_JOB_SCHEDULER_ID, 1L)
                val database = preferenceDao.database
                database.b()
                database.c()
                try {
                    preferenceDao.insertionAdapter.insert(resetPreference)
                    database.h()
                } finally {
                    database.f()
                }
                id = 0
            }
            return id
        }
    }

    /**
     * A negative count moves the position back. A position outside 0..limit throws
     * IllegalArgumentException, as Buffer.position does.
     */
    fun skipBytes(bytes: Int) {
        ((value as ByteBuffer) as Buffer).position((value as ByteBuffer).position() + bytes)
    }

    /**
     * Never negative. For example, m = 100 and l = 150 give 0.
     */
    fun getPeekSpace(): Int = max(0, getPeekHeight() - (value as SideSheetBehavior<*>).l)

    fun getPeekHeight(): Int = (value as SideSheetBehavior<*>).m

    /**
     * The mask undoes sign extension, so an int of -1 becomes 4294967295.
     */
    fun readUnsignedInt(): Long = (value as ByteBuffer).int.toLong() and 0xffffffffL

    /**
     * getResult rethrows an IOException from the task unchanged, and a null bundle is treated as
     * SERVICE_NOT_AVAILABLE.
     */
    override fun then(task: Task<Bundle>): String {
            val httpPostResponse = task
                .getResult(IOException::class.java)
                ?: throw IOException("SERVICE_NOT_AVAILABLE")

            // A registration id takes priority over "unregistered", and the error key is checked
            // only when neither of those is present.
            return httpPostResponse.getString("registration_id")
                ?: httpPostResponse.getString("unregistered")
                ?: run {
                    val serverError = httpPostResponse.getString("error")
                    when {
                        "RST" == serverError -> throw IOException("INSTANCE_ID_RESET")

                        serverError != null -> throw IOException(serverError)

                        else -> {

                            // The new Throwable only attaches a stack trace to the log entry, and
                            // it is not thrown.
                            Log.w("FirebaseMessaging", "Unexpected response: $httpPostResponse", Throwable())

                            throw IOException("SERVICE_NOT_AVAILABLE")
                        }
                    }
                }
    }

    override fun l(mode: Int) {
    }

    override fun toString(): String {
        return when (kind) {
            // Only kind 6 prints the wrapped ContentInfo, while other kinds use Object's default
            // text.
            6 -> "ContentInfoCompat{${value as ContentInfo}}"
            else -> super.toString()
        }
    }

    private companion object {
        /**
         * The argument key that isValidAction requires for every file and defaults action.
         */
        const val FILE_PATH = "path"
        /**
         * The single preference key used both to read and to reset the job scheduler id sequence.
         */
        const val NEXT_JOB_SCHEDULER_ID = "next_job_scheduler_id"
    }
}
