/*
 * Lists sessions in which a doctor has invited the current doctor to join a consultation, one row
 * per WaitSession, so the user can accept or decline each one. getView fills a recycled row
 * through its holder and binds both buttons to that row's session. Declining opens
 * RequestRefuseActivity with the session's ids. Accepting runs requestAgree, which posts to the
 * server and, on a result of "200", builds a ChatRoom from the reply and opens ChatActivity. One
 * HTTP client and one loading dialog serve every row.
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
import com.valrafen.medical.medical_android.utils.DialogUtils;
import com.valrafen.medical.medical_android.utils.ParseJson2BeanUtils;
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
 * 等待专家回复的adapter
 */
public class WaitExpertAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as is, not copied, so the caller's later changes appear only
     * after notifyDataSetChanged.
     */
    private List<WaitSession> sessionList;
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * showAlert creates this on first use and reuses it after that.
     */
    private DialogUtils DU;
    private LoadingDialog loadingDialog;

    private AsyncHttpClient client;

    public WaitExpertAdapter(List<WaitSession> sessionList, Context mContext) {
        this.sessionList = sessionList;
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(mContext);
        init();
    }

    /**
     * Runs once from the constructor, so the client and dialog exist before any row button can be
     * clicked.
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
        // The id is only the position, so it does not stay with a session when items are removed
        // or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final WaitSession session = (WaitSession) getItem(position);
        holder mHloder;
        // A recycled row already carries its holder as a tag, so only new rows are inflated and
        // bound. For example, the row that showed position 0 can be reused for position 8 with no
        // new lookup.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wait_patient_adapter, null);
            mHloder = new holder(convertView);
            convertView.setTag(mHloder);
        } else {
            mHloder = (holder) convertView.getTag();
        }
        mHloder.name.setText(session.patientName);
        mHloder.time.setText(session.addTime);
        mHloder.content.setText("邀请您为加入会诊,已支付问诊费" + session.payAmt + "元");
        ImageLoader.getInstance().displayImage(session.memberAbsolutePhoto, mHloder.icon, MedicalApp.options_head);
        // Listeners are set again on every call, recycled rows included, so a click acts on the
        // session the row shows now, not the one it showed first.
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
                // Type 2 goes with the session, doctor, invited expert and patient ids.
                refuse.putExtra("type", 2);   //from 专家
                refuse.putExtra("session", session.sessionId);
                refuse.putExtra("fromdoctor", session.doctorId);
                refuse.putExtra("expert", session.invitDoctorId);
                refuse.putExtra("patient", session.patientId);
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
        paramMap.put("fromDoctorId", session.doctorId);
        paramMap.put("patientId", session.patientId);
        paramMap.put("expertId", session.sickId);
        paramMap.put("sessionId", session.sessionId);
        paramMap.put("roomId", session.roomId);
        // The parameters travel only inside the URL string built by formatUrl; post gets no
        // separate parameter set.
        client.post(CommonUtil.formatUrl("wap/chat/chatInterveneDoctor/expert_agreen/?", paramMap), new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                loadingDialog.cancel();
                String resultCode = response.optString("result");
                // Any result other than "200" shows the server's msg and posts "needRefresh" on
                // the EventBus, so a subscriber can reload the list.
                if (!"200".equals(resultCode)) {
                    T.showShort(mContext, response.optString("msg"));
                    EventBus.getDefault().post("needRefresh");
                } else {
                    try {
                        JSONObject dataobject = response.getJSONObject("data");
                        // The room's plain fields are parsed from data itself. Its members array
                        // becomes a map keyed by memberId, so a later member with the same id
                        // replaces an earlier one, and an empty array gives an empty map.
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
                        // The chat opens as a chat with the patient that is not closed.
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
                // This only closes the dialog; this code shows the user no message.
                loadingDialog.cancel();
            }
        });
    }

    /**
     * Holds one row's views. The constructor fills them through ButterKnife.bind, so getView
     * reaches them without a lookup on each call.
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

    /**
     * Shows a notice that the session is closed. Both buttons only dismiss it.
     */
    private void showAlert() {
        if (DU == null) {
            DU = new DialogUtils(mContext);
        }
        DU.show();
        DU.setMsgText("会话已经关闭，不可以再发送信息了哦");
        DU.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DU.cancel();
            }
        });
        DU.setSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DU.cancel();
            }
        });
    }

}
