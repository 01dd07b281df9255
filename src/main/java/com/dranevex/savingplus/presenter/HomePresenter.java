/*
 * Drives the home screen's ledger view: it fetches the current book's live records, soft-deletes
 * them, computes month income, outlay, balance and remaining budget, and requests three
 * promotional entries from the server. Most results are pushed to the view through
 * HomeContract.HomeView calls; getRecords and the two format methods return theirs directly. The
 * shared realm field is opened in onCancel and closed in onFinish, while the budget and the
 * monthly sums each open and close a short-lived instance of their own. Every query here filters
 * on the current user, the current account book and is_delete false.
 */
package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.bean.ActivityInfoEntryBean;
import com.dranevex.savingplus.bean.CouponInfoBean;
import com.dranevex.savingplus.bean.SmartAccountingEntryBean;
import com.dranevex.savingplus.contract.HomeContract;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.InfoApi;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.GsonUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.RetrofitClient;

import java.util.Calendar;
import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Presenter for the home screen. The realm field is opened in onCancel and closed in onFinish, so
 * getRecords and deleteRecord may only run between those two calls.
 */
public class HomePresenter implements HomeContract.HomePresenter {
    /**
     * Receives every result of this presenter; it is set only in the constructor and never
     * replaced.
     */
    private HomeContract.HomeView view;
    /**
     * Used only by getRecords, deleteRecord and onFinish; it stays null until onCancel runs and
     * cannot be used after onFinish closes it.
     */
    private Realm realm;

    public HomePresenter(HomeContract.HomeView view) {
        this.view = view;
    }

    @Override
    public List<BookItemRecord> getRecords() {
        // The results are sorted ascending by update_time and stay bound to the realm field, so
        // the list can only be read until onFinish closes that instance.
        return realm.where(BookItemRecord.class)
                    .equalTo("is_delete", false)
                    .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .findAllSorted("update_time");
    }

    @Override
    public void onCancel() {
        // This opens the realm field that getRecords, deleteRecord and onFinish all use, so it
        // has to run before any of them.
        realm = Realm.getDefaultInstance();
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so the +1 shows, for example, March (2) as 3.
        view.setIncomeMonth(calendar.get(Calendar.MONTH) + 1);
        view.setPayoutMonth(calendar.get(Calendar.MONTH) + 1);
        view.setupAccountBookList();
        view.reloadAccountBooks();
        view.setAccountBookName(AccountBookSettings.getAccountBookName());
        view.setAccountBookListVisible(false);
    }

    @Override
    public void deleteRecord(String id) {
        // The lookup repeats the user, book and live-record filters, so an id from another book,
        // or one that is already deleted, finds nothing and the call does nothing.
        BookItemRecord record = realm.where(BookItemRecord.class)
                                     .equalTo("user_id", SPApplication.getCurrentUserId())
                                     .equalTo("is_delete", false)
                                     .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                                     .equalTo("id", id)
                                     .findFirst();
        if (record != null) {
            // This is a soft delete: the row stays and is flagged deleted and dirty, and the
            // is_delete filters in this class skip it from then on.
            realm.beginTransaction();
            record.setDeleted(true);
            record.setDirty(true);
            realm.commitTransaction();
        }
    }

    @Override
    public void onAction() {
        loadExtraData();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {
        // Closes the instance opened in onCancel; any list returned earlier by getRecords can no
        // longer be read after this.
        realm.close();
    }

    @Override
    public String formatBudgetLeft(long date) {
        // A date of 0 means now; otherwise both calendars start at the given instant.
        Calendar firstDay = Calendar.getInstance();
        Calendar lastDay = Calendar.getInstance();
        if (date != 0) {
            firstDay.setTimeInMillis(date);
            lastDay.setTimeInMillis(date);
        }
        // The start is that day's midnight adjusted by CalendarUtils.moveToMonthStartDay. The end
        // gets the same treatment from the first of the following month, so the query window is
        // the half-open range [firstDay, lastDay).
        CalendarUtils.toStartOfDay(firstDay);
        CalendarUtils.moveToMonthStartDay(firstDay);

        lastDay.set(Calendar.DAY_OF_MONTH, 1);
        lastDay.add(Calendar.MONTH, 1);
        CalendarUtils.toStartOfDay(lastDay);
        CalendarUtils.moveToMonthStartDay(lastDay);
        // A date before the computed start belongs to the previous window, so both bounds move
        // back one month. For example, if the start computed for a date on the 3rd is the 10th,
        // the window becomes the 10th of last month up to, but not including, the 10th of this
        // month.
        long timeStamp = (date == 0) ? System.currentTimeMillis() : date;
        if (timeStamp < firstDay.getTimeInMillis()) {
            firstDay.add(Calendar.MONTH, -1);
            lastDay.add(Calendar.MONTH, -1);
        }

        // This uses its own instance, so it works whether or not onCancel has opened the field.
        // The sum is read before the instance is closed.
        Realm realm = Realm.getDefaultInstance();
        // Only outlay-category records count against the budget.
        long result = realm.where(BookItemRecord.class)
                           .equalTo("is_delete", false)
                           .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                           .equalTo("user_id", SPApplication.getCurrentUserId())
                           .greaterThanOrEqualTo("date", firstDay.getTime())
                           .lessThan("date", lastDay.getTime()).equalTo("category.type", "outlay")
                           .findAll()
                           .sum("book_amount").longValue();
        realm.close();
        // The result is the month budget minus that outlay and can be negative. For example, a
        // budget of 100000 with 125000 spent gives -25000 before formatting.
        return MoneyUtils.formatYuan(AccountBookSettings.getMonthBudget() - result);
    }

    /**
     * Starts three independent asynchronous requests. Their callbacks may arrive in any order, and
     * each one updates only its own entry on the view.
     */
    public void loadExtraData() {
        /**
         * 获取活动信息
         */
        RetrofitClient.getPlainRetrofit()
                      .create(InfoApi.class)
                      .getActivityInfo(new RetrofitClient.SignedRequestBuilder().putLong("user_id", SPApplication.getCurrentUserId())
                                                                                .put("size", "4.7")
                                                                                .toSignedMap())
                      .enqueue(new CommonResultCallback() {
                          // An absent or JSON-null activity_info leaves the activity entry
                          // unchanged, and so do the status and network errors handled below.
                          @Override
                          public void onSuccess(JsonObject result) {
                              JsonObject object;
                              if (result.isJsonNull()) {
                                  return;
                              }
                              JsonElement infoElement = result.get("activity_info");
                              if (infoElement == null || infoElement.isJsonNull())
                                  return;
                              object = infoElement.getAsJsonObject();
                              if (object != null) {
                                  ActivityInfoEntryBean info = GsonUtils.fromJson(object.toString(),
                                                                                  ActivityInfoEntryBean.class);
                                  view.showActivityEntry(info);
                              }
                          }

                          @Override
                          public void onStatusError(String status, String message) {

                          }

                          @Override
                          public void onError() {

                          }
                      });
        /**
         * 获取智能记账信息
         */
        RetrofitClient.getPlainRetrofit()
                      .create(InfoApi.class)
                      .getSmartAccountInfo(new RetrofitClient.SignedRequestBuilder().putLong("user_id", SPApplication.getCurrentUserId())
                                                                                    .put("size", "4.7")
                                                                                    .toSignedMap())
                      .enqueue(new CommonResultCallback() {
                          // The whole response object, not a nested field, is mapped onto
                          // SmartAccountingEntryBean. Failures are ignored.
                          @Override
                          public void onSuccess(JsonObject result) {
                              SmartAccountingEntryBean smartAccountingEntryBean = GsonUtils.fromJson(result.toString(),
                                                                                                     SmartAccountingEntryBean.class);
                              view.showSmartEntry(smartAccountingEntryBean);
                          }

                          @Override
                          public void onStatusError(String status, String message) {

                          }

                          @Override
                          public void onError() {

                          }
                      });
        /**
         * 获取红包信息
         */
        RetrofitClient.getPlainRetrofit()
                      .create(InfoApi.class)
                      .getCouponInfo(new RetrofitClient.SignedRequestBuilder().toSignedMap())
                      .enqueue(new CommonResultCallback() {
                          // The coupon request signs an empty map with no user id. Every outcome
                          // reaches showCouponEntry, with null for a missing coupon, a status
                          // error or a network error, so the view can clear a coupon it showed
                          // earlier.
                          @Override
                          public void onSuccess(JsonObject result) {
                              JsonElement couponInfo = result.get("coupon_info");
                              if (couponInfo != null && !couponInfo.isJsonNull()) {
                                  CouponInfoBean coupon = GsonUtils.fromJsonElement(couponInfo, CouponInfoBean.class);
                                  view.showCouponEntry(coupon);
                              } else {
                                  view.showCouponEntry(null);
                              }
                          }

                          @Override
                          public void onStatusError(String status, String message) {
                              view.showCouponEntry(null);
                          }

                          @Override
                          public void onError() {
                              view.showCouponEntry(null);
                          }
                      });
    }

    @Override
    public void onPullToSync() {
        // Without a login, the view is asked to show a prompt instead of syncing.
        if (!SPApplication.isLoggedIn()) {
            view.showLoginToSyncPrompt();
        } else {
            view.syncAll();
        }
    }

    @Override
    public String formatMonthBalance(long date) {
        // Income and outlay are summed over the same window, each with its own short-lived realm.
        // For example, 50000 income and 32000 outlay give a balance of 18000.
        return MoneyUtils.formatYuan(sumIncome(date) - sumOutlay(date));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is ignored whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1003:
            case 1008:
                // For 1003 and 1008, the screen refreshes only when the result carries a non-empty
                // id extra, such as the one RecordEditPresenter2.saveRecord puts in its result
                // intent.
                if (!TextUtils.isEmpty(data.getStringExtra("id"))) {
                    view.showBudgetOrBalance();
                    view.reloadRecords();
                }
                break;
            // 1024 refreshes without checking any extra.
            case 1024:
                view.showBudgetOrBalance();
                view.reloadRecords();
                break;
        }
    }

    @Override
    public void setSelectedDate(long date) {
        // Uses the same window rule as formatBudgetLeft, but only the start is needed to choose
        // the month label.
        Calendar firstDay = Calendar.getInstance();
        if (date != 0) {
            firstDay.setTimeInMillis(date);
        }
        CalendarUtils.toStartOfDay(firstDay);
        CalendarUtils.moveToMonthStartDay(firstDay);
        long timeStamp = (date == 0) ? System.currentTimeMillis() : date;
        if (timeStamp < firstDay.getTimeInMillis())
            firstDay.add(Calendar.MONTH, -1);
        // The label is the window start's month, so a date that falls before its window start
        // shows the previous month's number.
        int month = firstDay.get(Calendar.MONTH);
        view.setIncomeMonth(month + 1);
        view.setPayoutMonth(month + 1);
        // sumIncome and sumOutlay each recompute the window from the raw date rather than reusing
        // firstDay.
        view.setMonthIncome(MoneyUtils.formatYuan(sumIncome(date)));
        view.setMonthPayout(MoneyUtils.formatYuan(sumOutlay(date)));
    }

    @Override
    public void refreshAccountBookName() {
        // Re-reads the name from AccountBookSettings on each call, so the header shows whatever
        // name is stored at that moment.
        String accontName = AccountBookSettings.getAccountBookName();
        view.setAccountBookName(accontName);
    }

    /**
     * Sums income-category amounts in the month window, using the same window rules as formatBudgetLeft.
     * It returns 0 when the result set is null. The sum is read before the realm is closed because
     * Realm results cannot be read after their realm closes.
     */
    private long sumIncome(long date) {
        long result = 0l;
        Calendar firstDay = Calendar.getInstance();
        Calendar lastDay = Calendar.getInstance();
        if (date != 0) {
            firstDay.setTimeInMillis(date);
            lastDay.setTimeInMillis(date);
        }
        CalendarUtils.toStartOfDay(firstDay);
        CalendarUtils.moveToMonthStartDay(firstDay);

        lastDay.set(Calendar.DAY_OF_MONTH, 1);
        lastDay.add(Calendar.MONTH, 1);
        CalendarUtils.toStartOfDay(lastDay);
        CalendarUtils.moveToMonthStartDay(lastDay);
        long timeStamp = (date == 0) ? System.currentTimeMillis() : date;
        if (timeStamp < firstDay.getTimeInMillis()) {
            firstDay.add(Calendar.MONTH, -1);
            lastDay.add(Calendar.MONTH, -1);
        }

        Realm realm = Realm.getDefaultInstance();
        // Matches sumOutlay step for step except that the category type is income.
        RealmResults<BookItemRecord> items = realm.where(BookItemRecord.class)
                                        .equalTo("user_id", SPApplication.getCurrentUserId())
                                        .equalTo("is_delete", false)
                                        .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                                        .greaterThanOrEqualTo("date", firstDay.getTime())
                                        .lessThan("date", lastDay.getTime()).equalTo("category.type", "income")
                                        .findAll();
        if (items == null) {
            realm.close();
        } else {
            result = items.sum("book_amount").longValue();
            realm.close();
        }
        return result;
    }

    /**
     * Mirrors sumIncome with the category type outlay: it returns 0 when the result set is null,
     * and the sum is taken before the realm closes.
     */
    private long sumOutlay(long date) {
        long result = 0l;
        Calendar firstDay = Calendar.getInstance();
        Calendar lastDay = Calendar.getInstance();
        if (date != 0) {
            firstDay.setTimeInMillis(date);
            lastDay.setTimeInMillis(date);
        }
        CalendarUtils.toStartOfDay(firstDay);
        CalendarUtils.moveToMonthStartDay(firstDay);
        lastDay.set(Calendar.DAY_OF_MONTH, 1);
        lastDay.add(Calendar.MONTH, 1);
        CalendarUtils.toStartOfDay(lastDay);
        CalendarUtils.moveToMonthStartDay(lastDay);
        long timeStamp = (date == 0) ? System.currentTimeMillis() : date;
        if (timeStamp < firstDay.getTimeInMillis()) {
            firstDay.add(Calendar.MONTH, -1);
            lastDay.add(Calendar.MONTH, -1);
        }
        Realm realm = Realm.getDefaultInstance();
        RealmResults<BookItemRecord> items = realm.where(BookItemRecord.class)
                                        .equalTo("user_id", SPApplication.getCurrentUserId())
                                        .equalTo("is_delete", false)
                                        .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                                        .greaterThanOrEqualTo("date", firstDay.getTime())
                                        .lessThan("date", lastDay.getTime()).equalTo("category.type", "outlay")
                                        .findAll();
        if (items == null) {
            realm.close();
        } else {
            result = items.sum("book_amount").longValue();
            realm.close();
        }
        return result;
    }
}
