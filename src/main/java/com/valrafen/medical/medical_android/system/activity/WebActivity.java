/*
 * Shows a page in a Crosswalk view, loading the URL passed in the launching intent. The title-bar
 * back button and the back key step back through the page history before closing the activity. A
 * resource client checks each load request: a URL holding the login-success marker carries JSON
 * after a fixed delimiter, which is parsed and stored in preferences. The chat login, online-state
 * and device-info updates then run, and the main activity is started. A loading dialog is shown
 * while a page loads, and the title bar takes each finished page's title.
 */
package com.valrafen.medical.medical_android.system.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceResponse;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.common.CommonConstant;
import com.valrafen.medical.medical_android.easemod.controller.HXController;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.DoctorDeivceInfoUpdater;
import com.valrafen.medical.medical_android.utils.DoctorOnlineStateUpdateer;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.CustomWebView;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.TitleBarView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;
import org.xwalk.core.XWalkNavigationHistory;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class WebActivity extends BaseActivity {
	@Bind(R.id.webview)
	CustomWebView mWebView;
	@Bind(R.id.title_bar)
	TitleBarView mTitle;
	private LoadingDialog loadingDialog;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_web);
		ButterKnife.bind(this);
		init();
	}
	//设置头部内容
	private void initTitleView(String title) {
		// Pages titled "个人中心" get the first title-bar element hidden. All other pages show it, and
		// the third element is visible in both cases.
		if("个人中心".equals(title)){
			mTitle.setCommonTitle(View.GONE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
		}else{
			mTitle.setCommonTitle(View.VISIBLE,View.GONE,View.VISIBLE,View.GONE,View.GONE,View.GONE);
		}
		mTitle.setTitleText(title);
		mTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back one history entry while one exists, and only closes the activity when
				// the history is exhausted.
				if (mWebView != null && mWebView.getNavigationHistory().canGoBack()) {
					mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
				}else{
					finish();
				}
			}
		});

	}
	private void init() {
		loadingDialog = new LoadingDialog(mContext);
		//webView初始化
		intent = getIntent();
		// paramMap stays empty here, so only the intent's url feeds the page address.
		HashMap<String, String> paramMap = new HashMap<>();
		// 组装url
		String url = CommonUtil.getPageWithPara(intent.getStringExtra("url"),paramMap);
		mWebView.load(url,null);
		mWebView.setUIClient(new XWalkUIClient(mWebView) {
			@Override
			public void onPageLoadStarted(XWalkView view, String url) {
				super.onPageLoadStarted(view, url);
				loadingDialog.show();
			}

			@Override
			public void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status) {
				super.onPageLoadStopped(view, url, status);
				loadingDialog.cancel();
				// Runs after every page stop, so the title follows the current page and the back
				// listener is reattached each time.
				initTitleView(view.getTitle());
			}
		});
		mWebView.setResourceClient(new XWalkResourceClient(mWebView) {
			@Override
			public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
				// Starts empty so that a decode failure leaves the length at 0 and mss null.
				String[] uris=new String[0];
				try {
					// The regex matches one literal run of asterisks, hashes and a question mark.
					// For "page<delimiter>{...}" the split gives two parts, and part 1 is the JSON
					// payload.
					uris = URLDecoder.decode(url,"utf-8").split("[*][#][#][#][#][*][#][#][#][#][*][*][*][#][#][#][#][*][?]");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				JSONObject mss=null;
					// Without the delimiter, or when the payload is not valid JSON, mss stays
					// null.
					if(uris.length>1){
					try {
						mss=new JSONObject(uris[1].trim());
					}catch (Exception e){
						e.printStackTrace();
					}

				}
				// The marker is checked on the raw url, independent of whether decoding worked.
				if(url.contains("4phone_loginsuccess")){
					// Each call touching views, toasts or updaters here is posted with
					// runOnUiThread, including this stop.
					stopLoading();
					try {
						//登录信息存储
						SPUtils.put(mContext,"islogin",true);
						// If mss is null or "data" lacks any of these keys, control jumps to the
						// outer catch. Values written before the failing key stay stored, but
						// islogin is reset to false.
						SPUtils.put(mContext,"doctorId",mss.getJSONObject("data").getString("doctorId"));
						SPUtils.put(mContext,"doctorName",mss.getJSONObject("data").getString("doctorName"));
						SPUtils.put(mContext,"doctorNo",mss.getJSONObject("data").getString("doctorNo"));
						SPUtils.put(mContext,"phoneNo",mss.getJSONObject("data").getString("phoneNo"));
						SPUtils.put(mContext,"userurl",mss.getJSONObject("data").getString("absoluteImageUrl"));
						//环信登录
						try {
							// A failure in the chat credentials is caught here and only shows a
							// toast. The login still counts, and the main activity is still
							// opened.
							SPUtils.put(mContext,"emusername",mss.getJSONObject("data").getString("emusername"));
							SPUtils.put(mContext,"empassword",mss.getJSONObject("data").getString("empassword"));
							HXController hxController=new HXController(mContext,mss.getJSONObject("data").getString("emusername"),mss.getJSONObject("data").getString("empassword"));
							hxController.HXlogin();
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									T.showShort(mContext,"环信账号异常");
								}
							});
						}
						// Marks the doctor online and reports the device MAC, both on the UI
						// thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new DoctorOnlineStateUpdateer(mContext,CommonConstant.DOCTOR_STATE_ONLINE).setOnLineState();
								new DoctorDeivceInfoUpdater(mContext, CommonUtil.getMac(mContext)).setDeviceInfo();
							}
						});
					} catch (Exception e) {
						//登录信息不全，不登录
						e.printStackTrace();
						SPUtils.put(mContext,"islogin",false);
						// Incomplete login data ends the method here, so MainActivity is not
						// started.
						return super.shouldInterceptLoadRequest(view, url);
					}
					// Overwrites the stored launch intent. This activity is not finished, and the
					// request still gets default handling below.
					intent=new Intent(WebActivity.this,MainActivity.class);
					startActivity(intent);
				}
				return super.shouldInterceptLoadRequest(view, url);
			}

		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key mirrors the title-bar button; returning true consumes the key so
		// the activity stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.getNavigationHistory().canGoBack()) {
			mWebView.getNavigationHistory().navigate(XWalkNavigationHistory.Direction.BACKWARD, 1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
    /**
     * Stops the current page load on the UI thread.
     */
    private void stopLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.stopLoading();
            }
        });
    }
}
