/*
 * Builds a bottom-sheet picture chooser with take, choose and cancel buttons. Their click
 * listeners are collected by a Builder and attached only in create().
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dranevex.savingplus.R;

/**
 * 最后使用 {@link com.dranevex.savingplus.dialog.PicChooserDialog.Builder}构造
 */
public class PicChooserDialog extends BottomSheetDialog{

    public PicChooserDialog(Context context) {
        super(context);
    }

    /**
     * The setters only store listeners, so listeners set after create() do not reach that dialog.
     * A listener never set stays null and is passed to its button as a null listener.
     */
    public static class Builder {
        private Context context;
        private View.OnClickListener takePicListener;
        private View.OnClickListener choosePicListener;
        private View.OnClickListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTakePicListener(View.OnClickListener listener) {
            takePicListener = listener;
            return this;
        }

        public Builder setChoosePicListener(View.OnClickListener listener) {
            choosePicListener = listener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener listener) {
            cancelListener = listener;
            return this;
        }

        /**
         * this method should always at the end of chain
         * @return
         */
        public PicChooserDialog create() {
            // create() adds no dismiss handling of its own. Closing the sheet after a tap is left
            // to the supplied listeners.
            PicChooserDialog dialog = new PicChooserDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_get_pic, null);
            dialog.setContentView(view);
            view.findViewById(R.id.bt_take_pic).setOnClickListener(takePicListener);
            view.findViewById(R.id.bt_choose_pic).setOnClickListener(choosePicListener);
            view.findViewById(R.id.bt_cancel).setOnClickListener(cancelListener);
            return dialog;
        }

    }




}
