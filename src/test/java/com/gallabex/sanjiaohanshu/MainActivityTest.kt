/*
 * Robolectric tests that launch MainActivity, check the paid-status request it sends, then click
 * cards and buttons and check which screen appears. A MockWebServer acting as the HTTP proxy
 * serves whatever answer holds, so each test picks the reply before calling start. The paid flag
 * and trial uses are read back through SharePayed.
 */
package com.gallabex.sanjiaohanshu

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.navigation.fragment.NavHostFragment
import com.gallabex.muban.page1.ShouyeFragment
import com.qq.e.ads.banner2.UnifiedBannerView
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Starts the app from MainActivity; the paid-status backend is a MockWebServer reached as the HTTP proxy. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val backend = MockWebServer()
    /**
     * Served for every request; tests replace it before start to pick a paid, unpaid, error or
     * malformed reply.
     */
    private var answer = MockResponse().setBody("""{"status":"unpaid"}""")
    private lateinit var activity: MainActivity

    @Before
    fun startBackend() {
        // Reads answer at request time, so reassigning it mid-test changes the next reply.
        backend.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer
        }
        backend.start()
        // JVM proxy properties route plain HTTP requests for the backend host to the mock server.
        System.setProperty("http.proxyHost", backend.hostName)
        System.setProperty("http.proxyPort", backend.port.toString())
    }

    @After
    fun stopBackend() = backend.shutdown()

    /** Starts the app and gives the home screen up to 2 s to read the paid-status answer, which it does on an IO thread. */
    private fun start(): ShouyeFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The app must send exactly this request within 5 s; takeRequest returns null on timeout
        // and the !! then fails the test.
        assertEquals(
            "GET http://www.app-backend.example/panduanzhifu/sanjiaohanshu4.php?channel=huawei HTTP/1.1",
            backend.takeRequest(5, TimeUnit.SECONDS)!!.requestLine,
        )
        val home = screen() as ShouyeFragment
        // Up to 40 polls of 50 ms, about 2 s; sleeping stops once payed turns true, so an unpaid
        // reply waits the full time.
        repeat(40) { if (!home.payed) Thread.sleep(50) }
        return home
    }

    private fun screen() = (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment)
        .childFragmentManager.primaryNavigationFragment

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling the main looper runs the work posted by the click before assertions read the
        // screen.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun remainingUses() = SharePayed.getInt("remaining_trial_uses", 20, activity)

    @Test
    fun startShowsHomeScreenWithBanner() {
        start()
        for (id in listOf(R.id.button_setting, R.id.card1, R.id.card2, R.id.card3, R.id.card4, R.id.card5)) {
            assertTrue(activity.findViewById<View>(id).isShown)
        }
        assertTrue(activity.findViewById<FrameLayout>(R.id.adContainer).getChildAt(0) is UnifiedBannerView)
    }

    @Test
    fun unpaidCardOpensItsPageUntilTheTrialIsUsedUp() {
        start()
        click(R.id.card3)
        val page = screen()!!.requireView() as WebView
        assertEquals("file:///android_asset/json/GeoGebra2/HTML5/5.0/GeoGebra.html", shadowOf(page).lastLoadedUrl)
        // Opening a card while unpaid spends one use, 20 to 19.
        assertEquals(19, remainingUses())

        // With zero uses left, the next card opens the pay screen instead of its page.
        SharePayed.putInt("remaining_trial_uses", 0, activity)
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        click(R.id.card5)
        assertTrue(screen() is PayFragment)
    }

    @Test
    fun paidAnswerIsStoredAndPaidInstallsSpendNoUses() {
        answer = MockResponse().setBody("""{"status":"payed"}""")
        assertTrue(start().payed)
        assertEquals("1", SharePayed.getString("payed", activity))
        click(R.id.card1)
        assertTrue(screen() is HomeFragment)
        assertEquals(20, remainingUses())

        answer = MockResponse().setBody("""{"status":"unpaid"}""")
        // The stored flag of 1 keeps the install paid although the backend now answers unpaid.
        assertTrue("the stored flag counts as paid", start().payed)
    }

    @Test
    fun failedRequestOrBadBodyLeavesItUnpaid() {
        answer = MockResponse().setResponseCode(500)
        assertFalse(start().payed)
        answer = MockResponse().setBody("not json")
        assertFalse(start().payed)
    }

    @Test
    fun settingButtonOpensSettings() {
        start()
        click(R.id.button_setting)
        assertTrue(screen() is SettingFragment)
    }
}
