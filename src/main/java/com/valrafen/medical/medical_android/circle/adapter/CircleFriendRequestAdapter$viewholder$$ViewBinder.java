/*
 * Binds the icon, name, time and state views of a friend-request row into a
 * CircleFriendRequestAdapter.viewholder, and clears them in unbind. Each view is looked up by id
 * as required and cast to its field's type, so a layout missing one of the ids fails at bind time
 * with the field named.
 */
package com.valrafen.medical.medical_android.circle.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.RoundedImageView;

public class CircleFriendRequestAdapter$viewholder$$ViewBinder<T extends CircleFriendRequestAdapter.viewholder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.friend_request_icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.friend_request_icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.friend_request_name, "field 'name'");
    target.name = finder.castView(view, R.id.friend_request_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.friend_request_time, "field 'time'");
    target.time = finder.castView(view, R.id.friend_request_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.friend_request_state, "field 'state'");
    target.state = finder.castView(view, R.id.friend_request_state, "field 'state'");
  }

  /**
   * Nulls the four fields that bind sets.
   */
  @Override public void unbind(T target) {
    target.icon = null;
    target.name = null;
    target.time = null;
    target.state = null;
  }
}
