package com.dranevex.savingplus.util;

import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.AccountBook;

import io.realm.Realm;

/**
 * Settings of the selected account book. The id is kept in the app-wide prefs; "" is the built-in
 * default book. The other values are read from and written to that book's row, found by id, the
 * current user and is_delete false, the same filters the presenters use when they save.
 */
public class AccountBookSettings {

    private static final String KEY_ACCOUNT_BOOK_ID = "account_book_id";

    public static String getAccountBookId() {
        return SharedPrefs.getString(KEY_ACCOUNT_BOOK_ID, "", false);
    }

    /**
     * "" resets the selection to the default book.
     */
    public static void setAccountBookId(String accountBookId) {
        SharedPrefs.putString(KEY_ACCOUNT_BOOK_ID, accountBookId, false);
    }

    private static AccountBook findSelectedBook(Realm realm) {
        return realm.where(AccountBook.class)
                .equalTo("id", getAccountBookId())
                .equalTo("user_id", SPApplication.getCurrentUserId())
                .equalTo("is_delete", false)
                .findFirst();
    }

    /**
     * Name of the selected book, "" if no row matches.
     */
    public static String getAccountBookName() {
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        String name = accountBook != null ? accountBook.getName() : "";
        realm.close();
        return name;
    }

    /**
     * Month budget of the selected book in cents, 0 if no row matches.
     */
    public static long getMonthBudget() {
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        long monthBudget = accountBook != null ? accountBook.getMonthBudget() : 0L;
        realm.close();
        return monthBudget;
    }

    /**
     * Initial balance of the selected book in cents, 0 if no row matches.
     */
    public static long getInitialBalance() {
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        long initialBalance = accountBook != null ? accountBook.getInitialBalance() : 0L;
        realm.close();
        return initialBalance;
    }

    /**
     * Start day of the billing month (1 to 28) of the selected book, 1 if no row matches.
     */
    public static int getStartDay() {
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        int startDay = accountBook != null ? accountBook.getStartDay() : 1;
        realm.close();
        return startDay;
    }

    /**
     * Mode of the selected book: non-zero is the monthly budget mode, 0 the balance mode, also
     * when no row matches.
     */
    public static int getMode() {
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        int mode = accountBook != null ? accountBook.getMode() : 0;
        realm.close();
        return mode;
    }

    /**
     * Stores the mode read back by getMode. The book is marked dirty with the update
     * time in seconds, so the next upload sends it. Nothing is stored if no row matches.
     */
    public static void setMode(int mode) {
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = findSelectedBook(realm);
        if (accountBook != null) {
            realm.beginTransaction();
            accountBook.setMode(mode);
            accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
            accountBook.setDirty(true);
            realm.copyToRealmOrUpdate(accountBook);
            realm.commitTransaction();
        }
        realm.close();
    }
}
