package com.dranevex.savingplus.contract;

import com.dranevex.savingplus.Listener;

/**
 * Web page view and presenter. The view interface is named WebView2.
 */
public interface WebViewContract {
    interface WebView2 {
        void setPageTitle(String title);

        String getCurrentUrl();

        void loadUrl(String site);

        void showLoadError();

        void hideLoadError();

        void reloadPage();
    }

    interface WebPresenter extends Listener {

        void goBack();
    }
}
