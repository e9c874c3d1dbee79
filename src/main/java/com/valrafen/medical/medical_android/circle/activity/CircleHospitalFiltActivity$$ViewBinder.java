/*
 * Wires the hospital filter screen's layout to its activity. bind looks up the title bar and four
 * text views by resource id and stores them in the target's fields. It then attaches a debounced
 * click listener to five clickable views, and every one of them calls the same click method, which
 * tells them apart by view id. unbind only nulls the five view fields; the listeners stay attached
 * to the views.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleHospitalFiltActivity$$ViewBinder<T extends CircleHospitalFiltActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted descriptions are only used to word the error ButterKnife raises when a required
   * view is missing or has the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value is consumed before the next lookup
    // overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.hospatil_filt_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.hospatil_filt_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.hospatil_province_text, "field 'mProvinceText'");
    target.mProvinceText = finder.castView(view, R.id.hospatil_province_text, "field 'mProvinceText'");
    view = finder.findRequiredView(source, R.id.hospatil_city_text, "field 'mCityText'");
    target.mCityText = finder.castView(view, R.id.hospatil_city_text, "field 'mCityText'");
    view = finder.findRequiredView(source, R.id.hospatil_town_text, "field 'mTownText'");
    target.mTownText = finder.castView(view, R.id.hospatil_town_text, "field 'mTownText'");
    view = finder.findRequiredView(source, R.id.hospatil_hosptail_name, "field 'mHosptailNameText'");
    target.mHosptailNameText = finder.castView(view, R.id.hospatil_hosptail_name, "field 'mHosptailNameText'");
    view = finder.findRequiredView(source, R.id.hospatil_province_layout, "method 'click'");
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap does not call click twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hospatil_city_layout, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hospatil_town_layout, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.hospatil_name_layout, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The confirm button also goes through click and is told apart there only by its id.
    view = finder.findRequiredView(source, R.id.hospatil_filt_sure, "method 'click'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  /**
   * Only the bound fields are cleared; the activity no longer holds the views after this.
   */
  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mProvinceText = null;
    target.mCityText = null;
    target.mTownText = null;
    target.mHosptailNameText = null;
  }
}
