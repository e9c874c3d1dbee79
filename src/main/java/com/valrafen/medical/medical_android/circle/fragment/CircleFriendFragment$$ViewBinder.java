/*
 * Connects CircleFriendFragment to its inflated layout. bind looks up the friend list and search
 * box by resource id, casts them and stores them in the fragment's fields, then gives three
 * buttons debounced listeners that all call target.click with the tapped view. unbind nulls only
 * the two view fields; the listeners stay on the views.
 */
package com.valrafen.medical.medical_android.circle.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

// Generated code from Butter Knife. Do not modify!
public class CircleFriendFragment$$ViewBinder<T extends com.valrafen.medical.medical_android.circle.fragment.CircleFriendFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the given view tree, so each of these five
    // ids must exist in the fragment's layout.
    view = finder.findRequiredView(source, R.id.circle_friend_list, "field 'mDoctorList'");
    target.mDoctorList = finder.castView(view, R.id.circle_friend_list, "field 'mDoctorList'");
    view = finder.findRequiredView(source, R.id.circle_friend_search, "field 'circleFriendSearch'");
    target.circleFriendSearch = finder.castView(view, R.id.circle_friend_search, "field 'circleFriendSearch'");
    view = finder.findRequiredView(source, R.id.circle_group_man, "method 'click'");
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // fast double tap starts the target screen once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.circle_setup_group_chat, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.circle_add_friend, "method 'click'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Clearing the fields lets the fragment drop its view references once its view is gone.
   */
  @Override public void unbind(T target) {
    target.mDoctorList = null;
    target.circleFriendSearch = null;
  }
}
