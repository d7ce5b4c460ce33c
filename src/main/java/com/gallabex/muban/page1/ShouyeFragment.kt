/*
 * Builds the home screen, where five cards each open a page through the navigation graph, a
 * settings button opens settings, and a banner ad sits in a container. When the view is created, a
 * background coroutine asks a server for a payment status and combines it with a locally stored
 * flag to set the payed field. Each card listener reads payed at tap time. Paid users go straight
 * to the page, while others spend one trial use from a shared counter and are sent to the pay
 * screen once it reaches zero. The banner view is created for each view and destroyed in
 * onDestroyView.
 */
package com.gallabex.muban.page1

import android.content.ContentValues.TAG
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.gallabex.sanjiaohanshu.R
import com.gallabex.sanjiaohanshu.SharePayed
import com.qq.e.ads.banner2.UnifiedBannerADListener
import com.qq.e.ads.banner2.UnifiedBannerView
import com.qq.e.comm.util.AdError
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import org.json.JSONException
import org.json.JSONObject

/**
 * Also acts as its own banner ad listener, passed as `this` when the banner is built.
 */
class ShouyeFragment : Fragment(),UnifiedBannerADListener {
    private lateinit var settingButton: Button
    /**
     * False until the background check sets it. The card listeners and the ad check both read it,
     * so what they see depends on whether that check has finished.
     */
    var payed: Boolean = false
    /**
     * Held as a field so onDestroyView can destroy the banner tied to the current view.
     */
    private var bannerView: UnifiedBannerView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_shouye, container, false)

        settingButton = view.findViewById(R.id.button_setting)
        settingButton.setOnClickListener {
            findNavController().navigate(R.id.settingFragment)
        }


        // Runs the status check off the main thread because execute() blocks. Nothing waits for
        // it, so onCreateView returns the view without the result.
        CoroutineScope(Dispatchers.IO).launch {
            val client = OkHttpClient()
            val request = okhttp3.Request.Builder()
                .url("http://www.app-backend.example/panduanzhifu/sanjiaohanshu4.php?channel=huawei")
                .build()
            try {
                val response = client.newCall(request).execute()
                response.use {
                    // A non-2xx reply is turned into an IOException so it takes the same ignored
                    // path as network failures, leaving payed unchanged.
                    if (!response.isSuccessful) throw IOException("Unexpected code $response")
                    val responseBody = response.body?.string()
                    Log.d("aaa", responseBody.toString())

                    // A body that is not JSON, or that lacks "status", throws a JSONException,
                    // which is also caught below without changing payed.
                    val jsonObject = JSONObject(responseBody)
                    val status = jsonObject.getString("status")
                    // When the server says paid, the code stores "1" and reads it back, so payed
                    // becomes true whenever the stored value reads as "1".
                    if (status == "payed") {
                        SharePayed.putString("payed","1",requireContext())
                        val payed=SharePayed.getString("payed",requireContext())
                        Log.d("aaa",payed.toString())
                        if (payed.isNullOrBlank()) {
                            Log.d("aaa", "没付费")
                            this@ShouyeFragment.payed = false
                        } else {
                            if (payed=="1") {
                                Log.d("aaa", "付费了")
                                this@ShouyeFragment.payed = true
                            } else {
                                Log.d("aaa", "没付费")
                                this@ShouyeFragment.payed = false
                            }
                        }
                    } else {


                        // For any other status, the code falls back to the stored flag: "1" means
                        // true, and null, blank or any other value means false. Nothing in this
                        // file clears a stored "1", so once written it keeps payed true on later
                        // checks.
                        val payed=SharePayed.getString("payed",requireContext())
                        Log.d("aaa",payed.toString())
                        if (payed.isNullOrBlank()) {
                            Log.d("aaa", "没付费")
                            this@ShouyeFragment.payed = false
                        } else {
                            if (payed=="1") {
                                Log.d("aaa", "付费了")
                                this@ShouyeFragment.payed = true
                            } else {
                                Log.d("aaa", "没付费")
                                this@ShouyeFragment.payed = false
                            }
                        }
                    }
                }
            } catch (e: IOException) {
                // 网络请求失败时忽略
            } catch (e: JSONException) {
                // JSON解析失败时忽略
            }
        }




        // The five cards share one pattern and differ only in the url passed to the home
        // destination.
        val card1 = view.findViewById<CardView>(R.id.card1)
        val card2 = view.findViewById<CardView>(R.id.card2)
        val card3 = view.findViewById<CardView>(R.id.card3)
        val card4 = view.findViewById<CardView>(R.id.card4)
        val card5 = view.findViewById<CardView>(R.id.card5)

        // 设置 card1 的点击监听器
        card1.setOnClickListener {
            // Reads payed at tap time, so a status check that finished after the view was built
            // still takes effect here.
            if (payed) {
                val bundle = bundleOf("url" to "file:///android_asset/json/GeoGebra/HTML5/5.0/GeoGebra.html")
                findNavController().navigate(R.id.navigation_home, bundle)
            } else {
                // 检查剩余试用次数
                val remainingUses = SharePayed.getInt("remaining_trial_uses", 20, requireContext())
                // The count is read with 20 as its default argument and lowered by one for each
                // tap that opens a page. For example, at 1 the tap writes 0 and opens the page,
                // and the next tap reads 0 and goes to payFragment. All five cards spend this same
                // counter.
                if (remainingUses > 0) {
                    // 减少试用次数
                    SharePayed.putInt("remaining_trial_uses", remainingUses - 1, requireContext())

                    val bundle = bundleOf("url" to "file:///android_asset/json/GeoGebra/HTML5/5.0/GeoGebra.html")
                    findNavController().navigate(R.id.navigation_home, bundle)

                } else {
                    // 试用次数已用完，跳转到支付页面
                    findNavController().navigate(R.id.payFragment)
                }
            }
        }

// 设置 card2 的点击监听器
        card2.setOnClickListener {
            if (payed) {
                val bundle = bundleOf("url" to "file:///android_asset/json/GeoGebra1/HTML5/5.0/GeoGebra.html")
                findNavController().navigate(R.id.navigation_home, bundle)
            } else {
                val remainingUses = SharePayed.getInt("remaining_trial_uses", 20, requireContext())
                if (remainingUses > 0) {
                    SharePayed.putInt("remaining_trial_uses", remainingUses - 1, requireContext())
                    val bundle = bundleOf("url" to "file:///android_asset/json/GeoGebra1/HTML5/5.0/GeoGebra.html")
                    findNavController().navigate(R.id.navigation_home, bundle)
                } else {
                    findNavController().navigate(R.id.payFragment)
                }
            }
        }

// 设置 card3 的点击监听器
        card3.setOnClickListener {
            if (payed) {
                val bundle = bundleOf("url" to "file:///android_asset/json/GeoGebra2/HTML5/5.0/GeoGebra.html")
                findNavController().navigate(R.id.navigation_home, bundle)
            } else {
                val remainingUses = SharePayed.getInt("remaining_trial_uses", 20, requireContext())
                if (remainingUses > 0) {
                    SharePayed.putInt("remaining_trial_uses", remainingUses - 1, requireContext())
                    val bundle = bundleOf("url" to "file:///android_asset/json/GeoGebra2/HTML5/5.0/GeoGebra.html")
                    findNavController().navigate(R.id.navigation_home, bundle)
                } else {
                    findNavController().navigate(R.id.payFragment)
                }
            }
        }

// 设置 card4 的点击监听器
        card4.setOnClickListener {
            if (payed) {
                val bundle = bundleOf("url" to "file:///android_asset/json/jisuanqi/simulator.html")
                findNavController().navigate(R.id.navigation_home, bundle)
            } else {
                val remainingUses = SharePayed.getInt("remaining_trial_uses", 20, requireContext())
                if (remainingUses > 0) {
                    SharePayed.putInt("remaining_trial_uses", remainingUses - 1, requireContext())
                    val bundle = bundleOf("url" to "file:///android_asset/json/jisuanqi/simulator.html")
                    findNavController().navigate(R.id.navigation_home, bundle)
                } else {
                    findNavController().navigate(R.id.payFragment)
                }
            }
        }

// 设置 card5 的点击监听器
        card5.setOnClickListener {
            if (payed) {
                // Unlike the other cards, this url is a remote http page rather than a bundled
                // asset.
                val bundle = bundleOf("url" to "http://math-pages.example/math/shuxue.html")
                findNavController().navigate(R.id.navigation_home, bundle)
            } else {
                val remainingUses = SharePayed.getInt("remaining_trial_uses", 20, requireContext())
                if (remainingUses > 0) {
                    SharePayed.putInt("remaining_trial_uses", remainingUses - 1, requireContext())
                    val bundle = bundleOf("url" to "http://math-pages.example/math/shuxue.html")
                    findNavController().navigate(R.id.navigation_home, bundle)
                } else {
                    findNavController().navigate(R.id.payFragment)
                }
            }
        }



// 创建 BannerView 并设置参数
        bannerView = UnifiedBannerView(activity, "YOUR_BANNER_POS_ID", this)

// 将 BannerView 添加到指定的父容器
        val adContainer = view.findViewById<FrameLayout>(R.id.adContainer)
        // The banner is attached for every user, and only loading depends on payed. The check
        // below uses payed as it stands when this line runs.
        adContainer.addView(bannerView)

// 检查是否不需要显示广告
        if (!payed) {
            // 加载广告
            bannerView?.loadAD()
        }


        return view
    }

    /**
     * Destroys the banner along with its view and clears the field, so the next onCreateView
     * builds a fresh one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        bannerView?.destroy()
        bannerView = null
    }

    /**
     * Of the ad callbacks, only the left-application and overlay ones log anything, and the rest
     * do nothing.
     */
    override fun onADReceive() {
    }

    override fun onADClicked() {

    }

    override fun onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication")
    }

    /**
     * Not marked override, so these are plain methods that log under the TAG constant imported
     * from ContentValues.
     */
    fun onADOpenOverlay() {
        Log.i(TAG, "onADOpenOverlay")
    }

    fun onADCloseOverlay() {
        Log.i(TAG, "onADCloseOverlay")
    }

    override fun onADExposure() {

    }

    override fun onADClosed() {

    }

    /**
     * A failed ad load is ignored, and no retry is made here.
     */
    override fun onNoAD(adError: AdError?) {
    }


}
