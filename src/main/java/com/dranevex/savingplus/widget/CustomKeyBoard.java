/*
 * A keyboard view that draws every key itself and does not call the superclass drawing. Each key
 * first gets a framed rectangle that fills its bounds, yellow for one key code and plain for the
 * rest. A non-empty label is then drawn centred on top; if there is no label, the key's icon is
 * drawn at a fixed size. Key previews are turned off when the view is set up.
 */
package com.dranevex.savingplus.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

import com.dranevex.savingplus.R;

public class CustomKeyBoard extends KeyboardView {
    private Paint labelPaint;
    private int iconWidth;
    private int iconHeight;

    public CustomKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public CustomKeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public CustomKeyBoard(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this. It sets up the label paint and reads the fixed icon size that
     * onDraw uses for every key icon.
     */
    private void init() {
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.BLACK);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_18));
        setPreviewEnabled(false);
        iconWidth = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_28);
        iconHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_20);
    }

    @Override
    public void onDraw(Canvas canvas) {
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            Drawable d;
            // Only a key whose first code is 12 gets the yellow framed background; every other key
            // gets the plain framed one.
            if (key.codes[0] == 12) {
                d = getContext().getResources().getDrawable(R.drawable.bg_rect_yellow_with_frame);
                if (d != null) {
                    d.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    d.draw(canvas);
                }
            } else {
                d = getContext().getResources().getDrawable(R.drawable.bg_rect_with_frame);
                if (d != null) {
                    d.setBounds(key.x, key.y, key.x + key.width, key.y + key.height);
                    d.draw(canvas);
                }
            }

            // A label wins over an icon, so a key that has both shows only its text.
            if (key.label != null && key.label.length() > 0) {
                String label = key.label.toString();
                // Moving the canvas to the key's corner lets the text use coordinates relative to
                // the key. Moving it back afterwards keeps the next key from being drawn offset.
                // The baseline is half the height plus (textSize - descent) / 2; for a 100 px key,
                // 36 px text and 8 px descent, that gives 50 + 14 = 64.
                canvas.translate(key.x, key.y);
                canvas.drawText(label, key.width / 2,
                        key.height / 2 + (labelPaint.getTextSize() - labelPaint.descent()) / 2,
                        labelPaint);
                canvas.translate(-key.x, -key.y);
            } else if (key.icon != null) {
                // The icon is centred at iconWidth by iconHeight whatever its own size. For a key
                // at x 0 and 100 wide with a 28 px icon, left is 36 and right is 64. Integer
                // halving drops a pixel when the size is odd.
                key.icon.setBounds(key.x + key.width / 2 - iconWidth / 2,
                        key.y + key.height / 2 - iconHeight / 2,
                        key.x + key.width / 2 + iconWidth / 2,
                        key.y + key.height / 2 + iconHeight / 2);
                key.icon.draw(canvas);
            }
        }

    }
}
