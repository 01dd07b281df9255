/*
 * Shows the about screen. It inflates the layout, binds the version label, fills that label with a
 * fixed version name formatted into a string resource, and sets the activity title; onDestroyView
 * releases the binding made in onCreateView.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;

public class AboutUsFragment extends BaseFragment {
    @BindView(R.id.tv_version)
    TextView tvVersion;

    private Unbinder unbinder;

    @Override
    Listener getPresenter() {
        // No presenter backs this screen, so the base class gets null.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The Unbinder is kept for onDestroyView, and binding has to happen before tvVersion is
        // used just below.
        unbinder = ButterKnife.bind(this, parent);
        String versionName = "2.9.0";
        tvVersion.setText(getResources().getString(R.string.ywjz_version, String.valueOf(versionName)));
        getActivity().setTitle(R.string.about_us);
        return parent;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
