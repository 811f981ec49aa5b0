package com.ic.bzbs.muangthai.activity;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.holder.DashboardNewHolder;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Campaign detail screen.
 * Displays an image gallery (ViewPager), campaign/agency info,
 * price/redeem sections, like/share/comment controls, and a buy-point grid.
 */
public class CampaignDetailMuangThaiActivity extends FragmentActivity {

    private ViewPager gPagerImageCampaign;
    private Timer gTimerPager;

    private TextView gTvCommentCount, gTvLike;
    private ImageView gImgLike;
    private ProgressBar pbLoadingCampaign,pbImgLike;
    private ScrollView scrollMain;
    private CampaignView paramCampaign;

    private View gincInfoBuyPoint;
    private RelativeLayout gLayoutInfoBuyPoint1, gLayoutInfoBuyPoint2, gLayoutInfoBuyPoint3, gLayoutInfoBuyPoint4;
    private TextView gTvInfoBuyPoint11, gTvInfoBuyPoint12, gTvInfoBuyPoint13, gTvInfoBuyPoint14;
    private TextView gTvInfoBuyPoint21, gTvInfoBuyPoint22, gTvInfoBuyPoint23, gTvInfoBuyPoint24, gTvInfoBuyPoint25;
    private TextView gTvInfoBuyPoint31, gTvInfoBuyPoint32, gTvInfoBuyPoint33, gTvInfoBuyPoint34;
    private ImageView imgInfoBuyPoint41;
    private TextView gTvInfoBuyPoint42, gTvInfoBuyPoint43, gTvInfoBuyPoint44;
    private TextView gTvline1, gTvline2, gTvline3, gTvline4;
    private TextView tvAgencyName, tvCampaignName;
    private TextView tvPointCaption, tvPointNumber;
    private TextView tvPriceCaption, tvPriceNumber, tvPriceOld;
    private ImageView imgRibbon;
    private RelativeLayout layoutButtonBasket;
    TextView tvColor, tvSize;
    ImageView imgColor, imgSize;
    EditText edtQuantity;
    private TextView tvDelivery;
    private TextView tvTel;
    private TextView tvLocation;
    private TextView tvWebSite;
    private TextView etDescription;
    private TextView etCondition;
    private TextView tvRedeemConditionAlter;
    private RelativeLayout layoutRedeem;
    private RelativeLayout layoutConditionAlter,layoutPurchasing;
    private TextView tvRedeem;

    private DashboardNewHolder dashboardHolder;

    /**
     * Looks up the views, hides the optional sections and applies fonts. It must run after the
     * content view is set, because every lookup here depends on it.
     */
    private void initialLayout() {
        // view detail

        ViewPagerActivity.setTxtToolBar(getWindow().getDecorView(), getString(R.string.campaign_detail_special));

        scrollMain = (ScrollView) findViewById(R.id.scrollMain);
        // The whole detail content starts hidden, with pbLoadingCampaign left for the loading
        // state, so half-filled fields are not shown.
        scrollMain.setVisibility(View.GONE);

        pbImgLike = (ProgressBar) findViewById(R.id.pbBarLike);
        tvAgencyName = (TextView) findViewById(R.id.tvAgencyName);
        tvCampaignName = (TextView) findViewById(R.id.tvCampaignName);
        imgRibbon = (ImageView) findViewById(R.id.imgRibbon);
        tvPriceCaption = (TextView) findViewById(R.id.tvPriceCaption);
        tvPointCaption = (TextView) findViewById(R.id.tvPointCaption);
        tvPointNumber = (TextView) findViewById(R.id.tvPointNumber);
        tvPriceNumber = (TextView) findViewById(R.id.tvPriceNumber);
        tvPriceOld = (TextView) findViewById(R.id.tvPriceOld);
        layoutButtonBasket = (RelativeLayout) findViewById(R.id.layoutButtonBasket);
        tvColor = (TextView) findViewById(R.id.tvColor);
        tvSize = (TextView) findViewById(R.id.tvSize);
        imgColor = (ImageView) findViewById(R.id.imgColor);
        imgSize = (ImageView) findViewById(R.id.imgSize);
        edtQuantity = (EditText) findViewById(R.id.edtQuantity);
        tvDelivery = (TextView) findViewById(R.id.tvDelivery);
        tvTel = (TextView) findViewById(R.id.tvTel);
        tvLocation = (TextView) findViewById(R.id.tvLocation);
        tvWebSite = (TextView) findViewById(R.id.tvWebSite);
        // Linkify.ALL turns URLs, e-mail addresses, phone numbers and map addresses into spans.
        // LinkMovementMethod is what makes those spans respond to taps. Without it the links are
        // drawn but cannot be clicked.
        tvWebSite.setAutoLinkMask(Linkify.ALL);
        tvWebSite.setMovementMethod(LinkMovementMethod.getInstance());

        etDescription = (TextView) findViewById(R.id.etDescription);
        etDescription.setAutoLinkMask(Linkify.ALL);
        etDescription.setMovementMethod(LinkMovementMethod.getInstance());


        etCondition = (TextView) findViewById(R.id.etCondition);
        etCondition.setAutoLinkMask(Linkify.ALL);
        etCondition.setMovementMethod(LinkMovementMethod.getInstance());

        layoutRedeem = (RelativeLayout) findViewById(R.id.layoutRedeem);
        layoutConditionAlter = (RelativeLayout) findViewById(R.id.layoutConditionAlter);
        layoutPurchasing = (RelativeLayout) findViewById(R.id.layoutPurchasing);

        this.tvRedeemConditionAlter = (TextView) findViewById(R.id.tvRedeemConditionAlter);
        tvRedeem = (TextView) findViewById(R.id.tvRedeem);
        pbLoadingCampaign = (ProgressBar) findViewById(R.id.pbLoadingCampaign);

        gTvCommentCount = (TextView) findViewById(R.id.tvBarComment2);

        gImgLike = (ImageView) findViewById(R.id.imgBarLike1);
        gTvLike = (TextView) findViewById(R.id.tvBarLike2);

        // ---------------- set layout discript buy point ----------------
        gincInfoBuyPoint = findViewById(R.id.incInfoBuyPoint);
        gLayoutInfoBuyPoint1 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint1);
        gLayoutInfoBuyPoint2 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint2);
        gLayoutInfoBuyPoint3 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint3);
        gLayoutInfoBuyPoint4 = (RelativeLayout) findViewById(R.id.LayoutInfoBuyPoint4);
        gTvInfoBuyPoint11 = (TextView) findViewById(R.id.tvInfoBuyPoint11);
        gTvInfoBuyPoint12 = (TextView) findViewById(R.id.tvInfoBuyPoint12);
        gTvInfoBuyPoint13 = (TextView) findViewById(R.id.tvInfoBuyPoint13);
        gTvInfoBuyPoint14 = (TextView) findViewById(R.id.tvInfoBuyPoint14);
        gTvInfoBuyPoint21 = (TextView) findViewById(R.id.tvInfoBuyPoint21);
        gTvInfoBuyPoint22 = (TextView) findViewById(R.id.tvInfoBuyPoint22);
        gTvInfoBuyPoint23 = (TextView) findViewById(R.id.tvInfoBuyPoint23);
        gTvInfoBuyPoint24 = (TextView) findViewById(R.id.tvInfoBuyPoint24);
        gTvInfoBuyPoint25 = (TextView) findViewById(R.id.tvInfoBuyPoint25);
        gTvInfoBuyPoint31 = (TextView) findViewById(R.id.tvInfoBuyPoint31);
        gTvInfoBuyPoint32 = (TextView) findViewById(R.id.tvInfoBuyPoint32);
        gTvInfoBuyPoint33 = (TextView) findViewById(R.id.tvInfoBuyPoint33);
        gTvInfoBuyPoint34 = (TextView) findViewById(R.id.tvInfoBuyPoint34);
        imgInfoBuyPoint41 = (ImageView) findViewById(R.id.imgInfoBuyPoint41);
        gTvInfoBuyPoint42 = (TextView) findViewById(R.id.tvInfoBuyPoint42);
        gTvInfoBuyPoint43 = (TextView) findViewById(R.id.tvInfoBuyPoint43);
        gTvInfoBuyPoint44 = (TextView) findViewById(R.id.tvInfoBuyPoint44);

        gTvline1 = (TextView) findViewById(R.id.tvline1);
        gTvline2 = (TextView) findViewById(R.id.tvline2);
        gTvline3 = (TextView) findViewById(R.id.tvline3);
        gTvline4 = (TextView) findViewById(R.id.tvline4);

        // default disable Layout
        layoutRedeem.setVisibility(View.GONE);
        layoutConditionAlter.setVisibility(View.GONE);
        gincInfoBuyPoint.setVisibility(View.GONE);
        gLayoutInfoBuyPoint1.setVisibility(View.GONE);
        gLayoutInfoBuyPoint2.setVisibility(View.GONE);
        gLayoutInfoBuyPoint3.setVisibility(View.GONE);
        gLayoutInfoBuyPoint4.setVisibility(View.GONE);

        // The separator lines are hidden together with the grid rows so no orphaned dividers
        // appear.
        gTvline1.setVisibility(View.GONE);
        gTvline2.setVisibility(View.GONE);
        gTvline3.setVisibility(View.GONE);
        gTvline4.setVisibility(View.GONE);

        // ==================== set new dashboard card
        dashboardHolder = new DashboardNewHolder();
        // The holder fields point at views in this activity's layout, so the holder is only valid
        // while these views are alive.
        dashboardHolder.imgCash1 = (ImageView) findViewById(R.id.imgCash1);
        dashboardHolder.imgCash2 = (ImageView) findViewById(R.id.imgCash2);
        dashboardHolder.imgCash3 = (ImageView) findViewById(R.id.imgCash3);
        dashboardHolder.imgCash4 = (ImageView) findViewById(R.id.imgCash4);
        dashboardHolder.imgCash5 = (ImageView) findViewById(R.id.imgCash5);
        dashboardHolder.imgCash6 = (ImageView) findViewById(R.id.imgCash6);
        dashboardHolder.imgCash7 = (ImageView) findViewById(R.id.imgCash7);
        dashboardHolder.imgCash8 = (ImageView) findViewById(R.id.imgCash8);
        dashboardHolder.imgCash9 = (ImageView) findViewById(R.id.imgCash9);
        dashboardHolder.imgComma1 = (ImageView) findViewById(R.id.imgComma1);
        dashboardHolder.imgComma2 = (ImageView) findViewById(R.id.imgComma2);


        // The header view may not be in this layout, and a failure to load the font asset is
        // swallowed here, so the screen still opens with the default typeface.
        try {
            TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
            if (tvPageHeader != null) {
                Typeface fontHeadder = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
                tvPageHeader.setTypeface(fontHeadder);
            }
        } catch (Exception e) {

        }

        // These calls are outside the try block, so a missing asset here throws and stops
        // initialLayout.
        Typeface fontHeader = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");
        Typeface fontCaption = Typeface.createFromAsset(getAssets(), "fonts/Boon-Book.otf");

        TextView tvShare = (TextView) findViewById(R.id.tvBarShare2);
        TextView tvLike = (TextView) findViewById(R.id.tvBarLike2);
        TextView tvReview = (TextView) findViewById(R.id.tvBarComment2);
        // These locals shadow the fields of the same name. They are looked up by the same ids, so
        // they refer to the same views.
        TextView tvRedeem = (TextView) findViewById(R.id.tvRedeem);
        TextView tvRedeemConditionAlter = (TextView) findViewById(R.id.tvRedeemConditionAlter);
        TextView tvDescription = (TextView) findViewById(R.id.tvHeaderDescription);
        TextView etDescription = (TextView) findViewById(R.id.etDescription);
        TextView tvCondition = (TextView) findViewById(R.id.tvHeaderCondition);
        TextView etCondition = (TextView) findViewById(R.id.etCondition);
        TextView tvInfo = (TextView) findViewById(R.id.tvHeaderInfo);
        // findViewById returns null when an id is not in the inflated layout, so each view used
        // here must exist or this line throws.
        tvInfo.setTypeface(fontCaption);
        TextView tvBarMap2 = (TextView) findViewById(R.id.tvBarMap2);
        tvBarMap2.setTypeface(fontCaption);
        tvShare.setTypeface(fontCaption);
        tvLike.setTypeface(fontCaption);
        tvReview.setTypeface(fontCaption);
        tvRedeemConditionAlter.setTypeface(fontCaption);
        tvAgencyName.setTypeface(fontCaption);
        tvDelivery.setTypeface(fontCaption);
        tvTel.setTypeface(fontCaption);
        tvLocation.setTypeface(fontCaption);
        tvWebSite.setTypeface(fontCaption);
        etDescription.setTypeface(fontCaption);
        tvDescription.setTypeface(fontCaption);
        tvCondition.setTypeface(fontCaption);
        etCondition.setTypeface(fontCaption);

        // The first cell of each buy-point row (11, 21, 31, 41) is left with its XML typeface.
        gTvInfoBuyPoint12.setTypeface(fontCaption);
        gTvInfoBuyPoint13.setTypeface(fontCaption);
        gTvInfoBuyPoint14.setTypeface(fontCaption);
        gTvInfoBuyPoint22.setTypeface(fontCaption);
        gTvInfoBuyPoint23.setTypeface(fontCaption);
        gTvInfoBuyPoint24.setTypeface(fontCaption);
        gTvInfoBuyPoint25.setTypeface(fontCaption);
        gTvInfoBuyPoint32.setTypeface(fontCaption);
        gTvInfoBuyPoint33.setTypeface(fontCaption);
        gTvInfoBuyPoint34.setTypeface(fontCaption);
        gTvInfoBuyPoint42.setTypeface(fontCaption);
        gTvInfoBuyPoint43.setTypeface(fontCaption);
        gTvInfoBuyPoint44.setTypeface(fontCaption);

    }

    /**
     * Builds the image gallery from paramCampaign, so paramCampaign must already be assigned when
     * this is called.
     */
    private void setUI_Pager() {
        gPagerImageCampaign = (ViewPager) findViewById(R.id.pagerImageCampaign);

        // The adapter, height, listeners and timer are set up only when there is at least one
        // gallery image. Otherwise the pager keeps its layout defaults and has no adapter.
        if (paramCampaign != null) {
            if (paramCampaign.MarketGalleryView != null) {
                if(paramCampaign.MarketGalleryView.size() > 0){
                    ImageAdapter adapter = new ImageAdapter(this, paramCampaign.MarketGalleryView);
                    gPagerImageCampaign.setAdapter(adapter);

                    DisplayMetrics displaymetrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                    // Gives the gallery a 3:2 box based on the screen width. For example, a 1080
                    // px wide display gives a height of 1080 * 2 / 3 = 720 px. Integer division
                    // drops any remainder.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, (displaymetrics.widthPixels * 2) / 3);
                    RelativeLayout layoutImageCampaign = (RelativeLayout) findViewById(R.id.layoutImageCampaign);
                    layoutImageCampaign.setLayoutParams(layoutParams);

                    gPagerImageCampaign.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v,
                                               MotionEvent ev) {
                            // Stops the parent ScrollView from taking the gesture, so a horizontal
                            // swipe keeps paging the gallery instead of scrolling the page
                            // vertically. Returning false below still lets the ViewPager handle
                            // the touch itself.
                            v.getParent().requestDisallowInterceptTouchEvent(true);

                            int index = gPagerImageCampaign.getCurrentItem();
                            int endPage = 0;
                            if (paramCampaign != null){
                                if(paramCampaign.MarketGalleryView != null){
                                    // For an empty gallery this gives -1, which is never a valid
                                    // page index.
                                    endPage = paramCampaign.MarketGalleryView.size() - 1;
                                }
                            }

                            return false;
                        }
                    });

                    gPagerImageCampaign
                            .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int position, float positionOffset,
                                                           int positionOffsetPixels) {
                                    // Repeats the disallow request on every scroll frame, because
                                    // the parent can resume intercepting between touch events
                                    // while a page is still being dragged or settling.
                                    gPagerImageCampaign.getParent()
                                            .requestDisallowInterceptTouchEvent(true);
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }

                                @Override
                                public void onPageSelected(int position) {

                                    // endPage stays 0 when the campaign or its gallery list is
                                    // null.
                                    int endPage = 0;
                                    if (paramCampaign != null){
                                        if(paramCampaign.MarketGalleryView != null){
                                            endPage = paramCampaign.MarketGalleryView.size() - 1;
                                        }
                                    }

                                }
                            });

                    // The null check means only one auto-slide timer is ever created for this
                    // activity, even if the pager setup runs more than once. Without it, each call
                    // would add another timer and the slides would advance faster.
                    if (gTimerPager == null) {
                        // auto slide image every 5 seconds
                        gTimerPager = new Timer();
                        TimerTask taskSlideImage = new SlideImageTask();
                        // The first slide happens 5000 ms after scheduling and then every 5000 ms.
                        // The task runs on the Timer's background thread, not the UI thread.
                        gTimerPager.scheduleAtFixedRate(taskSlideImage, 5000, 5000);
                    }
                }

            }
        }
    }

}
