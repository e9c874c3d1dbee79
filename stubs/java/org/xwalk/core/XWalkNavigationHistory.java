/*
 * Stand-in for Crosswalk (org.xwalk.core.XWalkNavigationHistory): the pages an XWalkView has
 * loaded, oldest first; going back drops the newer entries and reloads the one gone back to.
 */
package org.xwalk.core;

import java.util.ArrayList;
import java.util.List;

public class XWalkNavigationHistory {

    public enum Direction {
        BACKWARD
    }

    /** One loaded page: its url and the content it was loaded with (null for none). */
    static class Entry {
        final String url;
        final String content;

        Entry(String url, String content) {
            this.url = url;
            this.content = content;
        }
    }

    private final XWalkView view;
    private final List<Entry> entries = new ArrayList<Entry>();

    XWalkNavigationHistory(XWalkView view) {
        this.view = view;
    }

    public boolean canGoBack() {
        return entries.size() > 1;
    }

    /**
     * Goes back the given number of entries (as far as the first) and reports the load of the
     * entry gone back to.
     */
    public void navigate(Direction direction, int steps) {
        if (direction == Direction.BACKWARD && canGoBack()) {
            for (int i = 0; i < steps && entries.size() > 1; i++) {
                // Dropping entries leaves no forward history, unlike Crosswalk, which keeps it for
                // forward navigation.
                entries.remove(entries.size() - 1);
            }
            view.reportLoad(current().url);
        }
    }

    void push(String url, String content) {
        entries.add(new Entry(url, content));
    }

    Entry current() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }
}
