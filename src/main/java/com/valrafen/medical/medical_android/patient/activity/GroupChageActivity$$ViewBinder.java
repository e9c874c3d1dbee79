/*
 * Connects GroupChageActivity's four view fields to its layout. bind looks up each id in the given
 * source, casts the view to the field's type and stores it. unbind clears the same four fields so
 * the activity no longer holds the views. bind must run after the layout has been set.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.CustomListView;
import com.valrafen.medical.medical_android.widget.RoundedImageView;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupChageActivity$$ViewBinder<T extends GroupChageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message when the id is absent, so a
    // layout missing any of these ids stops bind at that view.
    view = finder.findRequiredView(source, R.id.group_chage_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.group_chage_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.group_chage_list, "field 'mGroupListView'");
    target.mGroupListView = finder.castView(view, R.id.group_chage_list, "field 'mGroupListView'");
    view = finder.findRequiredView(source, R.id.group_chage_name, "field 'mPatientName'");
    target.mPatientName = finder.castView(view, R.id.group_chage_name, "field 'mPatientName'");
    view = finder.findRequiredView(source, R.id.group_chage_icon, "field 'mPatientIcon'");
    target.mPatientIcon = finder.castView(view, R.id.group_chage_icon, "field 'mPatientIcon'");
  }

  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mGroupListView = null;
    target.mPatientName = null;
    target.mPatientIcon = null;
  }
}
