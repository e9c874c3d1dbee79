/*
 * Drives an expandable list of patient groups whose children are the patients stored in patientMap
 * under each group's gropId, with a checkbox on every group and patient row. The checked flags
 * live on the PatientGroup and Patient objects: the view methods read them and the checkbox
 * listeners write them. Ticking a group copies its state to all its patients, and ticking a
 * patient recomputes whether the whole group is ticked. Either change posts a Boolean on the
 * default EventBus and calls notifyDataSetChanged so rows redraw from the updated flags.
 */
package com.valrafen.medical.medical_android.patient.adapter;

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
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class GroupChatChoseAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<PatientGroup> groupList;
    private LayoutInflater mInflater;
    /**
     * Keyed by gropId. A group may have no entry, which counts as zero patients.
     */
    private Map<String,List<Patient>> patientMap;
    public GroupChatChoseAdapter(Context context, List<PatientGroup> groupList, Map<String,List<Patient>> patientMap) {
        this.mContext = context;
        this.groupList = groupList;
        this.patientMap = patientMap;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return this.groupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	// A group whose gropId has no map entry reports 0 children instead of dereferencing null.
    	return patientMap.get(groupList.get(groupPosition).gropId) != null ? patientMap.get(groupList.get(groupPosition).gropId).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groupList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks the patient up by the group's gropId and then by index. There is no null guard, so
        // this is only valid for groups that getChildrenCount reports as non-empty.
        return this.patientMap.get(groupList.get(groupPosition).gropId).get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view,ViewGroup arg3) {
    	PatientGroup group = (PatientGroup) getGroup(groupPosition);
    	// A fresh row is inflated on every call, whatever view is passed in. Each row therefore
    	// gets a new holder and listeners that capture this call's groupPosition.
    	view = mInflater.inflate(R.layout.item_group_chat_group, null);
    	groupholder groupHolder = new groupholder(view);
    	view.setTag(groupHolder);
    	
    	groupHolder.mGroupName.setText(group.gropName);
    	groupHolder.mGroupNum.setText("("+group.personCount+" 人)");
    	// The divider is only ever made visible here. When showDivide is false it keeps the
    	// visibility declared in the layout.
    	if (group.showDivide) {
    		groupHolder.mGroupDivide.setVisibility(View.VISIBLE);
		}
        // The state is set before the listener is attached, so binding does not fire
        // onCheckedChanged.
        groupHolder.mGroupCheck.setChecked(group.isChecked);
    	groupHolder.mGroupCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton checkView, boolean isChecked) {
				groupList.get(groupPosition).isChecked = isChecked;
                EventBus.getDefault().post(isChecked);
				// The group's own flag is updated and the event posted even for an empty group.
				// Only when the group has patients are all their flags set to the new state and
				// the list redrawn, so the child checkboxes follow.
				if (patientMap.get(groupList.get(groupPosition).gropId) != null && patientMap.get(groupList.get(groupPosition).gropId).size() != 0) {
					//如果是选中就将这一组数的checked属性都改为true
					if (isChecked) {
						for (int i = 0; i < patientMap.get(groupList.get(groupPosition).gropId).size(); i++) {
							patientMap.get(groupList.get(groupPosition).gropId).get(i).isChecked = true;
						}
					}else {
						for (int i = 0; i < patientMap.get(groupList.get(groupPosition).gropId).size(); i++) {
							patientMap.get(groupList.get(groupPosition).gropId).get(i).isChecked = false;
						}
					}
                    notifyDataSetChanged();
				}
			}
		});
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup arg4) {
    	Patient patient = (Patient) getChild(groupPosition, childPosition);
    	// Child rows are also inflated anew on each call, so this listener captures this call's
    	// group and child positions.
    	view = mInflater.inflate(R.layout.item_group_chat_child, null);
    	childholder childHolder = new childholder(view);
    	view.setTag(childHolder);
    	ImageLoader.getInstance().displayImage(patient.imageUrl, childHolder.mChildIcon, MedicalApp.options);
    	childHolder.mChildName.setText(patient.nickName);
    	childHolder.mChildCheck.setChecked(patient.isChecked);
    	
    	//每个孩子选中时跟分组关联
    	childHolder.mChildCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton attachView, boolean isChecked) {
				patientMap.get(groupList.get(groupPosition).gropId).get(childPosition).isChecked = isChecked;
				int num = 0;
				// Recomputes the group flag. A checked patient adds one to num; an unchecked one
				// subtracts one and clears the flag. The flag therefore ends true only if num
				// reaches the list size, meaning every patient is checked. For three patients that
				// are checked, unchecked, checked, num goes 1, 0, 1 and the group stays unchecked.
				for (int i = 0; i < patientMap.get(groupList.get(groupPosition).gropId).size(); i++) {
					Patient member = patientMap.get(groupList.get(groupPosition).gropId).get(i);
					if (member.isChecked) {
						num++;
						if (num == patientMap.get(groupList.get(groupPosition).gropId).size()) {
							groupList.get(groupPosition).isChecked = true;
						}
					}else {
						num--;
						groupList.get(groupPosition).isChecked = false;
					}
				}
                // Posts the child's new state, not the group's, then redraws so the group checkbox
                // shows the recomputed flag.
                EventBus.getDefault().post(isChecked);
				notifyDataSetChanged();
			}
		});
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    //绑定
    
    class groupholder {
    	
    	@Bind(R.id.patient_groupname)
    	TextView  mGroupName;   
    	
    	@Bind(R.id.patient_group_num)	
    	TextView mGroupNum;
    	
    	@Bind(R.id.patient_group_divide)
    	View mGroupDivide;
    	
    	@Bind(R.id.patient_group_arrow)
    	CheckBox mGroupCheck;
    	
    	public groupholder(View v) {
    		ButterKnife.bind(this, v);
    	}
    }
    
    class childholder {
    	
    	@Bind(R.id.patient_child_icon) 
    	RoundedImageView mChildIcon;   
    	
    	@Bind(R.id.patient_child_name)	
    	TextView mChildName;
    	
    	@Bind(R.id.patient_group_arrow)
    	CheckBox mChildCheck;
    	
    	public childholder(View v) {
    		ButterKnife.bind(this, v);
    	}
    }
}
