/*
 * Wraps a full-screen Dialog that uses the loading layout and style; callers call show before a
 * task and cancel when it ends. Because it is cancellable, the user can also dismiss it with the
 * back key.
 */
package com.valrafen.medical.medical_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.valrafen.medical.medical_android.R;

public class LoadingDialog {

    private Dialog myDialog;
    private Context mContext;

    public LoadingDialog(Context context) {
        super();
        this.mContext = context;
        myDialog = new Dialog(mContext, R.style.loading);
        myDialog.setContentView(R.layout.layout_loading_dialog);
        myDialog.setCancelable(true);
        WindowManager.LayoutParams params = myDialog.getWindow()
                .getAttributes();
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        myDialog.getWindow().setAttributes(params);
    }


    public void show() {
        myDialog.show();
    }

    /**
     * The null check guards the wrapped dialog; cancelling one that is not showing has no visible
     * effect.
     */
    public void cancel() {
        if (myDialog != null) {
            myDialog.cancel();
        }
    }

}
