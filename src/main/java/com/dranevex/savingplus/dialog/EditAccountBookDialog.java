/*
 * Renames or deletes an existing account book stored in the default Realm. loadAccountBook must
 * run first: it records the id that every later action uses and fills the input with the current
 * name. Confirm writes the new name, remove asks for confirmation and then flags the record
 * deleted, and cancel just closes; each completed action notifies the optional listener and
 * dismisses. Every write marks the record dirty and stamps the update time in seconds.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ToastUtils;

import io.realm.Realm;

public class EditAccountBookDialog extends AppCompatDialog {
  private Context context;

  @BindView(R.id.edit_account_book_dialog_input) EditText mInput;

  private OnEditListener listener;

  /**
   * Set only by loadAccountBook and read by every action below.
   */
  private String accountBookId = null;

  public EditAccountBookDialog(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    setContentView(R.layout.dialog_edit_account_book_layout);
    ButterKnife.bind(this, this);
  }

  public void loadAccountBook(String accountBookId) {
    this.accountBookId = accountBookId;
    Realm realm = Realm.getDefaultInstance();
    // Only books not flagged deleted are matched, so a deleted or unknown id leaves the input
    // unchanged.
    AccountBook accountBook = realm.where(AccountBook.class)
        .equalTo("is_delete", false)
        .equalTo("id", this.accountBookId)
        .findFirst();
    if (accountBook != null) {
      mInput.setText(accountBook.getName());
      mInput.setSelection(mInput.getText().length());
    }
    realm.close();
  }

  public void setListener(OnEditListener listener) {
    this.listener = listener;
  }

  @OnClick({
      R.id.edit_account_book_dialog_remove,
      R.id.edit_account_book_dialog_cancel,
      R.id.edit_account_book_dialog_confirm})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.edit_account_book_dialog_remove:
        // An empty id gets only a warning and no delete prompt, and this dialog stays open.
        if ("".equals(accountBookId)) {
          new AlertDialog.Builder(getContext())
              .setMessage(R.string.account_book_remove_warning)
              .setPositiveButton(R.string.confirm, null)
              .show();
          break;
        }
        // 弹出删除账本确认框
        new AlertDialog.Builder(getContext())
            .setTitle(R.string.account_book_remove_dialog_title)
            .setMessage(R.string.account_book_remove_dialog_message)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Runs only if the user confirms in the second dialog; deleteAccountBook then
                // dismisses this one.
                deleteAccountBook();
                AnalyticsUtils.trackEventWithPageResId(context,
                    "click", R.string.remove, R.string.account_book_edit);
              }
            })
            .show();
        break;
      case R.id.edit_account_book_dialog_cancel:
        if (listener != null) {
          listener.onCancel();
        }
        dismiss();
        AnalyticsUtils.trackEventWithPageResId(context,
            "click", R.string.cancel, R.string.account_book_edit);
        break;
      case R.id.edit_account_book_dialog_confirm:
        String name = mInput.getText().toString();
        // An empty name shows a toast and leaves the dialog open, since break skips the dismiss
        // below.
        if (TextUtils.isEmpty(name)) {
          ToastUtils.showToast(context, "账本名称不能为空~");
          break;
        }
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = realm.where(AccountBook.class)
            .equalTo("is_delete", false)
            .equalTo("id", accountBookId)
            .findFirst();
        // If no live record matches, nothing is written, yet the listener still receives onSaved
        // with the id.
        if (accountBook != null) {
          realm.beginTransaction();
          accountBook.setName(name);
          accountBook.setDeleted(false);
          accountBook.setDirty(true);
          accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
          // The record came from this Realm's query, so the setters above change it directly
          // inside the open transaction.
          realm.copyToRealmOrUpdate(accountBook);
          realm.commitTransaction();
        }
        realm.close();
        if (listener != null) {
          listener.onSaved(accountBookId);
        }
        AnalyticsUtils.trackEventWithPageResId(context,
            "click", R.string.confirm, R.string.account_book_edit);
        dismiss();
        break;
    }
  }

  private void deleteAccountBook() {
    Realm realm = Realm.getDefaultInstance();
    AccountBook accountBook = realm.where(AccountBook.class)
        .equalTo("is_delete", false)
        .equalTo("id", accountBookId)
        .findFirst();
    if (accountBook != null) {
      if (AccountBookSettings.getAccountBookId().equals(accountBookId)) {
        // 将被删除的账本如果是默认账本则置空默认账本
        AccountBookSettings.setAccountBookId("");
      }
      realm.beginTransaction();
      // The record is kept and only flagged, which hides it from the is_delete queries above; the
      // user id is restamped to the current user.
      accountBook.setDeleted(true);
      accountBook.setDirty(true);
      accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
      accountBook.setUserId(SPApplication.getCurrentUserId());
      realm.copyToRealmOrUpdate(accountBook);
      realm.commitTransaction();
    }
    realm.close();

    // The listener receives onDeleted even when no live record matched.
    if (listener != null) {
      listener.onDeleted(accountBookId);
    }
    dismiss();
  }

  public interface OnEditListener {
    void onCancel();

    void onSaved(String accountBookId);

    void onDeleted(String accountBookId);
  }
}
