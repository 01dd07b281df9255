package com.dranevex.savingplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranevex.savingplus.SPApplication;

/**
 * Registered by BaseActivity when it pauses with the screen off. When the screen turns on, the
 * pause stamp is reset, so the next resume counts the session as expired and shows the lock.
 */
public class ScreenOnReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            SPApplication.lastTime = 0L;
            // Unregistered after each screen-on, so the next pause with the screen off registers
            // it once again.
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // Not registered with this context.
            }
        }
    }
}
