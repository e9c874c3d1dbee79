/*
 * Connects the group-name screen's layout to its activity. bind finds the title bar and the name
 * edit box by id and casts them into the target's fields, and unbind sets both fields back to
 * null. No click handlers are bound here, because the activity sets its own listeners on the title
 * bar.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.CustomEditText;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleNewOrEditGroupActivity$$ViewBinder<T extends CircleNewOrEditGroupActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.new_group_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.new_group_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.new_group_edittext, "field 'mGroupEditText'");
    target.mGroupEditText = finder.castView(view, R.id.new_group_edittext, "field 'mGroupEditText'");
  }

  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mGroupEditText = null;
  }
}
