/*
 * Lists completed wishes in a RecyclerView, switching to a no-wish layout when told there are
 * none, and opens WishDetailActivity for a tapped wish. It is a passive view for a
 * MessageListContract presenter injected through setPresenter. The presenter calls showMessages or
 * clearMessages, and results from the detail screen are forwarded back to it.
 */
package com.dranevex.savingplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.WishDetailActivity;
import com.dranevex.savingplus.adapter.CompletedWishesAdapter;
import com.dranevex.savingplus.contract.MessageListContract;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.AnalyticsUtils;

import java.util.List;

public class CompletedWishesFragment extends BaseFragment implements MessageListContract.MessageListView {

    @BindView(R.id.rcv_container)
    RecyclerView rcvContainer;

    @BindView(R.id.ll_no_wish)
    LinearLayout llNoWish;

    private Unbinder unbinder;

    /**
     * Set from outside; onActivityResult tolerates it being null, and getPresenter returns it as
     * it is.
     */
    private MessageListContract.MessageListPresenter presenter;

    private CompletedWishesAdapter adapter;


    public CompletedWishesFragment() {
    }

    /**
     * No arguments are needed; all content comes from the presenter.
     */
    public static CompletedWishesFragment newInstance() {

        return new CompletedWishesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_comleted_wishes, container, false);
        unbinder = ButterKnife.bind(this, view);

        rcvContainer.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CompletedWishesAdapter(getContext());
        rcvContainer.setAdapter(adapter);

        adapter.setOnWishClickListener(new CompletedWishesAdapter.OnWishClickListener() {
            @Override
            public void onWishClick(String id) {
                // Only the wish id is passed, under the key id; the detail screen's result returns
                // through onActivityResult.
                Intent intent = new Intent(getContext(), WishDetailActivity.class);
                intent.putExtra("id", id);
                // request code for the wish detail screen
                startActivityForResult(intent, 1015);

                // The analytics label includes the wish id, so each wish logs a distinct event.
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "已完成愿望详情" + "-" + id, "已完成愿望");

            }
        });
        return view;
    }

    @Override
    public void clearMessages() {
        // The two views are toggled together so that exactly one of the placeholder and the list
        // is visible.
        llNoWish.setVisibility(View.VISIBLE);
        rcvContainer.setVisibility(View.GONE);
    }

    @Override
    public void showMessages(List<Wish> list) {
        // Reverses clearMessages before handing the list to the adapter. An empty list still shows
        // the list view, since only clearMessages reveals the placeholder.
        llNoWish.setVisibility(View.GONE);
        rcvContainer.setVisibility(View.VISIBLE);
        adapter.setWishes(list);
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields, so the presenter must not call the view methods until a new
        // view exists.
        unbinder.unbind();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call comes first. Forwarding happens only when a presenter has been set, and
        // every request code is passed along.
        super.onActivityResult(requestCode, resultCode, data);

        if(presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setPresenter(MessageListContract.MessageListPresenter presenter) {
        this.presenter = presenter;
    }
}
