/*
 * Binds MineFragment's header views and the stroke dimension to the inflated layout, and routes
 * header clicks to the fragment's onClick. Required-view lookups fail immediately on a missing id
 * or a wrong type. unbind clears the view fields and the click listener and throws if called
 * twice. The row groups and description labels that the fragment finds itself are not touched
 * here.
 */
package com.dranevex.savingplus.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dranevex.savingplus.R;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    private View accountView;

    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
        target.tvNickName = Utils.findRequiredViewAsType(source, R.id.tv_nick_name, "field 'tvNickName'", TextView.class);
        target.tvGotoLogin = Utils.findRequiredViewAsType(source, R.id.tv_goto_login, "field 'tvGotoLogin'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rl_account, "field 'rlAccount' and method 'onClick'");
        target.rlAccount = Utils.castView(view, R.id.rl_account, "field 'rlAccount'", RelativeLayout.class);
        accountView = view;
        // Debounced, so quick repeat taps on the header reach onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
        // Converted to whole pixels from the dimension resource; as a primitive it is not reset in
        // unbind.
        target.mGotoLoginStroke = source.getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dot_5);
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivAvatar = null;
        target.tvNickName = null;
        target.tvGotoLogin = null;
        target.rlAccount = null;

        accountView.setOnClickListener(null);
        accountView = null;
    }
}
