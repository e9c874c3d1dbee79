/*
 * Fills the activity's title bar and expert list fields from the views with matching ids and
 * clears them on unbind. bind must run before the activity touches either field.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

public class CircleSelectExpertActivity$$ViewBinder<T extends com.valrafen.medical.medical_android.circle.activity.CircleSelectExpertActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.select_expert_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.select_expert_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.select_expert_list, "field 'mExpertList'");
    target.mExpertList = finder.castView(view, R.id.select_expert_list, "field 'mExpertList'");
  }

  /**
   * Nulling both fields drops the view references, so any later use of title_bar or mExpertList
   * throws a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mExpertList = null;
  }
}
