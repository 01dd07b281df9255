package com.dranevex.savingplus.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.adapter.BadgeGroupAdapter;
import com.dranevex.savingplus.bean.BadgeGroup;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.presenter.LoadableView;
import com.dranevex.savingplus.presenter2.BadgePresenter;
import com.dranevex.savingplus.view.BadgeView;

import java.util.List;

/**
 * Badge groups plus achieved and ranking counts, as the badge screen shows them, for a host
 * activity that has its own toolbar.
 */
public class BadgeFragment extends BaseFragment implements BadgeView {
    private RecyclerView mRecyclerView;
    private TextView mCount;
    private TextView mRanking;

    private LoadingDialog loadingDialog;
    private LoadableView presenter;
    private BadgeGroupAdapter adapter;

    public static BadgeFragment newInstance() {
        return new BadgeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badge, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.badge_recycler_view);
        mCount = (TextView) view.findViewById(R.id.badge_achieved_count);
        mRanking = (TextView) view.findViewById(R.id.badge_ranking_count);

        presenter = new BadgePresenter(this);
        presenter.setupViews();
        presenter.loadBadges();
        return view;
    }

    @Override
    Listener getPresenter() {
        return null;
    }

    /**
     * The host activity sets up its own toolbar, so there is nothing to do here.
     */
    @Override
    public void initToolbar() {
    }

    @Override
    public void setupList() {
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The badge detail dialog opened from the list needs the activity as its context.
        adapter = new BadgeGroupAdapter(getActivity());
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void showBadgeGroups(List<BadgeGroup> badgeGroups) {
        adapter.setGroups(badgeGroups);
    }

    @Override
    public void showCounts(String achieved, String ranking) {
        mCount.setText(achieved);
        mRanking.setText(ranking);
    }

    @Override
    public void showErrorDialog(String message) {
        // The request may end after the fragment has left its activity.
        if (getActivity() == null) {
            return;
        }
        // non-cancelable message; its button closes the screen
        new android.support.v7.app.AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().finish();
                    }
                })
                .show()
                .setCanceledOnTouchOutside(false);
    }

    @Override
    public void setLoadingVisible(boolean show) {
        // true shows the loading dialog, false dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        if (show) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }
}
