// Stand-in for XUI VerifyCodeEditText (not served): a 6-digit code field reporting change, completion and clearing.
package com.xuexiang.xui.widget.edittext.verify;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

public class VerifyCodeEditText extends EditText {

    public interface OnInputListener {
        void onComplete(String input);

        void onChange(String input);

        void onClear();
    }

    private static final int LENGTH = 6;
    private OnInputListener listener;

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setGravity(Gravity.CENTER);
        setLetterSpacing(1f);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) return;
                String input = s.toString();
                if (input.isEmpty()) listener.onClear();
                else if (input.length() == LENGTH) listener.onComplete(input);
                else listener.onChange(input);
            }
        });
    }

    public void setOnInputListener(OnInputListener listener) {
        this.listener = listener;
    }
}
