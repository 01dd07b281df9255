/*
 * Loads the current user's non-deleted spending categories, then the income ones, each sorted by
 * "order", into one detached list. It shows them as a single-choice list labelled by type and
 * name, and pre-checks the row whose id came in as "category_code". A tap returns the tapped
 * category's id under that same key with RESULT_OK and finishes. The categories list, the labels
 * and the ListView rows share one index, so they must stay in the same order.
 */
package com.dranevex.savingplus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.BookCategory;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a category for a periodic accounting record: lists the user's spending and income
 * categories and returns the picked one's id as "category_code".
 */
public class SelectCategoryBottomActivity extends BaseActivity {

    /**
     * Position i here is row i of the ListView and label i. It is filled once in onCreate.
     */
    private List<BookCategory> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category_bottom);

        Realm realm = Realm.getDefaultInstance();
        // copyFromRealm detaches the results, so they stay readable after realm.close below.
        // Spending categories are added first, so they take the lower positions.
        categories.addAll(realm.copyFromRealm(realm.where(BookCategory.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("type", "outlay")
                .equalTo("is_delete", false)
                .findAllSorted("order")));
        categories.addAll(realm.copyFromRealm(realm.where(BookCategory.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("type", "income")
                .equalTo("is_delete", false)
                .findAllSorted("order")));
        // After this point only the detached copies are read.
        realm.close();

        // Labelled as PeriodicAccountingOpsActivity shows the picked category: "type - name".
        List<String> labels = new ArrayList<>();
        // Null or empty leaves selected at -1, so no row is pre-checked.
        String selectedCode = getIntent().getStringExtra("category_code");
        // -1 means no match. If the passed id matches the third category, this becomes 2. Because
        // the loop keeps overwriting it, a repeated id selects its last match.
        int selected = -1;
        for (int i = 0; i < categories.size(); i++) {
            BookCategory category = categories.get(i);
            labels.add(getString("income".equals(category.getType()) ? R.string.income : R.string.pay_out)
                    + " - " + category.getName());
            if (!TextUtils.isEmpty(selectedCode) && selectedCode.equals(category.getId())) {
                selected = i;
            }
        }

        ListView listView = (ListView) findViewById(R.id.select_category_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, labels));
        // setSelection also scrolls the list so the checked row is on screen.
        if (selected >= 0) {
            listView.setItemChecked(selected, true);
            listView.setSelection(selected);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent data = new Intent();
                // position indexes categories directly, which works because the adapter was built
                // from labels in the same order.
                data.putExtra("category_code", categories.get(position).getId());
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        });
    }
}
