package com.dranevex.savingplus.presenter;

import android.content.Intent;

import com.dranevex.gesturelock.GesturePatternView;

import java.util.List;

/**
 * Gesture lock: creating a pattern in two matching entries and checking unlock entries.
 */
public interface GesturePresenter {
    void init();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean checkPattern(List<GesturePatternView.Cell> pattern);

    void onUnlockPatternChecked(boolean matched);

    void resetDisplayMode();
}
