/*
 * A XWalkView subclass with only the layout-inflation constructor and no behavior of its own.
 */
package com.valrafen.medical.medical_android.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.xwalk.core.XWalkView;

/**
 * 布局中使用的XWalkView
 */
public class CustomWebView extends XWalkView {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
