/*
 * Looks up the activity's four views by id, casts each into its matching field, and routes clicks
 * on the select-all box and the confirm button to the activity's Click method; unbind clears the
 * same four fields.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleGroupChatAddMemberActivity$$ViewBinder<T extends CircleGroupChatAddMemberActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the layout lacks this id, and the quoted text names the field in
    // that error message.
    view = finder.findRequiredView(source, R.id.circle_group_chat_add_title, "field 'circleGroupChatAddTitle'");
    target.circleGroupChatAddTitle = finder.castView(view, R.id.circle_group_chat_add_title, "field 'circleGroupChatAddTitle'");
    view = finder.findRequiredView(source, R.id.circle_group_chat_add_list, "field 'circleGroupChatAddList'");
    target.circleGroupChatAddList = finder.castView(view, R.id.circle_group_chat_add_list, "field 'circleGroupChatAddList'");
    view = finder.findRequiredView(source, R.id.circle_group_add_all, "field 'circleGroupAddChoseAll' and method 'Click'");
    target.circleGroupAddChoseAll = finder.castView(view, R.id.circle_group_add_all, "field 'circleGroupAddChoseAll'");
    // The debouncing listener drops a second tap that arrives before the first one has been
    // handled, so Click does not run twice for one double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.Click(p0);
        }
      });
    // The confirm button shares the same Click handler as the select-all box, which tells the two
    // apart by view id.
    view = finder.findRequiredView(source, R.id.circle_group_chat_add_sure, "field 'circleGroupChatAddSure' and method 'Click'");
    target.circleGroupChatAddSure = finder.castView(view, R.id.circle_group_chat_add_sure, "field 'circleGroupChatAddSure'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.Click(p0);
        }
      });
  }

  /**
   * Nulling the fields releases the view references after unbinding; unbind does not remove the
   * click listeners.
   */
  @Override public void unbind(T target) {
    target.circleGroupChatAddTitle = null;
    target.circleGroupChatAddList = null;
    target.circleGroupAddChoseAll = null;
    target.circleGroupChatAddSure = null;
  }
}
