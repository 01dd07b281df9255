/*
 * Hosts a BookFragment in the common container, creating it on first launch from the intent's "id"
 * string and "pic_path" Uri extras. Every creation attaches a new RecordEditPresenter2, including
 * a recreation where the fragment manager restores the existing fragment. Back presses go to the
 * fragment first when it implements BackPressListener.
 */
package com.dranevex.savingplus.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.fragment.BackPressListener;
import com.dranevex.savingplus.fragment.BookFragment;
import com.dranevex.savingplus.presenter.RecordEditPresenter2;
import com.dranevex.savingplus.util.NavigationHelper;

public class BookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common);

        BookFragment bookFragment = (BookFragment) getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // Null only on first creation; after recreation the restored fragment is reused, so it is
        // never added twice.
        if (bookFragment == null) {
            bookFragment = BookFragment.newInstance(getIntent().getStringExtra("id"),
                    (Uri) getIntent().getParcelableExtra("pic_path"));
            NavigationHelper.addFragment(getSupportFragmentManager(),
                    bookFragment, R.id.fl_container);
        }

        bookFragment.setPresenter(new RecordEditPresenter2(bookFragment));
    }

    @Override
    public void onBackPressed() {
        Fragment contentFragment =
                getSupportFragmentManager().findFragmentById(R.id.fl_container);

        // The default back handling runs when there is no fragment, when the fragment is not a
        // BackPressListener, or when its onBackPressed returns false to say it did not consume the
        // press.
        if (contentFragment == null || !(contentFragment instanceof BackPressListener)
                || !((BackPressListener) contentFragment).onBackPressed()) {
            super.onBackPressed();
        }
    }
}
