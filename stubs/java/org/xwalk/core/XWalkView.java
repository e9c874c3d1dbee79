/*
 * Stand-in for Crosswalk (org.xwalk.core.XWalkView): a web view that renders nothing. It keeps its
 * navigation history and reports each load to its clients as the real view does: the navigation
 * is first offered to the resource client's shouldOverrideUrlLoading; when not taken, the page is
 * added to the history, the load start is reported to both clients on the main thread,
 * shouldInterceptLoadRequest is called on a worker thread, and then the load finished is reported
 * on the main thread (LoadStatus.FINISHED; CANCELLED when stopLoading came first).
 * A page's own navigation arrives the same way, through load(url, null); a page's file input
 * through openFileChooser(...).
 */
package org.xwalk.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XWalkView extends FrameLayout {

    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final XWalkNavigationHistory history = new XWalkNavigationHistory(this);
    private XWalkUIClient uiClient;
    private volatile XWalkResourceClient resourceClient;
    /** the load in progress (started, not yet reported finished or cancelled), and its url */
    private Object pendingLoad;
    private String pendingUrl;

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client;
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client;
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return history;
    }

    /**
     * Loads a url (content: the page's html, or null), on the main thread after this call returns.
     */
    public void load(final String url, final String content) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (resourceClient != null && resourceClient.shouldOverrideUrlLoading(XWalkView.this, url)) {
                    return;
                }
                history.push(url, content);
                startLoad(url);
            }
        });
    }

    /**
     * Loads the current page again (mode: normal or ignoring the cache; no cache here).
     */
    public void reload(int mode) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                XWalkNavigationHistory.Entry entry = history.current();
                if (entry != null) {
                    startLoad(entry.url);
                }
            }
        });
    }

    /**
     * Stops the load in progress: it is reported stopped as CANCELLED, and its finish is not
     * reported.
     */
    public void stopLoading() {
        if (pendingLoad != null) {
            pendingLoad = null;
            if (uiClient != null) {
                uiClient.onPageLoadStopped(this, pendingUrl, XWalkUIClient.LoadStatus.CANCELLED);
            }
        }
    }

    public String getUrl() {
        XWalkNavigationHistory.Entry entry = history.current();
        return entry == null ? null : entry.url;
    }

    /**
     * The &lt;title&gt; of the content the current page was loaded with, else its url.
     */
    public String getTitle() {
        XWalkNavigationHistory.Entry entry = history.current();
        if (entry == null) {
            return null;
        }
        if (entry.content != null) {
            Matcher matcher = TITLE.matcher(entry.content);
            if (matcher.find()) {
                return matcher.group(1).trim();
            }
        }
        return entry.url;
    }

    /**
     * A page's file input asking for a file: the UI client's openFileChooser is called on the
     * main thread with the callback that takes the picked file (or null).
     */
    public void openFileChooser(final ValueCallback<Uri> uploadFile, final String acceptType, final String capture) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (uiClient != null) {
                    uiClient.openFileChooser(XWalkView.this, uploadFile, acceptType, capture);
                }
            }
        });
    }

    void reportLoad(final String url) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                startLoad(url);
            }
        });
    }

    private void startLoad(final String url) {
        final Object load = new Object();
        pendingLoad = load;
        pendingUrl = url;
        if (uiClient != null) {
            uiClient.onPageLoadStarted(this, url);
        }
        if (resourceClient != null) {
            resourceClient.onLoadStarted(this, url);
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                XWalkResourceClient client = resourceClient;
                if (client != null) {
                    // This stub calls it once, for the page url only, and ignores the response.
                    // Crosswalk calls it for each resource the page requests and serves a non-null
                    // response instead.
                    client.shouldInterceptLoadRequest(XWalkView.this, url);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pendingLoad != load) {
                            return;
                        }
                        pendingLoad = null;
                        if (uiClient != null) {
                            uiClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
                        }
                        if (resourceClient != null) {
                            resourceClient.onLoadFinished(XWalkView.this, url);
                        }
                    }
                });
            }
        });
        // the app's handler may block this thread for good (Looper.loop()), so it must not keep
        // the VM up
        thread.setDaemon(true);
        thread.start();
    }
}
