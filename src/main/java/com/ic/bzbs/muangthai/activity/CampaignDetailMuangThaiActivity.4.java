package com.ic.bzbs.muangthai.activity;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import ic.buzzebees.lib.bean.Purchasing;
import ic.buzzebees.lib.util.BBUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CampaignDetailMuangThaiActivity extends FragmentActivity {

	private CampaignView paramCampaign;
	private Purchasing paramPurchase;

	private RelativeLayout gLayoutInfoBuyPoint1, gLayoutInfoBuyPoint2, gLayoutInfoBuyPoint3, gLayoutInfoBuyPoint4;

	private ImageView imgInfoBuyPoint41;
	private TextView gTvInfoBuyPoint13, gTvInfoBuyPoint23, gTvInfoBuyPoint24, gTvInfoBuyPoint31, gTvInfoBuyPoint32, gTvInfoBuyPoint33, gTvInfoBuyPoint34,
			gTvInfoBuyPoint42, gTvInfoBuyPoint43, gTvline1, gTvline2, gTvline3, gTvline4;
	private TextView tvRedeem, etCondition;

	private String typePoint = "";

	private RelativeLayout layoutPurchasing, layoutButtonBasket, layoutRedeem;

	private View gincInfoBuyPoint;

	/**
	 * The pattern groups thousands and keeps at most two decimals with no trailing zeros. For
	 * example, 1234.5 formats as "1,234.5" and 1000 as "1,000".
	 */
	private NumberFormat formatterHasDigi = new DecimalFormat("###,###,###.##");
	private boolean isShowAllInfoBuyPoint = false;

	private ScrollView scrollMain;

	private void setUI_Condition() {
		// An empty condition is shown as a single space rather than left blank. Text containing a
		// "<br" tag, matched case-insensitively, is rendered as HTML. Anything else, including
		// null, is passed to setText as it is.
		if ((paramCampaign.Condition != null) && (paramCampaign.Condition.equals(""))) {
			etCondition.setText(" ");
		} else if ((paramCampaign.Condition != null) && (paramCampaign.Condition.toLowerCase().contains("<br"))) {
			etCondition.setText(Html.fromHtml(paramCampaign.Condition));
		} else {
			etCondition.setText(paramCampaign.Condition);
		}
		// The Type codes map to button captions: "0" gives draws, "1" and "2" give redeem, "3"
		// gives buy, and "5" gives watch-ad. Any other code leaves the caption from the layout.
		if (paramCampaign.Type.equals("0")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_draws));
		} else if (paramCampaign.Type.equals("1")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
		} else if (paramCampaign.Type.equals("2")) {
			tvRedeem.setText(getString(R.string.mk_detail_cmd_redeem));
		} else if (paramCampaign.Type.equals("3")) {
			// The buy content only appears when at least one sub-campaign style exists. A null or
			// empty list leaves it hidden.
			if ((paramCampaign.SubCampaignStyles_Styles != null) && (paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
				findViewById(R.id.contentBuy).setVisibility(View.VISIBLE);
			}
			tvRedeem.setText(getString(R.string.mk_detail_cmd_buy));
		} else if (paramCampaign.Type.equals("5")) {
			tvRedeem.setText(getString(R.string.campaign_detail_ad_botton_post_watchad));
		}
		if (UserLogin.GetIsShowShoppingBasket(getApplicationContext())) {
			layoutButtonBasket.setVisibility(View.VISIBLE);
		} else {
			layoutButtonBasket.setVisibility(View.GONE);
		}
		// A non-empty CustomCaption overrides the type-based caption set above, so this must run
		// after those assignments.
		if ((paramCampaign.CustomCaption != null) && (!paramCampaign.CustomCaption.equals(""))) {
			tvRedeem.setText(paramCampaign.CustomCaption);
		}

		if (paramCampaign.IsRequirePoints) {
			if (paramCampaign.Type.equals("0")) {
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				// Row 4, the summary line, is hidden only for the "smile" point type. Every
				// expand/collapse branch below repeats this check so a toggle never re-shows it.
				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				// The listener toggles isShowAllInfoBuyPoint. The panel starts collapsed (false),
				// so the first tap expands it. Type 0 keeps row 3 hidden even when expanded.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (paramCampaign.Type.equals("1")) {
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				// PricePerUnit goes through BBUtil.CTypeDouble before formatting, because
				// DecimalFormat formats numbers, not strings.
				gTvInfoBuyPoint33.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				// Same toggle as type 0, except that expanding also shows row 3 with the price per
				// unit.
				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);

							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			} else if (paramCampaign.Type.equals("2")) {

				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint32.setText(getString(R.string.mk_detail_info_buy_point_line3_3));
				gTvInfoBuyPoint34.setText(getString(R.string.mk_detail_info_buy_point_line3_4));
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_2));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				gTvline2.setVisibility(View.VISIBLE);
				gTvline3.setVisibility(View.VISIBLE);
				gTvline4.setVisibility(View.VISIBLE);

				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);
							// When expanding for type 2, the third cell of row 3 is hidden and the
							// text cells around it are shown.
							gTvInfoBuyPoint31.setVisibility(View.VISIBLE);
							gTvInfoBuyPoint32.setVisibility(View.VISIBLE);
							gTvInfoBuyPoint33.setVisibility(View.GONE);
							gTvInfoBuyPoint34.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});

			} else if (paramCampaign.Type.equals("3")) {
				if ((paramCampaign.SubCampaignStyles_Styles != null) && (paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
					findViewById(R.id.contentBuy).setVisibility(View.VISIBLE);
				}
				gTvInfoBuyPoint13.setText(formatterHasDigi.format(paramCampaign.UserRequirePoints));
				gTvInfoBuyPoint23.setText(getString(R.string.mk_detail_info_buy_point_line2_1) + " (" + formatterHasDigi.format(paramCampaign.UserPackagePoints) + " "
						+ getString(R.string.mk_detail_info_buy_point_line2_2) + ") ");
				gTvInfoBuyPoint24.setText(formatterHasDigi.format(paramCampaign.UserPackagePrices));
				gTvInfoBuyPoint33.setText(formatterHasDigi.format(BBUtil.CTypeDouble(paramCampaign.PricePerUnit)));
				// Buy campaigns (type 3) use the line4_1 caption for the summary row, while the
				// other types use line4_2.
				gTvInfoBuyPoint42.setText(getString(R.string.mk_detail_info_buy_point_line4_1));
				gTvInfoBuyPoint43.setText(formatterHasDigi.format(paramCampaign.UserSummaryPrices));

				if (!typePoint.equals("smile"))
					gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
				else
					gLayoutInfoBuyPoint4.setVisibility(View.GONE);

				imgInfoBuyPoint41.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isShowAllInfoBuyPoint) {
							isShowAllInfoBuyPoint = false;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_down_2x);
							gLayoutInfoBuyPoint1.setVisibility(View.GONE);
							gLayoutInfoBuyPoint2.setVisibility(View.GONE);
							gLayoutInfoBuyPoint3.setVisibility(View.GONE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.GONE);
							gTvline2.setVisibility(View.GONE);
							gTvline3.setVisibility(View.GONE);
							gTvline4.setVisibility(View.GONE);
						} else {
							isShowAllInfoBuyPoint = true;
							imgInfoBuyPoint41.setImageResource(R.drawable.icon_info_buy_point_up_2x);

							gLayoutInfoBuyPoint1.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint2.setVisibility(View.VISIBLE);
							gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
							if (!typePoint.equals("smile"))
								gLayoutInfoBuyPoint4.setVisibility(View.VISIBLE);
							else
								gLayoutInfoBuyPoint4.setVisibility(View.GONE);

							gTvline1.setVisibility(View.VISIBLE);
							gTvline2.setVisibility(View.VISIBLE);
							gTvline3.setVisibility(View.VISIBLE);
							gTvline4.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		} else {

			// Without a points requirement, only type 2 shows anything in the info panel, and that
			// is just row 3 with two text cells. Cells 31 and 34 are INVISIBLE rather than GONE,
			// so they still keep their space in the layout.
			if (paramCampaign.Type.equals("2")) {
				gLayoutInfoBuyPoint1.setVisibility(View.GONE);
				gLayoutInfoBuyPoint2.setVisibility(View.GONE);
				gLayoutInfoBuyPoint3.setVisibility(View.VISIBLE);
				gLayoutInfoBuyPoint4.setVisibility(View.GONE);
				gTvline1.setVisibility(View.GONE);
				gTvline2.setVisibility(View.GONE);
				gTvline3.setVisibility(View.GONE);
				gTvline4.setVisibility(View.GONE);
				gTvInfoBuyPoint31.setVisibility(View.INVISIBLE);
				gTvInfoBuyPoint32.setVisibility(View.VISIBLE);
				gTvInfoBuyPoint33.setVisibility(View.VISIBLE);
				gTvInfoBuyPoint34.setVisibility(View.INVISIBLE);
				gTvInfoBuyPoint32.setText(getString(R.string.mk_detail_info_buy_point_line3_3));
				gTvInfoBuyPoint33.setText(getString(R.string.mk_detail_info_buy_point_line3_4));

			}
		}
		if (paramCampaign != null) {
			// Expiry and usage are only shown when this campaign has been redeemed at least once.
			// With no redemptions the purchasing block stays hidden.
			if ((paramCampaign.RedeemCount > 0) && (paramCampaign.Type != null)) {
				layoutPurchasing.setVisibility(View.GONE);

				RelativeLayout LayoutExpirationDate = (RelativeLayout) findViewById(R.id.LayoutExpirationDate);
				RelativeLayout LayoutCommand = (RelativeLayout) findViewById(R.id.LayoutCommand);
				RelativeLayout LayoutRedeemCountPurchasing = (RelativeLayout) findViewById(R.id.LayoutRedeemCountPurchasing);

				ImageView imgAward = (ImageView) findViewById(R.id.imgAward);
				final TextView tvExpirationDate = (TextView) findViewById(R.id.tvExpirationDate);
				TextView tvLabelExpiration = (TextView) findViewById(R.id.tvLabelExpiration);
				final TextView tvAwardName = (TextView) findViewById(R.id.tvAwardName);
				final TextView tvDec = (TextView) findViewById(R.id.tvDec);
				tvDec.setAutoLinkMask(Linkify.ALL);
				tvDec.setMovementMethod(LinkMovementMethod.getInstance());
				TextView tvRedeemCountPurchasing = (TextView) findViewById(R.id.tvRedeemCountPurchasing);
				TextView tvCommand = (TextView) findViewById(R.id.tvCommand);
				TextView tvMyPurchasing = (TextView) findViewById(R.id.tvMyPurchasing);
				TextView tvLableRedeemCountPurchasing = (TextView) findViewById(R.id.tvLableRedeemCountPurchasing);

				// The campaign is stored as the tag on the command layout so a handler for that
				// view can read it back.
				LayoutCommand.setTag(paramCampaign);

				// Loads the small campaign image into imgAward. The placeholder is shown until the
				// load completes, and both source and transformed images are cached on disk.
				Glide
						.with(getApplicationContext())
						.load(paramCampaign.FullImageUrlSmall())
						.placeholder(R.drawable.image_loading_600x400)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(imgAward);

				tvAwardName.setText(paramCampaign.Name);
				// The result reads as used over redeemed, for example " 1/3".
				tvRedeemCountPurchasing.setText(" " + paramCampaign.UseCount + "/" + paramCampaign.RedeemCount);

				// Watch-ad campaigns (type 5) show only a description with points and a date.
				// Expiry and count rows are removed, and the command is hidden but still keeps its
				// space.
				if (paramCampaign.Type.equals("5")) {
					SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat("dd-MM-yy");
					// The value is widened to long before multiplying by 1000, so a large count of
					// seconds does not overflow int arithmetic.
					Date d = new Date(Long.valueOf(paramCampaign.RedeemCount) * (long) 1000);
					tvDec.setText(getString(R.string.purchasing_ads_dec_1) + " " + paramCampaign.PointPerUnit + " " + getString(R.string.purchasing_ads_dec_2) + " "
							+ getString(R.string.purchasing_ads_dec_3) + " " + dateformatMMDDYYYY.format(d));
					LayoutExpirationDate.setVisibility(View.GONE);
					LayoutRedeemCountPurchasing.setVisibility(View.GONE);
					LayoutCommand.setVisibility(View.INVISIBLE);

				} else if (paramCampaign.Type.equals("3")) {
					if ((paramCampaign.SubCampaignStyles_Styles != null) && (paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
						findViewById(R.id.contentBuy).setVisibility(View.VISIBLE);
					}

					// Delivered is converted through BBUtil.CtypeBoolean before testing. A
					// delivered purchase shows only the delivery description and no command.
					if (BBUtil.CtypeBoolean(paramCampaign.Delivered)) {

						LayoutExpirationDate.setVisibility(View.GONE);
						tvDec.setVisibility(View.VISIBLE);
						LayoutCommand.setVisibility(View.GONE);
						tvDec.setText(getString(R.string.purchasing_buy_dec));
					} else {
						// not delivery
						if (paramCampaign.IsSpecificPrintVoucher) {
							LayoutExpirationDate.setVisibility(View.GONE);
							LayoutCommand.setVisibility(View.INVISIBLE);
							LayoutRedeemCountPurchasing.setVisibility(View.GONE);
							tvDec.setVisibility(View.VISIBLE);
							tvDec.setText(getString(R.string.purchasing_buy_dec_5));
						} else {
							tvDec.setText(getString(R.string.purchasing_use_this_shope));
							tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));
							// A negative ExpireIn marks the serial as expired. A null ExpireIn
							// falls through to the normal expiry display.
							if ((paramCampaign.ExpireIn != null) && (paramCampaign.ExpireIn < 0)) {
								LayoutExpirationDate.setVisibility(View.GONE);
								LayoutCommand.setVisibility(View.INVISIBLE);
								tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
								tvDec.setVisibility(View.VISIBLE);
							} else {
								if (paramCampaign.IsUsed == false) {
									SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy");
									// VoucherExpireDate is taken as seconds and scaled to
									// milliseconds. For example, 1500000000 becomes 1500000000000
									// ms before it is formatted as day-month-two-digit-year.
									Date date3 = new Date(paramCampaign.VoucherExpireDate * 1000L);
									String dateHuman = inputFormat.format(date3);
									LayoutExpirationDate.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
									tvExpirationDate.setText(dateHuman);
									tvDec.setVisibility(View.VISIBLE);
									// Once every redemption has been used (UseCount equals
									// RedeemCount, e.g. 2/2), the expiry date row is hidden again
									// even though it was just made visible.
									if (paramCampaign.RedeemCount > 0) {
										if (paramCampaign.UseCount == paramCampaign.RedeemCount) {
											LayoutExpirationDate.setVisibility(View.GONE);
										}
									}
								} else {
									LayoutExpirationDate.setVisibility(View.GONE);
									tvDec.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
								}
							}
						}
					}

				} else if ((paramCampaign.Type.equals("2")) || (paramCampaign.Type.equals("1"))) {
					if (paramCampaign.IsSpecificPrintVoucher) {
						LayoutExpirationDate.setVisibility(View.GONE);
						LayoutCommand.setVisibility(View.INVISIBLE);
						LayoutRedeemCountPurchasing.setVisibility(View.GONE);
						tvDec.setVisibility(View.VISIBLE);
						tvDec.setText(getString(R.string.purchasing_buy_dec_5));
					} else {
						tvDec.setText(getString(R.string.purchasing_use_this_shope));
						tvCommand.setText(getString(R.string.purchasing_deal_free_command_2));
						if (BBUtil.CtypeBoolean(paramCampaign.Delivered)) {
							LayoutExpirationDate.setVisibility(View.GONE);
							LayoutRedeemCountPurchasing.setVisibility(View.GONE);
							tvDec.setVisibility(View.VISIBLE);

							// a complete name and address means delivery can go ahead
							if ((UserLogin.GetFirstName(getApplicationContext()) != null && !UserLogin.GetFirstName(getApplicationContext()).trim().equals(""))
									&& (UserLogin.GetLastName(getApplicationContext()) != null && !UserLogin.GetLastName(getApplicationContext()).trim().equals(""))
									&& (UserLogin.GetAddress(getApplicationContext()) != null && !UserLogin.GetAddress(getApplicationContext()).trim().equals(""))) {
								LayoutCommand.setVisibility(View.GONE);
								tvCommand.setText(getString(R.string.purchasing_deal_free_command_1));
								tvDec.setText(getString(R.string.purchasing_buy_dec));
							} else {
								LayoutCommand.setVisibility(View.GONE);
								tvDec.setVisibility(View.VISIBLE);
								tvDec.setText(getString(R.string.purchasing_buy_dec_2));
							}
						} else {
							// not delivery
							if ((paramCampaign.ExpireIn != null) && (paramCampaign.ExpireIn < 0)) {
								LayoutExpirationDate.setVisibility(View.GONE);
								LayoutCommand.setVisibility(View.INVISIBLE);
								tvDec.setText(getString(R.string.purchasing_this_serial_is_expired));
								tvDec.setVisibility(View.VISIBLE);
							} else {
								if (paramCampaign.IsUsed == false) {
									SimpleDateFormat inputFormat = new SimpleDateFormat("dd-MM-yy");
									Date date3 = new Date(paramCampaign.VoucherExpireDate * 1000L);
									String dateHuman = inputFormat.format(date3);
									LayoutExpirationDate.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
									tvExpirationDate.setText(dateHuman);
									tvDec.setVisibility(View.VISIBLE);
									if (paramCampaign.RedeemCount > 0) {
										if (paramCampaign.UseCount == paramCampaign.RedeemCount) {
											LayoutExpirationDate.setVisibility(View.GONE);
										}
									}
								} else {
									LayoutExpirationDate.setVisibility(View.GONE);
									tvDec.setVisibility(View.VISIBLE);
									LayoutCommand.setVisibility(View.VISIBLE);
								}
							}
						}
					}
				} else if (paramCampaign.Type.equals("0")) {
					// Draw campaigns (type 0) hide the count and expiry rows and always show the
					// draw command.
					LayoutRedeemCountPurchasing.setVisibility(View.GONE);
					LayoutExpirationDate.setVisibility(View.GONE);
					tvDec.setVisibility(View.VISIBLE);
					LayoutCommand.setVisibility(View.VISIBLE);
					tvDec.setText(getString(R.string.purchasing_draw_check_person));
					tvCommand.setText(getString(R.string.purchasing_deal_free_command_3));
				}

				// If the font asset cannot be loaded, the exception is swallowed and the views
				// keep their default typeface.
				try {
					Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
					tvMyPurchasing.setTypeface(font);
					tvLableRedeemCountPurchasing.setTypeface(font);
					tvExpirationDate.setTypeface(font);
					tvLabelExpiration.setTypeface(font);
					tvAwardName.setTypeface(font);
					tvDec.setTypeface(font);
					tvCommand.setTypeface(font);
					tvRedeemCountPurchasing.setTypeface(font);
				} catch (Exception e) {}
			} else {
				layoutPurchasing.setVisibility(View.GONE);
			}
		}

		// When a purchase record is present, the redeem button and the points info panel are
		// hidden regardless of the campaign settings above.
		if (paramPurchase != null) {
			layoutRedeem.setVisibility(View.GONE);
			gincInfoBuyPoint.setVisibility(View.GONE);
		}

		// The scroll view is made visible only after all of the above has been configured.
		scrollMain.setVisibility(View.VISIBLE);
	}

}
