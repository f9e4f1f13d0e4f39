/*
 * Shared helpers for activities, fragments and views. Toasts and the network check go through
 * BaseApplication.instance rather than a caller's context. Many helpers come as an extension plus
 * a plain function, with JvmName keeping their JVM names apart. putExtras is the one path that
 * startActivity, finish and ActivityMessenger use to turn key/value pairs into extras.
 */
@file:JvmName("CommonExt")

package com.zensatra.base.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.zensatra.base.application.BaseApplication
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Shows a short toast; callable from any thread. */
fun showToast(msg: String?) {
    // Posting to the main looper lets worker threads call this; the toast appears on a later
    // main-thread turn, and a null msg shows an empty toast.
    Handler(Looper.getMainLooper()).post {
        Toast.makeText(BaseApplication.instance, msg ?: "", Toast.LENGTH_SHORT).show()
    }
}

@JvmName("showToastOf")
fun String.showToast() = showToast(this)

@JvmName("isNetworkConnectedOf")
fun Any.isNetworkConnected(): Boolean = isNetworkConnected(this)

@Suppress("DEPRECATION")
fun isNetworkConnected(any: Any?): Boolean {
    // The argument is never read; only the application's connectivity service is asked.
    val manager = BaseApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    // No active network yields null, which compares unequal to true and gives false.
    return manager.activeNetworkInfo?.isConnected == true
}

/** A click listener that ignores a second click on the same view within half a second. */
@JvmName("clickOf")
fun View.click(action: (View) -> Unit) {
    // Each call installs a new listener with its own lastClick starting at 0, so the first click
    // always passes; e.g. clicks at 1000 and 1300 ms drop the second (300 < 500), and a click at
    // 1500 ms runs.
    var lastClick = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        if (now - lastClick >= 500) {
            lastClick = now
            action(it)
        }
    }
}

fun click(view: View, action: (View) -> Unit) = view.click(action)

@JvmName("visibleOf")
fun View.visible() {
    visibility = View.VISIBLE
}

@JvmName("goneOf")
fun View.gone() {
    visibility = View.GONE
}

@JvmName("invisibleOf")
fun View.invisible() {
    visibility = View.INVISIBLE
}

fun visible(v: View) = v.visible()

fun gone(v: View) = v.gone()

fun invisible(v: View) = v.invisible()

/** Loads a url, a file path or a resource id. */
fun ImageView.loadImg(url: Any?, placeholder: Int = 0) {
    // The same placeholder shows while loading and when loading fails.
    Glide.with(this).load(url).placeholder(placeholder).error(placeholder).into(this)
}

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(Intent(this, T::class.java).putExtras(*params))
}

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(Intent(requireContext(), T::class.java).putExtras(*params))
}

fun Intent.putExtras(vararg params: Pair<String, Any?>): Intent {
    for ((key, value) in params) {
        // Parcelable is tested before Serializable, so a type that is both goes as Parcelable;
        // boxed types not listed, such as Short, fall to Serializable, and only values that are
        // neither throw.
        when (value) {
            // The key is stored with a null String, so get later finds the key, reads null and
            // returns its default.
            null -> putExtra(key, null as String?)
            is String -> putExtra(key, value)
            is Int -> putExtra(key, value)
            is Long -> putExtra(key, value)
            is Float -> putExtra(key, value)
            is Double -> putExtra(key, value)
            is Boolean -> putExtra(key, value)
            is Parcelable -> putExtra(key, value)
            is Serializable -> putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value.javaClass.name}")
        }
    }
    // Returns the same intent so callers can chain it.
    return this
}

/** Finishes with RESULT_OK and the given values. */
fun Activity.finish(vararg params: Pair<String, Any?>) {
    setResult(Activity.RESULT_OK, Intent().putExtras(*params))
    // setResult must come before finish for the caller to receive the values, e.g. as the intent
    // ActivityMessenger hands to its callback.
    finish()
}

/**
 * The cast is unchecked, so a wrong T fails only where the value is used; the default applies when
 * there are no extras, no such key, or a null value.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
fun <T> Intent.get(key: String, defaultValue: T? = null): T? = (extras?.get(key) as T?) ?: defaultValue

/**
 * Adding 0.5f rounds to the nearest pixel: 10dp at density 2.75 is 27.5 + 0.5 = 28 px.
 */
@JvmName("dp2pxOf")
fun Context.dp2px(dp: Float): Int = (dp * resources.displayMetrics.density + 0.5f).toInt()

fun dp2px(context: Context, dp: Float): Int = context.dp2px(dp)

fun Fragment.dp2px(dp: Float): Int = requireContext().dp2px(dp)

/**
 * Not rounded, and scaledDensity includes the user's font scale.
 */
fun sp2px(context: Context, sp: Float): Float = sp * context.resources.displayMetrics.scaledDensity

fun Fragment.sp2px(sp: Float): Float = sp2px(requireContext(), sp)

fun color(context: Context, @ColorRes id: Int): Int = ContextCompat.getColor(context, id)

fun Fragment.color(@ColorRes id: Int): Int = color(requireContext(), id)

fun drawable(context: Context, @DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(context, id)

fun Fragment.drawable(@DrawableRes id: Int): Drawable? = drawable(requireContext(), id)

@JvmName("getScreenWidthOf")
fun Context.getScreenWidth(): Int = resources.displayMetrics.widthPixels

fun getScreenWidth(context: Context): Int = context.getScreenWidth()

val Fragment.screenWidth: Int get() = requireContext().getScreenWidth()

/**
 * layoutParams is null until the view has been added to a parent or given params, and then this
 * throws; writing them back makes the view lay out again.
 */
fun View.widthAndHeight(width: Int, height: Int) {
    val params = layoutParams
    params.width = width
    params.height = height
    layoutParams = params
}

@JvmName("hideSoftInputOf")
fun Activity.hideSoftInput() {
    // Falls back to the decor view when nothing has focus, so there is always a window token to
    // pass.
    val view = currentFocus ?: window.decorView
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
}

fun hideSoftInput(activity: Activity) = activity.hideSoftInput()

/** The day of this time stamp, e.g. 2024-03-28. */
fun Long.toDateTimeString(): String = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date(this))

class TabSelectedBuilder {
    var selected: (TabLayout.Tab.() -> Unit)? = null

    fun onTabSelected(action: TabLayout.Tab.() -> Unit) {
        selected = action
    }
}

/**
 * Each call adds another listener and keeps earlier ones, so calling twice runs both actions;
 * without onTabSelected the listener does nothing.
 */
fun TabLayout.onTabSelected(init: TabSelectedBuilder.() -> Unit) {
    val builder = TabSelectedBuilder().apply(init)
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            builder.selected?.invoke(tab)
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {}

        override fun onTabReselected(tab: TabLayout.Tab) {}
    })
}
