package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.bean.MarketGalleryView;
import com.ic.bzbs.muangthai.holder.DashboardNewHolder;
import com.ic.bzbs.muangthai.util.PointsUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;
import ic.buzzebees.lib.bean.NFCTag;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StringUtil;
import java.util.ArrayList;
import java.util.TimerTask;
import org.json.JSONObject;

public class CampaignDetailMuangThaiActivity extends FragmentActivity {
	private String TAG = CampaignDetailMuangThaiActivity.class.getName();

	private CampaignView paramCampaign;
	private NFCTag paramNFCTag;

	private ProgressBar pbLoadingCampaign;
	private ViewPager gPagerImageCampaign;

	private DashboardNewHolder dashboardHolder;

	Activity mActivity;

	// "smile" when the campaign uses the split point system, otherwise empty
	private String typePoint = "";

	boolean is_notification = false;

	public class GetPointsListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "getPoint(response_code)=" + response_code
					+ "(response_text)=" + response_text);
			try {
				if (response_code == 200) {
					try {
						JSONObject jsonRoot = new JSONObject(response_text);
						JSONObject jsonRootSmile = jsonRoot
								.getJSONObject("updated_points_other");

						UserLogin.SetPoints(getApplicationContext(),
								JsonUtil.getLong(jsonRoot, "points"));
						UserLogin.SetPointsSmile(getApplicationContext(),
								JsonUtil.getLong(jsonRootSmile, "points"));
					} catch (Exception ex) {
						// A missing "updated_points_other" object or an unparsable body resets
						// both stored balances to zero, so the panel then shows zero rather than
						// an older balance.
						UserLogin.SetPoints(getApplicationContext(), 0L);
						UserLogin.SetPointsSmile(getApplicationContext(), 0L);
					}
					if (dashboardHolder != null) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								LinearLayout layoutPoint = (LinearLayout) findViewById(R.id.layoutPoint);
								layoutPoint.setVisibility(View.VISIBLE);
								// typePoint is set by GetCampaignListener; if the points response
								// arrives first, the main balance is shown even for a split point
								// campaign.
								if (typePoint.equals("smile")) {
									PointsUtil
											.initialPointUI(
													UserLogin.GetPointsSmile(getApplicationContext()),
													dashboardHolder.imgCash1,
													dashboardHolder.imgCash2,
													dashboardHolder.imgCash3,
													dashboardHolder.imgCash4,
													dashboardHolder.imgCash5,
													dashboardHolder.imgCash6,
													dashboardHolder.imgCash7,
													dashboardHolder.imgCash8,
													dashboardHolder.imgCash9,
													dashboardHolder.imgComma1,
													dashboardHolder.imgComma2);
								} else {
									PointsUtil.initialPointUI(UserLogin
											.GetPoints(getApplicationContext()),

									dashboardHolder.imgCash1,
											dashboardHolder.imgCash2,
											dashboardHolder.imgCash3,
											dashboardHolder.imgCash4,
											dashboardHolder.imgCash5,
											dashboardHolder.imgCash6,
											dashboardHolder.imgCash7,
											dashboardHolder.imgCash8,
											dashboardHolder.imgCash9,
											dashboardHolder.imgComma1,
											dashboardHolder.imgComma2);
								}
							}
						});
					}
				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LinearLayout layoutPoint = (LinearLayout) findViewById(R.id.layoutPoint);
							layoutPoint.setVisibility(View.GONE);

						}
					});
				}
			} catch (Exception ex) {
				LogUtil.LogI(TAG,
						"(Exception|GetPointsListener):" + ex.getMessage());
			}
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// A failed request goes through the same path as a success; any status other than 200
			// hides the point panel instead of showing stale values.
			onSuccess(response_code,headers,responseBody);
		}
	}

	/**
	 * Advances the gallery one page per tick and wraps from the last page back to the first; with
	 * one page or none nothing moves.
	 */
	class SlideImageTask extends TimerTask {

		@Override
		public void run() {

			// TimerTask runs on a timer thread, so the page change is posted to the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					if (gPagerImageCampaign != null
							&& gPagerImageCampaign.getAdapter() != null
							&& gPagerImageCampaign.getAdapter().getCount() > 1) {
						if (gPagerImageCampaign.getCurrentItem() == gPagerImageCampaign
								.getAdapter().getCount() - 1) {
							gPagerImageCampaign.setCurrentItem(0, true);
						} else {
							gPagerImageCampaign.setCurrentItem(
									gPagerImageCampaign.getCurrentItem() + 1,
									true);
						}
					}
				}
			});

		}

	}

	public class GetCampaignListener extends AsyncHttpResponseHandler {

		@Override
		public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
			String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(GetCampaignListener|onComplete)response={"
					+ response_code + "}:" + response_text);
			// Check If isFinishing

			if (isFinishing()) {
				return;
			}
			if (response_code == 200) {
				try {
					JSONObject jsonRoot = new JSONObject(response_text);
					final CampaignView campaign = new CampaignView(jsonRoot);

					ViewPagerActivity.setupTopbarMenu(mActivity,
							mActivity.getWindow().getDecorView(),
							campaign.IsSplitPointSystem);

					if (campaign.IsSplitPointSystem) {
						typePoint = "smile";
					} else {
						typePoint = "";
					}

					// Must be assigned before setUI_* and loadGallery run, since ImageAdapter
					// reads paramCampaign.ModifyDate to build image URLs.
					paramCampaign = campaign;

					// Analytics errors, such as a PointPerUnit that Long.valueOf cannot parse, are
					// swallowed so they cannot block showing the campaign.
					try {
						if (is_notification) {
							if (paramCampaign.AgencyID
									.equals(AppSetting.SPONSOR_ID)) {
								GATracker
										.sendAnalyticsEvent(
												"Push Notification",
												"Click Campaign",
												paramCampaign.ID
														+ "|"
														+ paramCampaign.Name,
												Long.valueOf(paramCampaign
														.PointPerUnit));
							} else {
								GATracker
										.sendAnalyticsEvent(
												"Push Notification",
												"Click Bzbs Campaign",
												paramCampaign.ID
														+ "|"
														+ paramCampaign.Name,
												Long.valueOf(paramCampaign
														.PointPerUnit));
							}
						}
						GATracker.sendAnalyticsEvent("Campaign Detail",
								"View Campaign Detail",
								paramCampaign.ID + "|" + paramCampaign.Name,
								Long.valueOf(paramCampaign.PointPerUnit));
					} catch (Exception e) {
					}

					// The cache write is best effort; a null cache name or a failing write is
					// skipped without affecting the screen.
					try {
						String cache_name = BBUtil
								.CtypeString(paramCampaign.ID);
						if (cache_name != null) {
							LocalFileHelper.saveCatchToSD(cache_name,
									response_text, getApplicationContext());
						}
					} catch (Exception e) {
					}

					runOnUiThread(new Runnable() {
						public void run() {
							setUI_Campaign(true);
							setUI_Info();
							setUI_Description();
							setUI_Condition();
							loadGallery();
							setTextButton();
						}
					});
				} catch (Exception ex) {
					LogUtil.LogI(TAG, "Exception:" + ex.getMessage());
					showToast("Invalid campaign data format!");
				}

				// This runs even when parsing failed above; auto redeem then uses whatever
				// paramCampaign held before this response.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paramNFCTag != null
								&& paramNFCTag.ReDeem_Auto
								&& response_code == 200) {
							doAction(null);
						}
					}
				});

			} else {
				showToast("Can not get campaign data!");
			}
			// Runs for every status code, so the loading indicator is always hidden once a
			// response or failure arrives.
			runOnUiThread(new Runnable() {
				public void run() {
					pbLoadingCampaign.setVisibility(View.GONE);
				}
			});
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
			// Failures reuse onSuccess, so a non-200 code shows the "Can not get campaign data!"
			// toast and still hides the progress bar.
			onSuccess(response_code,headers,responseBody);
		}
	}

	public class ImageAdapter extends PagerAdapter {
		Context context;
		ArrayList<MarketGalleryView> galImages;
		LayoutInflater inflater;
		View imageLayout;

		ImageAdapter(Context context, ArrayList<MarketGalleryView> gal) {
			this.context = context;
			this.galImages = gal;
			inflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return galImages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * Pages are never removed from the container, so every page instantiated so far stays
		 * attached.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			MarketGalleryView image = galImages.get(position);
			imageLayout = inflater.inflate(
					R.layout.campaign_detail_ptt_pager_image, container, false);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);

			String img_url = null;
			// xlarge, large and normal screens all use the large image; small screens use the
			// middle image. Any other size leaves img_url null. The ModifyDate suffix gives a new
			// URL whenever the campaign changes.
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				img_url = image.FullImageUrlLarge() + paramCampaign.ModifyDate;
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				img_url = image.FullImageUrlLarge() + paramCampaign.ModifyDate;
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
				img_url = image.FullImageUrlLarge() + paramCampaign.ModifyDate;
			} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
				img_url = image.FullImageUrlMiddle() + paramCampaign.ModifyDate;
			}

			imageView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// The listener removes itself on the first layout so the size is
							// applied once and does not set off another layout pass.
							imageView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);

							int gLayoutImageWidth = imageView.getMeasuredWidth();
							// Keeps a 3:2 frame; a measured width of 600 gives a height of 400.
							// Integer division rounds down.
							int gLayoutImageHeight = (gLayoutImageWidth * 10 / 15);
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
									gLayoutImageWidth, gLayoutImageHeight);
							params.addRule(RelativeLayout.CENTER_HORIZONTAL,
									RelativeLayout.TRUE);

							imageView.setLayoutParams(params);

						}
					});

			Glide.with(getApplicationContext()).load(img_url)
					.placeholder(R.drawable.image_loading_600x400)
					.diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

			((ViewPager) container).addView(imageLayout, 0);
			return imageLayout;
		}

	}
}
