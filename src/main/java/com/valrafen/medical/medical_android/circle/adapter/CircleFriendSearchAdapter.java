/*
 * Binds Doctor search results to rows that reuse the friend-list child layout, showing avatar,
 * name, title and department. getView recycles rows through a view holder kept in the row tag and
 * loads the avatar asynchronously through the shared image loader. It hands the department text to
 * CircleFriendAdapter.showDepartment, so both lists format it the same way. The delete button that
 * the shared layout carries is hidden once, when the holder is built for a new row.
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
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.List;

/**
 * 好友搜索结果的adapter，行与好友列表的子项相同（不可删除，点击由列表处理）
 */
public class CircleFriendSearchAdapter extends BaseAdapter {
    /**
     * Held by reference, so a caller that changes this list must call notifyDataSetChanged before
     * the rows reflect it.
     */
    private List<Doctor> doctors;
    private Context mContext;
    private LayoutInflater inflater;

    public CircleFriendSearchAdapter(List<Doctor> doctors, Context context) {
        this.doctors = doctors;
        this.mContext = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return doctors.size();
    }

    @Override
    public Object getItem(int position) {
        return doctors.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id names a slot in the list rather than a particular
        // doctor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder holder;
        // A row is inflated only when no recycled view is offered; the holder caches the child
        // views so their lookups run once per row instead of on every bind.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_doctor_firend_child, null);
            holder = new viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewholder) convertView.getTag();
        }
        Doctor doctor = doctors.get(position);
        // Called on every bind so that a recycled row shows this doctor's avatar; an empty URL or
        // a failed load falls back to default_avatar as set in MedicalApp.options.
        ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, holder.mChildIcon, MedicalApp.options);
        // Search results show friendDoctorName, while the expert-selection list shows doctorName
        // for the same Doctor type.
        holder.mChildName.setText(doctor.friendDoctorName);
        holder.mChildPosition.setText(doctor.titleName);
        // 科室显示同好友列表
        CircleFriendAdapter.showDepartment(holder.mChildDepartment, doctor);
        return convertView;
    }

    class viewholder {
        RoundedImageView mChildIcon;
        TextView mChildName;
        TextView mChildPosition;
        TextView mChildDepartment;

        public viewholder(View view) {
            mChildIcon = (RoundedImageView) view.findViewById(R.id.doctor_child_icon);
            mChildName = (TextView) view.findViewById(R.id.doctor_child_name);
            mChildPosition = (TextView) view.findViewById(R.id.doctor_child_position);
            mChildDepartment = (TextView) view.findViewById(R.id.doctor_child_department);
            // 搜索结果不提供删除
            view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
        }
    }
}
