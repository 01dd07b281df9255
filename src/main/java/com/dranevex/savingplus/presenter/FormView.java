package com.dranevex.savingplus.presenter;

import android.content.Intent;

/**
 * Form view: options with a selected index, a value, a hint, and show/dismiss.
 */
public interface FormView {

    String[] getOptions();

    void clear();

    void setTitle(int titleResId);

    void setHint(String text);

    void show();

    void setValue(String text);

    void dismiss();

    int getSelected();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
