package com.dranevex.savingplus.presenter;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.ChartContract.ChartPresenter;
import com.dranevex.savingplus.contract.ChartContract.ChartView;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.MoneyUtils;

import java.util.Calendar;

import io.realm.RealmResults;
import io.realm.Realm;

/**
 * Fills the chart with the budget, what is left of it, the amount spent and the days until the
 * next period starts. spentAmount and remainingDays are cached here so showDailyAllowance can redraw without
 * querying again.
 */
public class MonthlyBudgetPresenter implements ChartPresenter {
    private ChartView view;
    private long spentAmount;
    private int remainingDays;
    private int month;

    public MonthlyBudgetPresenter(ChartView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onCancel() {
        final Calendar[] datePair = new Calendar[2];
        Calendar c;

        c = datePair[0] = Calendar.getInstance();
        CalendarUtils.moveToMonthStartDay(c);
        CalendarUtils.toStartOfDay(c);

        c = datePair[1] = Calendar.getInstance();
        // Moves to the 1st before adding a month, so the add lands in the next calendar month
        // whatever today's day is.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, 1);
        CalendarUtils.moveToMonthStartDay(c);
        CalendarUtils.toStartOfDay(c);

        // the current period started in the previous month
        if (System.currentTimeMillis() < datePair[0].getTimeInMillis()) {
            // Both bounds move back together, so the range stays one period long.
            datePair[0].add(Calendar.MONTH, -1);
            datePair[1].add(Calendar.MONTH, -1);
        }
        // Calendar.MONTH is 0-based, so January becomes 1. This is the month passed to setMonth.
        month = datePair[0].get(Calendar.MONTH) + 1;

        Realm realm = Realm.getDefaultInstance();
        final RealmResults<BookItemRecord> spentList =
                realm.where(BookItemRecord.class)
                        .equalTo("user_id", SPApplication.getCurrentUserId())
                        .equalTo("is_delete", false)
                        .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                        .greaterThanOrEqualTo("date", datePair[0].getTime())
                        .lessThan("date", datePair[1].getTime())
                        .equalTo("category.type", "outlay").findAll();
        spentAmount = spentList.sum("book_amount").longValue();
        // spentAmount is already copied into a long here, and spentList is not used after this
        // point.
        realm.close();

        // This must run before setRemainingDays and before any showDailyAllowance, because both read
        // remainingDays.
        computeRemainingDays();

        long budgetAmount = AccountBookSettings.getMonthBudget();
        // show budget amount to title
        view.setBudgetText(MoneyUtils.formatYuan(budgetAmount));

        // show remaining budget
        long remaining = budgetAmount - spentAmount;
        view.setBalanceText(MoneyUtils.formatYuan(remaining));
        // show remaining days to chart
        view.setRemainingDays(remainingDays);
        // set color according to remaining proportion
        if (budgetAmount == 0) {
            view.setRemainingPercent(1);
        } else {
            // Gives the percent left, truncated toward zero. With a budget of 1000 and 250 spent
            // it is 75. Overspending goes negative: 1200 spent gives -20.
            view.setRemainingPercent((int) (remaining * 100f / budgetAmount));
        }

        // set top head tab to spent month
        view.setMonth(month);
        // set current account book record sum
        view.setSpentText(MoneyUtils.formatYuan(spentAmount));
    }

    @Override
    public void showDailyAllowance() {
        // remaining budget from the cached spent amount and remaining days
        view.showDailyAllowance(AccountBookSettings.getMonthBudget() - spentAmount, remainingDays);
    }

    @Override
    public void onAction() {

    }

    /**
     * 计算距离下一个周期起始日的剩余天数
     */
    private void computeRemainingDays() {
        // If the budget day is past the end of this month, it is clamped to the month's last day.
        // For example, day 31 in a 30-day month becomes 30.
        final int budgetDay = AccountBookSettings.getStartDay();
        final Calendar cal1 = Calendar.getInstance();
        if (cal1.getActualMaximum(Calendar.DAY_OF_MONTH) < budgetDay) {
            cal1.set(Calendar.DAY_OF_MONTH, cal1.getActualMaximum(Calendar.DAY_OF_MONTH));
        } else {
            cal1.set(Calendar.DAY_OF_MONTH, budgetDay);
        }
        cal1.set(Calendar.HOUR_OF_DAY, 0);
        cal1.set(Calendar.MINUTE, 0);
        cal1.set(Calendar.SECOND, 0);

        final Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.HOUR_OF_DAY, 23);
        cal2.set(Calendar.MINUTE, 59);
        cal2.set(Calendar.SECOND, 59);

        // cal1 stays in this month only when the budget day is
        // still ahead. Otherwise it moves to next month. If today is the budget day, cal1 is not
        // after 23:59:59, so the next period is counted.
        if (!cal1.getTime().after(cal2.getTime())) {
            cal1.roll(Calendar.MONTH, true);
        }
        if (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) {
            // Budget day 15, today the 10th: 15 - 10 = 5.
            remainingDays = cal1.get(Calendar.DATE) - cal2.get(Calendar.DATE);
        } else {
            // Budget day 15, today the 20th of a 31-day month: 15 + 31 - 20 = 26.
            remainingDays = cal1.get(Calendar.DATE) + cal2.getActualMaximum(Calendar.DAY_OF_MONTH) - cal2.get(Calendar.DATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {
            view.finishWithOk();
        }
    }

    @Override
    public void onFinish() {

    }

}
