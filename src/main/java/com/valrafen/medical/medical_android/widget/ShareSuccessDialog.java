/*
 * Builds a full-screen dialog that reports a successful share. It loads a fixed award image from
 * the network through ImageLoader, shows the given points text, and closes when the close image is
 * tapped. All setup happens in the constructor; show and cancel only forward to the wrapped
 * Dialog.
 */
package com.valrafen.medical.medical_android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;

public class ShareSuccessDialog {

    private Dialog myDialog;
    private Context mContext;

    public ShareSuccessDialog(Context context, String point) {
        super();
        this.mContext = context;
        myDialog = new Dialog(mContext, R.style.loading);
        myDialog.setContentView(R.layout.layout_share_success);
        WindowManager.LayoutParams params = myDialog.getWindow()
                .getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        myDialog.getWindow().setAttributes(params);
        ImageView imageView = (ImageView) myDialog.findViewById(R.id.share_success_image);
        // The image loads asynchronously with the app-wide display options from MedicalApp, so the
        // dialog can appear before the image does.
        ImageLoader.getInstance().displayImage("http://award.example/medical_wap/resources/images/award.png", imageView, MedicalApp.options);
        ImageView image_close = (ImageView) myDialog.findViewById(R.id.share_success_close);
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check keeps a tap from cancelling a dialog that is already closed.
                if (myDialog != null && myDialog.isShowing()) {
                    myDialog.cancel();
                }
            }
        });
        TextView textView = (TextView) myDialog.findViewById(R.id.point);
        // The point string is shown as given, with no formatting.
        textView.setText(point);
    }

    public void show() {
        myDialog.show();
    }

    public void cancel() {
        if (myDialog != null) {
            myDialog.cancel();
        }
    }

}
