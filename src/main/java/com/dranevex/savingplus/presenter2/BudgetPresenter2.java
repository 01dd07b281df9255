/*
 * Controls the deposit screen for a Wish with a target amount. setText loads the wish by id for
 * the current user, onAmountChanged checks the entered amount against the remaining target and
 * enables the action, and deposit adds the amount to the deposited total in Realm. All three
 * methods share the detached copy held in budget.
 */
package com.dranevex.savingplus.presenter2;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.presenter.TextContract;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.view.PreferenceView;

import io.realm.Realm;

import java.util.Date;

public class BudgetPresenter2 implements TextContract {
    private PreferenceView view;
    private Wish budget;
    private String billId;

    public BudgetPresenter2(PreferenceView view) {
        this.view = view;
    }

    @Override
    public void setText(String mode) {
        billId = mode;
        Realm realm = Realm.getDefaultInstance();
        Wish found = realm.where(Wish.class)
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("is_delete", false)
                .equalTo("id", mode)
                .findFirst();
        // copyFromRealm returns a detached object that stays usable after close. A missing or
        // deleted wish leaves budget null and disables the view.
        budget = found == null ? null : realm.copyFromRealm(found);
        realm.close();

        if (budget == null) {
            view.setMode(0);
            view.setEnabled(false);
        } else {
            view.setDisplayName(MoneyUtils.formatYuan(budget.getAmount()));
            // Amounts are in cents and the division is integer division: a target of 50000 with
            // 12345 deposited gives 37655 / 100 = 376.
            view.setInterval((budget.getAmount() - budget.getAmountDeposited()) / 100);
            view.setMode(budget.getProgressPercent());
        }
    }

    @Override
    public void deposit() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Adds the entered amount to the deposited total. This needs a wish loaded by setText,
        // which onAmountChanged checks before enabling.
        budget.setAmountDeposited(MoneyUtils.parseToCents(view.getDisplayName()) + budget.getAmountDeposited());
        budget.setUpdateTime(new Date());
        budget.setDirty(true);
        realm.copyToRealmOrUpdate(budget);
        realm.commitTransaction();
        realm.close();
    }

    @Override
    public void onAmountChanged() {
        view.setVisible(false);
        // Input that still holds an operator other than a leading sign is treated as unfinished
        // and disables the action.
        if (!CalculatorKeyboardListener.hasNoOperatorBesidesLeadingSign(view.getDisplayName())) {
            view.setChecked(false);
            view.setEnabled(false);
        } else if (budget == null) {
            view.setChecked(false);
            view.setEnabled(false);
        } else {
            view.setChecked(true);
            long amount = MoneyUtils.parseToCents(view.getDisplayName());
            if (amount == 0) {
                view.setChecked(false);
                view.setEnabled(false);
            } else if (amount + budget.getAmountDeposited() > budget.getAmount()) {
                view.setEnabled(false);
                view.setVisible(true);
            } else {
                view.setEnabled(true);
            }
        }
    }
}
