/*
 * Connects GroupChatChoseActivity's title bar, expandable list, select-all box and confirm button
 * to its layout, and routes clicks on the last two into choseClick, which tells them apart by view
 * id. unbind clears the four fields but leaves the click listeners on the views.
 */
package com.valrafen.medical.medical_android.patient.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class GroupChatChoseActivity$$ViewBinder<T extends GroupChatChoseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.group_chat_chose_title, "field 'title_bar'");
    target.title_bar = finder.castView(view, R.id.group_chat_chose_title, "field 'title_bar'");
    view = finder.findRequiredView(source, R.id.group_chat_chose_list, "field 'mGroupChoseListView'");
    target.mGroupChoseListView = finder.castView(view, R.id.group_chat_chose_list, "field 'mGroupChoseListView'");
    // The message names both the field and the method because this one view serves both.
    view = finder.findRequiredView(source, R.id.group_chat_chose_all, "field 'mSelectAllBox' and method 'choseClick'");
    target.mSelectAllBox = finder.castView(view, R.id.group_chat_chose_all, "field 'mSelectAllBox'");
    // DebouncingOnClickListener filters rapid repeat clicks before calling choseClick, so a quick
    // double tap does not run it twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.choseClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.group_chat_chose_sure, "field 'mSureBtn' and method 'choseClick'");
    target.mSureBtn = finder.castView(view, R.id.group_chat_chose_sure, "field 'mSureBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.choseClick(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.title_bar = null;
    target.mGroupChoseListView = null;
    target.mSelectAllBox = null;
    target.mSureBtn = null;
  }
}
