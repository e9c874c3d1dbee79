/*
 * Wires the request-list screen's three view fields to their layout views when bound, and clears
 * them again on unbind.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;
import com.valrafen.medical.medical_android.widget.XListView;

public class CircleFriendRequestActivity$$ViewBinder<T extends com.valrafen.medical.medical_android.circle.activity.CircleFriendRequestActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by id in source and cast to its declared type; ButterKnife's
   * findRequiredView fails with the quoted field name if an id is absent, so the layout must
   * contain all three views.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.request_friend_title, "field 'mTitleBar'");
    target.mTitleBar = finder.castView(view, R.id.request_friend_title, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.request_friend_list, "field 'mFriendListView'");
    target.mFriendListView = finder.castView(view, R.id.request_friend_list, "field 'mFriendListView'");
    view = finder.findRequiredView(source, R.id.no_doctor, "field 'mNoData'");
    target.mNoData = finder.castView(view, R.id.no_doctor, "field 'mNoData'");
  }

  @Override public void unbind(T target) {
    target.mTitleBar = null;
    target.mFriendListView = null;
    target.mNoData = null;
  }
}
