/*
 * Wraps a title-less Dialog built from layout_dialog_utils and exposes its message text and its
 * sure and cancel buttons. Callers set the text and listeners, call showSure() if the cancel side
 * should be hidden, then call show(). The buttons have no default action, so each listener must
 * call cancel() to close the dialog.
 */
package com.valrafen.medical.medical_android.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.valrafen.medical.medical_android.R;

/**
 * 提示框：提示文字，确定、取消按钮（按钮不自动关闭提示框）
 */
public class DialogUtils {

    private Dialog myDialog;
    private TextView mMsgText;
    private Button mSureBtn;
    private Button mCancelBtn;
    private View mLine;

    public DialogUtils(Context context) {
        myDialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, otherwise Android
        // throws.
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(R.layout.layout_dialog_utils);
        mMsgText = (TextView) myDialog.findViewById(R.id.dialog_utils_msg);
        mSureBtn = (Button) myDialog.findViewById(R.id.dialog_utils_sure);
        mCancelBtn = (Button) myDialog.findViewById(R.id.dialog_utils_cancel);
        mLine = myDialog.findViewById(R.id.dialog_utils_line);
    }

    public void show() {
        myDialog.show();
    }

    public void cancel() {
        myDialog.cancel();
    }

    public void setMsgText(String msg) {
        mMsgText.setText(msg);
    }

    public void setSureListener(View.OnClickListener listener) {
        mSureBtn.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        mCancelBtn.setOnClickListener(listener);
    }

    /**
     * 只显示确定按钮
     */
    public void showSure() {
        // Hides the divider along with the cancel button so the sure button stands alone.
        mCancelBtn.setVisibility(View.GONE);
        mLine.setVisibility(View.GONE);
    }

    /**
     * Gives access to the underlying Dialog for settings this wrapper does not cover.
     */
    public Dialog getDialog() {
        return myDialog;
    }
}
