/*
 * An EditText with no background and a custom cursor drawable. It moves a bare caret to the end of
 * the text and removes its compound drawables when the text becomes empty. Each constructor sets
 * the cursor resource by reflection on TextView's mCursorDrawableRes field. While an end drawable
 * is present, every touch goes to onClearButtonTouched instead of the normal editing handling.
 */
package com.zensatra.base.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.zensatra.base.R

public class clearableEditText : AppCompatEditText{
    constructor(
            context: Context,
            attrs: AttributeSet,
            defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr){


        // Any exception from the reflective lookup or write is swallowed, so the view keeps its
        // default cursor.
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[this] = R.drawable.e_edittext
        } catch (ignored: Exception) {
        }

        setBackground(null)
    }


    constructor(context: Context) : super(context){

        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[this] = R.drawable.e_edittext
        } catch (ignored: Exception) {
        }
        setBackground(null)
    }



    constructor(context: Context, attrs: AttributeSet) : super(context, attrs){
        try {
            val f = TextView::class.java.getDeclaredField("mCursorDrawableRes")
            f.isAccessible = true
            f[this] = R.drawable.e_edittext
        } catch (ignored: Exception) {
        }
        setBackground(null)

    }

    private fun hideClearButton() {
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (isClearButtonVisible()) {
            onClearButtonTouched(event)
            // Returning true without calling super consumes the touch and skips normal text touch
            // handling.
            return true
        }
        return super.onTouchEvent(event)
    }

    override fun onTextChanged(
            text: CharSequence?,
            start: Int,
            lengthBefore: Int,
            lengthAfter: Int
    ) {
        // Non-empty text calls showClearButton, while empty or null text removes all four compound
        // drawables.
        if (text != null && text.length > 0) {
            showClearButton()
        } else {
            hideClearButton()
        }

    }

    private fun isClearButtonVisible(): Boolean {
        // getCompoundDrawablesRelative returns start, top, end and bottom in that order, so index
        // 2 is the end drawable.
        return getCompoundDrawablesRelative()[2] != null
    }

    private fun showClearButton() {

    }

    fun setData(name: String?) {

        setText(name)

    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        // A collapsed selection, meaning a bare caret, is moved to the end of the text, so tapping
        // inside the text cannot leave the caret mid-string. Ranged selections are left as they
        // are.
        if (selStart == selEnd) {
            val cs = getText()
            setSelection(cs!!.length)
        }
    }

    private fun onClearButtonTouched(event: MotionEvent) {
    }

}
