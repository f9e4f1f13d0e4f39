// Stand-in for XUI XUIRelativeLayout (not served): a plain RelativeLayout.
package com.xuexiang.xui.widget.layout

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

class XUIRelativeLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs)
