/*
 * Shows one group message record handed over by the caller. After binding views and setting up the
 * title bar with a back button, it reads the serializable "record" extra and writes its
 * recipients, send time and content into the views.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.domain.GroupChatRecord;
import com.valrafen.medical.medical_android.system.base.activity.BaseActivity;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupMsgDeatilActivity extends BaseActivity {
    @Bind(R.id.deatil_short)
    TextView mShort;

    @Bind(R.id.deatil_person)
    TextView mPerson;

    @Bind(R.id.deatil_time)
    TextView mTime;

    @Bind(R.id.deatil_content)
    EditText mContent;

    @Bind(R.id.deatil_title)
    TitleBarView mTitle;

    private GroupChatRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_msg_deatil);
        ButterKnife.bind(this);
        initTitleView();
        // init must run after ButterKnife.bind, since showText writes into the bound views.
        init();
    }

    private void initTitleView() {
        mTitle.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        mTitle.setTitleText(R.string.Msg_Deatil);
        mTitle.setImgBtnLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupMsgDeatilActivity.this.finish();
            }
        });
    }

    private void init() {
        // The caller must supply the record; showText dereferences it with no null check.
        record = (GroupChatRecord) getIntent().getSerializableExtra("record");
        showText();
    }

    private void showText() {
        mPerson.setText("接收人:" + record.toNames);
        // The short field and the time field both show sendTime, the second with a label prefix.
        mShort.setText(record.sendTime);
        mTime.setText("发送时间:" + record.sendTime);
        mContent.setText(record.msgContent);
    }
}
