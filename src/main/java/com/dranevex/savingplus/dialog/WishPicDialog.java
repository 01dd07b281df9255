/*
 * Shows a bottom sheet with a horizontal list of preset pictures taken from an array resource,
 * plus camera, gallery, cancel and confirm buttons. The adapter keeps a checked flag per position
 * and allows at most one checked item. A data observer enables confirm and sets its color only
 * while some item is checked. Tapping a picture records its resource id in selectedPicResId, which
 * confirm passes to the listener. reset clears the id and every check.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WishPicDialog extends BottomSheetDialog implements View.OnClickListener {
    private RecyclerView picList;
    private ImageView cameraView;
    private ImageView galleryView;
    private TextView cancelView;
    private TextView confirmView;
    /**
     * -1 means no preset has been chosen. reset restores this value, and confirm passes the field
     * on unchanged.
     */
    private int selectedPicResId = -1;

    private WishPicListener listener;


    public WishPicDialog(Context context) {
        super(context);
        initView(context);
    }



    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_wish_pic_select_bottom_sheet_layout, null, false);
        cameraView = (ImageView) view.findViewById(R.id.select_action_camera);
        galleryView = (ImageView) view.findViewById(R.id.select_action_gallery);
        cancelView = (TextView) view.findViewById(R.id.select_action_cancel);
        confirmView = (TextView) view.findViewById(R.id.select_action_confirm);
        picList = (RecyclerView) view.findViewById(R.id.select_pic_set);
        cameraView.setOnClickListener(this);
        galleryView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        picList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        WishPicAdapter adapter = new WishPicAdapter(context);
        picList.setAdapter(adapter);

        setContentView(view);
    }

    /**
     * Clearing the checks calls notifyDataSetChanged, which also makes the observer disable
     * confirm.
     */
    public void reset() {
        selectedPicResId = -1;
        WishPicAdapter adapter = (WishPicAdapter)picList.getAdapter();
        adapter.clearChecks();
    }


    public void setListener(WishPicListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before any listener runs, for every button.
        dismiss();
        switch (v.getId()) {
            case R.id.select_action_camera:
                if (listener != null) {
                    listener.onTakePhoto();
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "拍照", "愿望图标");
                break;
            case R.id.select_action_gallery:
                if (listener != null) {
                    listener.onPickFromGallery();
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "图片库", "愿望图标");
                break;
            case R.id.select_action_cancel:
                if (listener != null) {
                    listener.onAddPicCancel();
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "取消", "愿望图标");
                break;
            case R.id.select_action_confirm:
                if (listener != null) {
                    listener.onPicConfirmed(selectedPicResId);
                }
                // The event label includes the resource id, so it reads "确定--1" when nothing was
                // picked.
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "确定-" + selectedPicResId, "愿望图标");
                break;
            default:

        }
    }


    public interface WishPicListener {
        void onPicConfirmed(int picResId);
        void onTakePhoto();
        void onPickFromGallery();
        void onAddPicCancel();
    }


    private class WishPicAdapter extends RecyclerView.Adapter<WishPicAdapter.PicViewHolder> {
        private Context context;

        // 初始化本地的图片对应resId
        private int[] picIds;

        /**
         * Maps position to checked flag. The constructor sets every position 0..n-1 to false, so
         * get() returns a non-null value for any valid position.
         */
        private Map<Integer, Boolean> checkedStates = new HashMap<>();

        /**
         * Runs only on notifyDataSetChanged, so until the first tap or reset, confirm keeps the
         * look and clickability its layout gives it.
         */
        private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                boolean enable = false;
                Iterator<Boolean> iterator = checkedStates.values().iterator();
                while (iterator.hasNext()) {
                    // Stops at the first checked flag, so confirm is enabled exactly when at least
                    // one position is checked.
                    enable |= iterator.next();
                    if (enable) {
                        break;
                    }
                }
                confirmView.setClickable(enable);
                if (enable) {
                    confirmView.setTextColor(ThemeUtils.resolveThemeAttr(context.getTheme(), R.attr.theme_add_wish_confirm_button_color));
                } else {
                    confirmView.setTextColor(ContextCompat.getColor(context, R.color.grey));
                }
            }
        };

        public WishPicAdapter(Context context) {
            this.context = context;
            TypedArray wishPicArray = context.getResources().obtainTypedArray(R.array.wish_pic_set);
            picIds = new int[wishPicArray.length()];
            for (int i = 0; i < picIds.length; i++) {
                // getResourceId returns 0 for an entry that is not a resource reference.
                picIds[i] = wishPicArray.getResourceId(i, 0);
                checkedStates.put(i, false);
            }
            // Returns the TypedArray to the system once its ids have been copied into picIds.
            wishPicArray.recycle();
            // Registered here, so the observer follows every later notify from this adapter.
            registerAdapterDataObserver(dataObserver);
        }

        public void clearChecks() {
            Iterator<Integer> iterator = checkedStates.keySet().iterator();
            Integer key;
            while (iterator.hasNext()) {
                key = iterator.next();
                checkedStates.put(key, false);
            }
            notifyDataSetChanged();
        }

        @Override
        public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PicViewHolder(LayoutInflater.from(context).inflate(R.layout.wish_pic_set_item_layout, null));
        }

        @Override
        public int getItemCount() {
            return picIds.length;
        }

        private int getPicId(int position) {
            return picIds[position];
        }

        @Override
        public void onBindViewHolder(PicViewHolder holder, final int position) {
            holder.picImage.setImageResource(picIds[position]);
            // Both the cover and the tick mark show only for the checked position.
            if (checkedStates.get(position)) {
                holder.coverImage.setVisibility(View.VISIBLE);
                holder.selectedImage.setVisibility(View.VISIBLE);
            } else {
                holder.coverImage.setVisibility(View.GONE);
                holder.selectedImage.setVisibility(View.GONE);
            }
            holder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the id even when this tap unchecks the item.
                    selectedPicResId = getPicId(position);

                    // 切换当前项的选中状态, 其余项取消选中
                    Iterator<Integer> iterator = checkedStates.keySet().iterator();
                    Integer key;
                    while (iterator.hasNext()) {
                        key = iterator.next();
                        // For example, with items 0–3 and item 2 checked, tapping 2 leaves every
                        // item unchecked and confirm disabled, while tapping 1 leaves only item 1
                        // checked.
                        if (position == key) {
                            checkedStates.put(key, !checkedStates.get(position));
                        } else {
                            checkedStates.put(key, false);
                        }
                    }

                    // INFO refresh all view
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Holds the picture, its cover overlay and the tick mark for one list item.
         */
        public class PicViewHolder extends RecyclerView.ViewHolder {
            RoundedImageView picImage;
            RoundedImageView coverImage;
            ImageView selectedImage;

            public PicViewHolder(View itemView) {
                super(itemView);
                picImage = (RoundedImageView) itemView.findViewById(R.id.wish_pic_set_item);
                coverImage = (RoundedImageView) itemView.findViewById(R.id.wish_pic_set_item_cover);
                selectedImage = (ImageView) itemView.findViewById(R.id.wish_pic_set_item_selected);
            }
        }
    }
}
