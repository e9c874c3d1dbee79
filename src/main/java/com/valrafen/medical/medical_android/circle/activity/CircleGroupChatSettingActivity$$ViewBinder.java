/*
 * Wires the group chat settings screen's views into its fields. bind looks up the member grid, the
 * name-setting text view and the title bar in the source, casts each into the matching field of
 * the target, and gives the name view a click handler that forwards to the target's click method.
 * unbind sets the same three fields back to null, so the target no longer holds the views.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleGroupChatSettingActivity$$ViewBinder<T extends CircleGroupChatSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, so a layout missing any of
    // these ids stops at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.group_setting_grid, "field 'groupSettingGrid'");
    target.groupSettingGrid = finder.castView(view, R.id.group_setting_grid, "field 'groupSettingGrid'");
    view = finder.findRequiredView(source, R.id.group_setting_name_setting, "field 'groupSettingNameSetting' and method 'click'");
    target.groupSettingNameSetting = finder.castView(view, R.id.group_setting_name_setting, "field 'groupSettingNameSetting'");
    // The debouncing listener ignores repeat taps that arrive too close together, so one tap
    // starts the rename screen only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.title_bar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.groupSettingGrid = null;
    target.groupSettingNameSetting = null;
    target.titleBar = null;
  }
}
