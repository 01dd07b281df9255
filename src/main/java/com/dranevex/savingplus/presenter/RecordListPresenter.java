/*
 * Presents the records of one category and type within a time window in the current account book
 * and user. queryTransactions stores the filter in fields and sets the title, the type label and
 * the header color from the first matching record. refreshTotal reruns the same filter to show the
 * sum and the sorted list, so queryTransactions has to run before onAction, deleteRecord or a 1003
 * result refresh. A delete is soft: the record is flagged and marked dirty, then a full pull
 * followed by an upload sync is started.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.TransactionListContract;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.event.TitleHolder;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.ResourceUtils;

import java.util.Date;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

public class RecordListPresenter implements TransactionListContract.TransactionListPresenter {

    private TransactionListContract.TransactionListView view;
    /**
     * Millisecond bounds of a half-open window: dates ≥ startTime and < endTime match.
     */
    private long startTime;
    private long endTime;
    private String recordType;
    private String categoryId;
    private String categoryName;

    public RecordListPresenter(TransactionListContract.TransactionListView view) {
        this.view = view;
    }

    @Override
    public void queryTransactions(String categoryId, long startTime, long endTime, String transactionType) {
        this.categoryId = categoryId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = transactionType;

        // The title shows both raw bounds, so the exclusive end instant is the one displayed.
        view.showTitle(DateUtils2.formatChineseDate(new Date(startTime)) + "-" + DateUtils2.formatChineseDate(new Date(endTime)));
        // Any type other than "outlay" is labelled as total income.
        view.setTypeText("outlay".equals(recordType) ?
                ResourceUtils.getString2(R.string.total_pay_out) : ResourceUtils.getString2(R.string.total_income));
        Realm realm = Realm.getDefaultInstance();
        // Only the first match is fetched, to get the category's icon color and name; the list
        // itself is filled by refreshTotal.
        BookItemRecord record = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("category.type", recordType)
                .equalTo("category.id", categoryId)
                .greaterThanOrEqualTo("date", new Date(this.startTime))
                .lessThan("date", new Date(this.endTime))
                .findFirst();
        // categoryName is set only when a record matches. With no match it keeps the value from
        // any earlier query.
        if(record != null && record.getCategory() != null) {
            view.setHeaderColor(record.getCategory().getIconResId());
            categoryName = record.getCategory().getName();
        }
        else view.setHeaderColor(ResourceUtils.getColor2(R.color.orange));
        realm.close();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Only an OK result that carries a non-empty "id" extra refreshes the list and tells
            // other screens to reload their records.
            case 1003:
                if(resultCode == Activity.RESULT_OK){
                    if(data != null && !TextUtils.isEmpty(data.getStringExtra("id"))){
                        refreshTotal();
                        EventBus.getInstance().post("refresh_book_records");
                    }
                }
                break;
        }
    }

    @Override
    public String getCategoryName() {
        // Falls back to the app name when no category name has been found.
        return TextUtils.isEmpty(categoryName) ? SPApplication.getInstance().getResources().getString(R.string.app_name) : categoryName;
    }

    @Override
    public void deleteRecord(String id) {
        Realm realm = Realm.getDefaultInstance();
        BookItemRecord record = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("id", id)
                .findFirst();
        // An id that is already deleted, or that belongs to another book or user, is a no-op.
        if (record == null) {
            realm.close();
            return;
        }
        realm.beginTransaction();
        // Soft delete: the record stays in Realm, flagged as deleted, marked dirty and with a new
        // update time, so the filters above drop it and a later sync can pick it up.
        record.setDeleted(true);
        record.setDirty(true);
        record.setUpdateTime(new Date());
        realm.commitTransaction();
        realm.close();
        // Refreshing after the commit removes the record from both the list and the sum before the
        // TitleHolder event goes out.
        refreshTotal();
        EventBus.getInstance().post(new TitleHolder(id));
        // pull all, then sync up on success
        SyncManager.pullAll(1, new SyncManager.PullCallback() {
            @Override
            public void onSuccess() {
                SyncManager.syncUp(1, null);
            }

            // Pull errors and a busy sync are ignored; the record stays dirty locally and no
            // upload is started here.
            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onBusy() {

            }
        });
    }

    @Override
    public void onAction() {
        refreshTotal();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onCancel() {

    }

    private void refreshTotal() {
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> queryResult = realm.where(BookItemRecord.class)
                .equalTo("is_delete", false)
                .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("category.type", recordType)
                .equalTo("category.id", categoryId)
                .greaterThanOrEqualTo("date", new Date(this.startTime))
                .lessThan("date", new Date(this.endTime))
                .findAllSorted("date", Sort.DESCENDING);

        // The sum of book_amount is taken as a long before formatting. copyFromRealm detaches the
        // records so the view can keep them after the Realm is closed.
        view.setTotalText(MoneyUtils.formatYuan(queryResult.sum("book_amount").longValue()));
        view.showTransactions(realm.copyFromRealm(queryResult));
        realm.close();
    }
}
