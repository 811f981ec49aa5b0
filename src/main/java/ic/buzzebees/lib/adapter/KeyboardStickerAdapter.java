/*
 * Adapter that shows stickers from an ArrayList, one row per sticker with its Text as the label
 * and its PictureUrl image loaded by Glide. Each row is inflated once and its views are cached in
 * a ViewHolder on the view's tag, so recycled rows skip the lookups.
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
import ic.buzzebees.lib.bean.Sticker;

import java.util.ArrayList;

public class KeyboardStickerAdapter extends BaseAdapter {
	 
	private Activity activity;
	private ArrayList<Sticker> data;
	/**
	 * Static, so each new adapter replaces it and every instance shares the latest one.
	 */
	private static LayoutInflater inflater = null;
	
	public KeyboardStickerAdapter (Activity pActivity, ArrayList<Sticker> pData) {
		activity = pActivity;
		data = pData;
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Appends to the same list given to the constructor; the view shows the new item only after
	 * notifyDataSetChanged.
	 */
	public void add(Sticker item) {
		this.data.add(item);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns the position itself rather than the sticker; getItemId does the same.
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

		Sticker BData = null;

		try {
			// Each row binds from a clone of the stored sticker.
			BData = (Sticker) this.data.get(position).clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		View v = convertView;
		ViewHolder holder = null;

		if (convertView == null) {

			v = inflater.inflate(R.layout.bz_keyboard_sticker_row, null);

			holder = new ViewHolder();
			holder.progressBarLoading = (ProgressBar) v.findViewById(R.id.progressBarLoading);
			holder.imgSticker = (ImageView) v.findViewById(R.id.imgSticker);
			holder.tvStickerName = (TextView) v.findViewById(R.id.tvStickerName);
			
			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.tvStickerName.setText(BData.Text);
		// The progress bar is hidden right away; the image load below does not show it.
		holder.progressBarLoading.setVisibility(View.GONE);

		// Glide is tied to the activity, so the load follows that activity's lifecycle.
		Glide.with(activity)
		.load(BData.PictureUrl)
		.diskCacheStrategy(DiskCacheStrategy.ALL)
		.into(holder.imgSticker);
		
		return v;
	}

	public static class ViewHolder {
		public TextView tvStickerName;
		public ImageView imgSticker;
		public ProgressBar progressBarLoading;
	}

}
