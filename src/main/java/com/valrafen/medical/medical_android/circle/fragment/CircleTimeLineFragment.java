/*
 * Hosts the doctor's circle timeline web page in an XWalkView and supplies it with images from the
 * camera or the gallery. loadPage opens the page with the doctor id and shows a loading dialog
 * while each page loads. It keeps CommonConstant.CAN_EXIT_APP true only while an index page is
 * being loaded. When the page asks for a file, its callback is stored in lowVersionFileCallback
 * and a bottom dialog offers camera, gallery or cancel. onActivityResult compresses the chosen
 * image and returns the resulting path to the page, or null when nothing was chosen.
 */
package com.valrafen.medical.medical_android.circle.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.util.PathUtil;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ImageCompress;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;

import java.io.File;
import java.util.HashMap;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class CircleTimeLineFragment extends Fragment {
    @Bind(R.id.time_line_webview)
    XWalkView timeLineWebview;
    private View mBaseView;
    private Context mContext;
    /**
     * Codes that tell the two results apart in onActivityResult. Any code other than
     * REQUEST_CODE_CAMERA is treated as a gallery pick.
     */
    public static final int REQUEST_CODE_CAMERA = 18;
    public static final int REQUEST_CODE_LOCAL = 19;
    private LoadingDialog loadingDialog;
    private Uri uploadUri;
    /**
     * File handed to the camera app. Its existence after the camera returns is the only test that
     * a photo was taken.
     */
    private File cameraFile;
    /**
     * Pending file request from the page. Every path through the dialog and onActivityResult
     * answers it, with a Uri or null.
     */
    private ValueCallback<Uri> lowVersionFileCallback;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mBaseView=inflater.inflate(R.layout.fragment_circle_time_line,null);
        ButterKnife.bind(this,mBaseView);
        init();
        return mBaseView;
    }

    private void init(){
        mContext=getActivity();
        loadPage();
    }

    /**
     * 加载时间轴页面
     */
    private void loadPage(){
        loadingDialog=new LoadingDialog(mContext);
        loadingDialog.show();
        HashMap<String,String> paramMap=new HashMap<>();
        paramMap.put("isApp", "true");
        paramMap.put("doctorId",(String)SPUtils.get(mContext,"doctorId",""));
        // The address is built from the index path plus isApp=true and the doctor id.
        timeLineWebview.load(CommonUtil.getPageWithPara("/doctor/poster/index", paramMap), null);
        timeLineWebview.setResourceClient(new XWalkResourceClient(timeLineWebview) {
            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url){
                return super.shouldInterceptLoadRequest(view,url);
            }
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // Navigating to any URL without the index path sets CAN_EXIT_APP false; loading a
                // URL containing it sets it true again.
                if (!url.contains("/doctor/poster/index")) {
                    CommonConstant.CAN_EXIT_APP = false;
                }else {
                    CommonConstant.CAN_EXIT_APP = true;
                }
                return super.shouldOverrideUrlLoading(view,url);
            }
        });
        timeLineWebview.setUIClient(new XWalkUIClient(timeLineWebview) {
            /**
             * 低版本文件选择
             * @param view
             * @param uploadFile
             * @param acceptType
             * @param capture
             */
            @Override
            public void openFileChooser(XWalkView view, ValueCallback<Uri> uploadFile, String acceptType,
                                        String capture) {
                // Kept so that the dialog or onActivityResult can answer the page later.
                lowVersionFileCallback=uploadFile;
                showPicDialog();
            }
            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                super.onPageLoadStarted(view, url);
                // Shown again for each page load and closed when loading stops, whatever the
                // status.
                loadingDialog.show();
            }

            @Override
            public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
                super.onPageLoadStopped(view, url, status);
                loadingDialog.cancel();
            }
        });
    }


    /**
     * 选择文件
     */
    private void showPicDialog(){
        // The dialog cannot be cancelled, so back does not close it without an answer; each of its
        // three buttons closes it. The content view is set after show.
        final AlertDialog myDialog=new AlertDialog.Builder(mContext).create();
        myDialog.getWindow().setGravity(Gravity.BOTTOM);
        myDialog.getWindow().setWindowAnimations(R.style.chose_pic_style);
        myDialog.show();
        myDialog.setContentView(R.layout.layout_chose_pic_dialog);
        myDialog.setCancelable(false);
        myDialog.getWindow().findViewById(R.id.tack_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPicFromCamera();
                myDialog.cancel();
            }
        });
        myDialog.getWindow().findViewById(R.id.chose_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFileFromLocal();
                myDialog.cancel();
            }
        });
        myDialog.getWindow().findViewById(R.id.pic_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.cancel();
                // Cancelling answers the page with null.
                lowVersionFileCallback.onReceiveValue(null);
            }
        });
    }

    public void selectPicFromCamera() {
        // Without external storage the camera path stops here and answers null at once.
        if (!CommonUtil.isExitsSdcard()) {
            T.showShort(mContext, getResources().getString(R.string.sd_card_does_not_exist));
            lowVersionFileCallback.onReceiveValue(null);
            return;
        }
        // The file name joins the stored doctor name with the current time in milliseconds, so
        // successive photos get different names.
        cameraFile = new File(PathUtil.getInstance().getImagePath(), "" + SPUtils.get(mContext,"doctorName","") + System.currentTimeMillis()
                + ".jpg");
        // Creates the image folder first, since the camera app writes to this path.
        cameraFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)),
                REQUEST_CODE_CAMERA);
    }

    private void selectFileFromLocal() {
        Intent intent = null;
        // Below KitKat a generic openable-content picker for any type is used; from KitKat on, the
        // gallery picker over external images is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);

        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        }
        startActivityForResult(intent, REQUEST_CODE_LOCAL);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are handled only while a page request is stored; otherwise nothing happens.
        if (lowVersionFileCallback != null) {
            Uri result = null;
            if (requestCode == REQUEST_CODE_CAMERA) {
                // A cancelled capture leaves no file, so the page gets null.
                if (cameraFile != null && cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                } else {
                    lowVersionFileCallback.onReceiveValue(null);
                    return;
                }
            } else {
                // A cancelled gallery pick returns no data, which becomes null.
                result = data == null ? null : data.getData();
            }
            if (result == null) {
                lowVersionFileCallback.onReceiveValue(null);
            } else {
                // The page receives the absolute path of the file produced by ImageCompress.scal,
                // parsed as a Uri, not the picked or captured Uri itself.
                Uri uri = Uri.parse(ImageCompress.scal(mContext,result).getAbsoluteFile().toString());
                if (uri != null) {
                    lowVersionFileCallback.onReceiveValue(uri);
                } else {
                    lowVersionFileCallback.onReceiveValue(null);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound web view field.
        ButterKnife.unbind(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the fragment restores exit permission, so a false set by a sub-page does not
        // outlast the screen.
        CommonConstant.CAN_EXIT_APP = true;
    }
}
