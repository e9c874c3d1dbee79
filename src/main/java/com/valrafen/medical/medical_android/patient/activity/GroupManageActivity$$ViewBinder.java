/*
 * Wires a GroupManageActivity's layout to its fields: the title bar, the edit and new text views
 * and the expandable group list are looked up by id and cast. The two text views also get click
 * listeners that forward to the activity's click method, and unbind nulls all four fields.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupManageActivity$$ViewBinder<T extends GroupManageActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_manage_title, "field 'title_bar'");
    target.title_bar = (TitleBarView) finder.castView(view, R.id.group_manage_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.group_manage_edit, "field 'mEditText' and method 'click'");
    target.mEditText = (TextView) finder.castView(view, R.id.group_manage_edit, "field 'mEditText'");
    // The debouncing listener passes the tapped view through, so click can tell the two text views
    // apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_manage_new, "field 'mNewText' and method 'click'");
    target.mNewText = (TextView) finder.castView(view, R.id.group_manage_new, "field 'mNewText'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The list gets no listener here; the activity sets its group and child listeners itself after
    // data loads.
    view = finder.findRequiredView(source, R.id.group_manage_list, "field 'mGroupList'");
    target.mGroupList = (ExpandableListView) finder.castView(view, R.id.group_manage_list, "field 'mGroupList'");
  }

  @Override
  public void unbind(T target) {
    target.title_bar = null;
    target.mEditText = null;
    target.mNewText = null;
    target.mGroupList = null;
  }
}
