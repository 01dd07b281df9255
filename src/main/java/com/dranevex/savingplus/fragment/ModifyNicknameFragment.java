/*
 * Nickname editing screen. The field is prefilled from the presenter, input is capped at 30 bytes
 * in GBK, and the toolbar's complete item hands the text to the presenter for saving. The
 * presenter drives feedback through showMessage, showLoading, hideLoading and close, which pops
 * this fragment off the back stack. setPresenter must be called before the view is created, since
 * onCreateView reads the nickname from the presenter.
 */
package com.dranevex.savingplus.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.NicknameContract;
import com.dranevex.savingplus.dialog.LoadingDialog;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;

import java.nio.charset.Charset;

public class ModifyNicknameFragment extends BaseFragment implements NicknameContract.NicknameView {

    private NicknameContract.NicknamePresenter presenter;

    private Unbinder unbinder;
    @BindView(R.id.et_nickname)
    EditText etNickname;

    public ModifyNicknameFragment() {
    }

    public static ModifyNicknameFragment newInstance() {
        return new ModifyNicknameFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so onCreateOptionsMenu is called and the complete item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_complete, menu);
        menu.findItem(R.id.item_complete).setTitle(R.string.complete);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        switch (item.getItemId()) {
            case R.id.item_complete: {
                // Passes the text as typed, with no trimming done here.
                presenter.saveNickname(etNickname.getText().toString());
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.complete, R.string.modify_nickname);
                ret = true;
                break;
            }
            default: {
                // Any other menu item goes to the default handling.
                ret = super.onOptionsItemSelected(item);
            }
        }
        return ret;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_modify_nickname, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Keep the nickname within 30 bytes in GBK encoding
        etNickname.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // When the text exceeds 30 bytes, setText drops the last character and re-triggers
                // this watcher, so trimming repeats until the text fits. For example, 16 Chinese
                // characters at 2 bytes each (32 bytes) shrink to 15 (30 bytes), and 31 ASCII
                // letters shrink to 30.
                if (s.toString().getBytes(Charset.forName("GBK")).length > 30)
                    etNickname.setText(etNickname.getText().toString().substring(0, s.length() - 1));
            }
        });

        // Runs after the watcher is attached, so an over-long stored nickname is trimmed as well.
        etNickname.setText(presenter.getNickname());

        // Resize mode keeps the field visible above the soft keyboard.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        getActivity().setTitle(R.string.modify_nickname);
        return v;
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(NicknameContract.NicknamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        unbinder.unbind();
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(etNickname, message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void close() {
        // Guards against the fragment being detached when the presenter calls back late.
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().popBackStackImmediate();
        }
    }

    private LoadingDialog loadingDialog;

    @Override
    public void showLoading() {
        // One dialog per view lifetime; onDestroyView dismisses it and clears the field, so a
        // recreated view gets a new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getContext());
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
