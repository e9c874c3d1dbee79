/*
 * Builds a two-segment toggle in code from two TextViews laid out side by side, each tappable to
 * select its own side. A tap goes through setChecked, which updates isChecked, recolors both sides
 * via refresh and notifies the listener only when the state actually changes. The texts and the
 * listener are set after construction.
 */
package com.valrafen.medical.medical_android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 两个文字的切换按钮：左边为选中（checked），右边为未选中，默认选中左边。
 */
public class SwitchView extends LinearLayout {

    private static final int COLOR_ON = Color.WHITE;
    private static final int COLOR_OFF = Color.parseColor("#2CA8E0");

    private TextView mCheckedText;
    private TextView mUncheckedText;
    /**
     * True means the left text is selected; it starts true, so the left side is highlighted before
     * any tap.
     */
    private boolean isChecked = true;
    private OnCheckedChangeListener mListener;

    public SwitchView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        mCheckedText = createText(context);
        mUncheckedText = createText(context);
        addView(mCheckedText);
        addView(mUncheckedText);
        mCheckedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
        mUncheckedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(false);
            }
        });
        // Applies the initial colors without calling the listener.
        refresh();
    }

    private TextView createText(Context context) {
        TextView text = new TextView(context);
        // Converts 14 dp and 6 dp to pixels, truncating the result: at density 2.0 that is 28 and
        // 12 pixels.
        int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        text.setPadding(padH, padV, padH, padV);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return text;
    }

    public void setSwitchText(String checkedText, String uncheckedText) {
        mCheckedText.setText(checkedText);
        mUncheckedText.setText(uncheckedText);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private void setChecked(boolean checked) {
        // Tapping the side that is already selected does nothing, so the listener never fires for
        // an unchanged state.
        if (isChecked == checked) {
            return;
        }
        isChecked = checked;
        refresh();
        if (mListener != null) {
            mListener.onCheckedChanged(isChecked);
        }
    }

    // 选中的一边高亮
    private void refresh() {
        // The selected side gets a white background with blue text, and the other side gets the
        // reverse.
        TextView on = isChecked ? mCheckedText : mUncheckedText;
        TextView off = isChecked ? mUncheckedText : mCheckedText;
        on.setBackgroundColor(COLOR_ON);
        on.setTextColor(COLOR_OFF);
        off.setBackgroundColor(COLOR_OFF);
        off.setTextColor(COLOR_ON);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
