package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.event.Navigator;
import com.dranevex.savingplus.event.RegisterEvent;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.InputPhoneFragment;
import com.dranevex.savingplus.fragment.RegisterFragment;
import com.dranevex.savingplus.presenter.InputPhonePresenter;
import com.dranevex.savingplus.presenter.RegisterPresenter;
import com.dranevex.savingplus.util.FragmentNavigator;

import d.k;

/**
 * Two-step flow for binding a phone number: phone input first, then the register step, both set to
 * BIND mode.
 */
public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    /**
     * The same bus instance is handed to every fragment and observed in onStart, so fragments
     * reach this activity only through posted events.
     */
    private Navigator rxBus;
    private k subscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rxBus = Navigator.getInstance();
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        a(toolbarCommon);
        f().a(true);
        f().a(getString(R.string.bind_mobile_phone));

        // Null means the flow starts fresh at phone input. Otherwise the fragment already in the
        // container gets a new presenter, mode and navigator, because onCreate is the only place
        // they are set.
        BaseFragment fragment = (BaseFragment) e().a(R.id.fl_container);
        if (fragment == null) {
            fragment = InputPhoneFragment.newInstance();
            InputPhonePresenter inputPhonePresenter = new InputPhonePresenter((InputPhoneFragment) fragment);
            inputPhonePresenter.setIntent(getIntent());
            ((InputPhoneFragment) fragment).setPresenter(inputPhonePresenter);
            ((InputPhoneFragment) fragment).setMode(BaseActivity.ActivityMode.BIND);
            fragment.setNavigator(rxBus);
            FragmentNavigator.addFragment(e(), fragment, R.id.fl_container);
        } else if (fragment instanceof RegisterFragment) {
            // Built without the event data here, unlike the one made in onStart.
            RegisterPresenter presenter = new RegisterPresenter((RegisterFragment) fragment);
            ((RegisterFragment) fragment).setPresenter(presenter);
            ((RegisterFragment) fragment).setMode(BaseActivity.ActivityMode.BIND);
            fragment.setNavigator(rxBus);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Subscribing in onStart and releasing here means register events are acted on only while
        // the activity is started.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // switch to the register step when the phone input step posts its event
        subscription = rxBus.toObservable()
                .a(new d.c.b_2<Object>() {
                    @Override
                    public void call(Object bus) {
                        // The bus also carries other objects, such as the "webview_reload" strings
                        // posted by the daily dialogs. Anything that is not a RegisterEvent is
                        // ignored.
                        if (bus instanceof RegisterEvent) {
                            RegisterFragment fragment = RegisterFragment.newInstance(((RegisterEvent) bus).phone);
                            RegisterPresenter presenter = new RegisterPresenter(fragment, ((RegisterEvent) bus).data);
                            fragment.setPresenter(presenter);
                            fragment.setMode(BaseActivity.ActivityMode.BIND);
                            fragment.setNavigator(rxBus);
                            // Replace, not add, so the register step takes the phone input step's
                            // place in the container.
                            FragmentNavigator.replaceFragment(e(), fragment, R.id.fl_container);
                        }
                    }
                });
    }
}
