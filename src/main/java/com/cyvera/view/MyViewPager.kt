/*
 * A ViewPager whose user swiping is off until isScrollble is set to true. Its one-argument
 * setCurrentItem jumps to the page without animation.
 */
package com.cyvera.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class MyViewPager : ViewPager {

    var isScrollble = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)


    override fun setCurrentItem(item: Int) {
        // Passing false makes a plain page change instant instead of animated.
        super.setCurrentItem(item,false)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item,smoothScroll)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // When paging is off, the method returns false, so the pager neither consumes the touch
        // nor steals it from its children.
        return if (isScrollble) super.onTouchEvent(ev) else isScrollble
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return if (isScrollble) super.onInterceptTouchEvent(ev) else isScrollble
    }
}
