/*
 * Drives an expandable list of patient groups, where each group row shows the group's name and
 * head count. The children of a group are the patients that patientMap holds under that group's
 * gropId. Group positions index groupList and child positions index that mapped list, so the two
 * collections must agree on the ids. Rows are inflated fresh on every call, and patient icons load
 * through the shared ImageLoader using MedicalApp.options.
 */
package com.valrafen.medical.medical_android.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.application.MedicalApp;
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.List;
import java.util.Map;

public class GroupManageAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private Map<String, List<Patient>> patientMap;
    private List<PatientGroup> groupList;
    private LayoutInflater mInflater;
    private AsyncHttpClient client;

    public GroupManageAdapter(Context context, List<PatientGroup> groupList, Map<String, List<Patient>> patientMap) {
        this.mContext = context;
        this.groupList = groupList;
        this.patientMap = patientMap;
        mInflater = LayoutInflater.from(mContext);

    }

    @Override
    public int getGroupCount() {
        return groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose gropId has no key in patientMap reports 0 children, so it expands to
        // nothing instead of throwing.
        return patientMap.get(groupList.get(groupPosition).gropId) != null ? patientMap.get(groupList.get(groupPosition).gropId).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on being asked only for positions below getChildrenCount. That count is 0 when
        // the map lacks the group's id, so this lookup runs only for groups that have a list.
        return patientMap.get(groupList.get(groupPosition).gropId).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, so they shift whenever groups or patients move. Returning false
        // tells the list not to treat them as stable.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        PatientGroup group = (PatientGroup) getGroup(groupPosition);
        // The passed convertView is not reused; a new row is inflated on every call, so nothing
        // from a previously shown group carries over.
        convertView = mInflater.inflate(R.layout.item_group_manage_group, null);
        groupholder groupholder = new groupholder(convertView);
        convertView.setTag(groupholder);
        groupholder.mGroupName.setText(group.gropName);
        // For a personCount of 5, the label reads "(5 人)".
        groupholder.mGroupNum.setText("(" + group.personCount + " 人)");
        // Only the true case is set here. Because the row was just inflated, a false value leaves
        // the divider at the visibility the layout declares.
        if (group.showDivide) {
            groupholder.mGroupDivide.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Patient patient = (Patient) getChild(groupPosition, childPosition);
        convertView = mInflater.inflate(R.layout.item_group_manage_child, null);
        childholder holder = new childholder(convertView);
        convertView.setTag(holder);
        // displayImage returns at once and fills the icon when loading finishes, using the
        // app-wide display options.
        ImageLoader.getInstance().displayImage(patient.imageUrl, holder.mChildIcon, MedicalApp.options);
        holder.mChildName.setText(patient.nickName);



        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }


    class groupholder {
        @Bind(R.id.group_manage_groupname)
        TextView mGroupName;
        @Bind(R.id.group_manage_group_num)
        TextView mGroupNum;
        @Bind(R.id.group_manage_group_arrow)
        ImageView mGroupArrow;

        @Bind(R.id.group_manage_group_divide)
        View mGroupDivide;
        public groupholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class childholder {
        @Bind(R.id.group_man_child_icon)
        RoundedImageView mChildIcon;
        @Bind(R.id.group_man_child_name)
        TextView mChildName;

        public childholder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
