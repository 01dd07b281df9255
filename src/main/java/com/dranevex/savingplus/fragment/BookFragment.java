/*
 * Edits a single bookkeeping record and acts as the view half of a BudgetContract pair: user input
 * goes to the BudgetPresenter, and the presenter calls back through the RecordEditView methods to
 * refresh the screen. The amount is typed on an in-layout calculator keyboard that slides in and
 * out instead of the system soft keyboard. The category grid, the income/outlay radio pair, the
 * date, the description row and the photo all read from and write to the presenter. The presenter
 * must be supplied through setPresenter before the view is created, because onCreateView and
 * onViewCreated call it right away. Two pieces of fragment state are shared by many handlers:
 * trackingCategory, the label attached to every analytics event, and keyboardAnimating, which
 * drops keyboard animations requested while one is running.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.AddCategoryActivity;
import com.dranevex.savingplus.adapter.BookTypeAdapter;
import com.dranevex.savingplus.contract.BudgetContract;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranevex.savingplus.loader.listener.SimpleLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.loader.util.ImageOptions;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.BorderDrawable;
import com.dranevex.savingplus.widget.DragGridView;
import com.dranevex.savingplus.widget.FlingStateScrollView;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Also handles back presses through BackPressListener, so the host can let the category grid leave
 * edit mode before the screen closes.
 */
public class BookFragment extends BaseFragment implements BudgetContract.RecordEditView, BackPressListener {
    /**
     * Category grid with a normal mode and an edit mode. In edit mode a tap edits an item instead
     * of picking it, and a back press leaves the mode.
     */
    @BindView(R.id.rcv_container)
    DragGridView rcvContainer;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.iv_take_pic)
    ImageView ivTakePic;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.rg_category)
    RadioGroup rgCategory;
    @BindView(R.id.rb_income)
    RadioButton rbIncome;
    @BindView(R.id.rb_pay_out)
    RadioButton rbPayOut;
    @BindView(R.id.iv_thumbnail)
    ImageView ivThumbnail;
    @BindView(R.id.et_input_description)
    EditText etInputDescription;
    @BindView(R.id.sv_container)
    FlingStateScrollView svContainer;
    @BindView(R.id.rl_amount_input)
    LinearLayout rlAmountInput;
    @BindView(R.id.iv_add_description)
    ImageView ivAddDescription;
    @BindView(R.id.tv_done)
    TextView tvDone;
    @BindView(R.id.ll_input_description)
    ViewGroup llInputDescription;
    /**
     * The custom calculator keyboard. It is not the system IME: animateKeyboard moves it with a
     * translation and toggles its visibility.
     */
    @BindView(R.id.keyboard_view)
    KeyboardView keyboardview;
    /**
     * Thumbnail edge length in pixels, bound from a dimension resource and reported to the
     * presenter through fillThumbnailSize.
     */
    @BindDimen(R.dimen.dimen_35)
    int mPicSize;

    /**
     * Holds the full-size photo viewer. It is inflated on the first call to showPicDetail.
     */
    @BindView(R.id.vs_pic_detail)
    ViewStub vsPicDetail;

    /**
     * Stays null until showPicDetail inflates the stub. That null check keeps the stub to a single
     * inflate.
     */
    private ImageView ivPicDetail;
    private TextView tvPicAction;

    /**
     * Built on the first showPicChooser call and reused on later calls.
     */
    private android.support.design.widget.BottomSheetDialog picDialog;

    private BookTypeAdapter categoryAdapter;
    private BudgetContract.BudgetPresenter presenter;

    /**
     * Set while a keyboard slide runs. animateKeyboard ignores every call made while it is true,
     * so a show requested during a hide is dropped, not queued.
     */
    private boolean keyboardAnimating = false;

    private Unbinder unbinder;
    /**
     * Registered at the end of onViewCreated and unregistered in onDestroyView, so it only lives
     * while the view exists.
     */
    private BroadcastReceiver categoryReceiver;

    /**
     * Must run before onCreateView. The keyboard listener, getPresenter and all of onViewCreated
     * dereference this field.
     */
    public void setPresenter(BudgetContract.BudgetPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The keys "id" and "pic_path" written here are read back in onViewCreated. Either value may
     * be null.
     */
    public static BookFragment newInstance(String recordId, Uri photoPath) {
        Bundle args = new Bundle();
        args.putString("id", recordId);
        args.putParcelable("pic_path", photoPath);
        BookFragment fragment = new BookFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book, container, false);
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);

        ivClose.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("x"));
        ivTakePic.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("camera"));
        ivAddDescription.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("pen1"));

        tvDone.setBackgroundResource(ThemeUtils.getResIdByName("done_btn_bg"));

        // This single Keyboard instance is shared with onButtonTextChanged below, which edits its
        // keys in place.
        final Keyboard keyboard = new Keyboard(getContext(), R.xml.custom_keyboard);
        keyboardview.setKeyboard(keyboard);
        // The listener writes calculator input into etInput and reports confirm, evaluate, delete,
        // refused-symbol and relabel events through the overrides below.
        keyboardview.setOnKeyboardActionListener(new CalculatorKeyboardListener(etInput, 7) {
            @Override
            protected void onConfirm() {
                // The confirm key only asks the presenter to save. Success is reported back
                // through the view methods, for example finishWithResult.
                presenter.saveRecord();
                AnalyticsUtils.trackEventWithLabelRes(BookFragment.this.getContext(), "click", R.string.keyboard_tracking_confirm, trackingCategory);
            }

            @Override
            protected void onButtonTextChanged(int primaryCode, String label) {
                // Finds the first key whose primary code matches and relabels it. The keyboard is
                // set again so the view redraws the new label. If no key matches, nothing changes.
                for (Keyboard.Key key : keyboard.getKeys()) {
                    if (key.codes[0] == primaryCode) {
                        key.label = label;
                        keyboardview.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String displayString) {
                AnalyticsUtils.trackEventWithLabelRes(BookFragment.this.getContext(), "click", R.string.keyboard_tracking_equal, trackingCategory);
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                showToastRes(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String key, String displayString) {
                AnalyticsUtils.trackEventWithLabelRes(BookFragment.this.getContext(), "click", R.string.keyboard_tracking_delete, trackingCategory);
            }
        });

        // On any focus change the system soft keyboard is hidden, so the amount field only ever
        // uses the custom keyboard. Losing focus also slides the custom keyboard away.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                if (!hasFocus) {
                    animateKeyboard(false, null);
                }
            }
        });

        // Starts an upload through SyncManager with the argument 4 and no callback, so its outcome
        // is not reported to this fragment.
        com.dranevex.savingplus.sync.SyncManager.syncUp(4, (com.dranevex.savingplus.sync.SyncManager.UploadCallback) null);

        return view;
    }

    /**
     * Hands the presenter to BaseFragment under its Listener type.
     */
    @Override
    Listener getPresenter() {
        return presenter;
    }

    /**
     * The label sent with every analytics event. The radio listener switches it between its two
     * values. The initial value is the same one the listener assigns when outlay is checked.
     */
    private String trackingCategory = "支出";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, after binding, because its listener refers to rcvContainer
        // and the presenter.
        categoryAdapter = new BookTypeAdapter(getContext());
        categoryAdapter.setListener(new BookTypeAdapter.BookTypeListener() {
            @Override
            public void onBookSelected(View v) {
                // Selecting a category outside edit mode brings the amount keyboard up and scrolls
                // the selected cell into view when the slide ends.
                if (!rcvContainer.isEditMode()) {
                    animateKeyboard(true, v);
                }
            }

            @Override
            public void onAddBookClick() {
                // The add-category screen gets the current record type. Its result comes back with
                // request code 1004 through onActivityResult, which passes it to the presenter.
                Intent intent = new Intent(getContext(), AddCategoryActivity.class);
                intent.putExtra("book_type", presenter.getType());
                startActivityForResult(intent, 1004);
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "添加图标", trackingCategory);
            }

            @Override
            public void onBookClick(int position, View v, String label) {
                // In edit mode a tap opens renaming of that cell. Otherwise it behaves like a
                // selection and shows the keyboard.
                if (rcvContainer.isEditMode()) {
                    rcvContainer.editItem(position, label);
                } else {
                    animateKeyboard(true, v);
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "图标-" + label, trackingCategory);
            }

            @Override
            public void onBookRenamed(String oldName, String newName) {
                // The rename, move and delete callbacks only forward to the presenter. Any list
                // refresh after them happens elsewhere, for example through the category
                // broadcast.
                presenter.renameCategory(oldName, newName);
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "编辑图标-" + newName, trackingCategory);
            }

            @Override
            public void onBookMoved(int oldPosition, int newPosition) {
                presenter.moveCategory(oldPosition, newPosition);
            }

            @Override
            public void onBookDeleted(String book) {
                presenter.deleteCategory(book);
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "删除图标", trackingCategory);
            }
        });
        rcvContainer.setAdapter(categoryAdapter);
        // Every drag-grid status except INIT hides both the system keyboard (when some view has
        // focus) and the custom keyboard, so neither covers the grid during drag or edit.
        rcvContainer.setOnStatusChangeListener(new DragGridView.OnStatusChangeListener() {
            @Override
            public void onStatusChanged(DragGridView.DragStatus status) {
                if (status != DragGridView.DragStatus.INIT) {
                    if (getView() != null && getView().findFocus() != null) {
                        InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        manager.hideSoftInputFromWindow(getView().findFocus().getWindowToken(), 0);
                    }
                    BookFragment.this.animateKeyboard(false, null);
                }
            }
        });

        // Shows the presenter's current date text before any record is loaded.
        tvDate.setText(presenter.getDateText());

        // Styles are applied before the checked-change listener is attached.
        initRadioStyles();

        // Switching type changes the presenter's type first, then reloads the grid from it, so the
        // grid always shows the categories of the newly checked type.
        rgCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                boolean income = (checkedId == R.id.rb_income);
                presenter.setType(income ? "income" : "outlay");
                categoryAdapter.setBooks(presenter.getCategories());
                trackingCategory = income ? "收入" : "支出";
                AnalyticsUtils.trackEventWithPage(getContext(), "click", trackingCategory, trackingCategory);
            }
        });

        // Sends the initial page event with the default label, because the radio listener only
        // fires on a later change.
        AnalyticsUtils.trackEventWithPage(getContext(), "click", trackingCategory, trackingCategory);

        // getCategories is read after setType here, the same order the radio listener uses.
        presenter.setType(presenter.getType());

        categoryAdapter.setBooks(presenter.getCategories());

        // Arguments exist when the fragment came from newInstance. A fragment built any other way
        // skips record loading and photo import.
        Bundle args = getArguments();
        if (args != null) {
            // A missing id becomes an empty string. A photo is only saved when one was passed
            // in.
            String recordId = args.getString("id", "");
            presenter.loadRecord(recordId);
            Uri photoPath = args.getParcelable("pic_path");
            if (photoPath != null) {
                presenter.saveImage(photoPath, true);
            }
        }

        // A fling on the scroll container slides the custom keyboard away.
        svContainer.setOnFlingListener(new FlingStateScrollView.OnFlingListener() {
            @Override
            public void onFling() {
                animateKeyboard(false, null);
            }
        });

        // IME_ACTION_DONE closes the description row and consumes the event. Any other action
        // returns false so the default handling still runs.
        etInputDescription.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean consume = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideDescriptionInput();
                    consume = true;
                }
                return consume;
            }
        });

        etInputDescription.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The done button is enabled only while the description is non-empty. Clearing the
                // text to an empty string disables it again.
                if (s.toString().length() == 0) {
                    tvDone.setEnabled(false);
                } else {
                    tvDone.setEnabled(true);
                }
            }
        });

        // Reloads the grid whenever the "category_items_changed" action arrives, for example after
        // another screen has changed the category list.
        categoryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                categoryAdapter.setBooks(presenter.getCategories());
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("category_items_changed");

        // LocalBroadcastManager delivers only broadcasts sent inside this process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(categoryReceiver, filter);
    }

    @Override
    public void showRecord() {
        // Refreshes every part of the form from the presenter's current record.
        tvDate.setText(presenter.getDateText());

        // setChecked fires the group listener when the checked button changes, which sets the
        // type, reloads the categories and sends a tracking event. They are set again below
        // either way.
        if (presenter.isOutlay()) {
            rbPayOut.setChecked(true);
        } else {
            rbIncome.setChecked(true);
        }


        // Reloads the grid for the presenter's type, then marks the record's category as selected.
        categoryAdapter.setBooks(presenter.getCategories());
        showThumbnail(presenter.getThumbnailUri());
        categoryAdapter.setSelectedBookId(presenter.getCategoryId());
        // Writing the amount and description texts fires their listeners. The description watcher
        // enables or disables the done button to match.
        etInput.setText(presenter.getAmountText());
        etInputDescription.setText(presenter.getDescription());
        // The pen icon marks whether a description exists: pen2 when there is text, pen1 when it
        // is empty or null.
        if (!TextUtils.isEmpty(presenter.getDescription())) {
            setDescriptionIcon("pen2");
        } else {
            setDescriptionIcon("pen1");
        }

        // Besides hiding the row, this writes the description back to the presenter and slides the
        // amount keyboard in.
        hideDescriptionInput();
    }

    @Override
    public BookCategory getSelectedCategory() {
        // The presenter reads the chosen category through this method when it saves.
        return categoryAdapter.getSelectedBook();
    }

    @Override
    public void showThumbnail(Uri imageUri) {
        // A null uri brings back the camera button and clears the thumbnail image.
        if (imageUri == null) {
            ivTakePic.setVisibility(View.VISIBLE);
            ivThumbnail.setVisibility(View.INVISIBLE);
            ivThumbnail.setImageURI(null);
        } else {
            ivTakePic.setVisibility(View.INVISIBLE);
            ivThumbnail.setVisibility(View.VISIBLE);
            String uriStr = imageUri.toString();
            // local files are shown directly, anything else goes through the image loader
            if (uriStr.startsWith("file") || uriStr.contains("/external_files/")) {
                ivThumbnail.setImageURI(imageUri);
            } else {
                ImageLoader.getInstance().loadImage(ImageSource.ImageScheme.RETROFIT.wrap(uriStr), ImageOptions.createCacheInMemoryOptions(), new SimpleLoadingListener() {
                    // A failed load leaves the thumbnail as it was.
                    @Override
                    public void onLoadingFailed(String url, View v, FailReason reason) {

                    }

                    @Override
                    public void onLoadingComplete(String url, View v, final Bitmap bitmap) {
                        // The load completes asynchronously and may finish after onDestroyView,
                        // when unbind has cleared the bound fields. The null check skips the
                        // update in that case.
                        if (BookFragment.this.ivThumbnail != null) {
                            BookFragment.this.ivThumbnail.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }
    }

    /**
     * One handler for all bound clicks. Each branch does its action, then logs an analytics event
     * with the current trackingCategory.
     */
    @OnClick({R.id.iv_take_pic, R.id.iv_thumbnail, R.id.iv_close, R.id.tv_date, R.id.iv_add_description, R.id.tv_done, R.id.et_input, R.id.rl_amount_input})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                getActivity().finish();
                AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "close", "关闭", trackingCategory);
                break;
            case R.id.iv_take_pic:
            case R.id.iv_thumbnail:
                // The presenter decides what a picture tap does, such as opening the chooser or
                // the detail view. The event label depends on whether an image exists after that
                // call.
                presenter.onPictureClick();
                if (presenter.getImageUri() != null) {
                    AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "图片蒙板区", trackingCategory);
                } else {
                    AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "添加图片", trackingCategory);
                }
                break;
            case R.id.tv_date:
                Date date = presenter.getDate();
                // The picker opens on the record's current date.
                final Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The new date is built at midnight of the picked day in the default time
                        // zone, so any time of day on the old date is dropped. Both DatePicker and
                        // Calendar count months from 0, so the month passes through unchanged.
                        Calendar c = new GregorianCalendar(year, month, dayOfMonth);
                        presenter.setDate(c.getTime());
                        tvDate.setText(presenter.getDateText());
                        AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "日期确定", trackingCategory);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                dpd.show();
                AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "日期", trackingCategory);
                break;
            case R.id.iv_add_description:
                // Clearing focus from the amount field first makes its focus listener slide the
                // custom keyboard away. The system keyboard is then shown only if the description
                // field actually took focus.
                etInput.clearFocus();
                showDescriptionInput();
                if (etInputDescription.requestFocus()) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etInputDescription, 0);
                }
                AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "编辑备注完成", trackingCategory);
                break;
            case R.id.tv_done:
                // Closing the row through the done button saves the description to the presenter,
                // as the IME done action does.
                etInputDescription.clearFocus();
                hideDescriptionInput();
                AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "编辑备注", trackingCategory);
                break;
            case R.id.et_input:
            case R.id.rl_amount_input:
                // Taps on the amount field or its row focus the field, keep the system keyboard
                // hidden and slide the custom one in.
                etInput.requestFocus();
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                animateKeyboard(true, null);
                break;
        }
    }

    @Override
    public void showPicChooser() {
        if (picDialog == null) {
            picDialog = new android.support.design.widget.BottomSheetDialog(getContext());
            View content = LayoutInflater.from(getContext()).inflate(R.layout.dialog_get_pic, null);
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sheet closes before the chosen action runs. Cancel only closes it and
                    // logs the event.
                    if (picDialog != null) {
                        picDialog.dismiss();
                    }
                    switch (v.getId()) {
                        case R.id.bt_take_pic:
                            presenter.takePhoto();
                            AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "拍照", trackingCategory);
                            break;
                        case R.id.bt_choose_pic:
                            Intent intent = NavigationHelper.createPickImageIntent();
                            // The gallery result arrives with request code 1007 and is passed to
                            // the presenter by onActivityResult.
                            startActivityForResult(intent, 1007);
                            AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "图片库", trackingCategory);
                            break;
                        case R.id.bt_cancel:
                            AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "close", "取消", trackingCategory);
                            break;
                    }
                }
            };
            content.findViewById(R.id.bt_take_pic).setOnClickListener(listener);
            content.findViewById(R.id.bt_choose_pic).setOnClickListener(listener);
            content.findViewById(R.id.bt_cancel).setOnClickListener(listener);
            picDialog.setContentView(content);
        }
        picDialog.show();
    }

    public void showDescriptionInput() {
        // The description row and the amount row are never visible together. This method and
        // hideDescriptionInput swap them.
        llInputDescription.setVisibility(View.VISIBLE);
        rlAmountInput.setVisibility(View.GONE);
        etInputDescription.requestFocus();
        // Puts the cursor after any existing text.
        etInputDescription.setSelection(etInputDescription.getText().toString().length());
        // Hides the custom keyboard so the system keyboard can be used for the description.
        animateKeyboard(false, null);
    }

    /**
     * The description is handed to the presenter each time the row is hidden, including from
     * showRecord.
     */
    public void hideDescriptionInput() {
        llInputDescription.setVisibility(View.GONE);
        rlAmountInput.setVisibility(View.VISIBLE);
        etInput.requestFocus();
        // Saving here means any path that closes the row, including showRecord, pushes the current
        // text to the presenter.
        presenter.setDescription(etInputDescription.getText().toString());
        animateKeyboard(true, null);
    }

    @Override
    public void showPicDetail(Uri uri) {
        try {
            // Inflates the stub only once and keeps the views it creates for later calls.
            if (ivPicDetail == null) {
                View view = vsPicDetail.inflate();
                ivPicDetail = (ImageView) view.findViewById(R.id.iv_pic_detail);
                tvPicAction = (TextView) view.findViewById(R.id.tv_action);
            }

            // read the bounds first, then decode scaled down to the screen size
            Rect rect = new Rect(0, 0, 0, 0);
            // The buffered stream is marked so the same stream can be rewound after the
            // bounds-only pass. The mark limit is whatever available() returns at this point.
            BufferedInputStream bis = new BufferedInputStream(getContext().getContentResolver().openInputStream(uri));
            bis.mark(bis.available());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this call fills outWidth and outHeight without building
            // a bitmap.
            BitmapFactory.decodeStream(bis, rect, options);

            options.inJustDecodeBounds = false;

            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // The scale is the larger of the integer width and height ratios to the screen. For a
            // 4000x3000 photo on a 1080x1920 screen, 4000/1080 = 3 and 3000/1920 = 1, so the
            // sample size is 3. A photo smaller than the screen gives 0, which BitmapFactory
            // treats as 1.
            options.inSampleSize = Math.max(options.outWidth / dm.widthPixels, options.outHeight / dm.heightPixels);

            // Rewinds to the mark so the full decode reads the image from its start.
            bis.reset();

            Bitmap bmp = BitmapFactory.decodeStream(bis, rect, options);
            ivPicDetail.setImageBitmap(bmp);

            bis.close();

            vsPicDetail.setVisibility(View.VISIBLE);
            // A tap on the photo, or outside it, hides the viewer.
            new uk.co.senab.photoview.PhotoViewAttacher(ivPicDetail).setOnPhotoTapListener(new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float v, float v1) {
                    vsPicDetail.setVisibility(View.GONE);
                }

                @Override
                public void onOutsidePhotoTap() {
                    vsPicDetail.setVisibility(View.GONE);
                }
            });

            // The action removes the picture from the presenter and resets the thumbnail to the
            // camera button.
            tvPicAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vsPicDetail.setVisibility(View.GONE);
                    presenter.removePicture();
                    showThumbnail((Uri) null);
                    AnalyticsUtils.trackEventWithPage(BookFragment.this.getContext(), "click", "删除图片", trackingCategory);
                }
            });
        } catch (FileNotFoundException e) {
            // Open or read errors are only printed, and the viewer stays as it was.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume puts the amount cursor at the end of its text.
        etInput.setSelection(etInput.getText().length());
    }

    @Override
    public void startCamera(Uri imageUri) {
        // Nothing happens when the uri is null or no installed app can handle the capture intent.
        // A capture result comes back with request code 1002.
        if (imageUri != null) {
            Intent intent = NavigationHelper.createCaptureImageIntent(imageUri);
            PackageManager pm = getActivity().getPackageManager();
            if (intent.resolveActivity(pm) != null) {
                startActivityForResult(intent, 1002);
            }
        }
    }

    @Override
    public void showMessageRes(int res) {
        showToastRes(res);
    }

    @Override
    public void fillThumbnailSize(int[] thumbSize) {
        // Writes mPicSize into the first two slots, width and height, so the array must have at
        // least two elements.
        thumbSize[0] = thumbSize[1] = mPicSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result, including those for requests 1002, 1004 and 1007, goes to the
        // presenter, which decides by request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void selectCategory(String categoryId) {
        categoryAdapter.setSelectedBookId(categoryId);
    }

    @Override
    public void finishWithResult(Intent intent) {
        // Returns RESULT_OK and the presenter's intent to the caller, then closes the host
        // activity.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed before unbinding, so no broadcast can reach the adapter once the
        // view is gone.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(categoryReceiver);
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public String getInputText() {
        // The presenter reads the typed amount trimmed of surrounding whitespace.
        return etInput.getText().toString().trim();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the system soft keyboard hidden when the screen opens, since the custom keyboard
        // takes its place.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true, consuming the press, only when it leaves grid edit mode. False lets the
        // host handle back as usual.
        if (rcvContainer.isEditMode()) {
            rcvContainer.exitEditMode();
            return true;
        }
        return false;
    }

    @Override
    public void setDescriptionIcon(String icon) {
        ivAddDescription.setImageDrawable(ThemeUtils.getCategoryDrawableDefault(icon));
    }

    /**
     * Slides the custom keyboard in (visible) or out over 200 ms. When it shows and v is non-null,
     * the scroll view brings v into view after the slide, so the chosen cell is not covered.
     */
    private void animateKeyboard(boolean visible, final View v) {
        // Calls made while a slide is running, or after keyboardview has been cleared by unbind,
        // do nothing.
        if (keyboardview != null && !keyboardAnimating) {
            if (visible) {
                // Showing makes the view visible at the start of the animation and moves it to
                // translation 0.
                ViewCompat.animate(keyboardview).translationY(0f).setDuration(200L).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        keyboardAnimating = true;
                        keyboardview.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        keyboardAnimating = false;
                        if (v != null) {
                            svContainer.scrollToView(v);
                        }

                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        keyboardAnimating = false;
                        // A cancelled show still snaps to the fully shown position and clears the
                        // flag, so the next call is accepted.
                        ViewCompat.setTranslationY(view, 0.0F);
                        if (v != null) {
                            svContainer.scrollToView(v);
                        }
                    }
                }).start();
            } else {
                // Hiding moves the keyboard down by its own measured height and then sets it GONE
                // when the animation ends.
                ViewCompat.animate(keyboardview).translationY(keyboardview.getMeasuredHeight()).setDuration(200L).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View view) {
                        keyboardAnimating = true;
                    }

                    @Override
                    public void onAnimationEnd(View view) {
                        keyboardAnimating = false;
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(View view) {
                        view.setVisibility(View.GONE);
                        keyboardAnimating = false;
                        // A cancelled hide still ends fully hidden: GONE and translated by its
                        // full height.
                        ViewCompat.setTranslationY(view, (float) view.getMeasuredHeight());
                    }
                }).start();
            }
        }
    }

    /**
     * Styles the two radio buttons as one segmented control: income gets a left border and outlay
     * a right border. Checked buttons use the theme's fill and text colours, unchecked ones use a
     * white fill and grey text.
     */
    private void initRadioStyles() {
        int strokeColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_radio_button_stroke);
        int selectedColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_radio_button_selected_bg_color);
        int selectedTextColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_radio_button_selected_text_color);
        int greyColor = ResourceUtils.getColor2(R.color.grey);

        // State lists use the first matching entry, so state_checked must come before WILD_CARD,
        // which matches every other state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        StateSet.WILD_CARD
                },
                new int[]{
                        selectedTextColor,
                        greyColor
                }
        );
        StateListDrawable drawableLeft = new StateListDrawable();
        drawableLeft.addState(new int[]{android.R.attr.state_checked},
                new BorderDrawable(BorderDrawable.Side.LEFT, strokeColor, selectedColor));
        drawableLeft.addState(StateSet.WILD_CARD,
                new BorderDrawable(BorderDrawable.Side.LEFT, strokeColor,
                        ResourceUtils.getColor2(R.color.white)));
        rbIncome.setBackground(drawableLeft);
        rbIncome.setTextColor(colorStateList);

        StateListDrawable drawableRight = new StateListDrawable();
        drawableRight.addState(new int[]{android.R.attr.state_checked},
                new BorderDrawable(BorderDrawable.Side.RIGHT, strokeColor, selectedColor));
        drawableRight.addState(StateSet.WILD_CARD,
                new BorderDrawable(BorderDrawable.Side.RIGHT, strokeColor,
                        ResourceUtils.getColor2(R.color.white)));
        rbPayOut.setBackground(drawableRight);
        rbPayOut.setTextColor(colorStateList);
    }
}
