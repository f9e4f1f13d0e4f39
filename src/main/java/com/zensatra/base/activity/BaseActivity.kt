/*
 * Base screen that wraps each subclass layout in a shared shell with a title bar and runs setup
 * through a fixed series of abstract hooks. onCreate requests portrait orientation, except for
 * translucent or floating windows on Android 8.0. It then inflates activity_base, sends the title
 * bar's left and right clicks to backClick and rightClick, and adds the getLayoutID() layout into
 * base_main. Next it passes any intent extras to getBundleExtras and calls setChildView, which
 * sets the title and runs initViewModel, initView, initData, initListener and initMainNetData in
 * that order. It also listens on the "login" bus channel, and touches outside the focused EditText
 * hide the soft keyboard.
 */
package com.zensatra.base.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity

import cody.bus.ElegantBus
import cody.bus.ObserverWrapper

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.kongzue.dialogx.dialogs.WaitDialog
import com.zensatra.base.R
import com.zensatra.base.ext.hideSoftInput
import com.zensatra.base.ext.color
import com.zensatra.base.ext.drawable
import com.zensatra.base.ext.sp2px

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Holds this activity itself and is assigned in onCreate before any hook runs; the title and
     * left and right text setters read resources through it, so calling them before onCreate
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mContext: AppCompatActivity

    /**
     * Inflated into base_main during onCreate before getBundleExtras is called, so the layout
     * choice cannot depend on intent extras.
     */
    abstract fun getLayoutID(): Int

    /**
     * Called only when the intent carries a non-null extras Bundle, after the child layout is
     * added and before any init hook runs.
     */
    open fun getBundleExtras(extras: Bundle) {}

    abstract fun initViewModel()

    abstract fun initView()

    abstract fun initData()

    abstract fun initListener()

    abstract fun showLoadingDialog(content: String = "加载中")

    abstract fun dismissLoadingDialog()

    /**
     * Title handed to setChildView from onCreate; empty by default.
     */
    open fun getChildTitle(): String {
        return ""
    }

    open fun isShowBarStatus(): Boolean {
        return true
    }

    /**
     * Applies whatever visibility is passed to the shared header; the default VISIBLE shows it,
     * and View.GONE removes it from layout.
     */
    open fun setHeadGone(status: Int = View.VISIBLE) {
        findViewById<RelativeLayout>(R.id.base_head).visibility = status
    }

    open fun getHead(): View {
        return findViewById<RelativeLayout>(R.id.base_head)
    }

    open fun setTitle(baseTitle: String) {
        findViewById<TitleBar>(R.id.title_bar).setTitle(baseTitle)
        // dimen_17 is read as a whole pixel size and applied with COMPLEX_UNIT_PX, so the title
        // bar does not rescale it as sp.
        val titleSize: Float = mContext.resources.getDimensionPixelSize(R.dimen.dimen_17).toFloat()
        findViewById<TitleBar>(R.id.title_bar)
            .setTitleSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
    }

    override fun setTitleColor(@ColorRes color: Int) {
        val titleView: TextView = findViewById<TitleBar>(R.id.title_bar).titleView
        // The color extension turns the resource id into a color value first, because setTextColor
        // expects a color and not a resource id.
        titleView.setTextColor(color(this@BaseActivity, color))
    }

    fun setRightTitleColor(@ColorRes color: Int) {
        val titleView = findViewById<TitleBar>(R.id.title_bar).rightView
        titleView.setTextColor(color(this@BaseActivity, color))
    }

    /**
     * Only hides the title bar's bottom line.
     */
    fun setButtonView() {
        findViewById<TitleBar>(R.id.title_bar).setLineVisible(false)
    }


    /**
     * Called once from onCreate with getChildTitle(). The view model is set up before views, data
     * and listeners, and initMainNetData runs last.
     */
    open fun setChildView(baseTitle: String) {
        setTitle(baseTitle)

        initViewModel()

        initView()

        initData()

        initListener()

        initMainNetData()
    }

    /**
     * Must run after setContentView(R.layout.activity_base), because base_main and title_bar exist
     * only in that layout.
     */
    private fun initDefaultBaseVIew() {
        findViewById<LinearLayout>(R.id.base_main).visibility = View.VISIBLE

        // Left and right clicks are routed to overridable methods, so subclasses change behaviour
        // without replacing this listener; title clicks do nothing.
        getTitleBar().setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View) {
                backClick()
            }

            override fun onTitleClick(v: View?) {
            }

            override fun onRightClick(v: View?) {
                rightClick()
            }
        })

    }

    open fun getTitleBar(): TitleBar {
        return findViewById<TitleBar>(R.id.title_bar)
    }

    open fun backClick() {
        // Hides the soft keyboard for this window first, then finishes the activity.
        hideSoftInput(this)
        finish()
    }

    open fun rightClick() {
    }

    /**
     * 修改统一的头部右标题
     */

    open fun setRightTitle(rightTitle: String) {
        findViewById<TitleBar>(R.id.title_bar).setRightTitle(rightTitle)
        // The right text size comes from dimen_12 in whole pixels, applied as COMPLEX_UNIT_PX.
        val rightSize: Float = mContext.resources.getDimensionPixelSize(R.dimen.dimen_12).toFloat()
        findViewById<TitleBar>(R.id.title_bar)
            .setRightSize(TypedValue.COMPLEX_UNIT_PX, rightSize)
    }

    /**
     * 修改统一的头部右图片
     */

    open fun setRightImg(@DrawableRes img: Int) {
        findViewById<TitleBar>(R.id.title_bar).setRightIcon(drawable(this@BaseActivity, img))
    }

    /**
     * 是否显示底部线条
     */

    open fun setLineVisible(visible: Boolean) {
        findViewById<TitleBar>(R.id.title_bar).setLineVisible(visible)
    }

    /**
     * 修改统一的头部左图片
     */

    open fun setLeftImg(@ColorRes color: Int) {
        // Tints the left icon with the resolved color value; it does not set an image.
        findViewById<TitleBar>(R.id.title_bar).setLeftTint(color(this@BaseActivity, color))
    }

    /**
     * 获取左边的TextView
     */

    open fun getLeftImg(): TextView {
        return findViewById<TitleBar>(R.id.title_bar).leftView
    }

    /**
     * 修改统一的头部左标题
     */

    open fun setLeftTitle(leftTitle: String) {
        // A space is put in front of the text, so "Back" shows as " Back".
        findViewById<TitleBar>(R.id.title_bar).setLeftTitle(" $leftTitle")
        val rightSize: Float = mContext.resources.getDimensionPixelSize(R.dimen.dimen_12).toFloat()
        findViewById<TitleBar>(R.id.title_bar)
            .setLeftSize(TypedValue.COMPLEX_UNIT_PX, rightSize)
    }

    /**
     * 修改统一的头部左标题颜色
     */

    open fun setLeftTitleColor(@ColorRes color: Int) {
        findViewById<TitleBar>(R.id.title_bar).leftView.setTextColor(
            color(
                this@BaseActivity,
                color
            )
        )
        // Also resets the left text size to 12sp, converted to pixels.
        findViewById<TitleBar>(R.id.title_bar).setLeftSize(TypedValue.COMPLEX_UNIT_PX, sp2px(this, 12f))
    }

    /**
     * 修改统一的头部左图片
     */

    open fun setLeftDrawable(@DrawableRes img: Int) {
        findViewById<TitleBar>(R.id.title_bar).setLeftIcon(drawable(this@BaseActivity, img))
    }

    /**
     * Runs last in setChildView; does nothing by default.
     */
    open fun initMainNetData() {}

    /**
     * Receives the String posted on the "login" bus channel, after the wait dialog is dismissed.
     */
    abstract fun goLogin(data: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Portrait is skipped only on API 26 for translucent or floating windows; every other
        // case, including other versions, gets portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            if (isTranslucentOrFloating()) {
                //8.0系统透明或浮窗activity不设置方向
            } else {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            //设置为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mContext = this@BaseActivity

        setContentView(R.layout.activity_base)

        initDefaultBaseVIew()

        val inflater = LayoutInflater.from(this)
        // base_main is passed as the parent only for layout params; with attachToRoot false, the
        // view is added explicitly on the next line.
        val view = inflater.inflate(getLayoutID(), findViewById(R.id.base_main), false)
        findViewById<LinearLayout>(R.id.base_main).addView(view)

        intent.extras?.let {
            getBundleExtras(it)
        }

        setChildView(getChildTitle())

        // The observer is bound to this activity's lifecycle, and values that are not Strings are
        // ignored.
        ElegantBus.getDefault("login").observe(this, object : ObserverWrapper<Any>() {
            override fun onChanged(value: Any?) {
                if (value is String) {
                    WaitDialog.dismiss()
                    goLogin(value)
                }
            }
        })

    }

    /**
     * 判断是否为透明或者浮窗activity
     *
     * @return 是true, 否false
     */
    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            // Reads the platform's internal Window styleable array by reflection and passes the
            // styled attributes to ActivityInfo.isTranslucentOrFloating. Any reflection failure is
            // caught and printed, leaving false, and onCreate then requests portrait.
            val style = Class.forName("com.android.internal.R\$styleable")
            val windowField = style.getField("Window")[null]
            val windowStyleable = windowField as IntArray
            val array = obtainStyledAttributes(windowStyleable)
            val method = ActivityInfo::class.java.getMethod(
                "isTranslucentOrFloating",
                TypedArray::class.java
            )
            method.isAccessible = true
            val result = method.invoke(null, array)
            isTranslucentOrFloating = result as Boolean
            method.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isTranslucentOrFloating
    }

    /**
     * 触摸事件处理
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // On ACTION_DOWN, the keyboard may be hidden before normal super dispatch. Every other
        // action goes straight to the window, and onTouchEvent handles it when the window does not
        // consume it.
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                val view = currentFocus
                if (isShouldHideInput(view, ev)) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    // isShouldHideInput returns true only for a non-null EditText, so view is
                    // non-null at this point.
                    imm.hideSoftInputFromWindow(view!!.windowToken, 0) //隐藏键盘
                }
                return super.dispatchTouchEvent(ev)
            }
        }
        return if (window.superDispatchTouchEvent(ev)) {
            true
        } else onTouchEvent(ev)
    }

    /***
     * 判断是否需要隐藏键盘
     * 点击EditText时不需要隐藏键盘，点击其他位置需隐藏键盘
     * @param v
     * @param event
     * @return
     */
    private fun isShouldHideInput(v: View?, event: MotionEvent): Boolean {
        // True only when the focused view is an EditText and the touch lies outside its window
        // bounds. The checks are strict, so edges count as outside: for left 100 and width 200,
        // right is 300, and x = 300 returns true. Any other focus, including null, returns false.
        if (v != null && v is EditText) {
            val leftTop = intArrayOf(0, 0)
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop)
            val left = leftTop[0]
            val top = leftTop[1]
            val bottom = top + v.getHeight()
            val right = left + v.getWidth()
            return !(event.x > left && event.x < right
                    && event.y > top && event.y < bottom)
        }
        return false
    }

}
