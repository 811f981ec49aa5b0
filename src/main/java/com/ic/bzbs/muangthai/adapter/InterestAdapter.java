/*
 * Shows a list of interests as selectable rows in a RecyclerView and keeps each row's selection
 * flag in the InterestedModel objects of the list it was given. Each bind sets the row's name,
 * loads its icon through Glide, and mirrors isFavourite in the check image and in the selected
 * state of the image container. A tap toggles flags in that list, treating the entry with id 0 as
 * a select-all switch, and then calls notifyDataSetChanged so every row redraws from the updated
 * models. The caller's list is held by reference, so the caller sees these flag changes.
 */
package com.ic.bzbs.muangthai.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.listener.OnTabItemListener;
import com.ic.bzbs.muangthai.model.InterestedModel;
import com.ic.bzbs.muangthai.util.lib_utils.Logg;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class InterestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stored as given, not copied, and may be null; with null the adapter shows no rows and
     * ignores taps.
     */
    private ArrayList<InterestedModel> listInterestedModel;
    private Activity activity;
    private final LayoutInflater mLayoutInflater;

    class ViewHolderList extends RecyclerView.ViewHolder {
        @Bind(R.id.contentList)
        LinearLayout contentList;
        @Bind(R.id.itemListName)
        TextView itemListName;
        @Bind(R.id.imageCover)
        ImageView imageCover;
        @Bind(R.id.contentImageContain)
        LinearLayout contentImageContain;
        @Bind(R.id.imageCheckBox)
        ImageView imageCheckBox;

        public ViewHolderList(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressLint("SetTextI18n")
        public void onBind(InterestedModel item) {

            itemListName.setText(ValidateUtils.value(item.getName(), ""));
            Logg.i("item.getImg() " + item.getImg());

            // The item's id is used as an index into the ic_favourite array. When that slot holds
            // no resource, getResourceId returns the icon fallback, which is also the placeholder
            // shown while the image loads.
            TypedArray typedArray = activity.getResources().obtainTypedArray(R.array.ic_favourite);

            Glide.with(activity)
                    .load(typedArray.getResourceId(item.getId(), R.drawable.icon))
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.icon)
                    .into(imageCover);


            if (item.isFavourite()) {
                imageCheckBox.setBackgroundResource(R.drawable.ic_select_on);
                contentImageContain.setSelected(true);
            } else {
                imageCheckBox.setBackgroundResource(R.drawable.ic_select_off);
                contentImageContain.setSelected(false);
            }
        }


        /**
         * Reads a static int field by name through reflection, such as an id constant of an R
         * class; for a static field, getInt ignores the object it is passed. A missing or
         * inaccessible field is rethrown as a RuntimeException naming both the field and the
         * class.
         */
        public int getId(String resourceName, Class<?> c) {
            try {
                Field idField = c.getDeclaredField(resourceName);
                return idField.getInt(idField);
            } catch (Exception e) {
                throw new RuntimeException("No resource ID found for: " + resourceName + " / " + c, e);
            }
        }

        public Drawable getAndroidDrawable(String pDrawableName) {
            // getIdentifier returns 0 when the framework has no drawable of that name, and that
            // case becomes null here.
            int resourceId = Resources.getSystem().getIdentifier(pDrawableName, "drawable", "android");
            return resourceId == 0 ? null : Resources.getSystem().getDrawable(resourceId);
        }

        /**
         * The position is captured at bind time. Each tap ends in notifyDataSetChanged, so every
         * row is rebound and gets a fresh handler for its current position.
         */
        public void setOnTabItemListener(final int position, final OnTabItemListener onTabItemListener) {
            contentList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (listInterestedModel != null) {

                        // An entry with id 0 acts as select-all: toggling it gives every entry,
                        // itself included, the new state.
                        if (listInterestedModel.get(position).getId() == 0) {

                            if (listInterestedModel.get(position).isFavourite()) {
                                listInterestedModel.get(position).setFavourite(false);
                                for (int i = 0; i < listInterestedModel.size(); i++) {
                                    listInterestedModel.get(i).setFavourite(false);
                                }
                            } else {
                                listInterestedModel.get(position).setFavourite(true);
                                for (int i = 0; i < listInterestedModel.size(); i++) {
                                    listInterestedModel.get(i).setFavourite(true);
                                }
                            }

                        } else {

                            // Clearing any other entry always clears position 0 as well. Example
                            // with rows all, A and B, all off: tapping A turns A on, but B is
                            // still off, so position 0 stays off. Tapping B then turns B on, the
                            // scan finds every entry from 1 onward selected, and position 0 turns
                            // on.
                            if (listInterestedModel.get(position).isFavourite()) {
                                listInterestedModel.get(position).setFavourite(false);
                                listInterestedModel.get(0).setFavourite(false);
                            } else {
                                listInterestedModel.get(position).setFavourite(true);

                                // Setting an item marks item 0 only when every entry is selected,
                                // and that scan skips item 0 itself.
                                boolean isCheckall = true;
                                for (int i = 1; i < listInterestedModel.size(); i++) {
                                    if (!listInterestedModel.get(i).isFavourite()) {
                                        isCheckall = false;
                                    }
                                }
                                listInterestedModel.get(0).setFavourite(isCheckall);

                            }

                        }

                        notifyDataSetChanged();
                    }
                }
            });

        }
    }

    public InterestAdapter(Activity activity, ArrayList<InterestedModel> listInterested) {
        this.activity = activity;
        this.listInterestedModel = listInterested;
        mLayoutInflater = LayoutInflater.from(activity);
    }

    public void setDataList(ArrayList<InterestedModel> listInterested) {
        this.listInterestedModel = listInterested;
        notifyDataSetChanged();

    }

    /**
     * Returning the position gives every row its own view type, so RecyclerView reuses a holder
     * only for the same position. onCreateViewHolder ignores the type and always inflates the same
     * row layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return new ViewHolderList(mLayoutInflater.inflate(R.layout.fragment_interest_row, parent, false));

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderInit, final int position) {
        final ViewHolderList mHolder = getHolder(holderInit);
        if (mHolder != null) {
            // The click handler is attached only when a listener was set before this bind.
            mHolder.onBind(listInterestedModel.get(position));
            if (onTabItemListener != null) {
                mHolder.setOnTabItemListener(position, onTabItemListener);
            }
        }
    }


    private OnTabItemListener onTabItemListener;

    public void setOnTabItemListener(OnTabItemListener onTabItemListener) {
        this.onTabItemListener = onTabItemListener;
    }

    /**
     * Returns null for holders of any other class, which makes onBindViewHolder skip them.
     */
    private ViewHolderList getHolder(RecyclerView.ViewHolder holderInit) {
        if (holderInit instanceof ViewHolderList) {
            return (ViewHolderList) holderInit;
        }
        return null;
    }


    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of failing.
        return listInterestedModel == null ? 0 : listInterestedModel.size();
    }
}
