/*
 * Lists sessions in which patients ask the current doctor to start a paid consultation, one row
 * per WaitSession, so the doctor can accept or decline. getView fills a recycled row through its
 * holder and binds both buttons to the row's session. Declining opens RequestRefuseActivity with
 * type 1 and the session id. Accepting runs requestAgree, which sends the stored doctor id with
 * the patient and session ids and, on a result of "200", builds a ChatRoom and opens ChatActivity.
 * requestRefuse posts a refusal and, on success, removes the row from the list.
 */
package com.valrafen.medical.medical_android.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.valrafen.medical.medical_android.utils.JsonResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.ChatRoom;
import com.valrafen.medical.medical_android.home.activity.RequestRefuseActivity;
import com.valrafen.medical.medical_android.home.bean.WaitSession;
import com.valrafen.medical.medical_android.system.activity.ChatActivity;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.utils.CommonUtil;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
import com.valrafen.medical.medical_android.utils.SPUtils;
import com.valrafen.medical.medical_android.utils.T;
import com.valrafen.medical.medical_android.widget.LoadingDialog;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 等待病人回复的adapter
 */
public class WaitPatientAdapter extends BaseAdapter {
    /**
     * The caller's list is kept as is, so requestRefuse removing an item also changes the caller's
     * list.
     */
    private List<WaitSession> sessionList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * One dialog for all rows; requestAgree shows it and each callback cancels it.
     */
    private LoadingDialog loadingDialog;
    private AsyncHttpClient client;

    public WaitPatientAdapter(List<WaitSession> sessionList, Context mContext) {
        this.sessionList = sessionList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        init();
    }

    /**
     * Called once from the constructor, before any click can reach requestAgree.
     */
    private void init() {
        this.client = new AsyncHttpClient();
        loadingDialog = new LoadingDialog(mContext);
    }

    @Override
    public int getCount() {
        return sessionList.size();
    }

    @Override
    public Object getItem(int position) {
        return sessionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id no longer matches its session once a row is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WaitSession session = (WaitSession) getItem(position);
        holder mHloder;
        // New rows are inflated and tagged with a holder, and recycled rows reuse the tagged
        // holder. Either way, the fields below are rewritten for the current position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wait_patient_adapter, null);
            mHloder = new holder(convertView);
            convertView.setTag(mHloder);
        } else {
            mHloder = (holder) convertView.getTag();
        }
        mHloder.name.setText(session.patientName);
        mHloder.time.setText(session.addTime);
        mHloder.content.setText("请求开始问诊对话,已支付问诊费" + session.payAmt + "元");
        ImageLoader.getInstance().displayImage(session.memberAbsolutePhoto, mHloder.icon, MedicalApp.options_head);
        // Listeners are rebound on every call, so a recycled row never acts on the session it
        // showed before.
        mHloder.agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestAgree(session);
            }
        });
        mHloder.refuce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent refuse = new Intent(mContext, RequestRefuseActivity.class);
                // Only the type and session id go with this refusal; no doctor, expert or patient
                // ids are passed.
                refuse.putExtra("type",1);
                refuse.putExtra("session",session.sessionId);
                mContext.startActivity(refuse);

            }
        });
        return convertView;
    }

    /**
     * 需要接诊
     */
    private void requestAgree(WaitSession session) {
        loadingDialog.show();
        HashMap<String, String> paramMap = new HashMap<>();
        // The doctor id comes from SPUtils under the key "doctorId" with an empty default. The
        // cast assumes a String was stored there.
        paramMap.put("doctorId", (String) SPUtils.get(mContext, "doctorId", ""));
        paramMap.put("patientId", session.patientId);
        paramMap.put("sessionId", session.sessionId);
        client.post(CommonUtil.formatUrl("wap/chat/chatRoom/appCreatePatientGroup/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                String resultCode = response.optString("result");
                // A result other than "200" shows the server's msg and posts "needPatientRefresh",
                // so a subscriber can reload this list.
                if (!"200".equals(resultCode)) {
                    T.showShort(mContext, response.optString("msg"));
                    EventBus.getDefault().post("needPatientRefresh");
                } else {
                    try {
                        JSONObject dataobject = response.getJSONObject("data");
                        // Room fields come from data. Members are mapped by memberId, so duplicate
                        // ids keep the last entry and an empty array leaves the map empty.
                        ChatRoom room = ParseJson2BeanUtils.parseJson2Bean(dataobject, ChatRoom.class);
                        JSONArray members = dataobject.getJSONArray("members");
                        Map<String, ChatRoomMember> memberMap = new HashMap<>();
                        for (int x = 0; x < members.length(); x++) {
                            ChatRoomMember member = ParseJson2BeanUtils.parseJson2Bean(members.getJSONObject(x), ChatRoomMember.class);
                            memberMap.put(member.memberId, member);
                        }
                        room.memberMap = memberMap;
                        Intent toRoom = new Intent(mContext, ChatActivity.class);
                        toRoom.putExtra("room", room);
                        // ChatActivity opens as a chat with the patient that is not closed.
                        toRoom.putExtra("chatwithpatient", true);
                        toRoom.putExtra("chatclosed",false);
                        mContext.startActivity(toRoom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Failure only closes the dialog; this code shows no message.
                loadingDialog.cancel();
            }
        });
    }

    /**
     * position must still point at this session when the reply arrives, because the success branch
     * removes by index, not by session.
     */
    private void requestRefuse(WaitSession session, final int position) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("sessionId", session.sessionId);
        client.post(CommonUtil.formatUrl("wap/statistics/statisticsSession/appDoctorRefuse/?", paramMap), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                String resultCode = response.optString("result");
                if (!"200".equals(resultCode)) {
                    T.showShort(mContext, response.optString("msg"));
                } else {
                    // For example, refusing position 2 in a list of 5 leaves 4 rows, with the old
                    // items 3 and 4 now at 2 and 3. notifyDataSetChanged then redraws them.
                    sessionList.remove(position);
                    notifyDataSetChanged();
                    T.showShort(mContext, "您已拒绝患者问诊");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind in the constructor so getView needs no
     * lookups.
     */
    class holder {
        @Bind(R.id.wait_patient_icon)
        RoundedImageView icon;
        @Bind(R.id.wait_patient_name)
        TextView name;
        @Bind(R.id.wait_patient_time)
        TextView time;
        @Bind(R.id.wait_patient_short)
        TextView content;
        @Bind(R.id.wait_patient_refuce)
        TextView refuce;
        @Bind(R.id.wait_patient_agree)
        TextView agree;

        public holder(View v) {
            ButterKnife.bind(this, v);
        }
    }


}
