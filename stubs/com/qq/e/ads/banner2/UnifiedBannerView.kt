// Stand-in for the ad SDK's banner: an empty view; with no ad service here, every load reports no ad.
package com.qq.e.ads.banner2

import android.app.Activity
import android.widget.FrameLayout
import com.qq.e.comm.util.AdError

class UnifiedBannerView(activity: Activity?, posId: String, private val listener: UnifiedBannerADListener) :
    FrameLayout(activity) {
    fun loadAD() = listener.onNoAD(AdError())

    fun destroy() {}
}
