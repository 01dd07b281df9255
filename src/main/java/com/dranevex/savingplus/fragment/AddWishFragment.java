/*
 * Screen for creating a wish. The user enters a title, an amount typed on an in-app calculator
 * keyboard, an optional description, a target date and a picture, and the confirm button saves
 * them. The fragment is a passive view of a ProfileContract presenter. It forwards clicks, picture
 * results and saved state to the presenter, and it exposes getters that read the raw field text.
 * setPresenter must be called before onCreateView, because that method uses the presenter right
 * away to restore the picture URI and load the wish for the id argument. The target date is held
 * only as text in the date view and is parsed back to seconds when asked for.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.inputmethodservice.Keyboard;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.ProfileContract;
import com.dranevex.savingplus.dialog.DatePickerSheet;
import com.dranevex.savingplus.dialog.PicDetailDialog;
import com.dranevex.savingplus.dialog.WishPicDialog;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AddWishFragment extends BaseFragment implements ProfileContract.ProfileView, DatePickerSheet.DateSelectListener, WishPicDialog.WishPicListener {

    /**
     * Set through setPresenter. Every callback below uses it without a null check.
     */
    private ProfileContract.ProfilePresenter presenter;

    @BindView(R.id.sdv_pic)
    ImageView ivPic;

    @BindView(R.id.et_wish_title)
    EditText etWishTitle;

    @BindView(R.id.et_wish_amount)
    EditText etWishAmount;

    @BindView(R.id.et_wish_description)
    EditText etWishDescription;

    @BindView(R.id.bt_confirm)
    Button btConfirm;

    @BindView(R.id.keyboard_view)
    CustomKeyBoard keyboardView;

    @BindView(R.id.iv_take_pic)
    ImageView ivTakePic;

    /**
     * Thumbnail edge length in pixels, used for both width and height by getThumbnailSize.
     */
    @BindDimen(R.dimen.dimen_100)
    int mPicSize;

    /**
     * Corner radius in pixels, shared by the enabled and disabled confirm-button backgrounds.
     */
    @BindDimen(R.dimen.dimen_5)
    int mButtonRadius;

    /**
     * The three dialogs are created on first use and reused afterwards, so each one's listener is
     * registered only once.
     */
    private WishPicDialog imagePickDialog;
    private PicDetailDialog deleteDialog;
    private DatePickerSheet datePickerDialog;

    private Unbinder unbinder;

    @BindView(R.id.tv_date_picker)
    TextView tvCompleteDate;

    /**
     * The wish id travels in the arguments so it survives fragment re-creation. onCreateView reads
     * it with an empty-string fallback.
     */
    public static AddWishFragment newInstance(String id) {
        final Bundle args = new Bundle();
        args.putString("id", id);
        final AddWishFragment fragment = new AddWishFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.add_wish);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_add_wish, container, false);
        // Binding must come before everything below, because the keyboard and field listeners use
        // the bound views. The Unbinder is kept for onDestroyView.
        unbinder = ButterKnife.bind(this, rootView);

        //initialize CustomKeyBoardView
        final Keyboard keyboard = new Keyboard(getContext(), R.xml.custom_keyboard);
        keyboardView.setKeyboard(keyboard);
        // Sends custom keyboard key presses into the amount field. The overrides handle confirm,
        // key relabelling, evaluation, refused symbols and deletes.
        final CalculatorKeyboardListener listener = new CalculatorKeyboardListener(etWishAmount, 7) {

            @Override
            public void onConfirm() {
                // A leading minus after trimming means a negative amount. In that case the
                // keyboard stays open and only a message is shown.
                if (etWishAmount.getText().toString().trim().startsWith("-")) {
                    // 如果金额小于0 的话，提示
                    showMessageRes(R.string.wish_amount_not_less_than_zero_warning);
                } else {
                    keyboardView.setVisibility(View.GONE);
                    // Moving focus to the description triggers the shared focus listener, which
                    // also keeps the custom keyboard hidden.
                    etWishDescription.requestFocus();
                    AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.keyboard_tracking_confirm, "添加愿望");
                }
            }

            @Override
            public void onButtonTextChanged(int primaryCode, String text) {
                // Relabels only the first key whose primary code matches. It then sets the
                // keyboard again so the view redraws with the new label.
                for (Keyboard.Key k : keyboard.getKeys()) {
                    if (k.codes[0] == primaryCode) {
                        k.label = text;
                        keyboardView.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String keysAsSeen) {
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.keyboard_tracking_equal, "添加愿望");
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                showMessageRes(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String oldText, String newText) {
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.keyboard_tracking_equal, "添加愿望");
            }
        };
        keyboardView.setOnKeyboardActionListener(listener);


        // Shared by all three text fields. Tapping the amount field swaps the system keyboard for
        // the custom one, and tapping any other field hides the custom one.
        View.OnClickListener listenerClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == etWishAmount) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the system soft keyboard first, so only the custom keyboard is left
                    // for the amount.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    keyboardView.setVisibility(View.VISIBLE);
                    etWishAmount.setCursorVisible(true);
                    // Raises the keyboard above its sibling views so it is drawn on top of the
                    // form.
                    keyboardView.bringToFront();
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "愿望资金填写", "添加愿望");
                } else {
                    etWishAmount.setCursorVisible(false);
                    etWishDescription.setCursorVisible(true);
                    etWishTitle.setCursorVisible(true);
                    keyboardView.setVisibility(View.GONE);
                }
            }
        };


        // Does the same keyboard switching as the click listener, but on focus changes, so focus
        // moved without a tap also switches keyboards.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // unbind sets the bound fields to null in onDestroyView, so a focus callback that
                // arrives afterwards does nothing.
                if (keyboardView != null) {
                    if (v == etWishAmount) {
                        if (hasFocus) {
                            // clearFocus can call this listener again with hasFocus false, which
                            // hides the keyboard. The steps below run after that nested call
                            // returns and show the keyboard again, so this order matters.
                            etWishAmount.clearFocus();

                            etWishDescription.setCursorVisible(false);
                            etWishTitle.setCursorVisible(false);

                            keyboardView.setVisibility(View.VISIBLE);
                            keyboardView.bringToFront();
                            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(etWishAmount.getWindowToken(), 0);
                        } else {
                            etWishDescription.setCursorVisible(true);
                            etWishTitle.setCursorVisible(true);

                            keyboardView.setVisibility(View.GONE);
                        }
                    } else {
                        // When the title or description loses focus nothing happens. Only gaining
                        // focus hides the custom keyboard.
                        if (hasFocus) {
                            keyboardView.setVisibility(View.GONE);
                            etWishDescription.setCursorVisible(true);
                            etWishTitle.setCursorVisible(true);
                        }
                    }
                }
            }
        };
        etWishAmount.setOnFocusChangeListener(onFocusChangeListener);
        etWishDescription.setOnFocusChangeListener(onFocusChangeListener);
        etWishTitle.setOnFocusChangeListener(onFocusChangeListener);

        etWishAmount.setOnClickListener(listenerClick);
        etWishDescription.setOnClickListener(listenerClick);
        etWishTitle.setOnClickListener(listenerClick);

        // Restores the URI that onSaveInstanceState stored under pic_uri, before the wish is
        // loaded.
        if (savedInstanceState != null) {
            //restore
            presenter.setImageUri(savedInstanceState.<Uri>getParcelable("pic_uri"));
        }
        final String id = getArguments().getString("id", "");
        // The focus and click listeners are already attached here. The enable watcher is added
        // later in onViewCreated, which also computes the starting button state.
        presenter.loadWish(id);
        return rootView;
    }


    @Override
    public void setWishDescription(String description) {
        etWishDescription.setText(description);
    }

    @Override
    public void setTargetDate(long millis) {
        // Uses the same yyyy - MM - dd pattern that getTargetTimeSeconds parses. A date set here
        // therefore reads back as local midnight of that day.
        tvCompleteDate.setText(DateUtils2.formatDate("yyyy - MM - dd", new Date(millis)));
    }


    @Override
    public void setWishTitle(String title) {
        etWishTitle.setText(title);
    }

    @Override
    public void setAmountText(String amount) {
        // TextUtils.isEmpty is true for both null and empty strings, so either one clears the
        // field.
        if (TextUtils.isEmpty(amount)) {
            etWishAmount.setText("");
        } else {
            etWishAmount.setText(amount);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super forwards view creation to the presenter in BaseFragment before the watcher is
        // attached.
        super.onViewCreated(view, savedInstanceState);
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled only when three things hold: the presenter reads a positive
                // amount in cents, the trimmed title is non-empty, and
                // hasNoOperatorBesidesLeadingSign accepts the trimmed amount. For example, a
                // positive amount with a blank title keeps the button disabled.
                btConfirm.setEnabled(presenter.getAmountCents() > 0
                        && !TextUtils.isEmpty(etWishTitle.getText().toString().trim())
                        && CalculatorKeyboardListener.hasNoOperatorBesidesLeadingSign(etWishAmount.getText().toString().trim()));
            }
        };

        // Only the amount and title are watched, so editing the description never changes the
        // button state.
        etWishAmount.addTextChangedListener(watcher);
        etWishTitle.addTextChangedListener(watcher);

        // Sets the starting state, because the watcher fires only on later edits.
        btConfirm.setEnabled(presenter.getAmountCents() > 0
                && !TextUtils.isEmpty(etWishTitle.getText().toString().trim()));

        // This theme colour is used for the enabled button background and for the amount and date
        // text.
        int colorConfirmButton = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_add_wish_confirm_button_color);
        GradientDrawable shapeEnable = new GradientDrawable();
        shapeEnable.setShape(GradientDrawable.RECTANGLE);
        shapeEnable.setCornerRadius(mButtonRadius);
        shapeEnable.setColor(colorConfirmButton);
        GradientDrawable shapeDisable = new GradientDrawable();
        shapeDisable.setShape(GradientDrawable.RECTANGLE);
        shapeDisable.setCornerRadius(mButtonRadius);
        shapeDisable.setColor(ResourceUtils.getColor2(R.color.light_grey));

        // StateListDrawable picks the first entry that matches. The enabled shape must therefore
        // be added before the wildcard, which matches every state; in the reverse order the grey
        // shape would always show.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_enabled}, shapeEnable);
        drawable.addState(StateSet.WILD_CARD, shapeDisable);

        btConfirm.setBackground(drawable);

        etWishAmount.setTextColor(colorConfirmButton);
        tvCompleteDate.setTextColor(colorConfirmButton);

    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    /**
     * Must be called before onCreateView. getPresenter also returns this presenter for the
     * lifecycle forwarding in BaseFragment.
     */
    public void setPresenter(ProfileContract.ProfilePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, which is why the focus listener checks keyboardView for null.
        unbinder.unbind();
    }

    @OnClick({R.id.sdv_pic, R.id.tv_date_picker, R.id.bt_confirm})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sdv_pic:
                // The presenter decides how to respond. The analytics label chosen below depends
                // only on whether an image URI is set after that call.
                presenter.onPictureClick();
                if(presenter.getImageUri() != null){
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "图片详情", "添加愿望");
                }else{
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "默认图片", "添加愿望");
                }
                break;
            case R.id.tv_date_picker:
                keyboardView.setVisibility(View.GONE);
                // The sheet is created once and this fragment is registered as its date listener.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerSheet(getContext());
                    datePickerDialog.setListener(this);
                }
                // Called before every show, on reuse as well as on first creation.
                datePickerDialog.setTomorrowAsDefault();
                datePickerDialog.show();
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "完成时间", "添加愿望");
                break;
            case R.id.bt_confirm:
                // Finishes the activity with RESULT_OK only when saveWish returns true; otherwise
                // the screen stays open. The analytics event below is sent in both cases.
                if (presenter.saveWish()) {
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "许下愿望", "添加愿望");
                break;
        }
    }

    @Override
    public void showPicChooser() {
        if (imagePickDialog == null) {
            imagePickDialog = new WishPicDialog(getActivity());
            imagePickDialog.setListener(this);
        }
        // reset runs before every show, including when the dialog is reused.
        imagePickDialog.reset();
        imagePickDialog.show();
    }

    @Override
    public void startCamera(Uri uri) {
        Intent intent = NavigationHelper.createCaptureImageIntent(uri);
        // If no installed app can handle the capture intent, the method returns without starting
        // anything or telling the user.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // The result comes back through onActivityResult under request code 1002 and is passed
            // to the presenter.
            startActivityForResult(intent, 1002);
        }
    }


    @Override
    public int[] getThumbnailSize() {
        // A square size, for example {300, 300} when the dimension resolves to 300 px.
        return new int[]{mPicSize, mPicSize};
    }

    @Override
    public void showThumbnail(Bitmap bitmap) {
        // A null bitmap shows the default drawable and hides ivTakePic. A non-null bitmap is shown
        // and makes ivTakePic visible.
        ivTakePic.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        if (bitmap == null) {
            ivPic.setImageResource(R.drawable.ic_wish_pic_default);
        } else {
            ivPic.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including the 1002 camera and 1007 gallery requests, goes to the presenter
        // unfiltered.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreateView. A null URI is stored as null.
        outState.putParcelable("pic_uri", presenter.getImageUri());
    }

    @Override
    public void onPicConfirmed(int picResId) {
        // Hands the chosen preset drawable resource id, together with the activity, to the
        // presenter.
        presenter.usePresetPicture(getActivity(), picResId);
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "添加图片-确定", "添加愿望");
    }

    @Override
    public void showPicDetail(Uri uri) {
        // Created once. The delete listener does not capture a URI; it calls
        // presenter.clearPicture, so it stays valid for every later picture.
        if (deleteDialog == null) {
            deleteDialog = new PicDetailDialog(getContext());
            deleteDialog.setActionText(R.string.delete);
            deleteDialog.setListener(new PicDetailDialog.PicDetailListener() {
                @Override
                public void onActionClicked() {
                    // delete
                    presenter.clearPicture();
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "图片详情-删除", "添加愿望");
                }
            });
        }
        // The picture is reloaded on each call, so a reused dialog shows the current URI.
        deleteDialog.loadPic(uri);
        deleteDialog.show();
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "图片详情", "添加愿望");
    }


    @Override
    public String getAmountText() {
        // Returned untrimmed, unlike the trimmed checks in the enable watcher.
        return etWishAmount.getText().toString();
    }

    @Override
    public String getWishTitle() {
        return etWishTitle.getText().toString();
    }

    @Override
    public String getWishDescription() {
        return etWishDescription.getText().toString();
    }


    @Override
    public void onDateSelected(String year, String month, String day) {
        // Uses the same " - " separators as the pattern in getTargetTimeSeconds. If the two ever
        // differ, parsing fails and the target falls back to the current time.
        String completeDate = year + " - " + month + " - " + day;
        tvCompleteDate.setText(completeDate);
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "完成时间-确定", "添加愿望");
    }

    @Override
    public void onDateCancel() {
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "完成时间-取消", "添加愿望");
    }

    @Override
    public void onTakePhoto() {
        presenter.takePhoto();
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "拍照", "添加愿望");
    }

    @Override
    public void onPickFromGallery() {
        // The gallery pick comes back through onActivityResult under request code 1007 and goes to
        // the presenter.
        startActivityForResult(NavigationHelper.createPickImageIntent(), 1007);
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "图片库", "添加愿望");
    }

    @Override
    public void onAddPicCancel() {
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "添加图片-取消", "添加愿望");
    }

    @Override
    public long getTargetTimeSeconds() {
        long timsstamp;
        // Empty or unparsable date text, such as before any date is chosen, makes the target the
        // current time instead.
        try {
            // Parses in the default time zone, which gives local midnight. Milliseconds become
            // whole seconds by integer division, so 5,999 ms becomes 5 s.
            timsstamp = new SimpleDateFormat("yyyy - MM - dd").parse(tvCompleteDate.getText().toString()).getTime() / 1000;
        } catch (ParseException e) {
            // 默认是今天
            timsstamp = new Date().getTime() / 1000;
        }
        return timsstamp;
    }

    @Override
    public void showMessageRes(int resId) {
        // Shows the message through BaseFragment's toast helper.
        showToastRes(resId);
    }


}
