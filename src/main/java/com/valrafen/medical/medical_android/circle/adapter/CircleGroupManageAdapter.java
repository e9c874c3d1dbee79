/*
 * Feeds an expandable list in which each group row is a DoctorGroup from groupList, and its
 * children are the Doctor list stored in doctorMap under that group's gropId. The adapter holds
 * the caller's own collections and keeps no copies, so changes to them show only after the list is
 * refreshed. Each call inflates a new group or child row and binds it through groupholder or
 * childholder. Ids are plain positions, and hasStableIds reports false to match.
 */
package com.valrafen.medical.medical_android.circle.adapter;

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
import com.valrafen.medical.medical_android.circle.domain.Doctor;
import com.valrafen.medical.medical_android.circle.domain.DoctorGroup;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

import java.util.List;
import java.util.Map;

/**
 * Expandable list of doctor groups; each group's children are looked up in doctorMap by the
 * group's gropId, so both collections must stay in step.
 */
public class CircleGroupManageAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<DoctorGroup> groupList;
	private AsyncHttpClient client;
	/**
	 * Keyed by DoctorGroup.gropId. A missing key counts as a group with no children.
	 */
	private Map<String, List<Doctor>> doctorMap;
	private LayoutInflater mInflater;

	public CircleGroupManageAdapter(Context mContext,
			List<DoctorGroup> groupList, Map<String, List<Doctor>> doctorMap) {
		this.mContext = mContext;
		this.groupList = groupList;
		this.doctorMap = doctorMap;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getGroupCount() {
		return groupList.size();
	}

	/**
	 * A group with no entry in doctorMap shows as empty rather than failing.
	 */
	public int getChildrenCount(int groupPosition) {
		return doctorMap.get(groupList.get(groupPosition).gropId) != null ? doctorMap
				.get(groupList.get(groupPosition).gropId).size() : 0;
	}

	public Object getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	/**
	 * Unlike getChildrenCount, this has no null check; it is only safe for groups that have an
	 * entry in doctorMap.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return doctorMap.get(groupList.get(groupPosition).gropId).get(childPosition);
	}

	/**
	 * Ids are only positions, so they change whenever groupList is reordered.
	 */
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * A child id is unique only within its group. For example, the first child of group 0 and the
	 * first child of group 3 both get id 0.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public boolean hasStableIds() {
		return false;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		DoctorGroup doctorGroup = (DoctorGroup)getGroup(groupPosition);
		// Inflated with no parent and without reusing convertView, so every call builds a new row
		// and holder.
		View v = mInflater.inflate(R.layout.item_circle_group_manage_group,
				null);
		groupholder holder = new groupholder(v);
		v.setTag(holder);
		holder.mGroupName.setText(doctorGroup.gropName);
		// The count shown comes from personCount and not from the size of the doctorMap list. For
		// example, personCount 5 shows "(5)" whatever the list holds.
		holder.mGroupNum.setText("(" + doctorGroup.personCount + ")");
		// Only the visible case is set. Otherwise the divider keeps the visibility of the freshly
		// inflated layout.
		if (doctorGroup.showDivide) {
			holder.mGroupDivide.setVisibility(View.VISIBLE);
		}
		// The arrow follows the group's own isExpanded flag and not the isExpanded argument.
		// Whoever expands or collapses a group must update that flag for the arrow to turn.
		if (doctorGroup.isExpanded) {
			holder.mGroupArrow.setImageDrawable(mContext.getResources()
					.getDrawable(R.mipmap.arrow_top));
		} else {
			holder.mGroupArrow.setImageDrawable(mContext.getResources()
					.getDrawable(R.mipmap.arrow_right));
		}

		return v;
	}

	class groupholder {
		@Bind(R.id.doctor_groupname)
		TextView mGroupName;
		@Bind(R.id.doctor_group_num)
		TextView mGroupNum;
		@Bind(R.id.doctor_group_arrow)
		ImageView mGroupArrow;
		@Bind(R.id.doctor_group_divide)
		View mGroupDivide;

		public groupholder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// The list asks only for child positions below getChildrenCount. That count is 0 for a
		// group with no doctorMap entry, so getChild is not reached for such groups.
		final Doctor child  = (Doctor) getChild(groupPosition, childPosition);
		View v = mInflater.inflate(R.layout.item_circle_group_manage_child,
				null);
		childholder holder = new childholder(v);
		v.setTag(holder);
		// The photo loads asynchronously into the rounded icon with the app-wide display options.
		ImageLoader.getInstance().displayImage(child.absoluteImageUrl,
				holder.mChildIcon, MedicalApp.options);
		holder.mChildName.setText(child.friendDoctorName);

		return v;
	}

	class childholder {
		@Bind(R.id.doctor_man_child_icon)
		RoundedImageView mChildIcon;
		@Bind(R.id.doctor_man_child_name)
		TextView mChildName;

		public childholder(View view) {
			ButterKnife.bind(this, view);
		}
	}

	/**
	 * Every child row reports itself selectable, so clicks on doctors reach the list's child click
	 * listener.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
