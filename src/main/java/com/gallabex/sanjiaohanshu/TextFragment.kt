/*
 * Screens that show one string resource in a bare TextView; each subclass fixes which string.
 */
package com.gallabex.sanjiaohanshu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment

/** A plain screen that shows one text. */
open class TextFragment(private val text: Int) : Fragment() {
    /**
     * Builds the view in code, so no layout is inflated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply { setText(text) }
}

class SettingFragment : TextFragment(R.string.setting)

class PayFragment : TextFragment(R.string.pay)
