/*
 * Shows the doctor's groups as a checkable list, each row with the group name, its member count
 * and a checkbox. The checkbox only mirrors the group's isChecked flag on each draw, and no
 * listener is set here. A change in selection must therefore be written to the DoctorGroup objects
 * and followed by a refresh of the adapter.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.patient.domain.Patient;

import java.util.List;

public class CircleGroupChageAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoctorGroup> groupList;
    private Patient patient;
    private LayoutInflater mInflater;

    public CircleGroupChageAdapter(Context mContext, List<DoctorGroup> groupList) {
        this.mContext = mContext;
        this.groupList = groupList;
        this.mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int i) {
        return groupList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        DoctorGroup group = groupList.get(i);
        viewholder mviewHolder;
        // Inflates and tags a row only when the view is null; otherwise the holder is reused from
        // the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.item_group_chage, null);
            mviewHolder = new viewholder(view);
            view.setTag(mviewHolder);
        } else {
            mviewHolder = (viewholder) view.getTag();
        }
        mviewHolder.mGroupName.setText(group.gropName);
        // Example: a personCount of "5" is shown as "(5 人)".
        mviewHolder.mGroupNum.setText("(" + group.personCount + " 人)");
        // Set on every draw so that a recycled row never keeps the previous group's check state.
        mviewHolder.mCheckBox.setChecked(group.isChecked);
        return view;
    }

    class viewholder {
        @Bind(R.id.group_chage_groupname)
        TextView mGroupName;
        @Bind(R.id.group_chage_num)
        TextView mGroupNum;
        @Bind(R.id.group_chage_checkbox)
        CheckBox mCheckBox;

        public viewholder(View v) {
            ButterKnife.bind(this, v);
        }
    }
}
