// Stand-in for XUI MultiLineEditText (not served): a frame holding one multi-line EditText.
package com.xuexiang.xui.widget.edittext;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

public class MultiLineEditText extends FrameLayout {

    private final EditText editText;

    public MultiLineEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setGravity(Gravity.TOP | Gravity.START);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        editText.setMinLines(3);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
