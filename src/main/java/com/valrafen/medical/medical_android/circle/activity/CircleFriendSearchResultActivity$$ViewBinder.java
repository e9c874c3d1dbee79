/*
 * Wires the views of the friend-search result screen into its activity. bind looks up the title
 * bar and the friend list by resource id and casts each one into the target's field. unbind sets
 * both fields back to null.
 */
package com.valrafen.medical.medical_android.circle.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valrafen.medical.medical_android.R;
import com.valrafen.medical.medical_android.widget.TitleBarView;

public class CircleFriendSearchResultActivity$$ViewBinder<T extends CircleFriendSearchResultActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from the source, so bind must run on an
        // already inflated layout.
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.circlr_search_friend_list, "field 'circleSearchFriendList'");
        target.circleSearchFriendList = finder.castView(view, R.id.circlr_search_friend_list,
                "field 'circleSearchFriendList'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the fields drops the activity's references to the views once unbinding happens.
        target.title = null;
        target.circleSearchFriendList = null;
    }
}
