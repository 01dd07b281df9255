/*
 * Runs phone binding in one container: first an InputPhoneFragment with a VerifyPhonePresenter,
 * then a RegisterFragment with a RegisterPresenter once a NoteItem arrives on the event bus.
 * onCreate either adds the first step or, when fl_container already holds a fragment, attaches a
 * new presenter, BIND mode and the bus to that existing step. onStart subscribes to the bus and
 * onStop cancels the subscription, so the switch to the register step only happens while the
 * activity is started.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.NoteItem;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.InputPhoneFragment;
import com.dranevex.savingplus.fragment.RegisterFragment;
import com.dranevex.savingplus.presenter.RegisterPresenter;
import com.dranevex.savingplus.presenter.VerifyPhonePresenter;
import com.dranevex.savingplus.util.NavigationHelper;

import rx.Subscription;

public class BindPhoneActivity extends BaseActivity {
    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;

    /**
     * Set in onCreate, which runs before onStart subscribes to it; the same bus is handed to every
     * fragment through onEvent.
     */
    private EventBus rxBus;
    /**
     * Null until the first onStart, then replaced on each onStart and unsubscribed on each onStop.
     */
    private Subscription subscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rxBus = EventBus.getInstance();
        setContentView(R.layout.activity_common_toolbar);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);
        // Must follow setSupportActionBar so that the toolbar is the action bar being configured.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.bind_mobile_phone));

        // A non-null result means the fragment manager already holds a step, so no fragment is
        // added; the branches below only give it a new presenter, the BIND mode and the bus.
        BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            fragment = InputPhoneFragment.newInstance();
            VerifyPhonePresenter inputPhonePresenter = new VerifyPhonePresenter((InputPhoneFragment) fragment);
            inputPhonePresenter.setIntent(getIntent());
            ((InputPhoneFragment) fragment).setPresenter(inputPhonePresenter);
            ((InputPhoneFragment) fragment).setMode(BaseActivity.ActivityMode.BIND);
            fragment.onEvent(rxBus);
            // Only the first launch adds a fragment; every later step goes through replaceFragment
            // in the bus subscriber.
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        } else if (fragment instanceof RegisterFragment) {
            RegisterPresenter presenter = new RegisterPresenter((RegisterFragment) fragment);
            ((RegisterFragment) fragment).setPresenter(presenter);
            ((RegisterFragment) fragment).setMode(BaseActivity.ActivityMode.BIND);
            fragment.onEvent(rxBus);
        } else if (fragment instanceof InputPhoneFragment) {
            VerifyPhonePresenter inputPhonePresenter = new VerifyPhonePresenter((InputPhoneFragment) fragment);
            inputPhonePresenter.setIntent(getIntent());
            ((InputPhoneFragment) fragment).setPresenter(inputPhonePresenter);
            ((InputPhoneFragment) fragment).setMode(BaseActivity.ActivityMode.BIND);
            fragment.onEvent(rxBus);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips the call when onStart never subscribed or the subscription has already ended.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // switch to the register step when the phone input step posts its event
        subscription = rxBus.toObservable()
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object bus) {
                        // The bus also carries other objects, such as the "webview_reload" strings
                        // posted by the daily dialogs. Anything that is not a NoteItem is
                        // ignored.
                        if (bus instanceof NoteItem) {
                            // Each NoteItem builds a fresh RegisterFragment and passes its note to
                            // setPhone, so a repeated NoteItem replaces the register step again.
                            RegisterFragment fragment = RegisterFragment.newInstance();
                            fragment.setPhone(((NoteItem) bus).note);
                            RegisterPresenter presenter = new RegisterPresenter(fragment);
                            fragment.setPresenter(presenter);
                            fragment.setMode(BaseActivity.ActivityMode.BIND);
                            fragment.onEvent(rxBus);
                            // Replacing, not adding, leaves only the register step in
                            // fl_container.
                            NavigationHelper.replaceFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
                        }
                    }
                });
    }
}
