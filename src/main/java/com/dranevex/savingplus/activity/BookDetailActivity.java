/*
 * Hosts a BookDetailFragment for the record whose id comes in the intent, and attaches a fresh
 * RecordDetailPresenter on each creation. Every back press is handed to the fragment.
 */
package com.dranevex.savingplus.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BookDetailFragment;
import com.dranevex.savingplus.presenter.RecordDetailPresenter;
import com.dranevex.savingplus.util.NavigationHelper;

public class BookDetailActivity extends BaseActivity {

    BookDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);

        fragment = (BookDetailFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);
        if (fragment == null) {
            String id = getIntent().getStringExtra("id");
            // With no id the activity closes before any fragment exists; returning here skips
            // setPresenter on a null fragment.
            if (TextUtils.isEmpty(id)) {
                finish();
                return;
            }
            fragment = BookDetailFragment.newInstance(id);
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    fragment, R.id.fl_container);
        }

        fragment.setPresenter(new RecordDetailPresenter(fragment));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so this activity does not finish on back by itself.
        fragment.handleBackPressed();
    }
}
