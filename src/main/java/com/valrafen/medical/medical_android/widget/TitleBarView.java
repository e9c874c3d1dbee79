/*
 * A title bar whose five children come from widget_title_bar, inflated into this RelativeLayout.
 * Callers choose which parts show with setCommonTitle, then set the title text, the right image
 * and text buttons, and the click listeners. Every setter writes straight to the matching child
 * view.
 */
package com.valrafen.medical.medical_android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valrafen.medical.medical_android.R;

/**
 * 通用标题栏：左图片按钮、左文字按钮、标题、右文字按钮、右图片按钮（子视图见 widget_title_bar）。
 */
public class TitleBarView extends RelativeLayout {

    private ImageButton mImgBtnLeft;
    private Button mBtnLeft;
    private TextView mTitleText;
    private Button mBtnRight;
    private ImageButton mImgBtnRight;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching the inflated layout to this view makes its children descendants of this view,
        // so the findViewById calls below can resolve them.
        LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this, true);
        // 布局未指定背景时使用默认标题栏颜色
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#2CA8E0"));
        }
        mImgBtnLeft = (ImageButton) findViewById(R.id.title_bar_left_img);
        mBtnLeft = (Button) findViewById(R.id.title_bar_left_btn);
        mTitleText = (TextView) findViewById(R.id.title_bar_title);
        mBtnRight = (Button) findViewById(R.id.title_bar_right_btn);
        mImgBtnRight = (ImageButton) findViewById(R.id.title_bar_right_img);
    }

    /**
     * 设置各部分的显示状态（View.VISIBLE / View.GONE）
     *
     * @param imgBtnLeft  左图片按钮
     * @param btnLeft     左文字按钮
     * @param title       标题
     * @param unused      未使用的位置
     * @param btnRight    右文字按钮
     * @param imgBtnRight 右图片按钮
     */
    public void setCommonTitle(int imgBtnLeft, int btnLeft, int title, int unused, int btnRight, int imgBtnRight) {
        // Each argument goes straight to setVisibility, so it must be a View visibility constant;
        // the fourth argument is ignored.
        mImgBtnLeft.setVisibility(imgBtnLeft);
        mBtnLeft.setVisibility(btnLeft);
        mTitleText.setVisibility(title);
        mBtnRight.setVisibility(btnRight);
        mImgBtnRight.setVisibility(imgBtnRight);
    }

    public void setTitleText(String text) {
        mTitleText.setText(text);
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    public void setImgBtnLeftOnclickListener(View.OnClickListener listener) {
        mImgBtnLeft.setOnClickListener(listener);
    }

    public void setImgBtnRight(int resId) {
        mImgBtnRight.setImageResource(resId);
    }

    public void setImgBtnRightOnclickListener(View.OnClickListener listener) {
        mImgBtnRight.setOnClickListener(listener);
    }

    /**
     * Takes a string resource id rather than text, and sets the button's visibility in the same
     * call.
     */
    public void setBtnRight(int resId, int visibility) {
        mBtnRight.setText(resId);
        mBtnRight.setVisibility(visibility);
    }

    public void setBtnRightOnclickListener(View.OnClickListener listener) {
        mBtnRight.setOnClickListener(listener);
    }
}
