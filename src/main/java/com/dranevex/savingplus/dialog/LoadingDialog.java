/*
 * Shows a modal progress dialog from a fixed layout and style that neither the back key nor an
 * outside tap can close, so the caller must dismiss it.
 */
package com.dranevex.savingplus.dialog;

import android.app.Dialog;
import android.content.Context;

import com.dranevex.savingplus.R;

public class LoadingDialog extends Dialog { ;

    public LoadingDialog(Context context) {
        super(context, R.style.ProgressDialogStyle);
        initView(context);
    }



    private void initView(Context context) {
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }
}
