/*
 * Hosts a WishDetailFragment in fl_container for the wish whose key arrives in the "id" extra. A
 * fragment already restored by the FragmentManager is reused instead of being added again. With no
 * restored fragment and an empty id, the activity finishes at once.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.WishDetailFragment;
import com.dranevex.savingplus.presenter.ItemDetailPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class WishDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        WishDetailFragment fragment = (WishDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            String keyId = getIntent().getStringExtra("id");
            if (TextUtils.isEmpty(keyId)) {
                finish();
                return;
            }

            fragment = WishDetailFragment.newInstance(keyId);
            NavigationHelper.addFragment(getSupportFragmentManager(), fragment, R.id.fl_container);
        }
        // Runs on every onCreate, so a fragment restored after recreation also gets a fresh
        // ItemDetailPresenter.
        fragment.setPresenter(new ItemDetailPresenter(fragment));
    }
}
