/*
 * Screen for creating a custom income or pay-out category: the user types a name and picks an icon
 * from a six-column grid. Picking an icon saves it through the presenter and flies a copy of the
 * icon along a curve to the preview image, which then takes its drawables from the presenter. The
 * complete menu item asks the presenter to resolve the theme (it reads the typed name through
 * getThemeName), calls SyncManager.syncUp, and returns the resulting id to the calling activity.
 * The book type comes from the "book_type" argument set by newInstance, and the presenter must be
 * set before any of this runs.
 */
package com.dranevex.savingplus.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindDimen;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.adapter.CategoryAdapter;
import com.dranevex.savingplus.contract.ThemeContract;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.ThemeUtils;

public class AddCategoryFragment extends BaseFragment implements ThemeContract.ThemeView {
    /**
     * "income" picks the income title; any other value, null included, picks the pay-out title.
     */
    String bookType;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.rcv_container)
    RecyclerView rcvContainer;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    private ThemeContract.ThemePresenter presenter;
    private Unbinder unbinder;

    @BindDimen(R.dimen.dimen_30)
    int mImgSize;
    @BindDimen(R.dimen.dimen_15)
    int mItemMargin;

    public static AddCategoryFragment newInstance(String bookType) {
        AddCategoryFragment fragment = new AddCategoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("book_type", bookType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and the complete item does not appear.
        setHasOptionsMenu(true);
        // Needs the arguments bundle that newInstance sets.
        bookType = getArguments().getString("book_type");

        getActivity().setTitle(("income".equals(bookType) ? R.string.add_income_category : R.string.add_pay_out_category));
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_complete, menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean isWorked = true;
        if (item.getItemId() == R.id.item_complete) {
            // A blank or whitespace-only name shows a snackbar and keeps the screen open.
            if (!TextUtils.isEmpty(etInput.getText().toString().trim())) {
                // The id from resolveThemeName goes back to the caller under the extra "id" with
                // RESULT_OK.
                String themeId = presenter.resolveThemeName(bookType);
                SyncManager.syncUp(4, null);

                Intent intent = new Intent();
                intent.putExtra("id", themeId);

                // The keyboard is hidden through the focused view's window token before finishing;
                // this is skipped when nothing has focus.
                if (getView() != null && getView().findFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getView().findFocus().getWindowToken(), 0);
                }

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            } else {
                Snackbar.make(etInput, R.string.category_can_not_be_empty, Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            isWorked = super.onOptionsItemSelected(item);
        }
        return isWorked;
    }

    @Override public void onPause() {
        super.onPause();
        if (getView() != null && getView().findFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().findFocus().getWindowToken(), 0);
        }
    }

    @Override public String getThemeName() {
        return etInput.getText().toString().trim();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_add_category, container, false);
        unbinder = ButterKnife.bind(this, parent);

        // Six icons per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 6);
        rcvContainer.setLayoutManager(layoutManager);
        rcvContainer.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any vertical scroll closes the keyboard; events with dy of 0 are ignored.
                if (dy != 0 && getView() != null && getView().findFocus() != null) {
                    View view = getView().findFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        CategoryAdapter adapter = new CategoryAdapter(getContext());
        adapter.setCategoryListener(new CategoryAdapter.CategoryListener() {
            @Override public void onCategoryClick(View v, String category) {
                presenter.saveTheme(category);

                // A temporary view in flContainer, placed at the tapped cell's position plus the
                // grid's own offset so that it starts over that cell.
                final ImageView flyingIcon = new ImageView(getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mImgSize, mImgSize);
                flyingIcon.setY(v.getY() + rcvContainer.getY());
                flyingIcon.setX(v.getX() + rcvContainer.getX());
                flyingIcon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault(category));
                flyingIcon.setBackground(ThemeUtils.createCategoryOval(category, true));
                flyingIcon.setLayoutParams(layoutParams);
                flContainer.addView(flyingIcon);

                final Path path = new Path();
                path.moveTo(flyingIcon.getX(), flyingIcon.getY());
                // The quadratic control point lies midway in x and at y 0, so the path bends
                // toward the top before it reaches ivIcon. For a start of (300, 500) and a target
                // of (40, 100), the control point is (170, 0).
                path.quadTo((flyingIcon.getX() + ivIcon.getX()) / 2, 0, ivIcon.getX(), ivIcon.getY());

                final PathMeasure pathMeasure = new PathMeasure(path, false);
                final float[] pos = new float[2];
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                        float animatorValue = animation.getAnimatedFraction();
                        // The interpolated fraction times the path length gives the distance along
                        // the path, and getPosTan writes the point there into pos. For a length of
                        // 400 and a fraction of 0.25, the icon sits 100 px along the curve; the
                        // DecelerateInterpolator makes it slow down near the end.
                        pathMeasure.getPosTan(pathMeasure.getLength() * animatorValue, pos, null);
                        flyingIcon.setX(pos[0]);
                        flyingIcon.setY(pos[1]);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // If the view was destroyed during the 600 ms flight, the bound fields are
                        // null and the update is skipped.
                        if (ivIcon == null || flContainer == null) {
                            return;
                        }
                        // Only after landing does the preview take the presenter's drawables,
                        // getNightBackground as the image and getDayBackground as the background.
                        ivIcon.setImageDrawable(presenter.getNightBackground());
                        ivIcon.setBackground(presenter.getDayBackground());
                        flContainer.removeView(flyingIcon);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancelling removes the flying icon without updating the preview.
                        flContainer.removeView(flyingIcon);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(600).start();
            }
        });
        rcvContainer.setAdapter(adapter);
        rcvContainer.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds mItemMargin above and below each item and nothing at the sides, so
                // neighbouring rows end up two margins apart.
                outRect.set(0, mItemMargin, 0, mItemMargin);
            }
        });
        return parent;
    }

    /**
     * Called by the presenter to set the preview's icon and background directly.
     */
    @Override public void setBackgrounds(Drawable icon, Drawable background) {
        ivIcon.setImageDrawable(icon);
        ivIcon.setBackground(background);
    }

    @Override Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(ThemeContract.ThemePresenter presenter) {
        this.presenter = presenter;
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
