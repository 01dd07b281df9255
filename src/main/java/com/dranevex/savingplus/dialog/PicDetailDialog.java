/*
 * Shows a full-window picture over a translucent dark backdrop, with one text action below it.
 * Tapping the backdrop closes the dialog. Tapping the action logs an event, calls the optional
 * listener and then closes the dialog. The caller sets the action label through setActionText and
 * the picture through loadPic.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AppCompatDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 内含一张图片的dialog，并提供一个操作，如"换一张"或"再拍一张", 删除
 */
public class PicDetailDialog extends AppCompatDialog implements View.OnClickListener{
    private ImageView picView;
    private TextView actionView;
    private FrameLayout backgroundView;

    private PicDetailListener listener;


    public PicDetailDialog(Context context) {
        super(context, android.R.style.Theme_Material_Dialog_NoActionBar);
        initView(context);
    }


    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pic_detail, null);
        picView = (ImageView) view.findViewById(R.id.iv_pic_detail);
        actionView = (TextView) view.findViewById(R.id.tv_action);
        backgroundView = (FrameLayout) view.findViewById(R.id.pic_detail_bg);
        actionView.setOnClickListener(this);
        // The backdrop and the action view share one click handler, which tells them apart by view
        // id.
        backgroundView.setOnClickListener(this);

        setContentView(view);
        // Gives the window a translucent black background behind the picture.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setActionText(int actionText) {
        actionView.setText(actionText);
    }


    /**
     * 加载图片
     * @param picUri
     */
    public void loadPic(Uri picUri) {
        // Decodes the whole image at full size from the content resolver stream. If opening or
        // reading fails, the error is only printed and the image view keeps whatever it showed
        // before.
        try {
            InputStream is = getContext().getContentResolver().openInputStream(picUri);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            picView.setImageBitmap(bitmap);
            is.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setListener(PicDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pic_detail_bg:
                AnalyticsUtils.trackEventWithPage(getContext(), "close", "关闭", "图片详情");
                dismiss();
                break;
            case R.id.tv_action:
                // Uses the current action text as the event label, so the label follows whatever
                // setActionText last set.
                AnalyticsUtils.trackEventWithPage(getContext(), "click", actionView.getText().toString(), "图片详情");
                if (listener != null) {
                    listener.onActionClicked();
                }
                // The dialog closes even when no listener is set.
                dismiss();
                break;
            default:
        }
    }


    public interface PicDetailListener {
        void onActionClicked();
    }
}
