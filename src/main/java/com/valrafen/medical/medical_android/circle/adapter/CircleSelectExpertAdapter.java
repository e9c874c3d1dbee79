/*
 * Shows doctors that can be chosen as experts, each row with avatar, doctorName, title, department
 * and a check box. The check box follows only each Doctor's isChecked flag, so selection state
 * lives in the data and not in the row views. Whoever toggles a doctor changes isChecked and then
 * refreshes the adapter. Rows are recycled through a holder in the view tag, and the department is
 * formatted by CircleFriendAdapter.showDepartment, as in the friend list.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.ArrayList;

/**
 * 选择专家列表的adapter，勾选状态来自isChecked（点击由列表切换）
 */
public class CircleSelectExpertAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; the isChecked flags set on these Doctor objects are exactly what getView
     * displays.
     */
    private ArrayList<Doctor> doctors;
    private LayoutInflater inflater;

    public CircleSelectExpertAdapter(Context context, ArrayList<Doctor> doctors) {
        this.mContext = context;
        this.doctors = doctors;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewholder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_circle_select_expert, null);
            holder = new viewholder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (viewholder) convertView.getTag();
        }
        Doctor doctor = doctors.get(position);
        // options_head is the same object as options, so avatars here share the default image and
        // caching settings of the other lists.
        ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, holder.icon, MedicalApp.options_head);
        holder.name.setText(doctor.doctorName);
        holder.position.setText(doctor.titleName);
        // 科室显示同好友列表
        CircleFriendAdapter.showDepartment(holder.department, doctor);
        // Set on every bind, because a recycled row would otherwise keep the check state of the
        // doctor it showed before.
        holder.checkBox.setChecked(doctor.isChecked);
        return convertView;
    }

    class viewholder {
        RoundedImageView icon;
        TextView name;
        TextView position;
        TextView department;
        CheckBox checkBox;

        public viewholder(View view) {
            icon = (RoundedImageView) view.findViewById(R.id.select_expert_item_icon);
            name = (TextView) view.findViewById(R.id.select_expert_item_name);
            position = (TextView) view.findViewById(R.id.select_expert_item_position);
            department = (TextView) view.findViewById(R.id.select_expert_item_department);
            checkBox = (CheckBox) view.findViewById(R.id.select_expert_item_checkbox);
        }
    }
}
