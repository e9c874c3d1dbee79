/*
 * Stand-in for Crosswalk (org.xwalk.core.XWalkResourceClient): the load events an XWalkView
 * reports to the app. shouldInterceptLoadRequest comes on a worker thread, the others on the main
 * thread.
 */
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

    public XWalkResourceClient(XWalkView view) {
    }

    /**
     * Offered every navigation first; true means the app took it and the view does not load it.
     */
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    /**
     * Null lets the view load the url itself.
     */
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }
}
