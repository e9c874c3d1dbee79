/*
 * Binds the four views of CircleGroupChatChoseActivity by id and sends clicks on the select-all
 * box and the confirm button to its choseClick method. unbind clears the same four fields.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;

public class CircleGroupChatChoseActivity$$ViewBinder<T extends CircleGroupChatChoseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView makes binding fail when the id is absent from the inflated layout, and the
    // quoted field name appears in the error.
    view = finder.findRequiredView(source, R.id.circle_group_chat_chose_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.circle_group_chat_chose_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.circle_group_chat_chose_list, "field 'mGroupChoseListView'");
    target.mGroupChoseListView = finder.castView(view, R.id.circle_group_chat_chose_list, "field 'mGroupChoseListView'");
    view = finder.findRequiredView(source, R.id.circle_group_chat_chose_all, "field 'mSelectAllBox' and method 'choseClick'");
    target.mSelectAllBox = finder.castView(view, R.id.circle_group_chat_chose_all, "field 'mSelectAllBox'");
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a fast double tap on
    // select-all or confirm reaches choseClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.circle_group_chat_chose_sure, "field 'mSureBtn' and method 'choseClick'");
    target.mSureBtn = finder.castView(view, R.id.circle_group_chat_chose_sure, "field 'mSureBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.choseClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set in bind stay on the views.
   */
  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mGroupChoseListView = null;
    target.mSelectAllBox = null;
    target.mSureBtn = null;
  }
}
