/*
 * Shows a list of patient groups, one row per entry in the list given to the constructor, each
 * with the group name, its member count written as "(n 人)" and a checkbox mirroring the group's
 * isChecked flag. getView reuses rows through a holder kept in the view tag, so the ButterKnife
 * lookups run only when a row is first inflated. The checkbox only displays state here; nothing in
 * this adapter changes isChecked.
 */
package com.valrafen.medical.medical_android.patient.adapter;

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
import com.valrafen.medical.medical_android.patient.domain.Patient;
import com.valrafen.medical.medical_android.patient.domain.PatientGroup;

import java.util.List;

public class GroupChageAdapter extends BaseAdapter {

    private Context mContext;
    private List<PatientGroup> groupList;
    private LayoutInflater mInflater;
    private Patient patient;
    /**
     * Stores the caller's list reference, so changes the caller makes to that list show after
     * notifyDataSetChanged.
     */
    public GroupChageAdapter(Context context, List<PatientGroup> groupList) {
        this.mContext = context;
        this.groupList = groupList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
    	viewholder mviewHolder = null;
    	PatientGroup group = groupList.get(position);
    	// A null view means there is no recycled row: inflate one and cache its holder in the tag.
    	// Otherwise the tag already holds the holder built when that row was first inflated.
    	if (view == null) {
    		view = mInflater.inflate(R.layout.item_group_chage, null);
    		mviewHolder = new viewholder(view);
    		view.setTag(mviewHolder);
    	}else{
    		mviewHolder = (viewholder) view.getTag();
    	}
    	mviewHolder.mGroupName.setText(group.gropName);
    	// For a personCount of 5 the label reads "(5 人)".
    	mviewHolder.mGroupNum.setText("(" + group.personCount + " 人)");
    	mviewHolder.mCheckBox.setChecked(group.isChecked);
    	return view;
    }
    
    //绑定
    class viewholder{
    	@Bind(R.id.group_chage_groupname)
    	TextView mGroupName;
    	
    	@Bind(R.id.group_chage_num)
    	TextView mGroupNum;

        @Bind(R.id.group_chage_checkbox)
        CheckBox mCheckBox;

    	public viewholder(View v){
    		ButterKnife.bind(this, v);
    	}
    }
}
