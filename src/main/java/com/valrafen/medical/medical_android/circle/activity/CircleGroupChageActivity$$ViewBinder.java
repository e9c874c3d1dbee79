/*
 * Wires the four views of the group-change screen into its activity. bind finds the title bar, the
 * group list, the name text and the avatar image by id and casts each one into the target field.
 * unbind clears them.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.CustomListView;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleGroupChageActivity$$ViewBinder<T extends CircleGroupChageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The field name in each message string is what the error names when that view cannot be
        // found.
        view = finder.findRequiredView(source, R.id.group_chage_title, "field 'title_bar'");
        target.title_bar = finder.castView(view, R.id.group_chage_title, "field 'title_bar'");
        view = finder.findRequiredView(source, R.id.group_chage_list, "field 'mGroupListView'");
        target.mGroupListView = finder.castView(view, R.id.group_chage_list, "field 'mGroupListView'");
        view = finder.findRequiredView(source, R.id.group_chage_name, "field 'mPatientName'");
        target.mPatientName = finder.castView(view, R.id.group_chage_name, "field 'mPatientName'");
        view = finder.findRequiredView(source, R.id.group_chage_icon, "field 'mPatientIcon'");
        target.mPatientIcon = finder.castView(view, R.id.group_chage_icon, "field 'mPatientIcon'");
    }

    @Override
    public void unbind(T target) {
        // Setting each field to null releases the references that bind put into the activity.
        target.title_bar = null;
        target.mGroupListView = null;
        target.mPatientName = null;
        target.mPatientIcon = null;
    }
}
