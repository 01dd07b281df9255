// Stand-in for the maker's update library: what the update check reports to the app.
package com.dranevex.update;

import android.content.DialogInterface;

public interface UpdateListener {
    void showUpdateDialog(String title, String message, DialogInterface.OnClickListener confirmListener,
                          DialogInterface.OnClickListener cancelListener);

    void showForceUpdateDialog(String title, String message, DialogInterface.OnClickListener clickListener);

    void onMessage(String message);

    void onCheckFinished(String message, boolean finished);

    void onDownloadFinished(String message, boolean success);
}
