/*
 * Shows monthly balances in a pinned-section list, with a header of month and total sums and a
 * footer holding the initial balance, and lets the user edit that initial balance with an
 * on-screen calculator keyboard. A BalancePresenter is created in onCreateView with this fragment
 * as its FormView. The FormView methods here build the list, set the sums and the initial balance,
 * and reload the rows. A confirmed keyboard entry goes back through saveInitialBalance, and
 * tapping a balance row opens CategoryBalanceActivity for that row's period.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.CategoryBalanceActivity;
import com.dranevex.savingplus.adapter.MonthlyBalanceAdapter;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;
import com.dranevex.savingplus.presenter.InputCallback;
import com.dranevex.savingplus.presenter2.BalancePresenter;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.view.FormView;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.List;

public class MonthlyBalanceFragment extends BaseFragment implements AdapterView.OnItemClickListener, FormView {

    private Unbinder unbinder;
    private HeaderView headerView;
    private FooterView footerView;
    private InputCallback presenter;
    private MonthlyBalanceAdapter adapter;
    @BindView(R.id.monthly_balance_input_layout)
    LinearLayout mInputLayout;
    @BindView(R.id.monthly_balance_input)
    EditText mInput;
    @BindView(R.id.keyboard_view)
    CustomKeyBoard mCustomKeyBoardView;
    @BindView(R.id.monthly_balance_pinable_list_view)
    PinnedSectionListView mBalanceListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_monthly_balance, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Header and footer are inflated with no parent so they can be added to the list later.
        // They are created before the presenter, because setupList and the set methods write into
        // them.
        headerView = new HeaderView(LayoutInflater.from(getContext()).inflate(R.layout.header_monthly_balance, null));
        footerView = new FooterView(LayoutInflater.from(getContext()).inflate(R.layout.footer_monthly_balance, null));
        // The presenter is created here, before onViewCreated calls loadBalances on it.
        presenter = new BalancePresenter(this);
        presenter.setupViews();
        return view;
    }

    @Override
    Listener getPresenter() {
        return null;
    }

    public static MonthlyBalanceFragment newInstance() {
        return new MonthlyBalanceFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView has returned, so the bound views, header and footer are all
        // in place.
        presenter.loadBalances();
    }

    @Override
    public void setupList() {
        // The settings icon resource is resolved by name through ThemeUtils rather than by a fixed
        // id.
        footerView.originaSetting.setImageResource(ThemeUtils.getResIdByName("setting"));
        mBalanceListView.setShadowVisible(false);
        // Header and footer are added before setAdapter, because older Android ListView versions
        // reject addHeaderView once an adapter is set. The header also shifts every row position
        // by one, as handled in onItemClick.
        mBalanceListView.addHeaderView(headerView.rootView);
        mBalanceListView.addFooterView(footerView.rootView);
        footerView.originalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A footer tap hides the system keyboard, because input comes from the custom
                // keyboard. It then raises the input panel over the list, fills it with the
                // current initial balance text and focuses it.
                InputMethodManager mInputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mInputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                mInputLayout.setVisibility(View.VISIBLE);
                mInputLayout.bringToFront();
                mInput.setText(footerView.originalBalance.getText());
                mInput.requestFocus();
            }
        });
        adapter = new MonthlyBalanceAdapter(getContext());
        mBalanceListView.setAdapter(adapter);
        mBalanceListView.setOnItemClickListener(this);
    }

    @Override
    public void setMonthBalance(String balance) {
        headerView.mInstantSum.setText(balance);
    }

    @Override
    public void setTotalBalance(String balance) {
        headerView.mTotalSum.setText(balance);
    }

    @Override
    public void reloadList() {
        // This relies on setupList having created the adapter first.
        adapter.reloadItems();
    }

    @Override
    public void setInitialBalance(String balance) {
        footerView.originalBalance.setText(balance);
    }

    @Override
    public void setupKeyboard() {
        // The key layout comes from R.xml.custom_keyboard. Holding this Keyboard in a final local
        // lets onButtonTextChanged relabel its keys later.
        final Keyboard keyboard = new Keyboard(getContext(), R.xml.custom_keyboard);
        mCustomKeyBoardView.setKeyboard(keyboard);
        mCustomKeyBoardView.setOnKeyboardActionListener(new CalculatorKeyboardListener(mInput, 7) {
            @Override
            public void onConfirm() {
                // A leading minus is refused with a warning, and the panel stays open. Example:
                // "-50" shows the warning, while " 120 " closes the panel and saves "120" after
                // trimming.
                if (mInput.getText().toString().startsWith("-")) {
                    showToastRes(R.string.original_balance_warning);
                    return;
                }
                mInputLayout.setVisibility(View.GONE);
                mInput.clearFocus();

                presenter.saveInitialBalance(mInput.getText().toString().trim());
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.keyboard_tracking_confirm,
                        R.string.title_activity_monthly_balance);
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                showToastRes(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String expression, String address) {
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.keyboard_tracking_delete,
                        R.string.title_activity_monthly_balance);
            }

            @Override
            public void onButtonTextChanged(int primaryCode, String buttonText) {
                // Finds the first key whose primary code matches, changes its label and sets the
                // same keyboard again so the view redraws with the new label. The loop stops after
                // that key, and nothing changes if no key matches.
                List<Keyboard.Key> keys = keyboard.getKeys();
                for (Keyboard.Key key : keys) {
                    if (key.codes[0] == primaryCode) {
                        key.label = buttonText;
                        mCustomKeyBoardView.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String expression) {
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.keyboard_tracking_equal,
                        R.string.title_activity_monthly_balance);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header view, so shift the position onto the adapter
        position -= 1;
        // With n adapter rows, list positions are 0 for the header, 1 to n for the rows and n+1
        // for the footer. After the shift, -1 is the header, 0 to n-1 is a row and n is the
        // footer, and header and footer taps do nothing. Example: with n = 3, tapping list
        // position 2 opens row 1.
        if (position == -1) {

        } else if (position > -1 && position < adapter.getCount()) {
            Intent intent = new Intent(getContext(), CategoryBalanceActivity.class);
            // The row's period start and end go to CategoryBalanceActivity as the extras
            // start_time and end_time.
            intent.putExtra("start_time", adapter.getBalanceItem(position).getPeriodStart());
            intent.putExtra("end_time", adapter.getBalanceItem(position).getPeriodEnd());
            startActivity(intent);
        } else if (position == adapter.getCount()) {

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in onCreateView; the header and footer fields were bound on their
        // own objects.
        unbinder.unbind();
    }

    /**
     * Keeps the footer's root view for addFooterView along with the views bound from that root,
     * not from the fragment layout.
     */
    class FooterView {
        protected View rootView;
        @BindView(R.id.footer_monthly_balance_original_layout)
        LinearLayout originalLayout;
        @BindView(R.id.footer_monthly_balance_original)
        TextView originalBalance;
        @BindView(R.id.footer_monthly_balance_setting)
        ImageView originaSetting;

        public FooterView(View view) {
            this.rootView = view;
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Follows the same pattern as FooterView for the header and holds the two sum fields written
     * by setMonthBalance and setTotalBalance.
     */
    class HeaderView {
        protected View rootView;
        @BindView(R.id.header_monthly_balance_instant_sum)
        TextView mInstantSum;
        @BindView(R.id.header_monthly_balance_total_sum)
        TextView mTotalSum;

        public HeaderView(View view) {
            this.rootView = view;
            ButterKnife.bind(this, view);
        }
    }
}
