/*
 * Adds only a layout-inflation constructor; all behavior, including any fast-scroll index, is
 * ListView's own.
 */
package com.valrafen.medical.medical_android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 带字母索引的ListView：开启快速滚动后按适配器的SectionIndexer（A-Z）显示索引。
 */
public class IndexableListView extends ListView {

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
