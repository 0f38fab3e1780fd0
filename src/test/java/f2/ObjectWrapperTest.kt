/*
 * Runs wrapper behaviors under Robolectric: each test builds the wrapped object, calls it through
 * an ObjectWrapper and checks the state or return values it expects. The helpers build a wrapper
 * whose second argument is 0, system-bar insets, a processor that records every view it is asked
 * about, and a set-up activity whose content is a frame holding the given views.
 */
package f2

import adcache.AdRequest
import android.app.Activity
import android.content.ClipData
import android.graphics.Insets
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.work.impl.WorkDatabase
import cache.AdCache
import com.appodeal.ads.adapters.bidmachine.BidMachineNetwork
import com.appodeal.ads.adapters.bidmachine.native_ad.a_2
import com.appodeal.ads.unified.UnifiedNativeCallback
import com.appodeal.ads.y0_2
import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentManager
import com.explorestack.iab.vast.VastRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.common.api.internal.zabe
import com.google.android.gms.dynamic.DeferredLifecycleHelper
import com.google.android.gms.dynamic.LifecycleDelegate
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.material.behavior.SwipeDismissBehavior
import com.google.android.material.sidesheet.SideSheetBehavior
import com.onesignal.e4_2
import coordinator.Behavior
import coordinator.ChildLayoutParams
import fonts.FontVariant
import interstitial.InterstitialAdHolder
import io.bidmachine.nativead.NativeAd
import io.bidmachine.utils.BMError
import kotlinx.coroutines.runBlocking
import loading.AdLoadContext
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import preferences.PrefWorkData
import processing.ViewProcessor
import processing.ViewVisitor
import registry.SessionRegistry
import reward.RewardCallbackHolder
import rewarded.RewardedAdHolder
import session.TrackedSession
import viewcompat.WindowInsetsData
import walker.TreeWalker
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ObjectWrapperTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun w(v: Any?) = ObjectWrapper(v, 0)
    private fun insets(top: Int, left: Int = 0) = WindowInsetsData(WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(left, top, 0, 0)).build())
    private fun recorder(seen: MutableList<View>) = object : ViewProcessor {
        override fun getViewInfo(adView: View) = JSONObject().also { seen += adView }
        override fun reportVisibleViews(rootView: View, adContainer: JSONObject, jointVisitor: ViewVisitor, isFriendlyObstruction: Boolean) {}
    }
    private fun activity(vararg views: View) = Robolectric.buildActivity(Activity::class.java).setup().get().apply {
        setContentView(FrameLayout(this).apply { views.forEach(::addView) })
    }

    @Test fun adLoaded() {
        val cache = AdCache(); val i = InterstitialAdHolder(); val r = RewardedAdHolder()
        // Both wrapper forms store the ad in the cache under its request key, whatever the holder
        // type.
        ObjectWrapper(AdLoadContext(cache, AdRequest("a"), i), 27).onAdLoaded()
        w(AdLoadContext(cache, AdRequest("b"), r)).onAdLoaded()
        assertEquals(mapOf("a" to i, "b" to r), cache.loadedAds)
    }

    @Test fun nativeAdEvents() {
        val got = ArrayList<Any?>()
        val w = w(object : UnifiedNativeCallback {
            override fun onAdClicked() { got += "clicked" }
            override fun onAdExpired() { got += "expired" }
            override fun onAdInfoRequested(info: Any?) { got += info }
            override fun onAdLoaded(ad: Any) { got += ad }
            override fun onAdLoadFailed(error: Any?) { got += error }
        })
        val ad = NativeAd("auction")
        w.onAdClicked(ad); w.onAdExpired(ad); w.onAdLoaded(ad); w.onAdLoadFailed(ad, BMError(3, "timeout"))
        // Loading is expected to report an info object built from the ad's string before the
        // loaded callback, and a failure keeps its code and message.
        assertEquals(listOf("clicked", "expired", BidMachineNetwork.AdInfo("auction"), a_2(ad), BidMachineNetwork.LoadError(3, "timeout")), got)
    }

    @Test fun rewardEarned() {
        var n = 0
        // One earned reward runs the listener exactly once.
        w(RewardCallbackHolder { n++ }).onUserEarnedReward(RewardItem())
        assertEquals(1, n)
    }

    @Test fun bridgeChecks() {
        val w = w(null)
        // Key checks are case-sensitive: data is known but Path is not.
        assertTrue(w.trimPrefix("appodeal.bridge.writeFile") == "writeFile" && w.isKnownKey("data") && !w.isKnownKey("Path"))
        // A present key with a null value is accepted, and deleteFile passes even with no
        // arguments.
        assertTrue(w.isValidAction("writeDefaults", hashMapOf("path" to null, "data" to 1)) && w.isValidAction("deleteFile", hashMapOf()))
        // writeFile is rejected with path alone, and readDefaults with data alone.
        assertFalse(w.isValidAction("writeFile", hashMapOf("path" to "p")) || w.isValidAction("readDefaults", hashMapOf("data" to 1)))
        // A five-character action is expected to throw, so callers must not pass arbitrary short
        // strings.
        assertThrows(StringIndexOutOfBoundsException::class.java) { w.trimPrefix("short") }
    }

    @Test fun consentUpdate() = runBlocking {
        val w = ObjectWrapper(ConsentManager)
        // The result's consent is expected to keep the given status and take the requested zone.
        val c = w.requestConsentInfoUpdate(app, "key", null, Consent.Zone.GDPR, Consent(Consent.Status.PERSONALIZED, null)).getOrThrow() as Consent
        assertTrue(c.status == Consent.Status.PERSONALIZED && c.zone == Consent.Zone.GDPR)
        // All-null arguments give a failed Result instead of throwing.
        assertTrue(w.requestConsentInfoUpdate(app, null, null, null, null).isFailure)
    }

    @Test fun language() {
        e4_2.context = app
        assertEquals("en", w(null).getLanguage())
        app.getSharedPreferences(e4_2.a, 0).edit().putString("PREFS_OS_LANGUAGE", "de").commit()
        // Once the test commits a language string to shared preferences, a new wrapper returns it
        // instead of the default.
        assertEquals("de", w(null).getLanguage())
    }

    @Test fun playServices() {
        assertTrue(w(zabe(true)).isConnected())
    }

    @Test fun vast() {
        val ad = y0_2(); val req = VastRequest(); val uri = Uri.parse("file:///ad.xml")
        w(ad).j(uri, req)
        assertTrue(ad.v === req && ad.c.t === req && ad.c.s == uri && ad.calls == listOf("f"))
        w(ad).a()
        assertTrue(ad.y == 1 && !ad.s && ad.calls == listOf("f", "i"))
    }

    @Test fun windowInsets() {
        val cl = CoordinatorLayout(app); val w = w(cl)
        cl.addView(View(app).apply { fitsSystemWindows = true }, ChildLayoutParams(0, 0))
        val top = insets(24)
        // Insets with top 24 come back as the same object and are expected to turn drawing on.
        assertSame(top, w.onApplyWindowInsets(cl, top))
        assertTrue(cl.p === top && cl.q && !cl.willNotDraw())
        val none = insets(0)
        w.onApplyWindowInsets(cl, none)
        // A zero top inset is expected to turn drawing off again.
        assertTrue(cl.p === none && !cl.q && cl.willNotDraw())
        cl.background = ColorDrawable(0)
        w.onApplyWindowInsets(cl, insets(0))
        // New insets equal to the stored ones, by WindowInsetsData.equals, leave the stored object
        // in place and drawing off despite the background.
        assertTrue(cl.p === none && cl.willNotDraw())
        w.onApplyWindowInsets(cl, insets(0, 5))
        // A left inset makes the insets differ, and with the background present drawing is
        // expected to turn on although the top inset is 0.
        assertTrue(!cl.q && !cl.willNotDraw())
        val seen = mutableListOf<String>(); val consumed = WindowInsetsData(WindowInsets.CONSUMED)
        for ((tag, fits) in listOf("skip" to false, "pass" to true, "consume" to true, "late" to true))
            cl.addView(View(app).apply { fitsSystemWindows = fits }, ChildLayoutParams(0, 0).apply {
                behavior = Behavior { parent, _, i -> seen += tag; assertSame(cl, parent); if (tag == "consume") consumed else i }
            })
        // Only children that fit system windows have their behavior asked, in order; returning
        // consumed insets ends the pass, so late is never asked, and that consumed object is
        // returned.
        assertSame(consumed, w.onApplyWindowInsets(cl, insets(8)))
        assertEquals(listOf("pass", "consume"), seen)
    }

    @Test fun fontStyle() {
        val f = FontVariant(700, true)
        assertTrue(w(null).getWeight(f) == 700 && w(null).isItalic(f))
    }

    @Test fun visibleViews() {
        val a1 = View(app); val a2 = View(app); val b = View(app); val faded = View(app)
        val ra = activity(a1, a2).window.decorView.apply { z = 2f }
        val rb = activity(b).window.decorView
        activity(faded); (faded.parent as View).alpha = 0f
        // Registered views: two in a raised root, one whose root is fully transparent, one never
        // attached, and one in another root.
        SessionRegistry.instance = SessionRegistry().apply { sessions += listOf(a1, faded, View(app), b, a2).map(::TrackedSession) }
        val seen = ArrayList<View>(); val json = JSONObject()
        w(recorder(seen)).reportVisibleViews(a1, json, TreeWalker(), false)
        // Each root holding a visible tracked view is visited once, lower z first, while the
        // transparent and unattached ones are skipped.
        assertEquals(listOf(rb, ra), seen)
        assertEquals(2, json.getJSONArray("childViews").length())
        assertEquals("""{"x":0,"y":0,"width":0,"height":0}""", w(null).getViewInfo(a1).toString())
    }

    @Test fun visibleViewRules() {
        val tiny = View(app).apply { alpha = 0.01f }; val hidden = View(app).apply { visibility = View.INVISIBLE }
        val r1 = activity(tiny).window.decorView; activity(hidden)
        val r3 = activity(View(app)).window.decorView
        val seen = ArrayList<View>()
        SessionRegistry.instance = null
        w(recorder(seen)).reportVisibleViews(tiny, JSONObject(), TreeWalker(), false)
        // With no registry instance, nothing is visited.
        assertTrue(seen.isEmpty())
        SessionRegistry.instance = SessionRegistry().apply { sessions += listOf(r3, hidden, tiny).map(::TrackedSession) }
        w(recorder(seen)).reportVisibleViews(tiny, JSONObject(), TreeWalker(), false)
        // A registered root itself and the root of a nearly transparent view are both visited, in
        // registration order at equal z, but the invisible view's root is not.
        assertEquals(listOf(r3, r1), seen)
    }

    @Test fun contentInfo() {
        val clip = ClipData.newPlainText("l", "t")
        val ci = ContentInfo.Builder(clip, 2).setFlags(1).build(); val w = ObjectWrapper(ci)
        // The wrapper returns the same clip, passes source and flags through, and its text wraps
        // the platform object's text.
        assertTrue(w.getClip() === clip && w.getSource() == 2 && w.getFlags() == 1 && w.toString() == "ContentInfoCompat{$ci}")
    }

    @Test fun taskCompletion() {
        val ex = ScheduledThreadPoolExecutor(1); val f = ex.schedule({}, 1, TimeUnit.HOURS)
        w(f).onComplete(Tasks.forResult(null))
        // Completing the task is expected to cancel the wrapped future; the executor is shut down
        // inside the check so its thread ends.
        assertTrue(f.isCancelled.also { ex.shutdownNow() })
    }

    @Test fun deferredLifecycle() {
        val h = DeferredLifecycleHelper<LifecycleDelegate>(); val ran = ArrayList<Int>()
        h.b = Bundle(); h.c += listOf(1, 2).map { DeferredLifecycleHelper.Pending { ran += it } }
        val d1 = object : LifecycleDelegate {}; val d2 = object : LifecycleDelegate {}
        // Two delegates arrive in turn, and the two queued actions are expected to run once each,
        // in list order.
        w(h).onDelegateCreated(d1); w(h).onDelegateCreated(d2)
        assertTrue(h.a === d2 && ran == listOf(1, 2) && h.c.isEmpty() && h.b == null)
    }

    @Test fun jobIds() {
        val db = WorkDatabase(); val w = w(db)
        // An empty store starts key k at 0 and counts up by one per call.
        assertEquals(listOf(0, 1), List(2) { w.nextJobId("k") })
        db.j().insertionAdapter.insert(PrefWorkData("k", Int.MAX_VALUE.toLong()))
        // A stored Int.MAX_VALUE is handed out once, after which the id wraps to 0 instead of
        // overflowing.
        assertEquals(listOf(Int.MAX_VALUE, 0), List(2) { w.nextJobId("k") })
        // With a limit of 1 the ids cycle 0, 1, 0, 1, so the limit itself is returned before
        // wrapping.
        assertEquals(listOf(0, 1, 0, 1), List(4) { w.getNextJobSchedulerId(1) })
        db.j().insertionAdapter.insert(PrefWorkData("next_job_scheduler_id", 1L shl 31))
        // A stored 2^31, past the Int range, restarts the sequence at 0.
        assertEquals(listOf(0, 1), List(2) { w.getNextJobSchedulerId(1000) })
    }

    @Test fun byteBuffer() {
        val w = ObjectWrapper(ByteBuffer.wrap(byteArrayOf(9, -1, -1, -1, -1, 0, 0, 1, 0)).order(ByteOrder.LITTLE_ENDIAN))
        w.skipBytes(1)
        assertEquals(listOf(4294967295L, 256L), List(2) { w.readUnsignedInt() })
    }

    @Test fun sideSheet() {
        val s = SideSheetBehavior<View>().apply { m = 300; l = 200 }; val w = ObjectWrapper(s)
        // Expects a peek space of 100 from the values 300 and 200, and 0, not a negative number,
        // once the second value is 400.
        assertEquals(listOf(300, 100, 0), listOf(w.getPeekHeight(), w.getPeekSpace(), w.also { s.l = 400 }.getPeekSpace()))
    }

    @Test fun swipeDismiss() {
        val b = SwipeDismissBehavior<View>().also { ObjectWrapper(it) }
        assertTrue(b.g == 0.1f && b.h == 0.6f && b.e == 0)
    }

    @Test fun registration() {
        val w = w(null)
        fun t(vararg kv: Pair<String, String>) = Tasks.forResult(Bundle().apply { kv.forEach { putString(it.first, it.second) } })
        // A registration id wins even when unregistered and error entries are present.
        assertEquals("tok", w.then(t("registration_id" to "tok", "unregistered" to "u", "error" to "E")))
        // Without an id, the unregistered value is returned despite an error.
        assertEquals("u", w.then(t("unregistered" to "u", "error" to "E")))
        for ((task, msg) in listOf(t("error" to "RST") to "INSTANCE_ID_RESET", t("error" to "E") to "E", Task<Bundle>(null) to "SERVICE_NOT_AVAILABLE",
                t() to "SERVICE_NOT_AVAILABLE", Task<Bundle>(null, IOException("io")) to "io"))
            // RST becomes INSTANCE_ID_RESET, other errors keep their text, a null or empty bundle
            // gives SERVICE_NOT_AVAILABLE, and a failed task surfaces its own exception message.
            assertEquals(msg, assertThrows(IOException::class.java) { w.then(task) }.message)
    }
}
