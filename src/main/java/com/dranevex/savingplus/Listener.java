/*
 * Callback interface with four parameterless void hooks for an implementer to receive.
 */
package com.dranevex.savingplus;

public interface Listener {
    void onStart();

    void onAction();

    void onCancel();

    void onFinish();
}
