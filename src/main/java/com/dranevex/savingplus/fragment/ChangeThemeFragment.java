/*
 * Displays four theme tiles and lets the user switch the app theme by tapping one. A tap asks the
 * presenter to select that theme, then sends the user's profile with the current theme to the
 * server, then logs an analytics click. The presenter reports the active theme back through the
 * show…InUse callbacks, and each of these styles exactly one tile as in use and the other three as
 * available. The style helpers read strokeWidth and cornerRadius, which onCreateView fills before
 * any tile is marked. The presenter must be supplied through setPresenter before any tap or back
 * press, because it is used without a null check.
 */
package com.dranevex.savingplus.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.GuideContract;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.retrofit.CommonResultCallback;
import com.dranevex.savingplus.retrofit.UserApi;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.RetrofitClient;
import com.dranevex.savingplus.util.ThemeUtils;

public class ChangeThemeFragment extends BaseFragment implements GuideContract.GuideView, BackPressListener {
  /**
   * Set only through setPresenter; getPresenter hands the same object to the base class.
   */
  private GuideContract.GuidePresenter presenter;

  private ThemeItem yellowItem;
  private ThemeItem macaronsItem;
  private ThemeItem defaultItem;
  private ThemeItem nordicItem;
  /**
   * Pixel sizes for the status border width and corner radius, shared by every tile's drawable.
   */
  int strokeWidth;
  int cornerRadius;

  /**
   * Takes no arguments; the presenter is attached separately with setPresenter.
   */
  public static ChangeThemeFragment newInstance() {
    return new ChangeThemeFragment();
  }

  @Override
  Listener getPresenter() {
    return presenter;
  }

  @Override
  public void showMacaronsInUse() {
    // Macarons is the tile in use.
    markInUse(macaronsItem);
    markAvailable(yellowItem);
    markAvailable(defaultItem);
    markAvailable(nordicItem);
  }

  @Override
  public void showYellowInUse() {
    markInUse(yellowItem);
    markAvailable(macaronsItem);
    markAvailable(defaultItem);
    markAvailable(nordicItem);
  }

  @Override
  public void showDefaultInUse() {
    markInUse(defaultItem);
    markAvailable(macaronsItem);
    markAvailable(yellowItem);
    markAvailable(nordicItem);
  }

  @Override
  public void showNordicInUse() {
    markInUse(nordicItem);
    markAvailable(yellowItem);
    markAvailable(defaultItem);
    markAvailable(macaronsItem);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    getActivity().setTitle(R.string.theme_skin);
    // Must be read before any tile is marked. The mark methods use cornerRadius for the corners and
    // strokeWidth for the border.
    strokeWidth = getResources().getDimensionPixelOffset(R.dimen.dimen_dot_5);
    cornerRadius = getResources().getDimensionPixelOffset(R.dimen.dimen_3);
    View rootView = inflater.inflate(R.layout.fragment_change_theme, container, false);

    // Each tile holds the same child ids, so each ThemeItem looks up its views inside its own tile
    // root to keep them apart.
    yellowItem = new ThemeItem(rootView.findViewById(R.id.theme_yellow));
    macaronsItem = new ThemeItem(rootView.findViewById(R.id.theme_macarons));
    defaultItem = new ThemeItem(rootView.findViewById(R.id.theme_default));
    nordicItem = new ThemeItem(rootView.findViewById(R.id.theme_nordic));

    // Unlike the other three tiles, no starting status text is set here; the mark helpers write it
    // when the presenter reports the active theme.
    defaultItem.imageView.setImageResource(R.drawable.ic_zt3);
    defaultItem.nameView.setText(R.string.theme_name_default);
    defaultItem.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Select runs before uploadTheme, so the upload reads whatever theme ThemeUtils reports
        // after the presenter has handled the tap.
        presenter.selectDefaultTheme();
        uploadTheme();
        AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.theme_name_default, R.string.theme_skin);
      }
    });

    yellowItem.imageView.setImageResource(R.drawable.ic_zt1);
    yellowItem.nameView.setText(R.string.theme_name_yellow);
    yellowItem.statusView.setText(R.string.start_use);
    yellowItem.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.selectYellowTheme();
        uploadTheme();
        AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.theme_name_yellow, R.string.theme_skin);
      }
    });

    macaronsItem.imageView.setImageResource(R.drawable.ic_zt2);
    macaronsItem.nameView.setText(R.string.theme_name_macarons);
    macaronsItem.statusView.setText(R.string.start_use);
    macaronsItem.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.selectMacaronsTheme();
        uploadTheme();
        AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.theme_name_macarons, R.string.theme_skin);
      }
    });

    nordicItem.imageView.setImageResource(R.drawable.ic_zt4);
    nordicItem.nameView.setText(R.string.theme_name_nordic);
    nordicItem.statusView.setText(R.string.start_use);
    nordicItem.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        presenter.selectNordicTheme();
        uploadTheme();
        AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.theme_name_nordic, R.string.theme_skin);
      }
    });

    return rootView;
  }

  public void setPresenter(GuideContract.GuidePresenter guidePresenter) {
    presenter = guidePresenter;
  }

  @Override
  public boolean onBackPressed() {
    // On theme change, back is consumed and the main screen opens. Otherwise false is returned so
    // the host handles it.
    if (presenter.isThemeChanged()) {
      NavigationHelper.startMainActivity(getContext());
      return true;
    }
    return false;
  }

  /**
   * Holds the five views of one tile so the mark helpers can restyle a tile as a unit.
   */
  class ThemeItem {
    View itemView;
    TextView statusView;
    ImageView imageView;
    TextView nameView;
    ImageView selectedIcon;

    ThemeItem(View itemView) {
      this.itemView = itemView;
      imageView = (ImageView) itemView.findViewById(R.id.iv_image);
      nameView = (TextView) itemView.findViewById(R.id.tv_name);
      statusView = (TextView) itemView.findViewById(R.id.tv_start_use);
      selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
    }
  }

  private void markAvailable(ThemeItem theme) {
    // The colour comes from the activity's current theme attribute, so available tiles follow the
    // theme now applied; text and border use the same colour.
    int presentThemeColor = ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color);
    theme.statusView.setTextColor(presentThemeColor);
    // A fresh drawable per call keeps tiles from sharing one background instance.
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setCornerRadius(cornerRadius);
    drawable.setStroke(strokeWidth, presentThemeColor);
    theme.statusView.setBackground(drawable);
    theme.statusView.setText(R.string.start_use);
    theme.selectedIcon.setVisibility(View.GONE);
  }

  private void markInUse(ThemeItem theme) {
    // In-use tiles get the divider colour for text and border, the already-used label and the
    // visible check icon, the reverse of markAvailable.
    theme.statusView.setTextColor(ResourceUtils.getColor2(R.color.divider));
    GradientDrawable drawable = new GradientDrawable();
    drawable.setShape(GradientDrawable.RECTANGLE);
    drawable.setCornerRadius(cornerRadius);
    drawable.setStroke(strokeWidth, ResourceUtils.getColor2(R.color.divider));
    theme.statusView.setBackground(drawable);
    theme.statusView.setText(R.string.already_use);
    theme.selectedIcon.setVisibility(View.VISIBLE);
  }

  private void uploadTheme() {
    // With no signed-in user nothing is sent, and the theme chosen through the presenter still
    // stands.
    User user = SPApplication.getCurrentUser();
    if (user != null) {
      // The request carries the user's nickname, image key and id along with the theme name,
      // wrapped under "user" in a signed parameter map.
      JsonObject userjson = new JsonObject();
      userjson.addProperty("nickname", user.nickname);
      userjson.addProperty("image_key", user.image_key);
      userjson.addProperty("user_id", user.user_id);
      userjson.addProperty("app_theme", ThemeUtils.getTheme().toString());
      RetrofitClient
          .getPlainRetrofit()
          .create(UserApi.class)
          .updateUserInfo(new RetrofitClient.SignedRequestBuilder().putJsonElement("user", userjson).toSignedMap())
          .enqueue(new CommonResultCallback() {
            @Override
            public void onSuccess(JsonObject returnDictionary) {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onStatusError(String status, String message) {

            }
          });
    }
  }
}
