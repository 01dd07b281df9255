package com.dranevex.savingplus.view;

import android.net.Uri;

/**
 * The web view screen: sets up the web view, shows the load progress, title and loading bar,
 * loads a URL and sends a picked image to the page.
 */
public interface PhotoView {
    void setLoadProgress(int progress);
    void setContentLoadingVisible(boolean visible);
    void showTitle(String title);
    void sendImageToPage(Uri uri);
    void loadUrlOrReload(String url);
    void setupWebView();
}
