/*
 * Lists incoming friend requests, one row per Doctor, showing the sender's name and avatar, when
 * the request was sent, and a fixed prompt. Rows are recycled. A row is inflated and given a
 * viewholder only when the list passes no view, and a reused row gets its holder back from the
 * tag.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.util.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.Date;
import java.util.List;

public class CircleFriendRequestAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * The caller's list, read by position; getCount follows its size.
     */
    private List<Doctor> Friends;

    public CircleFriendRequestAdapter(Context mCoontext, List<Doctor> Friends) {
        this.mContext = mContext;
        this.Friends = Friends;
        inflater = LayoutInflater.from(mCoontext);
    }

    @Override
    public int getCount() {
        return Friends.size();
    }

    @Override
    public Object getItem(int i) {
        return Friends.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Doctor doctor = Friends.get(i);
        viewholder holder;
        // A null view means no recycled row is available. Every reused view was tagged in this
        // branch, so the cast to viewholder holds.
        if (view == null) {
            view = inflater.inflate(R.layout.item_circle_friend_request, null);
            holder = new viewholder(view);
            view.setTag(holder);
        } else {
            holder = (viewholder) view.getTag();
        }
        holder.name.setText(doctor.fromDoctorName);
        // sendTime is a string of epoch milliseconds; it is parsed into a Date and formatted by
        // DateUtils. A null or non-numeric value throws here.
        holder.time.setText(DateUtils.getTimestampString(new Date(Long.parseLong(doctor.sendTime))));
        // Every request shows the same prompt, asking the user to tap the row to handle the
        // request.
        holder.state.setText("请求添加您为好友,点击进行处理");
        // Avatars use options_head, unlike the friend list, which uses options.
        ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, holder.icon, MedicalApp.options_head);
        return view;
    }

    class viewholder {
        @Bind(R.id.friend_request_icon)
        RoundedImageView icon;
        @Bind(R.id.friend_request_name)
        TextView name;
        @Bind(R.id.friend_request_time)
        TextView time;
        @Bind(R.id.friend_request_state)
        TextView state;

        public viewholder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
