/*
 * Shows a budget settings form with three parts: a numeric amount typed on an in-app calculator
 * keyboard, a switch that reveals or hides that input, and a horizontal strip of day buttons for
 * picking the account day. As the view side of BudgetSettingsContract, it reads and writes the
 * text and the switch state. The presenter, which the host activity must set before onViewCreated,
 * supplies the day labels, the current account day and the non-negative check. Panels slide and
 * fade over 300 ms with ViewCompat animations whose end and cancel callbacks both pin the final
 * visibility and offset. The menu's complete item validates the input and finishes the activity
 * with RESULT_OK only when the presenter accepts it.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.BudgetSettingsContract;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.widget.CustomKeyBoard;

public class BudgetSettingsFragment extends BaseFragment implements BudgetSettingsContract.View2 {

    @BindView(R.id.et_input)
    EditText etInput;

    @BindView(R.id.ll_container)
    LinearLayout llContainer;

    @BindView(R.id.tv_clear_day)
    TextView tvClearDay;

		@BindView(R.id.budget_setting_account_day_text)
		TextView mAccountDayText;

    @BindView(R.id.keyboard_view)
    CustomKeyBoard keyboardView;

    @BindView(R.id.scrollView)
    HorizontalScrollView mScrollView;

		@BindView(R.id.budget_setting_switch)
		SwitchCompat mSwitchCompat;

		@BindView(R.id.fl_input)
		FrameLayout mInputLayout;

    /**
     * Returned by ButterKnife.bind in onCreateView and used in onDestroyView to release the bound
     * views.
     */
    private Unbinder unbinder;

    /**
     * Stays null until setPresenter runs, and onViewCreated, renderDayButtons and the menu handler
     * all dereference it.
     */
    private BudgetSettingsContract.Presenter presenter;

    /**
     * One oval shared by whichever day button is currently selected; renderDayButtons and the
     * click handler move it between buttons.
     */
    private ShapeDrawable selectedDayBackground;

    public static BudgetSettingsFragment newInstance() {
        return new BudgetSettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, when the fragment is attached, so getActivity() and getContext() are
        // available. The views do not exist yet, so setupView touches none of the bound fields.
        setupView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budget_settings, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The same Keyboard instance is kept and edited later in onButtonTextChanged, so a key's
        // changed label survives redraws.
        final Keyboard keyboard = new Keyboard(getContext(), R.xml.custom_keyboard);
        keyboardView.setKeyboard(keyboard);

        // CalculatorKeyboardListener drives etInput. These overrides only hide the keyboard on
        // confirm, relabel keys, send analytics and show a toast for refused symbols.
        keyboardView.setOnKeyboardActionListener(new CalculatorKeyboardListener(etInput, 7) {
            @Override
            public void onConfirm() {
                keyboardView.setVisibility(View.GONE);
								AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.keyboard_tracking_confirm, "设置预算");
            }

            @Override
            public void onButtonTextChanged(int primaryCode, String currentText) {
                // Only the first key whose primary code matches gets the new label. Setting the
                // keyboard again makes the view pick up the change; later keys with the same code
                // keep their labels.
                List<Keyboard.Key> keys = keyboard.getKeys();

                for (Keyboard.Key key : keys) {
                    if (key.codes[0] == primaryCode) {
                        key.label = currentText;
                        keyboardView.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String text) {
								AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.keyboard_tracking_equal, "设置预算");
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                BudgetSettingsFragment.this.showToastRes(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String currentText, String deletedText) {
								AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.keyboard_tracking_delete, "设置预算");
            }
        });

        // Posted so it runs after layout, when getHeight() returns the real height. The keyboard
        // starts GONE and parked one height down, the offset that showKeyboard animates back to 0.
        keyboardView.post(new Runnable() {
            @Override
            public void run() {
                keyboardView.setVisibility(View.GONE);
                keyboardView.setTranslationY(keyboardView.getHeight());
            }
        });

				mSwitchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Switching on slides the input layout from its current offset to 0 while
						// fading it in. It is made VISIBLE at animation start so the movement is
						// drawn.
						if (isChecked) {
							ViewCompat.animate(mInputLayout).translationY(0.0F).setDuration(300L).alpha(1.0F).setListener(new ViewPropertyAnimatorListener() {
								@Override
								public void onAnimationStart(View view) {
									mInputLayout.setVisibility(View.VISIBLE);
								}

								@Override
								public void onAnimationEnd(View view) {
									ViewCompat.setTranslationY(view, 0.0F);
								}

								@Override
								public void onAnimationCancel(View view) {
									ViewCompat.setTranslationY(view, 0.0F);
								}
							}).start();
						} else {
							// Switching off slides the layout up by its own height and fades it
							// out. Both the end and cancel callbacks leave it GONE at that offset,
							// ready for the next switch-on.
							ViewCompat.animate(mInputLayout).translationY(-mInputLayout.getHeight()).setDuration(300L).alpha(0.0F).setListener(new ViewPropertyAnimatorListener() {
								@Override
								public void onAnimationStart(View view) {
								}

								@Override
								public void onAnimationEnd(View view) {
									view.setVisibility(View.GONE);
									ViewCompat.setTranslationY(view, -view.getHeight());
								}

								@Override
								public void onAnimationCancel(View view) {
									view.setVisibility(View.GONE);
									ViewCompat.setTranslationY(view, -view.getHeight());
								}
							}).start();
							// The keyboard only edits the input that is now hidden, so an open
							// keyboard is hidden as well.
							if (keyboardView.getVisibility() == View.VISIBLE) {
								hideKeyboard();
							}
						}
					}
				});
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.item_one:
                // Input that fails the listener's operator check shows an invalid-input toast and
                // leaves the screen open. Returning true consumes the click without sending the
                // completion event.
                if (!CalculatorKeyboardListener.hasNoOperatorBesidesLeadingSign(getInputText())) {
                    showMessage(R.string.keyboard_invalid_input);
                    return true;
                }

								// Only a non-negative value from the presenter finishes the
								// activity with RESULT_OK; otherwise a toast is shown. In both
								// cases the completion event below is still tracked.
								boolean savability = presenter.isNonNegative();

								if (savability) {
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								} else {
									showMessage(R.string.keyboard_non_minus_input);
								}

								AnalyticsUtils.trackEventWithPage(getContext(), "click", "完成", "设置预算");

                return true;
        }

        // Every item other than the complete one is tracked as a back click and then passed to the
        // superclass.
        AnalyticsUtils.trackEventWithPage(getContext(), "click", "返回", "设置预算");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getInputText() {
        return etInput.getText().toString();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound the views, so anything start() asks of the view can
        // reach them. The presenter must already be set at this point.
        presenter.start();
    }

    /**
     * Gives the base class the contract presenter typed as Listener.
     */
    @Override
    Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(BudgetSettingsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setInputText(String content) {
        etInput.setText(content);
    }

		@Override
		public void setAccountDayText(String text) {
			// The bare text goes to tvClearDay, and the same text formatted into a longer string
			// goes to mAccountDayText.
			tvClearDay.setText(text);
			mAccountDayText.setText(getString(R.string.monthly_budget_setting_account_day_text, text));
		}

		@Override
		public void showSaveSuccess(String currentMonth, String nextMonth, String day) {
			// The dialog is cancelable and its only button has no listener, so both just dismiss
			// it.
			new AlertDialog.Builder(getContext()).setTitle(R.string.prompt).
				setMessage(getString(R.string.monthly_budget_setting_account_day_set_success, currentMonth, nextMonth, day))
        .setCancelable(true).setPositiveButton(R.string.text_i_know, null).show();
		}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbinding, the view fields are null until the next onCreateView binds them again.
        unbinder.unbind();
    }

    public void showMessage(int message) {
        showToastRes(message);
    }

    @Override
    public void renderDayButtons() {
        String[] dayInMonth = presenter.getDayLabels();

        mScrollView.setHorizontalScrollBarEnabled(false);
        // Clearing first keeps repeated calls from stacking buttons. It also keeps each child's
        // index equal to its label's index, which the click handler relies on.
        llContainer.removeAllViews();

        for (int i = 0; i < dayInMonth.length; i++) {
            final TextView dayButton = new TextView(getContext());
            dayButton.setText(dayInMonth[i]);
            dayButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_14));
            // The tag holds the zero-based index, while account days are one-based: day 1 is index
            // 0.
            dayButton.setTag(i);

            // The button matching the current account day is highlighted. For example, account day
            // 15 highlights index 14, the fifteenth button.
            if (presenter.getAccountDay() - 1 == i) {
                dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                dayButton.setBackground(selectedDayBackground);
            } else {
                dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));
                dayButton.setBackground(null);
            }

            int length = getResources().getDimensionPixelSize(R.dimen.dimen_30);
            ViewGroup.LayoutParams textLayoutParams = new ViewGroup.LayoutParams(length, length);
            dayButton.setLayoutParams(textLayoutParams);
            dayButton.setGravity(Gravity.CENTER);
            llContainer.addView(dayButton);

            dayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finds the previously selected button by the current account day, before it
                    // changes, and clears its highlight.
                    View child = llContainer.getChildAt(presenter.getAccountDay() - 1);
                    child.setBackground(null);
                    ((TextView) child).setTextColor(ContextCompat.getColor(getContext(), R.color.dark_grey));

                    // Adding one to the tag turns the index back into a day. For example, tapping
                    // index 4 sets account day 5.
                    presenter.setAccountDay((Integer) dayButton.getTag() + 1);

                    dayButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                    dayButton.setBackground(selectedDayBackground);
										
										AnalyticsUtils.trackEventWithPage(getContext(), "click", "结算日+" + dayButton.getText().toString(), getString(R.string.title_activity_accounting_setting));
                }
            });
        }

        // After layout, the strip is hidden and parked one height above its place.
        // toggleDayPicker's false branch animates it down from there.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.setVisibility(View.GONE);
                mScrollView.setTranslationY(-mScrollView.getHeight());
            }
        });
    }

    /**
     * Enables the options menu and colours the selected-day oval from a theme attribute. It also
     * sets the activity title and keeps the system soft keyboard hidden, since the custom keyboard
     * does the input.
     */
    public void setupView() {
        setHasOptionsMenu(true);

        selectedDayBackground = new ShapeDrawable(new OvalShape());
        selectedDayBackground.getPaint().setColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_budget_config_text_color));

        getActivity().setTitle(R.string.config_budget);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

		@Override
		public void refreshSwitch() {
			// Any non-zero mode turns the switch on, and the input layout is shown or hidden at
			// once. setChecked also fires the change listener when the state actually changes,
			// which can start the slide animation as well.
			boolean isChecked = AccountBookSettings.getMode() != 0;
			mSwitchCompat.setChecked(isChecked);
			if (isChecked) {
				mInputLayout.setVisibility(View.VISIBLE);
			} else {
				mInputLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public int getSwitchState() {
			// Maps the switch to 1 when on and 0 when off.
			return mSwitchCompat.isChecked() ? 1 : 0;
		}

    private void hideKeyboard() {
			// Slides the keyboard down by its own height over 300 ms. It stays drawn until the
			// animation ends or is cancelled, and both cases leave it GONE at that offset.
			ViewCompat.animate(keyboardView).translationY(keyboardView.getHeight()).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
				@Override
				public void onAnimationStart(View view) {

				}

				@Override
				public void onAnimationEnd(View view) {
					view.setVisibility(View.GONE);
					// Both onAnimationEnd and onAnimationCancel leave the keyboard gone and shifted down by its height, which
					// matches the starting state set in onCreateView.
					view.setTranslationY(keyboardView.getHeight());
				}

				@Override
				public void onAnimationCancel(View view) {
					view.setVisibility(View.GONE);
					view.setTranslationY(keyboardView.getHeight());
				}
			}).start();
    }

    private void showKeyboard() {
        // Visibility is set at animation start, so the keyboard is drawn while it slides from its
        // parked offset to 0.
        ViewCompat.animate(keyboardView).translationY(0.0F).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(View view) {
                view.setTranslationY(0.0F);
            }

            @Override
            public void onAnimationCancel(View view) {
                view.setTranslationY(0.0F);
            }
        }).start();
    }

    @Override
    public void toggleDayPicker(boolean showDayPicker) {
        // The caller passes whether the day strip is visible right now. True slides the strip up
        // out of view and brings mAccountDayText down into place; false does the reverse.
        if (showDayPicker) {
            ViewCompat.animate(mScrollView).translationY(-mScrollView.getHeight()).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                }

                @Override
                public void onAnimationEnd(View view) {
                    // INVISIBLE, unlike GONE, keeps the strip's space in the layout while it is
                    // hidden.
                    view.setVisibility(View.INVISIBLE);
                    ViewCompat.setTranslationY(view, -view.getHeight());
                }

                @Override
                public void onAnimationCancel(View view) {
                    view.setVisibility(View.INVISIBLE);
                    ViewCompat.setTranslationY(view, -view.getHeight());
                }
            }).start();

						// show text
						ViewCompat.animate(mAccountDayText).translationY(0.0F).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
							@Override
							public void onAnimationStart(View view) {
								mAccountDayText.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationEnd(View view) {
								ViewCompat.setTranslationY(view, 0.0F);
							}

							@Override
							public void onAnimationCancel(View view) {
								ViewCompat.setTranslationY(view, 0.0F);
							}
						}).start();
        } else {
						// The text moves up by its own height and ends INVISIBLE, mirroring how
						// the strip is hidden in the other branch.
						ViewCompat.animate(mAccountDayText).translationY(-mAccountDayText.getHeight()).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
							@Override
							public void onAnimationStart(View view) {
							}

							@Override
							public void onAnimationEnd(View view) {
								view.setVisibility(View.INVISIBLE);
								ViewCompat.setTranslationY(view, -view.getHeight());
							}

							@Override
							public void onAnimationCancel(View view) {
								view.setVisibility(View.INVISIBLE);
								ViewCompat.setTranslationY(view, -view.getHeight());
							}
						}).start();

            // The strip becomes VISIBLE at animation start so its slide down to 0 is seen.
            ViewCompat.animate(mScrollView).translationY(0.0F).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    mScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    ViewCompat.setTranslationY(view, 0.0F);
                }

                @Override
                public void onAnimationCancel(View view) {
                    ViewCompat.setTranslationY(view, 0.0F);
                }
            }).start();
        }
    }

    @OnClick({R.id.et_input, R.id.fl_clear_day, R.id.fl_input})
    public void onClick(View view) {
        switch (view.getId()) {
					case R.id.et_input:
					case R.id.fl_input:
							AnalyticsUtils.trackEventWithPage(getContext(), "click", "月预算", "设置预算");
							// Each tap on the field or its frame toggles the custom keyboard,
							// based on whether it is visible now.
							if (keyboardView.getVisibility() == View.VISIBLE) {
									hideKeyboard();
							} else {
									showKeyboard();
							}

							// The system soft keyboard is dismissed on every tap, so only the
							// custom keyboard is shown.
							InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
							break;

            case R.id.fl_clear_day:
						AnalyticsUtils.trackEventWithPage(getContext(), "click", "结算日", "设置预算");
                // Passing the current visibility makes each tap flip the day picker between the
                // strip and the summary text.
                toggleDayPicker(mScrollView.getVisibility() == View.VISIBLE);
                break;
        }
    }
}
