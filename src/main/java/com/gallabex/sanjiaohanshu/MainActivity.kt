/*
 * Single activity whose screens come from the activity_main layout.
 */
package com.gallabex.sanjiaohanshu

import androidx.fragment.app.FragmentActivity

class MainActivity : FragmentActivity(R.layout.activity_main)
