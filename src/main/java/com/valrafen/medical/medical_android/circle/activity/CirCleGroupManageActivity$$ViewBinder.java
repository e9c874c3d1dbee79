/*
 * Finds the group-management screen's title bar, edit label, new label and expandable list by id
 * and stores them in the activity's package-private fields. Clicks on the edit and new labels go
 * to the activity's click method, and unbind clears the four fields.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CirCleGroupManageActivity$$ViewBinder<T extends CirCleGroupManageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.group_manage_title, "field 'title_bar'");
        target.title_bar = finder.castView(view, R.id.group_manage_title, "field 'title_bar'");
        // One lookup serves both the field and the click binding. The DebouncingOnClickListener
        // ignores a second click that is posted while an earlier one is still pending.
        view = finder.findRequiredView(source, R.id.group_manage_edit, "field 'mEditText' and method 'click'");
        target.mEditText = finder.castView(view, R.id.group_manage_edit, "field 'mEditText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.group_manage_new, "field 'mNewText' and method 'click'");
        target.mNewText = finder.castView(view, R.id.group_manage_new, "field 'mNewText'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.group_manage_list, "field 'mGroupList'");
        target.mGroupList = finder.castView(view, R.id.group_manage_list, "field 'mGroupList'");
    }

    /**
     * Only the field references are dropped; the listeners set in bind stay attached to the views.
     */
    @Override
    public void unbind(T target) {
        target.title_bar = null;
        target.mEditText = null;
        target.mNewText = null;
        target.mGroupList = null;
    }
}
