/*
 * Feeds a list of group chat records into a list view, with one row per record showing its send
 * time and how many recipients it went to. getView reads the record at the position and takes the
 * holder from a recycled row's tag, or inflates a new row and binds a new holder to it. It then
 * fills the two text views. Count, item and id all come from the list passed to the constructor.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.patient.domain.GroupChatRecord;
import com.valrafen.medical.medical_android.patient.domain.Patient;

import java.util.List;

public class GroupHistoryAdapter extends BaseAdapter {

    private Context mContext;
    private List<GroupChatRecord> dataList;
    private Patient patient;
    private LayoutInflater mInflater;

    public GroupHistoryAdapter(Context mContext, List<GroupChatRecord> list) {
        this.mContext = mContext;
        this.dataList = list;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        GroupChatRecord info = dataList.get(position);


        viewholder mviewHolder;

        // A recycled row already carries its holder as its tag, so inflation and view lookup
        // happen only for new rows. Setting the tag here is what lets the else branch find the
        // holder later.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_patient_group_chat_item, null);
            mviewHolder = new viewholder(convertView);
            convertView.setTag(mviewHolder);
        } else {
            mviewHolder = (viewholder) convertView.getTag();
        }

        mviewHolder.mTime.setText(info.sendTime);

        // toNames is a comma-separated list of recipients
        String[] split = info.toNames.split(",");
        // Java's split drops trailing empty pieces, so "a,b,c" counts 3 and "a,b," counts 2.
        mviewHolder.mContent.setText("发送给" + split.length + "个患者");

        return convertView;
    }


    class viewholder {

        @Bind(R.id.history_time)
        TextView mTime;
        @Bind(R.id.history_content)
        TextView mContent;

        public viewholder(View v) {
            ButterKnife.bind(this, v);
        }

    }

}
