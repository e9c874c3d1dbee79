/*
 * Binds the settings screen's cache text and title bar by resource id. Clicks on four rows (clear,
 * advice, about and logout) go to the single click method, which receives the tapped view so it
 * can switch on its id. Each listener is debouncing, so rapid repeat taps are dropped. unbind
 * clears only the two view fields.
 */
package com.valrafen.medical.medical_android.mine.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class SystemSettingActivity$$ViewBinder<T extends SystemSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_m, "field 'mMTextView'");
    target.mMTextView = finder.castView(view, R.id.setting_m, "field 'mMTextView'");
    view = finder.findRequiredView(source, R.id.setting_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.setting_title, "field 'mTitleBar'");
    // Each of the four rows gets its own listener instance, but all of them call click with the
    // tapped view.
    view = finder.findRequiredView(source, R.id.setting_clear, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_advice, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_about, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.setting_logout, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mMTextView = null;
    target.mTitleBar = null;
  }
}
