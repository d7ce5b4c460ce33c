/*
 * Reads and writes values in one private SharedPreferences file named payed; writes use apply, so
 * they are saved asynchronously but later reads see them at once.
 */
package com.gallabex.sanjiaohanshu

import android.content.Context

/** The paid flag and the trial count, kept in the app's SharedPreferences. */
object SharePayed {
    private fun prefs(context: Context) = context.getSharedPreferences("payed", Context.MODE_PRIVATE)

    fun putString(key: String, value: String, context: Context) =
        prefs(context).edit().putString(key, value).apply()

    fun getString(key: String, context: Context): String? = prefs(context).getString(key, null)

    fun putInt(key: String, value: Int, context: Context) =
        prefs(context).edit().putInt(key, value).apply()

    /**
     * Returns default when the key was never stored.
     */
    fun getInt(key: String, default: Int, context: Context) = prefs(context).getInt(key, default)
}
