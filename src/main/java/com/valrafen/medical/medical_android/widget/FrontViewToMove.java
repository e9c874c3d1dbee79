/*
 * Gives a list item's front view a touch listener that slides it left by up to the width of its
 * widest visible sibling. A drag starts once horizontal movement passes the touch slop and
 * outweighs vertical movement. From then on it stops the ListView from intercepting, cancels the
 * front view's press and follows the finger. On release it snaps fully open or closed. The state
 * for one gesture lives in the fields reset on ACTION_DOWN.
 */
package com.valrafen.medical.medical_android.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 列表项左滑：横向滑动前景层露出其后的删除按钮，右滑收回；滑动时列表不滚动。
 */
public class FrontViewToMove {

    private View front;
    private ListView listView;
    private int touchSlop;
    private float downX;
    private float downY;
    private float startTranslation;
    private boolean swiping;

    public FrontViewToMove(View front, ListView listView) {
        this.front = front;
        this.listView = listView;
        this.touchSlop = ViewConfiguration.get(front.getContext()).getScaledTouchSlop();
        // 前景层需要接收整个触摸过程
        front.setClickable(true);
        front.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleTouch(v, event);
            }
        });
    }

    private boolean handleTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslation = front.getTranslationX();
                swiping = false;
                // Returning false lets the clickable view's own onTouchEvent take the down event,
                // which keeps the rest of the gesture coming to this listener.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // 阻止列表滚动，并取消前景层的按下状态
                    listView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    // Feeding a cancel event to the view clears its pressed state, so releasing
                    // after a swipe does not count as a click.
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    float x = startTranslation + dx;
                    // Clamps the position between -max and 0: with max 200, a drag to -250 stops
                    // at -200, and a drag to the right stays at 0.
                    front.setTranslationX(Math.max(-getMaxOffset(), Math.min(0, x)));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    listView.requestDisallowInterceptTouchEvent(false);
                    // 超过一半则打开，否则收回
                    int max = getMaxOffset();
                    // Snaps at the halfway point: with max 200, releasing at -120 opens to -200,
                    // while releasing at -80 closes to 0.
                    front.setTranslationX(-front.getTranslationX() > max / 2 ? -max : 0);
                    // Consuming the up event keeps the view from treating the swipe as a click.
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /**
     * 前景层之后的视图（删除按钮）的宽度
     */
    private int getMaxOffset() {
        int max = 0;
        if (front.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) front.getParent();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != front && child.getVisibility() == View.VISIBLE) {
                    max = Math.max(max, child.getWidth());
                }
            }
        }
        // When no visible sibling has a measured width, a quarter of the front width is used
        // instead, e.g. 200 for an 800-pixel row.
        return max > 0 ? max : front.getWidth() / 4;
    }
}
