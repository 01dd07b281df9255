/*
 * Shows one of three account screens (details, nickname change, password change) in a single
 * container and wires each with its presenter and the shared event bus. onCreate reuses the
 * fragment the FragmentManager already holds, or adds the details fragment, and then attaches the
 * matching presenter. Between onStart and onStop it listens on the bus for the strings
 * "modify_nickname" and "modify_password" and swaps in the matching fragment.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.fragment.AccountDetailFragment;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.ModifyNicknameFragment;
import com.dranevex.savingplus.fragment.ModifyPasswordFragment;
import com.dranevex.savingplus.presenter.NicknamePresenter;
import com.dranevex.savingplus.presenter.PasswordPresenter;
import com.dranevex.savingplus.presenter.ProfilePresenter;
import com.dranevex.savingplus.util.NavigationHelper;

import rx.Subscription;
import rx.functions.Action1;

public class AccountDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    private Subscription subscription;
    private EventBus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);

        bus = EventBus.getInstance();

        setSupportActionBar(toolbarCommon);

        ActionBar actionBar = getSupportActionBar();
        // setSupportActionBar has just been called with the toolbar, so getSupportActionBar is
        // expected to return non-null here.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // After recreation the container may already hold any of the three fragments, so the code
        // checks the type of whatever is found instead of assuming the details screen.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            fragment = AccountDetailFragment.newInstance();
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }

        // Presenters are created here rather than kept in the fragments, so a fragment restored by
        // the system gets a new presenter and the bus again.
        if (fragment instanceof AccountDetailFragment) {
            ((AccountDetailFragment) fragment).setPresenter(new ProfilePresenter(((AccountDetailFragment) fragment)));
            fragment.onEvent(bus);
        } else if (fragment instanceof ModifyNicknameFragment) {
            ((ModifyNicknameFragment) fragment).setPresenter(new NicknamePresenter((ModifyNicknameFragment) fragment));
            fragment.onEvent(bus);
        } else if (fragment instanceof ModifyPasswordFragment) {
            ((ModifyPasswordFragment) fragment).setPresenter(new PasswordPresenter((ModifyPasswordFragment) fragment));
            fragment.onEvent(bus);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bus != null) {
            // Subscribing in onStart and unsubscribing in onStop keeps just one subscription alive
            // per visible period, so a later onStart does not add a second listener that would
            // push each screen twice.
            subscription = bus.toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object object) {
                    // Calling equals on the literal copes with null events. Any event other than
                    // these two strings is ignored.
                    if ("modify_nickname".equals(object)) {
                        ModifyNicknameFragment modifyNicknameFragment = ModifyNicknameFragment.newInstance();
                        modifyNicknameFragment.setPresenter(new NicknamePresenter(modifyNicknameFragment));
                        modifyNicknameFragment.onEvent(bus);
                        NavigationHelper.replaceFragment(getSupportFragmentManager(), modifyNicknameFragment, R.id.fl_container);
                    } else if ("modify_password".equals(object)) {
                        ModifyPasswordFragment modifyPasswordFragment = ModifyPasswordFragment.newInstance();
                        modifyPasswordFragment.setPresenter(new PasswordPresenter(modifyPasswordFragment));
                        modifyPasswordFragment.onEvent(bus);
                        NavigationHelper.replaceFragment(getSupportFragmentManager(), modifyPasswordFragment, R.id.fl_container);
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
