/*
 * Lets the user name and save a new account book, either by typing or by picking from a grid of
 * suggested names read from a string array. Tapping a suggestion copies it into the input and
 * highlights it through the inner adapter's selected position. Confirm writes a new AccountBook to
 * the default Realm for the current user, reports its generated id to the listener and dismisses;
 * cancel notifies the listener and dismisses. An empty name blocks confirm and keeps the dialog
 * open.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;

import io.realm.Realm;

import java.util.UUID;

public class CreateAccountBookDialog extends AppCompatDialog implements AdapterView.OnItemClickListener {
  private Context context;

  @BindView(R.id.create_account_book_dialog_input) EditText mInput;
  @BindView(R.id.create_account_book_dialog_recommend) GridView mRecommends;

  private OnAccountBookListener listener;
  private RecommendAdapter adapter;

  public CreateAccountBookDialog(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    this.context = context;
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    setContentView(R.layout.dialog_create_account_book_layout);
    ButterKnife.bind(this, this);

    // The adapter is attached only after binding, because mRecommends is null until then.
    adapter = new RecommendAdapter(context);
    mRecommends.setAdapter(adapter);
    mRecommends.setOnItemClickListener(this);
  }

  /**
   * Selects the last suggestion as if it were tapped: with 5 names, position is 5 - 1 = 4.
   * onItemClick ignores its view argument, so only the position matters.
   */
  public void selectLastRecommend() {
    int position = adapter.getCount() - 1;
    adapter.setSelectedPosition(position);
    onItemClick(mRecommends, mRecommends.getChildAt(position), position, adapter.getItemId(position));
  }

  public void setOnAccountBookListener(OnAccountBookListener listener) {
    this.listener = listener;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    String name = adapter.getName(position);
    mInput.setText(name);
    adapter.setSelectedPosition(position);
    // Puts the cursor after the copied name so further typing appends to it.
    mInput.setSelection(mInput.getText().length());
  }

  @OnClick({R.id.create_account_book_dialog_cancel, R.id.create_account_book_dialog_confirm})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.create_account_book_dialog_cancel:
        if (listener != null) {
          listener.onCancel();
        }
        AnalyticsUtils.trackEventWithPageResId(context,
            "click", R.string.cancel, R.string.account_book_create);
        break;
      case R.id.create_account_book_dialog_confirm:
        String name = mInput.getText().toString();
        // Returning here skips the dismiss at the end, so the dialog stays open for correction.
        if (TextUtils.isEmpty(name)) {
          ToastUtils.showToast(context, "账本名称不能为空~");
          return;
        }
        Realm realm = Realm.getDefaultInstance();
        AccountBook accountBook = new AccountBook();
        // Each book gets a random UUID string as its id, so two books with the same name stay
        // distinct.
        accountBook.setId(UUID.randomUUID().toString());
        accountBook.setName(name);
        accountBook.setDefaultBook(false);
        accountBook.setDeleted(false);
        // A new book starts dirty, not default and not deleted.
        accountBook.setDirty(true);
        // update time is stored in seconds
        accountBook.setUpdateTime(System.currentTimeMillis() / 1000);
        accountBook.setUserId(SPApplication.getCurrentUserId());
        realm.beginTransaction();
        realm.copyToRealm(accountBook);
        realm.commitTransaction();
        realm.close();
        if (listener != null) {
          // accountBook is the unmanaged object built above, so it still holds the id after the
          // Realm is closed; the listener receives only that id string.
          listener.onCreated(accountBook.getId());
        }
        AnalyticsUtils.trackEventWithPageResId(context,
            "click", R.string.confirm, R.string.account_book_create);
        break;
    }
    dismiss();
  }

  /**
   * Supplies the suggested names to the grid and tracks one selected position, initially 0. The
   * selected name is drawn in the theme's main color and the others in grey.
   */
  private class RecommendAdapter extends BaseAdapter {
    private Context context;
    private String[] names;
    private int selectedPosition;

    public RecommendAdapter(Context context) {
      this.context = context;
      names = context.getResources().getStringArray(R.array.account_book_name_recommends);
    }

    /**
     * notifyDataSetChanged redraws the grid so the highlight moves to the new position.
     */
    public void setSelectedPosition(int position) {
      selectedPosition = position;
      notifyDataSetChanged();
    }

    @Override
    public int getCount() {
      return names.length;
    }

    @Override
    public Object getItem(int position) {
      return getName(position);
    }

    public String getName(int position) {
      return names[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      NameViewHolder viewHolder;
      // Rows are recycled. A row is inflated and given a holder only when there is no convertView;
      // otherwise the holder in its tag is reused. Text and color are reset on every call.
      if (convertView == null) {
        convertView = LayoutInflater.from(context)
            .inflate(R.layout.item_account_book_recommend, null);
        viewHolder = new NameViewHolder();
        viewHolder.nameView = (TextView) convertView
            .findViewById(R.id.create_account_book_recommend_name);
        convertView.setTag(viewHolder);
      } else {
        viewHolder = (NameViewHolder) convertView.getTag();
      }
      viewHolder.nameView.setText(getName(position));
      if (selectedPosition == position) {
        viewHolder.nameView.setTextColor(
            ThemeUtils.resolveThemeAttr(context.getTheme(), R.attr.theme_main_color)
        );
      } else {
        viewHolder.nameView.setTextColor(ContextCompat.getColor(context, R.color.grey));
      }
      return convertView;
    }

    private class NameViewHolder {
      TextView nameView;
    }
  }

  public interface OnAccountBookListener {
    void onCancel();

    void onCreated(String accountBookId);
  }
}
