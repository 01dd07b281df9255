/*
 * Contract for a start hook and for forwarded activity results.
 */
package com.dranevex.savingplus.presenter;

import android.content.Intent;

public interface ActivityResultListener {

  void onStart();

  void onActivityResult(final int requestCode, final int resultCode, final Intent data);
}
