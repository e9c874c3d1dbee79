/*
 * A plain EditText subclass that adds nothing to EditText; its two constructors allow creation in
 * code and from layout XML.
 */
package com.valrafen.medical.medical_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 布局中使用的输入框
 */
public class CustomEditText extends EditText {

    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
