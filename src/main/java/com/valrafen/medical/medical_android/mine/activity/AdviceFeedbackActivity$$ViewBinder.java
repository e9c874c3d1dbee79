/*
 * Binds the feedback screen's title bar and text field by resource id, and attaches a click
 * listener to the confirm button that calls sureClick. The debouncing listener drops rapid repeat
 * taps. unbind clears only the two view fields.
 */
package com.valrafen.medical.medical_android.mine.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class AdviceFeedbackActivity$$ViewBinder<T extends AdviceFeedbackActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.advice_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.advice_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.advice_content, "field 'mAdviceContent'");
    target.mAdviceContent = finder.castView(view, R.id.advice_content, "field 'mAdviceContent'");
    view = finder.findRequiredView(source, R.id.advice_sure, "method 'sureClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.sureClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mAdviceContent = null;
  }
}
