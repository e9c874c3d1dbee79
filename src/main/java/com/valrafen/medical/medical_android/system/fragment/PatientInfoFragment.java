/*
 * Shows a patient's profile as a web page. onCreateView reads the ChatRoom from the fragment
 * arguments, then load() builds the page URL from the stored doctor id and that room's patient id
 * and hands it to the web view. The fragment must be created with a serializable ChatRoom under
 * the "room" argument key, and the page is requested again each time the view is recreated.
 */
package com.valrafen.medical.medical_android.system.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.common.Api;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.widget.CustomWebView;

import java.util.HashMap;

/**
 * 患者资料
 */
public class PatientInfoFragment extends Fragment {

    private Context mContext;
    private View mBaseView;
    private CustomWebView mWebView;
    private ChatRoom room;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mBaseView = inflater.inflate(R.layout.fragment_patient_info, container, false);
        mWebView = (CustomWebView) mBaseView.findViewById(R.id.patient_info_webview);
        // getArguments() must already be set when the view is created; a fragment made without
        // arguments fails here.
        room = (ChatRoom) getArguments().getSerializable("room");
        load();
        return mBaseView;
    }

    //加载患者资料页面
    private void load() {
        // When no doctorId has been stored, this is empty and the page is still requested with an
        // empty doctorId.
        String doctorId = (String) SPUtils.get(mContext, "doctorId", "");
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("isApp", "true");
        paramMap.put("doctorId", doctorId);
        paramMap.put("patientId", ChatFragment.getPatientId(room));
        mWebView.load(CommonUtil.getPageWithPara(Api.PATIENT_INFO_URL, paramMap), null);
    }
}
