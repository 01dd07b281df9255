/*
 * Hosts the sign-in flow as four pages in a swipe container: phone entry, password, registration
 * and password reset. Each fragment gets its own presenter and the shared EventBus. The
 * subscription in onCreate turns each bus event type into a page change, passing along the data
 * that page needs. The toolbar's up arrow and the back key share one backward route between pages,
 * and selecting a page sets the title.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.dranevex.savingplus.fragment.ForgetPasswordFragment;
import com.dranevex.savingplus.fragment.InputPasswordFragment;
import com.dranevex.savingplus.fragment.InputPhoneFragment;
import com.dranevex.savingplus.fragment.RegisterFragment;
import com.dranevex.savingplus.presenter2.LoginPresenter;
import com.dranevex.savingplus.presenter.RegisterPresenter;
import com.dranevex.savingplus.presenter.ResetPasswordPresenter;
import com.dranevex.savingplus.presenter.VerifyPhonePresenter;
import com.dranevex.savingplus.event.TextFlag;
import com.dranevex.savingplus.event.SelectableText;
import com.dranevex.savingplus.event.NoteItem;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.widget.ExtViewPager;

import rx.Subscription;

public class LoginActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @BindView(R.id.toolbar_common)
    Toolbar toolbarCommon;
    @BindView(R.id.login_view_pager)
    ExtViewPager mViewPager;

    private ForgetPasswordFragment forgetPasswordFragment;
    private RegisterFragment registerFragment;
    private InputPhoneFragment inputPhoneFragment;
    private InputPasswordFragment inputPasswordFragment;
    /**
     * Shared singleton bus, handed to every fragment and subscribed to in onCreate.
     */
    private EventBus rxBus;
    /**
     * Kept so that onDestroy can stop the bus subscription.
     */
    private Subscription subscription = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rxBus = EventBus.getInstance();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setSupportActionBar(toolbarCommon);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /* 初始化Fragment */
        inputPhoneFragment = InputPhoneFragment.newInstance();
        // These instances serve the first launch; after the activity is recreated, instantiateItem
        // swaps in the restored fragments.
        inputPhoneFragment.setPresenter(new VerifyPhonePresenter(inputPhoneFragment));
        inputPhoneFragment.onEvent(rxBus);

        inputPasswordFragment = InputPasswordFragment.newInstance();
        inputPasswordFragment.onEvent(rxBus);
        inputPasswordFragment.setPresenter(new LoginPresenter(inputPasswordFragment));

        forgetPasswordFragment = ForgetPasswordFragment.newInstance();
        forgetPasswordFragment.onEvent(rxBus);
        forgetPasswordFragment.setPresenter(new ResetPasswordPresenter(forgetPasswordFragment));

        registerFragment = RegisterFragment.newInstance();
        registerFragment.setPresenter(new RegisterPresenter(registerFragment));
        registerFragment.onEvent(rxBus);

        // A limit of 4 with only 4 pages keeps every page created and attached, whichever page is
        // current.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The pager calls this only when the fragment manager has no fragment for the
                // position yet.
                return getFragment(position);
            }

            // After recreation the manager returns the restored fragments instead of calling
            // getItem, so the held references and their presenters follow those instances.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object item = super.instantiateItem(container, position);
                // The identity check skips the instances created in onCreate, so only a restored
                // fragment gets a new presenter and bus hookup.
                if (item instanceof InputPhoneFragment && item != inputPhoneFragment) {
                    inputPhoneFragment = (InputPhoneFragment) item;
                    inputPhoneFragment.setPresenter(new VerifyPhonePresenter(inputPhoneFragment));
                    inputPhoneFragment.onEvent(rxBus);
                } else if (item instanceof InputPasswordFragment && item != inputPasswordFragment) {
                    inputPasswordFragment = (InputPasswordFragment) item;
                    inputPasswordFragment.onEvent(rxBus);
                    inputPasswordFragment.setPresenter(new LoginPresenter(inputPasswordFragment));
                } else if (item instanceof RegisterFragment && item != registerFragment) {
                    registerFragment = (RegisterFragment) item;
                    registerFragment.setPresenter(new RegisterPresenter(registerFragment));
                    registerFragment.onEvent(rxBus);
                } else if (item instanceof ForgetPasswordFragment && item != forgetPasswordFragment) {
                    forgetPasswordFragment = (ForgetPasswordFragment) item;
                    forgetPasswordFragment.onEvent(rxBus);
                    forgetPasswordFragment.setPresenter(new ResetPasswordPresenter(forgetPasswordFragment));
                }
                return item;
            }

            public BaseFragment getFragment(int position) {
                // Positions outside 0 to 3 give null; getCount keeps the pager within that range.
                BaseFragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = inputPhoneFragment;
                        break;
                    case 1:
                        fragment = inputPasswordFragment;
                        break;
                    case 2:
                        fragment = registerFragment;
                        break;
                    case 3:
                        fragment = forgetPasswordFragment;
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return 4;
            }
        });

        mViewPager.addOnPageChangeListener(this);
        // Events are matched by string value or by type, and anything else is ignored. Page moves
        // use setCurrentItem without animation.
        subscription = rxBus.toObservable().subscribe(new rx.functions.Action1<Object>() {
            @Override
            public void call(Object o) {
                // This plain string event returns to phone entry.
                if ("go_to_input_phone".equals(o)) {
                    mViewPager.setCurrentItem(0, false);
                } else if (o instanceof NoteItem) {
                    /* 跳转到注册 */
                    mViewPager.setCurrentItem(2, false);
                    // A NoteItem opens registration with its note used as the phone number, and
                    // the form is cleared.
                    registerFragment.setPhone(((NoteItem) o).note);
                    registerFragment.resetForm();
                } else if (o instanceof TextFlag) {
                    // TextFlag opens password reset; its text becomes the phone number and its
                    // enabled flag goes to setUseZwPassword.
                    mViewPager.setCurrentItem(3, false);
                    forgetPasswordFragment.setPhone(((TextFlag) o).text);
                    forgetPasswordFragment.setUseZwPassword(((TextFlag) o).enabled);
                    forgetPasswordFragment.resetForm();
                } else if (o instanceof SelectableText) {
                    // Unlike the register and forget-password paths, resetForm is not called here
                    // after setting phone and reminder type.
                    mViewPager.setCurrentItem(1, false);
                    inputPasswordFragment.setPhone(((SelectableText) o).text);
                    inputPasswordFragment.setReminderType(((SelectableText) o).selected);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow uses the same page routing as the back key, and on the first page it falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            if (navigateBack()) return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Titles follow page indices 0 to 3 in the same order as getFragment.
        switch (position) {
            case 0:
                setTitle(getString(R.string.login_or_register));
                break;
            case 1:
                setTitle(getString(R.string.login));
                break;
            case 2:
                setTitle(getString(R.string.register));
                break;
            case 3:
                setTitle(getString(R.string.forget_password));
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery so the bus no longer calls into this activity and its fragments
        // after destruction.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed while any later page is showing; on the phone page it falls through to
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (navigateBack()) return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes back from password or registration to phone entry (1 or 2 to 0) and from password
     * reset to password (3 to 1). It returns false on page 0 so callers fall back to the default
     * action.
     */
    private boolean navigateBack() {
        if (mViewPager.getCurrentItem() == 1) {
            mViewPager.setCurrentItem(0, false);
            return true;
        } else if (mViewPager.getCurrentItem() == 2) {
            mViewPager.setCurrentItem(0, false);
            return true;
        } else if (mViewPager.getCurrentItem() == 3) {
            mViewPager.setCurrentItem(1, false);
            return true;
        }
        return false;
    }
}
