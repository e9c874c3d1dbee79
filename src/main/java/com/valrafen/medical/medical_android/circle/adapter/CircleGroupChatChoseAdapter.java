/*
 * Drives a two-level list for choosing doctors to start a group chat. Groups come from groupList,
 * and under each group are the doctors that doctorMap holds for its gropId. Both collections are
 * the caller's own references, and checkbox changes write isChecked straight into the DoctorGroup
 * and Doctor objects, so the selection lives in them. Ticking a group ticks or clears all of its
 * doctors. Ticking a doctor recomputes its group's tick. Each change posts the new Boolean on the
 * default EventBus.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

/**
 * 医圈 ：发起群聊 适配器
 */
public class CircleGroupChatChoseAdapter extends BaseExpandableListAdapter {

    private LayoutInflater mInflater;
    private List<DoctorGroup> groupList;
    private Map<String, List<Doctor>> doctorMap;
    private Context mContext;

    public CircleGroupChatChoseAdapter(Context mContext, List<DoctorGroup> groupList, Map<String, List<Doctor>> doctorMap) {
        super();
        this.mContext = mContext;
        this.groupList = groupList;
        this.doctorMap = doctorMap;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A gropId with no entry in doctorMap counts as an empty group, giving 0 instead of a
        // NullPointerException.
        return doctorMap.get(groupList.get(groupPosition).gropId) == null ? 0 : doctorMap.get(groupList.get(groupPosition).gropId).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here. The list asks only for children below getChildrenCount,
        // which is 0 when the map lacks the gropId.
        return doctorMap.get(groupList.get(groupPosition).gropId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        DoctorGroup group = (DoctorGroup) getGroup(groupPosition);
        groupholder holder;
        // convertView is ignored and a new row is inflated on every call. A recycled row therefore
        // never carries an old listener or a visible divider into another position.
        convertView = mInflater.inflate(R.layout.item_group_chat_group, null);
        holder = new groupholder(convertView);
        convertView.setTag(holder);

        holder.mGroupName.setText(group.gropName);
        // The count comes from the doctor list, not a stored number; for example, 3 doctors show
        // "(3 人)".
        holder.mGroupNum.setText("(" + getChildrenCount(groupPosition) + " 人)");

        // The divider is only ever made visible. Because each row is new, a group without
        // showDivide keeps the layout's default visibility.
        if (group.showDivide) {
            holder.mGroupDivide.setVisibility(View.VISIBLE);
        }

        // The state is restored before the listener is attached, so this setChecked does not fire
        // the cascade below.
        holder.mGroupCheck.setChecked(group.isChecked);
        holder.mGroupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The group flag and the EventBus post happen whether or not the group has any
                // doctors.
                groupList.get(groupPosition).isChecked = isChecked;
                EventBus.getDefault().post(isChecked);
                // Only a group that has doctors cascades and refreshes. For an unmapped or empty
                // group, only the flag and the event change.
                if (doctorMap.get(groupList.get(groupPosition).gropId) != null && doctorMap.get(groupList.get(groupPosition).gropId).size() != 0) {
                    if (isChecked) {
                        for (int i = 0; i < doctorMap.get(groupList.get(groupPosition).gropId).size(); i++) {
                            doctorMap.get(groupList.get(groupPosition).gropId).get(i).isChecked = true;
                        }
                    } else {
                        for (int i = 0; i < doctorMap.get(groupList.get(groupPosition).gropId).size(); i++) {
                            doctorMap.get(groupList.get(groupPosition).gropId).get(i).isChecked = false;
                        }
                    }
                    // The redraw rebuilds the child rows, so their checkboxes show the new
                    // isChecked values.
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Doctor doctor = (Doctor) getChild(groupPosition, childPosition);
        childholder holder;
        // As with groups, a fresh row is inflated on every call.
        convertView = mInflater.inflate(R.layout.item_circle_group_chat_child, null);
        holder = new childholder(convertView);
        convertView.setTag(holder);
        //显示图片
        ImageLoader.getInstance().displayImage(doctor.absoluteImageUrl, holder.mChildIcon, MedicalApp.options);
        //医生姓名
        holder.mChildName.setText(doctor.friendDoctorName);
        //科室
        holder.mChildDepartment.setText(doctor.hospitalName + "-" + doctor.departmentName);
        //职称
        holder.mChildPosition.setText(doctor.titleName);
        // The tick is set before the listener exists, so showing a stored state never re-runs the
        // recount.
        holder.mChildCheck.setChecked(doctor.isChecked);
        holder.mChildCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records this doctor's tick, then rescans the whole group to decide the group's
                // tick.
                doctorMap.get(groupList.get(groupPosition).gropId).get(childPosition).isChecked = isChecked;
                int checkCount = 0;
                //遍历每个分组下的列表
                for (int i = 0; i < doctorMap.get(groupList.get(groupPosition).gropId).size(); i++) {
                    // The result is that the group is ticked exactly when every doctor in it is
                    // ticked. For [on, on, off] the count goes 1, 2, 1 and the off doctor clears
                    // the group. For [on, on, on] the count reaches 3 on the last doctor and sets
                    // the group.
                    if (doctorMap.get(groupList.get(groupPosition).gropId).get(i).isChecked) {
                        checkCount++;
                        //如果分组下的所有人都选中
                        if (checkCount == doctorMap.get(groupList.get(groupPosition).gropId).size()) {
                            //此分组选中
                            groupList.get(groupPosition).isChecked = true;
                        }
                    } else {
                        checkCount--;
                        //此分组不选中
                        groupList.get(groupPosition).isChecked = false;
                    }
                }
                // Posts the doctor's own new state, not the group's. The refresh then redraws the
                // group checkbox with the recomputed flag without triggering its cascade.
                EventBus.getDefault().post(isChecked);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holds the group row's views. The constructor fills them through the matching binder, so the
     * view passed in must contain every bound id.
     */
    class groupholder {
        @Bind(R.id.patient_groupname)
        TextView mGroupName;//分组名字
        @Bind(R.id.patient_group_num)
        TextView mGroupNum;//分组人数
        @Bind(R.id.patient_group_divide)
        View mGroupDivide;//分割线
        @Bind(R.id.patient_group_arrow)
        CheckBox mGroupCheck;//父布局checkBox

        public groupholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the doctor row's views, which are filled by ButterKnife from the inflated child
     * layout.
     */
    class childholder {
        @Bind(R.id.doctor_child_icon)
        RoundedImageView mChildIcon;
        @Bind(R.id.doctor_child_name)
        TextView mChildName;//医生姓名
        @Bind(R.id.doctor_child_position)
        TextView mChildPosition;//职称
        @Bind(R.id.doctor_child_department)
        TextView mChildDepartment;//科室
        @Bind(R.id.doctor_group_arrow)
        CheckBox mChildCheck;//子布局checkBox

        public childholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
