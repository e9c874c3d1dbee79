/*
 * Binds the required web view time_line_webview to CircleTimeLineFragment's timeLineWebview field,
 * failing with the quoted description if it is absent, and clears that field on unbind.
 */
package com.valrafen.medical.medical_android.circle.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;

import org.xwalk.core.XWalkView;

public class CircleTimeLineFragment$$ViewBinder<T extends CircleTimeLineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.time_line_webview, "field 'timeLineWebview'");
    target.timeLineWebview = finder.castView(view, R.id.time_line_webview, "field 'timeLineWebview'");
  }

  @Override
  public void unbind(T target) {
    target.timeLineWebview = null;
  }
}
