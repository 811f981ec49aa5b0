/*
 * Adapter that shows sticker sets from an ArrayList, one row per set with its Name as the label
 * and its PictureUrl image loaded by Glide. Rows are inflated only when no view is offered for
 * reuse, and their child views are kept in a ViewHolder stored as the view's tag.
 */
package ic.buzzebees.lib.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ic.buzzebees.lib.R;
import ic.buzzebees.lib.bean.StickerSet;

import java.util.ArrayList;

public class KeyboardStickerSetAdapter extends BaseAdapter {
	 
	private Activity activity;
	private ArrayList<StickerSet> data;
	/**
	 * Static, so it is shared by all instances and set again by each constructor.
	 */
	private static LayoutInflater inflater = null;
	
	public KeyboardStickerSetAdapter (Activity pActivity, ArrayList<StickerSet> pData) {
		activity = pActivity;
		data = pData;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Adds to the list the adapter was built with; call notifyDataSetChanged afterwards so the
	 * view picks it up.
	 */
	public void add(StickerSet item) {
		this.data.add(item);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Gives back the position, not the StickerSet; getItemId likewise returns the position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		StickerSet BData = null;

		try {
			// The row reads its fields from a clone of the stored set.
			BData = (StickerSet) this.data.get(position).clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		View v = convertView;
		ViewHolder holder = null;
		
		if (convertView == null) {

			v = inflater.inflate(R.layout.bz_keyboard_stickerset_row, null);

			holder = new ViewHolder();
			holder.progressBarLoading = (ProgressBar) v.findViewById(R.id.progressBarLoading);
			holder.imgStickerSet = (ImageView) v.findViewById(R.id.imgStickerSet);
			holder.tvStickerSetName = (TextView) v.findViewById(R.id.tvStickerSetName);
			
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tvStickerSetName.setText(BData.Name);
		// The progress bar is always hidden, so the row shows no loading state while the image
		// loads.
		holder.progressBarLoading.setVisibility(View.GONE);

		// Images are fetched with Glide bound to the activity and cached on disk.
		Glide.with(activity)
		.load(BData.PictureUrl)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(holder.imgStickerSet);
		
		return v;
	}

	public static class ViewHolder {
		public TextView tvStickerSetName;
		public ImageView imgStickerSet;
		public ProgressBar progressBarLoading;
	}

}
