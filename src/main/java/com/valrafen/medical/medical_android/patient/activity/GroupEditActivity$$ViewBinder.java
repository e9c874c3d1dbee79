/*
 * Copies the title bar and list views out of a GroupEditActivity's layout into its fields, looking
 * each up by id and casting it to the field's type, and clears both fields again on unbind.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupEditActivity$$ViewBinder<T extends GroupEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_group_title, "field 'mTitleBar'");
    target.mTitleBar = (TitleBarView) finder.castView(view, R.id.edit_group_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.edit_group_list, "field 'mGroupListView'");
    target.mGroupListView = (ListView) finder.castView(view, R.id.edit_group_list, "field 'mGroupListView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's hold on the views once it no longer needs them.
    target.mTitleBar = null;
    target.mGroupListView = null;
  }
}
