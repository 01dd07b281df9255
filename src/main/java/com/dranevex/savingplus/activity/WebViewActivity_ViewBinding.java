/*
 * Connects a WebViewActivity to its inflated layout. It looks up each view by id and stores it in
 * the matching field, and it routes clicks on the reload view to target.onClick. unbind later
 * clears those fields and detaches the listener.
 */
package com.dranevex.savingplus.activity;

import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  private View reloadView;

  /**
   * Each findRequired* lookup throws if the id is absent or the view has the wrong type, so a
   * layout change surfaces here rather than as a later null field.
   */
  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarCommon = Utils.findRequiredViewAsType(source, R.id.toolbar_common, "field 'toolbarCommon'", Toolbar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mContentLoadingProgressBar = Utils.findRequiredViewAsType(source, R.id.web_content_loading_progress_bar, "field 'mContentLoadingProgressBar'", ContentLoadingProgressBar.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.web_view_progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mWeb404Layout = Utils.findRequiredViewAsType(source, R.id.web_404_layout, "field 'mWeb404Layout'", LinearLayout.class);
    // A single lookup serves both the mReload field and the click handler. The view is also kept
    // in reloadView so unbind can detach the listener even after target.mReload is nulled.
    view = Utils.findRequiredView(source, R.id.web_404_reload, "field 'mReload' and method 'onClick'");
    target.mReload = Utils.castView(view, R.id.web_404_reload, "field 'mReload'", TextView.class);
    reloadView = view;
    // DebouncingOnClickListener ignores repeated clicks arriving in quick succession, so one
    // reload tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind call fails fast instead of silently nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarCommon = null;
    target.mWebView = null;
    target.mContentLoadingProgressBar = null;
    target.mProgressBar = null;
    target.mWeb404Layout = null;
    target.mReload = null;

    // Removing the listener drops the anonymous class's reference to the activity held by the
    // view.
    reloadView.setOnClickListener(null);
    reloadView = null;
  }
}
