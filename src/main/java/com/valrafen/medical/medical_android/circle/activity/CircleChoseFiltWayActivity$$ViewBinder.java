/*
 * Binds the filter-way screen's title bar field and sends clicks on the views with ids filt,
 * weichat and contect to the activity's click method. That method tells the three views apart by
 * id.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleChoseFiltWayActivity$$ViewBinder<T extends CircleChoseFiltWayActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        // These three views get listeners but are not kept in fields, so the title is the only
        // field unbind has to clear.
        view = finder.findRequiredView(source, R.id.filt, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.weichat, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.contect, "method 'click'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.click(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.title = null;
    }
}
