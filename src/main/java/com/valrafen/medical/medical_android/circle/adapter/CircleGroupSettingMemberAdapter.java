/*
 * Fills the group-settings member grid with one cell per ChatRoomMember, showing avatar and name,
 * followed by one extra cell that acts as the add-member button. That extra cell is why getCount
 * reports one more than the member count and why getItem returns null at the last position.
 * getView picks between the two cases by comparing the position with the member count. Cells are
 * recycled through a holder kept in the view tag.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.system.domian.ChatRoomMember;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.List;

/**
 * 群聊设置的成员网格：每个成员的头像和姓名，最后一格为添加成员
 */
public class CircleGroupSettingMemberAdapter extends BaseAdapter {
    private Context mContext;
    private List<ChatRoomMember> members;
    private LayoutInflater inflater;

    public CircleGroupSettingMemberAdapter(Context context, List<ChatRoomMember> members) {
        this.mContext = context;
        this.members = members;
        inflater = LayoutInflater.from(context);
    }

    // 成员数加一个添加按钮
    @Override
    public int getCount() {
        // An empty member list still yields a single add cell; for example, 3 members give 4 cells
        // at positions 0 to 3.
        return members.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // Click handlers must expect null at position members.size(), which is the add cell.
        return position < members.size() ? members.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_group_setting_member, null);
            holder = new viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewholder) convertView.getTag();
        }
        // Positions below the member count bind a member; the one position equal to the count
        // falls through to the add cell.
        if (position < members.size()) {
            ChatRoomMember member = members.get(position);
            ImageLoader.getInstance().displayImage(member.memberAbsolutePhoto, holder.mMemberIcon, MedicalApp.options_head);
            holder.mMemberName.setText(member.memberName);
        } else {
            // 添加成员
            ImageLoader.getInstance().cancelDisplayTask(holder.mMemberIcon);
            // The pending avatar load is cancelled before the add icon is set, so a late download
            // for this recycled cell's previous member cannot overwrite the icon.
            holder.mMemberIcon.setImageResource(android.R.drawable.ic_input_add);
            holder.mMemberName.setText("添加");
        }
        return convertView;
    }

    class viewholder {
        RoundedImageView mMemberIcon;
        TextView mMemberName;

        public viewholder(View view) {
            mMemberIcon = (RoundedImageView) view.findViewById(R.id.group_setting_member_icon);
            mMemberName = (TextView) view.findViewById(R.id.group_setting_member_name);
        }
    }
}
