/*
 * Shows one campaign's list of reviews, with a compose bar for posting a review made of text plus
 * an optional sticker or photo. On a fresh start it fetches the campaign by the intent's id, then
 * loadMarketReview requests the review feed; GetMarketReviewRequestListener replaces or extends
 * gMarketReviews, and setLayoutByReview binds that list to a MarketReviewAdapter. Reaching the end
 * of the list requests the next page, keyed by the last review's RowKey and guarded by the shared
 * gLoading and gIsHaveMoreData flags. Like, delete and post each send an HTTP request whose
 * handler either edits the shared review objects in place or triggers a full reload. The sticker
 * and image panels take the keyboard's place, sized from a keyboard height remembered by a
 * global-layout listener.
 */
package ic.buzzebees.lib.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.adapter.KeyboardStickerAdapter;
import ic.buzzebees.lib.adapter.KeyboardStickerSetAdapter;
import ic.buzzebees.lib.bean.BadgeAlert;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.CampaignReview;
import ic.buzzebees.lib.bean.PostData;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.bean.StickerSet;
import ic.buzzebees.lib.bean.TagLikeCampaignReview;
import ic.buzzebees.lib.control.HorizontalListView;
import ic.buzzebees.lib.control.PullToRefreshListView;
import ic.buzzebees.lib.control.RelativeLayoutButton;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.AnimationBadge;
import ic.buzzebees.lib.util.AnimationPoint;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.FontUtil;
import ic.buzzebees.lib.util.ImageUtils;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LocalFileHelper;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarketReviewList2Activity extends FragmentActivity {
    /**
     * Log tag for campaign, post and delete messages; the review-loading and like code logs under
     * a literal tag string instead.
     */
    private String TAG = MarketReviewList2Activity.class.getName();

    private LinearLayout lnPostContain;
    private ProgressBar gPbLoadingReview;
    private EditText etTextMessage;
    TextView tvNoReview;
    private HorizontalListView gridStickerSet;
    private Button btnPost;
    private LinearLayout contentImage;
    private LinearLayout contentSticker;
    private ViewPager pagerSticker;
    private RelativeLayout contentMedia;
    private ImageView gImgSticker;
    private ImageView btnCancel;

    private TextView gTvPageHeader;
    /**
     * Read from the "isSmile" intent extra; doLike(View) uses it to choose which dialog to show
     * when there is no login token.
     */
    private Boolean isSmile = false;

    private PullToRefreshListView gListMarketReview;
    private View header_no_review_ListView;
    private View footerListView;
    private MarketReviewAdapter gAdapter;
    private Handler gHandler;
    /**
     * The review whose row was last tapped; onCreateContextMenu builds the menu for it and the
     * delete action in onContextItemSelected uses its RowKey and Message.
     */
    private CampaignReview gCurrentReview;
    /**
     * Backing list for the adapter. A non-paged load swaps in a new list and builds a new adapter
     * around it; a paged load appends to this same object, because the existing adapter keeps the
     * reference it was constructed with.
     */
    private ArrayList<CampaignReview> gMarketReviews = new ArrayList<CampaignReview>();
    /**
     * Request code passed to startActivityForResult by doReviewOfReview; onActivityResult reacts
     * only to RC_BrowseImage and RC_TakePhoto.
     */
    private int RC_REVIEW_OF_REVIEW = 20;
    private int RC_REVIEW_POST = 10;
    private ProgressDialog gDialog;
    private Campaign paramCampaign;
    /**
     * Campaign id from the "campaignID" intent extra; it goes into every API URL and into the
     * cache file name read by setLayoutByCatch.
     */
    private String paramCampaignID;
    TextView tvPageHeader;
    private int gCurrentStickerSet = 0;
    /**
     * Sticker picked in the sticker pager; doPost sends its Text as the "sticker" parameter.
     * deleteMedia and a successful camera capture set it back to null.
     */
    private Sticker gSticker;
    /**
     * Holds the photo being attached. openGallery, takePicture and every sticker pick replace it
     * with a new object, and only its gPath survives activity recreation.
     */
    private PostData gPostData;
    /**
     * Last height difference between the root view and the visible window frame, written by the
     * first global-layout listener.
     */
    private int heightKeyboard;
    /**
     * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
     */
    private static final int RC_BrowseImage = 11;
    private static final int RC_TakePhoto = 21;
    /**
     * Type codes for getOutputMediaFile; only MEDIA_TYPE_IMAGE also sets the static path.
     */
    private static final int MEDIA_TYPE_IMAGE = 100;
    private static final int MEDIA_TYPE_VIDEO = 200;
    private final int MENU_BrowseImage = 1;
    private final int MENU_TakePhoto = 2;
    private final int MENU_DeletePhoto = 3;
    /**
     * Static, so shared by every instance: getOutputMediaFile writes path and mediaFile and
     * takePicture copies both into gPostData straight after the call.
     */
    private static String path;
    private android.net.Uri gFileUri;
    private static File mediaFile;

    /**
     * List scroll state captured in onSaveInstanceState and read back in restoreInstanceState
     * under the three keys below.
     */
    private Parcelable mListState = null;
    private int mListPosition = 0;
    private int mItemPosition = 0;
    private static final String LIST_POSITION_KEY = "listPosition";
    private static final String ITEM_POSITION_KEY = "itemPosition";
    private static final String LIST_STATE_KEY = "listState";

    /**
     * True when the last feed response yielded at least one parsed review; onScroll asks for
     * another page only while it is true, so an empty page ends paging.
     */
    private boolean gIsHaveMoreData;
    /**
     * Set by loadMarketReview before a request and cleared by GetMarketReviewRequestListener, so a
     * second load started while one is in flight is ignored.
     */
    private boolean gLoading = false;
    private boolean gIsLiking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.bz_market_review_list_comment);
        tvNoReview = (TextView) findViewById(R.id.tvNoReview);
        gHandler = new Handler();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // initialLayoutComment must run before either load path below, because getCampaign and
        // loadMarketReview immediately touch gPbLoadingReview, gListMarketReview and tvNoReview,
        // which it looks up.
        initialParam();
        initialLayoutComment();

        // paramCampaign is never set before this point, so a fresh start goes through getCampaign,
        // which calls setLayoutByCatch once the campaign arrives. A recreated activity reloads
        // from the network without reading the cache.
        if (savedInstanceState == null) {
            if (paramCampaign != null) {
                setLayoutByCatch();
            } else {
                getCampaign(paramCampaignID);
            }
        } else {
            restoreInstanceState(savedInstanceState);
        }

        RelativeLayout layoutBackButton = (RelativeLayout) findViewById(R.id.layoutBackButton);
        layoutBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });

        gTvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
        FontUtil.SetFontDefault(gTvPageHeader, getApplicationContext(), 2, 1);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void onResume() {
        super.onResume();
        // A new FBPostListener is registered on every resume; the clearPostListener call in
        // onPause is its counterpart, so post events are handled while this screen is in the
        // foreground.
        PostEvents.addPostListener(new FBPostListener());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PostEvents.clearPostListener();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Marker key: restoreInstanceState restores anything only when this key is present.
        savedInstanceState.putBoolean("onSaveInstanceState", true);
        savedInstanceState.putSerializable("paramCampaign", paramCampaign);
        if (gPostData != null) {
            // Only the captured photo's file path is saved, not the bitmap. If the activity is
            // recreated while the camera is open, the RC_TakePhoto branch of onActivityResult can
            // still decode the photo from gPath.
            savedInstanceState.putString("postDataPath", gPostData.gPath);
        }
        // Saving the scroll state is best effort; any exception here is swallowed so the rest of
        // the saved bundle is kept.
        try {
            mListState = gListMarketReview.onSaveInstanceState();
            savedInstanceState.putParcelable(LIST_STATE_KEY, mListState);
            mListPosition = gListMarketReview.getFirstVisiblePosition();
            savedInstanceState.putInt(LIST_POSITION_KEY, mListPosition);
            View itemView = gListMarketReview.getChildAt(0);
            // Pixel offset of the first visible row's top edge, 0 when the list has no children.
            mItemPosition = itemView == null ? 0 : (itemView.getTop());
            savedInstanceState.putInt(ITEM_POSITION_KEY, mItemPosition);
        } catch (Exception ex) {
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void restoreInstanceState(Bundle savedInstanceState) {
        // Bundles that did not come from onSaveInstanceState lack the marker, and then nothing is
        // restored and no load is started.
        if (savedInstanceState.containsKey("onSaveInstanceState")) {
            paramCampaign = (Campaign) savedInstanceState.getSerializable("paramCampaign");
            // gMarketReviews is still empty here, so this shows the no-review text with a null
            // adapter until the following load replaces the list.
            setLayoutByReview(false);
            loadMarketReview(false);
            // Rebuilds a PostData holding only the saved path, which the camera result branch
            // reads.
            if (savedInstanceState.containsKey("postDataPath")) {
                gPostData = new PostData();
                gPostData.gPath = savedInstanceState.getString("postDataPath");
            }

            try {
                mListState = savedInstanceState.getParcelable(LIST_STATE_KEY);
                mListPosition = savedInstanceState.getInt(LIST_POSITION_KEY);
                mItemPosition = savedInstanceState.getInt(ITEM_POSITION_KEY);
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Posts to gHandler so HTTP callbacks and other non-UI code can call it; the toast is shown on
     * the thread that owns gHandler, the one that ran onCreate.
     */
    public void showToast(String msg) {
        gHandler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(MarketReviewList2Activity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    private void initialParam() {
        // paramCampaign is still null during onCreate, so the campaign id is read from the intent
        // here.
        isSmile = getIntent().getBooleanExtra("isSmile", false);
        if (paramCampaign == null) {
            paramCampaignID = (String) getIntent().getSerializableExtra("campaignID");
        }
    }

    /**
     * Shows the loading bar and requests the campaign by id; GetCampaignListener parses the reply,
     * stores paramCampaign and continues with setLayoutByCatch.
     */
    private void getCampaign(String id) {
        gPbLoadingReview.setVisibility(View.VISIBLE);
        String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + id + "?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) +
                "&format=json";
        // The logged URL is cut just before the "?token=" query, so the token is left out of the
        // log line.
        LogUtil.LogI(TAG, "url=" + url.substring(0, url.indexOf("?token=")));
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(getApplicationContext(), url, new GetCampaignListener());
    }

    private void setLayoutByCatch() {
        // Cached feed JSON is stored under "MarketReview_" plus the campaign id; an empty result
        // skips parsing.
        String catch_MarketReview = LocalFileHelper.readCatchFromSD("MarketReview_" + paramCampaignID, getApplicationContext());
        // Each array element that parses is appended to gMarketReviews, and a bad element is
        // logged and skipped; a body that is not an array is logged by the outer catch.
        if (!catch_MarketReview.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(catch_MarketReview);
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject json_market_review = jsonArray.getJSONObject(i);
                        gMarketReviews.add(new CampaignReview(json_market_review));
                    } catch (JSONException ex) {
                        LogUtil.LogI("buzzebees.MarketReview", "(GetMarketReviewRequestListener|onComplete|for|JSONException):" + ex.getMessage());
                    }
                }
            } catch (Exception ex) {
                LogUtil.LogI("buzzebees.MarketReview", "(initialLayoutByCatch|step1):" + ex.getMessage());
            }
            // Both branches start a non-paged load; when its response arrives it replaces
            // gMarketReviews with a new list, cached entries included.
            loadMarketReview(false);
        } else {
            loadMarketReview(false);
        }
    }

    /**
     * Binds gMarketReviews to the list. A paged load only needs notifyDataSetChanged because the
     * list grew in place; a full load builds a new adapter, or sets a null adapter and shows the
     * no-review text when the list is empty.
     */
    private void setLayoutByReview(boolean pLoadMore) {
        try {
            // Hides the no-review text after a paged load, whether or not that page added
            // anything.
            if (pLoadMore) {
                tvNoReview.setVisibility(View.GONE);
                gAdapter.notifyDataSetChanged();
            } else {
                // The adapter is built before the empty check so gAdapter is non-null even with no
                // reviews; FBPostListener relies on that when it inserts the first review.
                gAdapter = new MarketReviewAdapter(gMarketReviews);
                if (gMarketReviews != null && gMarketReviews.size() > 0) {
                    tvNoReview.setVisibility(View.GONE);
                    try {
                        if (header_no_review_ListView != null) {
                            gListMarketReview.removeHeaderView(header_no_review_ListView);
                        }
                    } catch (Exception ex) {
                    }
                    gListMarketReview.setAdapter(gAdapter);
                } else {
                    // A null adapter leaves the list empty so tvNoReview shows in its place.
                    gListMarketReview.setAdapter(null);
                    tvNoReview.setVisibility(View.VISIBLE);
                }
            }
            // Removes the loading footer that onScroll adds before a paged load, on both paths.
            gListMarketReview.removeFooterView(footerListView);
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.MarketReview", "Error While Load Market Review...:" + ex.getMessage());
            gListMarketReview.setAdapter(null);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu cm, View v, ContextMenu.ContextMenuInfo cminf) {
        // The menu is built only after a row tap has set gCurrentReview; with no current review it
        // stays empty.
        cm.clear();
        if (gCurrentReview != null) {
            cm.setHeaderTitle(getString(R.string.menu_popup_header));
            // The like entry is left out when LibConst.PACKAGE_PARENT equals one specific parent
            // package name.
            if (!LibConst.PACKAGE_PARENT.equals("com.ptt.BlueCard")) {
                cm.add(1, MENU_SHOW_LIKE, MENU_SHOW_LIKE, getString(R.string.menu_popup_like));
            }
            // Only the author of the review may delete it
            String UserId = LibUserLogin.GetUserId(getApplicationContext());
            // Delete is offered only when the review's UserId equals the logged-in user's id.
            if (gCurrentReview.UserId.equals(UserId)) {
                cm.add(1, MENU_REVIEW_DELETE, MENU_REVIEW_DELETE, getString(R.string.menu_popup_delete));
            }
            cm.add(1, MENU_CANCEL, MENU_CANCEL, getString(R.string.menu_popup_cancel));
        }
    }

    /**
     * Used as both item id and order for the context menu entries; onContextItemSelected matches
     * on the item title, not on these ids.
     */
    private int MENU_SHOW_LIKE = 10;
    private int MENU_REVIEW_DELETE = 20;
    private int MENU_CANCEL = 30;

    @Override
    public boolean onContextItemSelected(MenuItem mi) {

        // The selected item is identified by comparing its title with the same string resources
        // used to build the menu, so both sides change together if those strings change.
        String name = mi.getTitle().toString();
        if (name.equals(getString(R.string.menu_popup_delete))) {
            if (gCurrentReview != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.menu_popup_delete_confirm));
                String message = gCurrentReview.Message + "\r\n";
                builder.setMessage(message).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface p_dialog, int id) {
                        p_dialog.cancel();
                        // The delete request targets the review by campaign id and RowKey;
                        // DeleteReviewListener refreshes the list on success and dismisses this
                        // progress dialog.
                        String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaignID + "/buzz?RowKey=" + gCurrentReview.RowKey +
                                "&token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
                        // This progress dialog can be cancelled with back, unlike the one doPost
                        // shows.
                        gDialog = ProgressDialog.show(MarketReviewList2Activity.this, "", getString(R.string.please_wait), true, true);
                        AsyncHttpClient client = new AsyncHttpClient();
                        client.delete(getApplicationContext(), url, null, new DeleteReviewListener());
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface p_dialog, int id) {
                        p_dialog.cancel();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } else if (name.equals(getString(R.string.menu_popup_like))) {
            if (gCurrentReview != null) {

            }
        }

        return true;
    }

    public class GetCampaignListener extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            // Non-200 replies also arrive here because onFailure forwards them; they and parse
            // errors lead to the same toast.
            String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "(GetCampaignListener|onComplete)response={" + response_code + "}:" + response_text);
            if (!isFinishing()) {
                if (response_code == 200) {
                    try {
                        JSONObject jsonRoot = new JSONObject(response_text);
                        Campaign campaign = new Campaign(jsonRoot);

                        // Stores the parsed campaign, then setLayoutByCatch reads the cache and
                        // starts the review load.
                        paramCampaign = campaign;
                        setLayoutByCatch();
                    }
                    catch (Exception ex) {
                        showToast("Can not open campaign review at this time, please try again later...");
                    }
                } else {
                    showToast("Can not open campaign review at this time, please try again later...");
                }
                // The loading bar is hidden after either outcome, but only while the activity is
                // not finishing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gPbLoadingReview.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            // Failure is handled exactly like success; the response code steers onSuccess to the
            // error toast.
            onSuccess(response_code, headers, responseBody);
        }
    }

    /**
     * Receives PostEvents callbacks and posts each one to gHandler, so list and toast changes run
     * on the UI thread.
     */
    private class FBPostListener implements PostEvents.PostListener {
        @Override
        public void onPostBegin() {
            gHandler.post(new Runnable() {
                public void run() {
                }
            });
        }

        @Override
        public void onPostReviewSucceed(final JSONObject jsonRoot, final int points, final ArrayList<BadgeAlert> badgeAlerts) {
            // The new review object comes from the event's JSON and is inserted at index 0, so it
            // appears at the top.
            gHandler.post(new Runnable() {
                public void run() {
                    if (jsonRoot != null && !jsonRoot.equals("")) {
                        if (gMarketReviews != null && gAdapter != null) {
                            tvNoReview = (TextView) findViewById(R.id.tvNoReview);
                            tvNoReview.setVisibility(View.GONE);
                            // If the list was empty, setLayoutByReview had given the ListView a
                            // null adapter, so a new adapter must be set; otherwise notifying the
                            // existing adapter is enough.
                            if (gMarketReviews.size() > 0) {
                                gMarketReviews.add(0, new CampaignReview(jsonRoot));
                                gAdapter.notifyDataSetChanged();
                            } else {
                                gMarketReviews.add(0, new CampaignReview(jsonRoot));
                                gAdapter = new MarketReviewAdapter(gMarketReviews);
                                gListMarketReview.setAdapter(gAdapter);
                            }
                        }
                    }

                    try {
                        // Shows a points toast when points is above 0 and only the first badge
                        // alert; any exception, including a null badge list, is swallowed.
                        if (points > 0) {
                            String strFrom = "comment";
                            AnimationPoint.showToastPoints(points, strFrom, gHandler, MarketReviewList2Activity.this);
                        }

                        if (badgeAlerts.size() > 0) {
                            AnimationBadge.showToastBadge(badgeAlerts.get(0), gHandler, MarketReviewList2Activity.this);
                        }
                    } catch (Exception e) {
                    }

                }
            });
        }

        @Override
        public void onPostSucceed(String id, final int points, final ArrayList<BadgeAlert> badgeAlerts) {
            // Shows the same reward toasts as onPostReviewSucceed but leaves the list unchanged.
            gHandler.post(new Runnable() {
                public void run() {
                    try {
                        if (points > 0) {
                            String strFrom = "comment";
                            AnimationPoint.showToastPoints(points, strFrom, gHandler, MarketReviewList2Activity.this);
                        }

                        if (badgeAlerts.size() > 0) {
                            AnimationBadge.showToastBadge(badgeAlerts.get(0), gHandler, MarketReviewList2Activity.this);
                        }
                    } catch (Exception e) {
                    }

                }
            });
        }

        @Override
        public void onPostFail(final String error, PostData postData) {
            // showToast posts once more to gHandler, so this toast shows two messages later on the
            // handler's queue.
            gHandler.post(new Runnable() {
                @Override
                public void run() {
                    showToast("POST ERROR " + error);
                }
            });
        }

        @Override
        public void onRefreshPoints() {
        }
    }

    private void loadMarketReview(boolean pLoadMore) {
        // Returning early while gLoading is true means a pull-to-refresh or a doRefresh call
        // during a page load is dropped, not queued.
        if (gLoading) {
            LogUtil.LogI("buzzebees.MarketReview", "loadMarketReview --> can not load, because the current loading is not finish...");
        } else {
            gLoading = true;

            // runOnUiThread runs the block at once when already on the UI thread, and otherwise
            // posts it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    gPbLoadingReview.setVisibility(View.VISIBLE);
                }
            });
            String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaignID + "/buzz?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext())
                    + "&format=json";
            // Paging sends the RowKey of the last loaded review; with 20 reviews, the key of the
            // one at index 19 is sent. A paged request on an empty list omits the key and fetches
            // the first page.
            if (pLoadMore && gMarketReviews.size() > 0) {
                url += "&lastRowKey=" + gMarketReviews.get(gMarketReviews.size() - 1).RowKey;
            }
            LogUtil.LogI(TAG, "loadMarketReview --> " + url.substring(0, url.indexOf("?token=")));
            AsyncHttpClient client = new AsyncHttpClient();
            // The pLoadMore flag travels with the handler so the reply knows whether to replace or
            // append.
            client.get(getApplicationContext(), url, new GetMarketReviewRequestListener(pLoadMore));
        }
    }

    private class GetMarketReviewRequestListener extends AsyncHttpResponseHandler {
        private boolean gLoadMore = false;

        /**
         * true appends the reply to gMarketReviews; false replaces the list.
         */
        public GetMarketReviewRequestListener(boolean pLoadMore) {
            gLoadMore = pLoadMore;
        }

        @Override
        public void onSuccess(int response_code, Header[] headers, byte[] responseBody) {
            String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI("buzzebees.MarketReview", "(GetMarketReviewRequestListener|onComplete)response={" + response_code + "}:" + response_text);
            if (!isFinishing()) {
                if (response_code == 200) {
                    try {
                        // The top-level array is parsed before any list change, so a body that is
                        // not a JSON array leaves the current list untouched and only logs.
                        JSONArray jsonArray = new JSONArray(response_text);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A full reload builds a new list so the adapter made by
                                // setLayoutByReview(false) wraps exactly this response's reviews.
                                if (!gLoadMore) {
                                    gMarketReviews = new ArrayList<CampaignReview>();
                                }
                                boolean isFoundStream = false;
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    try {
                                        JSONObject json_market_review = jsonArray.getJSONObject(i);
                                        gMarketReviews.add(new CampaignReview(json_market_review));
                                        isFoundStream = true;
                                    } catch (Exception ex) {
                                        LogUtil.LogI("buzzebees.MarketReview", "(GetMarketReviewRequestListener|onComplete|for|JSONException):" + ex.getMessage());
                                    }
                                }
                                // One parsed element is enough to allow paging; for example, a
                                // paged reply of [] sets the flag to false and onScroll stops
                                // requesting.
                                if (isFoundStream) {
                                    gIsHaveMoreData = true;
                                    LogUtil.LogI("buzzebees.MarketReview", "gIsHaveMoreData = true;");
                                } else {
                                    gIsHaveMoreData = false;
                                    LogUtil.LogI("buzzebees.MarketReview", "gIsHaveMoreData = false;");
                                }
                                setLayoutByReview(gLoadMore);
                            }
                        });

                    } catch (Exception ex) {
                        LogUtil.LogI("buzzebees.MarketReview", "(JSONException|GetMarketReviewRequestListener|onComplete): " + ex.getMessage());
                    }
                } else if (response_code != 200) {
                    showToast("Connection Error!");
                }
                // The pull-to-refresh indicator is closed one second later, whether the load
                // succeeded or not.
                gListMarketReview.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        gListMarketReview.onRefreshComplete();
                    }
                }, 1000);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gPbLoadingReview.setVisibility(View.GONE);
                    }
                });
                // Cleared on every reply, error codes included, but only while the activity is not
                // finishing.
                gLoading = false;
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            // Forwarding failures keeps gLoading from staying true: onSuccess shows "Connection
            // Error!" and runs the same cleanup.
            onSuccess(response_code, headers, responseBody);
        }
    }

    class MarketReviewAdapter extends BaseAdapter {
        /**
         * Keeps the list reference it is given, so appends to that object show after
         * notifyDataSetChanged, while replacing gMarketReviews needs a new adapter.
         */
        public MarketReviewAdapter(ArrayList<CampaignReview> d) {
            data = d;
        }

        private ArrayList<CampaignReview> data;

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position index itself, not the review; code that needs the review reads
            // data or gMarketReviews by position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CampaignReview review = null;
            try {
                // The display fields written below (the text_show fields, and is_text_show_all for
                // short messages) go to the object clone() returns, while click handlers further
                // down use data.get(position).
                review = (CampaignReview) data.get(position).clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            View view = convertView;
            final ViewHolderMarketReviewRow holder;
            // A recycled row is reused only if it carries a holder tag; otherwise the row layout
            // is inflated and each view is looked up once.
            if (convertView == null || view.getTag() == null) {
                LayoutInflater inflater = getLayoutInflater();
                view = inflater.inflate(R.layout.bz_market_review2_row, parent, false);
                holder = new ViewHolderMarketReviewRow();
                holder.layoutBackWhite = (RelativeLayout) view.findViewById(R.id.layoutBackWhite);

                holder.imgProfile = (ImageView) view.findViewById(R.id.imgProfile);
                holder.tvDisplayName = (TextView) view.findViewById(R.id.tvDisplayName);

                holder.layoutPhoto = (RelativeLayout) view.findViewById(R.id.layoutPhoto);
                holder.pbLoadingPhotoSmart = (ProgressBar) view.findViewById(R.id.pbLoadingPhotoSmart);
                holder.imgPhotoSmart = (ImageView) view.findViewById(R.id.imgPhotoSmart);

                holder.ratingBarPhoto = (RatingBar) view.findViewById(R.id.ratingBarPhoto);

                holder.tvLocationNamePhoto = (TextView) view.findViewById(R.id.tvLocationNamePhoto);
                holder.imgCreateTimePhoto = (ImageView) view.findViewById(R.id.imgCreateTimePhoto);
                holder.tvCreateTimePhoto = (TextView) view.findViewById(R.id.tvCreateTimePhoto);
                holder.ratingBarStatus = (RatingBar) view.findViewById(R.id.ratingBarStatus);

                holder.layoutCreateTime = (RelativeLayout) view.findViewById(R.id.layoutCreateTime);
                holder.imgCreateTime = (ImageView) view.findViewById(R.id.imgCreateTime);
                holder.tvCreateTime = (TextView) view.findViewById(R.id.tvCreateTime);

                holder.layoutStatus = (RelativeLayout) view.findViewById(R.id.layoutStatus);
                holder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);

                holder.layoutSeeMore = (RelativeLayoutButton) view.findViewById(R.id.layoutSeeMore);
                holder.tvSeeMore = (TextView) view.findViewById(R.id.tvSeeMore);

                holder.layoutLike = (RelativeLayout) view.findViewById(R.id.layoutLike);

                holder.pbImgLike = (ProgressBar) view.findViewById(R.id.pbImgLike);

                holder.imgLike = (ImageView) view.findViewById(R.id.imgLike);
                holder.tvLike = (TextView) view.findViewById(R.id.tvLike);

                holder.progressBarLoadingIcon = (ProgressBar) view.findViewById(R.id.progressBarLoadingIcon);
                holder.imgCommentIcon = (ImageView) view.findViewById(R.id.imgCommentIcon);
                holder.layoutCommentCount = (RelativeLayout) view.findViewById(R.id.layoutCommentCount);
                holder.tvCommentCount = (TextView) view.findViewById(R.id.tvCommentCount);

                view.setTag(holder);
            } else {
                holder = (ViewHolderMarketReviewRow) view.getTag();
            }

            FontUtil.SetFontDefault(holder.tvDisplayName, getApplicationContext());
            FontUtil.SetFontDefault(holder.tvLocationNamePhoto, getApplicationContext());
            FontUtil.SetFontDefault(holder.tvCreateTimePhoto, getApplicationContext());
            FontUtil.SetFontDefault(holder.tvCreateTime, getApplicationContext());
            FontUtil.SetFontDefault(holder.tvStatus, getApplicationContext());
            FontUtil.SetFontDefault(holder.tvSeeMore, getApplicationContext());

            FontUtil.SetFontDefault(holder.tvLike, getApplicationContext());
            FontUtil.SetFontDefault(holder.tvCommentCount, getApplicationContext());

            boolean isPhotoLayout = false;
            // A review with a non-empty ImageUrl uses the photo layout, with the photo and place
            // name; otherwise the text-only layout.
            if (!review.ImageUrl.equals("")) {
                isPhotoLayout = true;
            }

            if (isPhotoLayout) {
                holder.layoutPhoto.setVisibility(View.VISIBLE);
                holder.ratingBarPhoto.setVisibility(View.VISIBLE);
                holder.ratingBarStatus.setVisibility(View.GONE);
                holder.layoutCreateTime.setVisibility(View.VISIBLE);
            } else {
                holder.layoutPhoto.setVisibility(View.GONE);
                holder.ratingBarPhoto.setVisibility(View.GONE);
                holder.ratingBarStatus.setVisibility(View.VISIBLE);
                holder.layoutCreateTime.setVisibility(View.VISIBLE);
            }

            // Both rating bars end up hidden on every row, whichever layout was chosen above;
            // their ratings are still set below.
            holder.ratingBarPhoto.setVisibility(View.GONE);
            holder.ratingBarStatus.setVisibility(View.GONE);

            // Profile picture
            if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null) {
                Glide.with(getApplicationContext()).load(review.GetProfileImage()).placeholder(R.drawable.bz_image_profile_fb_m)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgProfile);
            } else {
                Glide.with(getApplicationContext()).load(review.GetProfileImage()).placeholder(R.drawable.bz_image_profile_fb_m)
                        .diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgProfile);
            }

            // doReviewOfReview reads this position back from the comment-count view's tag.
            holder.layoutCommentCount.setTag(position);

            holder.tvDisplayName.setText(review.Name);

            if (isPhotoLayout) {
                holder.tvLocationNamePhoto.setText(review.PlaceName);
                Glide.with(getApplicationContext()).load(review.ImageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgPhotoSmart);

                // The rating is reset to 0 first so a recycled row never keeps the previous
                // review's stars; it is then set only when Rating is non-null and
                // BBUtil.CTypeFloat gives a non-zero value.
                holder.ratingBarPhoto.setRating(0f);
                if (review.Rating != null && !review.equals("") && BBUtil.CTypeFloat(review.Rating) != 0f) {
                    holder.ratingBarPhoto.setRating(BBUtil.CTypeFloat(review.Rating));
                }

                final String strImageUrl = review.ImageUrl;
                holder.imgPhotoSmart.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        doViewPhotoSmart(strImageUrl);
                    }
                });
            } else {

                // Clears the photo so a recycled row that had a photo shows none for a text-only
                // review.
                holder.imgPhotoSmart.setImageDrawable(null);

                holder.ratingBarStatus.setRating(0f);
                if (review.Rating != null && !review.equals("") && BBUtil.CTypeFloat(review.Rating) != 0f) {
                    holder.ratingBarStatus.setRating(BBUtil.CTypeFloat(review.Rating));
                }
            }

            // Both layouts show the creation time the same way, through BBUtil.CDateToTime.
            if (isPhotoLayout) {
                holder.tvCreateTime.setText(BBUtil.CDateToTime(review.CreatedTime, getApplicationContext()));
            } else {
                holder.tvCreateTime.setText(BBUtil.CDateToTime(review.CreatedTime, getApplicationContext()));
            }

            // Messages longer than 100 characters are trimmed until "see more" is used
            if (!review.Message.equals("")) {
                // Example: a 150-character message gets a 103-character trimmed form (first 100
                // characters plus "...") and shows "see more"; an 80-character message is shown
                // whole and marked fully shown.
                review.text_show_all = review.Message;
                if (review.Message.length() > 100) {
                    review.text_show_trim = review.Message.substring(0, 100) + "...";
                } else {
                    review.text_show_trim = review.Message;
                    review.is_text_show_all = true;
                }

                // The full text is shown when the message is short or when doSeeMore has marked
                // the stored review as fully shown.
                if (review.is_text_show_all) {
                    holder.tvStatus.setText(review.text_show_all);
                    holder.layoutSeeMore.setVisibility(View.INVISIBLE);
                } else {
                    holder.tvStatus.setText(review.text_show_trim);
                    holder.layoutSeeMore.setVisibility(View.VISIBLE);

                }
                holder.tvStatus.setVisibility(View.VISIBLE);
            } else {
                review.text_show_all = "";
                review.text_show_trim = "";
                holder.tvStatus.setText("");
                holder.tvStatus.setVisibility(View.GONE);
                // INVISIBLE, unlike GONE, keeps the see-more area's space so row heights stay the
                // same with or without it.
                holder.layoutSeeMore.setVisibility(View.INVISIBLE);
            }
            // doSeeMore reads this position to find the review to expand.
            holder.layoutSeeMore.setTag(position);

            holder.tvCommentCount.setText(BBUtil.formatK(review.CommentCount));
            holder.tvLike.setText(BBUtil.formatK(review.Likes));

            // The like icon follows IsLiked; the like area is enabled in both cases, so a recycled
            // row never stays disabled from a pending like.
            if (!review.IsLiked) {
                holder.layoutLike.setEnabled(true);
                BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_like, getApplicationContext());
            } else {
                holder.layoutLike.setEnabled(true);
                BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
            }
            // The return value is not used here; the method itself shows or hides the sticker icon
            // views.
            setMessageIcon(review.Sticker, holder.progressBarLoadingIcon, holder.imgCommentIcon);

            // A tap records the stored review, not the display clone, as gCurrentReview, then
            // registers, opens and unregisters the context menu so it appears only for this tap.
            holder.layoutBackWhite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gAdapter != null) {
                        gCurrentReview = data.get(position);
                        registerForContextMenu(v);
                        openContextMenu(v);
                        unregisterForContextMenu(v);
                    }
                }
            });

            // The tag carries the stored review plus this row's like views, so doLike and
            // ProcessActionLikeListener can change Likes and IsLiked on the list item and update
            // the visible row directly.
            TagLikeCampaignReview tagLike = new TagLikeCampaignReview();
            tagLike.campaignReview = data.get(position);
            tagLike.layoutLike = holder.layoutLike;
            tagLike.pbImgLike = holder.pbImgLike;
            tagLike.imgLike = holder.imgLike;
            tagLike.tvLike = holder.tvLike;
            holder.layoutLike.setTag(tagLike);

            return view;
        }

        /**
         * Looks up the review's sticker text in StickerUtil.STICKERS_MAPPING; the icon is loaded
         * and shown only when a sticker is found and its Text equals the key, and otherwise both
         * icon views are hidden. Returns whether the icon was shown.
         */
        public boolean setMessageIcon(String message, ProgressBar progressBarLoadingIcon, ImageView imgReviewIcon) {
            boolean hasIcon = false;

            Sticker sticker = StickerUtil.STICKERS_MAPPING(getApplicationContext()).get(message);
            if (sticker != null) {
                if (message.equals(sticker.Text)) {
                    progressBarLoadingIcon.setVisibility(View.VISIBLE);
                    progressBarLoadingIcon.setVisibility(View.GONE);
                    Glide.with(getApplicationContext()).load(sticker.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgReviewIcon);
                    imgReviewIcon.setVisibility(View.VISIBLE);

                    hasIcon = true;
                } else {
                    progressBarLoadingIcon.setVisibility(View.GONE);
                    imgReviewIcon.setVisibility(View.GONE);
                }
            } else {
                progressBarLoadingIcon.setVisibility(View.GONE);
                imgReviewIcon.setVisibility(View.GONE);
            }

            return hasIcon;
        }

        /**
         * Opens PhotoViewerActivity with the photo URL in the "image" extra; a failure to start it
         * is only logged.
         */
        private void doViewPhotoSmart(String photo_src) {
            try {
                Intent intent = new Intent(getBaseContext(), PhotoViewerActivity.class);
                intent.putExtra("image", photo_src);
                startActivity(intent);
            } catch (Exception ex) {
                LogUtil.LogI("buzzebees.wall4", "(Exception|doViewPhotoSmart):" + ex.getMessage());
            }
        }

        /**
         * Caches every view of a row so a recycled row skips its findViewById lookups.
         */
        class ViewHolderMarketReviewRow {
            public RelativeLayout layoutBackWhite;

            public ImageView imgProfile;
            public TextView tvDisplayName;
            public RelativeLayout layoutCreateTime;
            public ImageView imgCreateTime;
            public TextView tvCreateTime;
            public RelativeLayout layoutPhoto;
            public ProgressBar pbLoadingPhotoSmart;
            public ImageView imgPhotoSmart;

            public RatingBar ratingBarPhoto;

            public TextView tvLocationNamePhoto;
            public ImageView imgCreateTimePhoto;
            public TextView tvCreateTimePhoto;
            public RatingBar ratingBarStatus;

            public RelativeLayout layoutStatus;
            public TextView tvStatus;

            public RelativeLayoutButton layoutSeeMore;
            public TextView tvSeeMore;

            public RelativeLayout layoutLike;
            public ProgressBar pbImgLike;
            public ImageView imgLike;
            public TextView tvLike;

            public ProgressBar progressBarLoadingIcon;
            public ImageView imgCommentIcon;

            public RelativeLayout layoutCommentCount;
            public TextView tvCommentCount;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery result: the picked content URI is resolved to a file path through the MediaStore
        // DATA column. gPostData was created by openGallery before the pick.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_BrowseImage) {
            gPostData.gPhotoUri = data.getData();

            // A null cursor, a missing column or an empty result leaves filePath null, and then
            // the decoded bitmap is checked for null below.
            String[] filePathColumn = { MediaStore.Images.Media.DATA };

            Cursor cursor = getContentResolver().query(gPostData.gPhotoUri,
                    filePathColumn, null, null, null);

            String filePath = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    filePath = cursor.getString(columnIndex);
                }
                cursor.close();
            }
            // When ImageUtils.showImage yields null a toast asks the user to check the picture and
            // the current attachment is kept.
            Bitmap bmp = ImageUtils.showImage(filePath);
            if (bmp == null) {
                showToast(getString(R.string.post_check_your_picture));
            } else {
                // Any previous attachment is dropped before the new bitmap is stored and
                // previewed.
                if (gPostData != null && gPostData.gBitmapImage != null) {
                    if (gPostData.gBitmapImage.isRecycled()) {
                        gPostData.gBitmapImage.recycle();
                    }
                    gPostData.gBitmapImage = null;
                }
                gPostData.gBitmapImage = bmp;
                if (gImgSticker != null) {
                    gImgSticker.setImageBitmap(null);
                }
                gImgSticker.setImageBitmap(gPostData.gBitmapImage);
                contentMedia.setVisibility(View.VISIBLE);
                if (bmp != null && bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == RC_TakePhoto) {
            // Camera result: the photo is decoded from the path takePicture stored, or from the
            // path restored after recreation.
            Bitmap bitmap = ImageUtils.showImage(gPostData.gPath);
            if (bitmap != null) {
                if (gPostData != null && gPostData.gBitmapImage != null) {
                    if (gPostData.gBitmapImage.isRecycled()) {
                        gPostData.gBitmapImage.recycle();
                    }
                    gPostData.gBitmapImage = null;
                }
                gPostData.gBitmapImage = bitmap;
                if (gImgSticker != null) {
                    gImgSticker.setImageBitmap(null);
                }
                gImgSticker.setImageBitmap(gPostData.gBitmapImage);
                // A captured photo replaces a chosen sticker in the preview, so the sticker is
                // cleared here.
                gSticker = null;
                contentMedia.setVisibility(View.VISIBLE);
                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                if (gPostData != null && gPostData.gBitmapImage != null) {
                    if (gPostData.gBitmapImage.isRecycled()) {
                        gPostData.gBitmapImage.recycle();
                    }
                    gPostData.gBitmapImage = null;
                }
            }
            // After a capture the post is sent at once with whatever text is in the message box;
            // an empty box gives the text-required toast.
            doPost(null);
        }
    }

    public void doBack(View v) {
        finish();
    }

    /**
     * Full reload of the first page; dropped if a load is already running.
     */
    public void doRefresh(View v) {
        loadMarketReview(false);
    }

    /**
     * Opens CampaignPostActivity with the current campaign, PAGE_MODE 24 and empty uid, name and
     * type, only when checkLogin passes.
     */
    public void doPostMarketReview(View v) {
        if (checkLogin()) {
            Intent intent = new Intent(getBaseContext(), CampaignPostActivity.class);
            intent.putExtra("PAGE_MODE", 24);
            intent.putExtra("campaign", paramCampaign);
            intent.putExtra("uid", "");
            intent.putExtra("name", "");
            intent.putExtra("type", "");
            startActivity(intent);
        }
    }

    /**
     * A null or empty token shows a login dialog whose only button closes it, and returns false;
     * any other token returns true.
     */
    private boolean checkLogin() {
        boolean hasLogin = false;
        String tokenBzBs = LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
        if (tokenBzBs == null || tokenBzBs.equals("")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.dialog_login_header));
            builder.setMessage(getString(R.string.dialog_login_message)).setCancelable(false).setNegativeButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface p_dialog, int id) {
                    p_dialog.cancel();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            hasLogin = true;
        }

        return hasLogin;
    }

    public void doLike(View v) {
        // An empty token shows a login-related dialog chosen by isSmile instead of sending a like.
        if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")) {
            if (isSmile) {
                showDialogLoginMuangThai();
            } else {
                showDialogSignIn(getString(R.string.menu_setting_signin));
            }
        } else {
            try {
                // The view's tag is the TagLikeCampaignReview set in getView; a missing or wrong
                // tag is caught and logged.
                TagLikeCampaignReview tagLike = (TagLikeCampaignReview) v.getTag();
                doLike(tagLike);
            } catch (Exception ex) {
                LogUtil.LogI("buzzebees.MarketReview", "(Exception|doLike):" + ex.getMessage());
            }
        }
    }

    /**
     * Both buttons only close the dialog.
     */
    public void showDialogSignIn(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        });

        AlertDialog alert = builder.create();

        alert.show();
    }

    /**
     * Shows the point_isnt_enough_generaluser message; both buttons only close the dialog.
     */
    private void showDialogLoginMuangThai() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getString(R.string.string_message));
        builder.setMessage(this.getString(R.string.point_isnt_enough_generaluser))
                .setCancelable(false)
                .setPositiveButton(this.getString(R.string.string_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        }).setNegativeButton(this.getString(R.string.string_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface p_dialog, int id) {
                                p_dialog.cancel();
                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();

    }

    public void doReviewOfReview(View v) {
        try {
            // The position comes from the tag set in getView and indexes gMarketReviews; a bad tag
            // or index is caught and logged.
            int position = (Integer) v.getTag();
            CampaignReview review = gMarketReviews.get(position);
            Intent intent = new Intent(getApplicationContext(), MarketReviewOfReviewActivity.class);
            intent.putExtra("Campaign", paramCampaign);
            intent.putExtra("MarketReview", review);
            startActivityForResult(intent, RC_REVIEW_OF_REVIEW);
        } catch (Exception ex) {
            LogUtil.LogI(TAG, "(Exception|doReviewOfReview):" + ex.getMessage());
        }
    }

    public void doSeeMore(View v) {
        try {
            // Marks the stored review fully shown; notifyDataSetChanged re-binds the rows so its
            // whole message is displayed.
            int position = (Integer) v.getTag();
            gMarketReviews.get(position).is_text_show_all = true;
            gAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            LogUtil.LogI("buzzebees.MarketReview", "(Exception|doSeeMore):" + ex.getMessage());
        }
    }

    public void doLike(final TagLikeCampaignReview tagLike) {
        // Runs 100 ms later on the UI thread via the header view, and toggles from the review's
        // current IsLiked. The retry path in ProcessActionLikeListener calls this again.
        gTvPageHeader.postDelayed(new Runnable() {
            public void run() {
                if (!tagLike.campaignReview.IsLiked) {
                    actionLike(true, tagLike);
                } else {
                    actionLike(false, tagLike);
                }
            }
        }, 100);
    }

    private void actionLike(boolean isLike, TagLikeCampaignReview tagLike) {
        // Disables the like area and shows the spinner until the reply arrives, so the same row
        // cannot send a second request meanwhile.
        tagLike.layoutLike.setEnabled(false);

        tagLike.pbImgLike.setVisibility(View.VISIBLE);
        tagLike.imgLike.setVisibility(View.INVISIBLE);

        // The icon changes before the request; ProcessActionLikeListener sets it back if the
        // server rejects the change.
        if (isLike) {
            BBUtil.setImageResource(tagLike.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
        } else {
            BBUtil.setImageResource(tagLike.imgLike, R.drawable.bz_detail_like, getApplicationContext());
        }

        // Like is a POST to the review's buzz like endpoint.
        if (isLike) {
            String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + tagLike.campaignReview.BuzzKey + "/like?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());

            AsyncHttpClient client = new AsyncHttpClient();
            client.post(getApplicationContext(), url, null, new ProcessActionLikeListener(true, tagLike));
        } else {
            // Unlike is also a POST, to the same endpoint with method=delete in the query.
            String url = LibConst.API_URL_BUZZEBEES + "api/buzz/" + tagLike.campaignReview.BuzzKey + "/like?method=delete&token=" +
                    LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
            AsyncHttpClient client = new AsyncHttpClient();
            client.post(getApplicationContext(), url, null, new ProcessActionLikeListener(false, tagLike));
        }

    }

    /**
     * Applies a like or unlike reply to the row it came from: on 200 the counter and IsLiked
     * change on the stored review; on other codes the icon is reverted and a like may be retried.
     */
    public class ProcessActionLikeListener extends AsyncHttpResponseHandler {
        private boolean gIsLike;
        private TagLikeCampaignReview gTagLike;

        public ProcessActionLikeListener(boolean isLike, TagLikeCampaignReview tagLike) {
            gIsLike = isLike;
            gTagLike = tagLike;
        }

        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI("buzzebees.MarketReview", "(ProcessActionLikeListener|onComplete)response={" + response_code + "}:" + response_text);
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response_code == 200) {
                            // A body of exactly "true" skips reward parsing; any other body is
                            // read as an object whose "buzzebees" member may carry points and a
                            // badges array, and every badge in it is shown.
                            if (!response_text.equals("true")) {
                                try {
                                    JSONObject object = new JSONObject(response_text);
                                    JSONObject json_buzzebees;
                                    try {
                                        json_buzzebees = object.getJSONObject("buzzebees");
                                    } catch (Exception ex) {
                                        json_buzzebees = null;
                                    }

                                    if (json_buzzebees != null) {
                                        try {
                                            int points = JsonUtil.getInt(json_buzzebees, "points");
                                            if (points > 0) {
                                                String strFrom = "Like";
                                                AnimationPoint.showToastPoints(points, strFrom, gHandler, MarketReviewList2Activity.this);
                                            }
                                        } catch (Exception ex) {
                                        }

                                        try {
                                            JSONArray json_badges = json_buzzebees.getJSONArray("badges");
                                            for (int i = 0; i < json_badges.length(); i++) {
                                                BadgeAlert objBadgeAlert = new BadgeAlert(json_badges.getJSONObject(i));
                                                AnimationBadge.showToastBadge(objBadgeAlert, gHandler, MarketReviewList2Activity.this);
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                } catch (JSONException ex) {
                                    LogUtil.LogI("buzzebees.wall4", "(JSONException|ProcessActionLikeListener|onComplete):" + ex.getMessage());
                                }
                            }

                            // Likes moves by one on the stored review; for example 9 becomes 10 on
                            // like, and the label shows BBUtil.formatK(10).
                            if (gIsLike) {

                                gTagLike.campaignReview.Likes++;
                                gTagLike.campaignReview.IsLiked = true;
                                BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
                            } else {

                                gTagLike.campaignReview.Likes--;
                                gTagLike.campaignReview.IsLiked = false;
                                BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_like, getApplicationContext());
                            }

                            // The row's views are restored after the count is set so the button
                            // works again.
                            gTagLike.tvLike.setText(BBUtil.formatK(gTagLike.campaignReview.Likes));

                            gTagLike.layoutLike.setEnabled(true);

                            gTagLike.pbImgLike.setVisibility(View.GONE);
                            gTagLike.imgLike.setVisibility(View.VISIBLE);
                        } else {
                            // Only a failed like can retry; a failed unlike just restores the
                            // liked icon and shows a toast.
                            if (gIsLike) {
                                BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_like, getApplicationContext());

                                // indexOf above 0 needs the text after the first character; a
                                // match at index 0 falls through to the retry path.
                                if (response_text.indexOf("OAuthException") > 0) {
                                    showToast("You don't have permission to like this post!");
                                } else {
                                    // Each failure with retry_count at most 3 increments it and
                                    // calls doLike again; starting from 0, a like is retried four
                                    // times before the error toast.
                                    if (gTagLike.retry_count > 3) {
                                        showToast("Review Like Error!");
                                    } else {
                                        gTagLike.retry_count++;
                                        doLike(gTagLike);
                                    }
                                }
                            } else {
                                BBUtil.setImageResource(gTagLike.imgLike, R.drawable.bz_detail_liked, getApplicationContext());
                                showToast("Facebook UnLike Error!");
                            }

                            // These run even when a retry has been scheduled; the retry's
                            // actionLike disables the row again.
                            gTagLike.layoutLike.setEnabled(true);
                            gTagLike.pbImgLike.setVisibility(View.GONE);
                            gTagLike.imgLike.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            // Failures reuse onSuccess so the non-200 path reverts the icon and decides on a
            // retry.
            onSuccess(response_code, headers, responseBody);
        }
    }

    public void doPost(View v) {
        boolean isHaveDataPost = false;
        // A trimmed empty message stops the post with a toast, so every post sent carries text.
        String stringComment = etTextMessage.getText().toString().trim();
        if (stringComment.length() == 0) {
            showToast(getString(R.string.post_require_text));
        } else {

            if (stringComment.length() != 0) {
                isHaveDataPost = true;
            }
            Sticker sticker = gSticker;
            if (gSticker != null) {
                isHaveDataPost = true;
            }

            boolean isHavePicture = false;

            // A photo counts as attached only when gPostData holds a bitmap.
            if (gPostData != null && gPostData.gBitmapImage != null) {
                isHaveDataPost = true;
                isHavePicture = true;
            }

            if (isHaveDataPost) {

                String strURL = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaignID + "/buzz" +
                        "?token=" + LibUserLogin.GetTokenBuzzeBees(getApplicationContext());

                // The request sends "message", plus "sticker" when one is chosen, plus "source"
                // with the photo as a stream.
                RequestParams params = new RequestParams();
                params.put("message", stringComment);
                if (sticker != null) {
                    params.put("sticker", sticker.Text);
                }

                if (isHavePicture) {
                    byte[] data = null;

                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // The photo is compressed to JPEG at quality 80 into memory before the
                        // request starts, so clearing the attachment right after doPost returns
                        // does not change what is sent.
                        gPostData.gBitmapImage.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                        data = baos.toByteArray();
                    } catch (Exception ex) {
                    }

                    try {
                        params.put("source", new ByteArrayInputStream(data));
                    } catch (Exception ex) {
                    }
                }

                // This dialog cannot be dismissed by the user; PostReviewListener dismisses it in
                // both outcomes.
                gDialog = ProgressDialog.show(MarketReviewList2Activity.this, "", getString(R.string.please_wait), true);
                AsyncHttpClient client = new AsyncHttpClient();
                client.post(getApplicationContext(), strURL, params, new PostReviewListener());

            } else {
                showToast(getString(R.string.post_require));
            }
        }
    }

    /**
     * Handles the reply to doPost. Unlike the other handlers, onFailure does not forward to
     * onSuccess; it shows the generic post error.
     */
    class PostReviewListener extends AsyncHttpResponseHandler {

        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "(PostReviewListener|onComplete)response={" + response_code + "}:" + response_text);

            if (response_code == 200) {
                showToast(getString(R.string.post_success));

                if (response_text != null) {

                    try {
                        if (response_text != null && !response_text.equals("")) {
                            // A full reload makes the new review appear; it is dropped if a page
                            // load is still running.
                            doRefresh(null);
                            JSONObject jsonRoot = null;
                            try {
                                jsonRoot = new JSONObject(response_text);
                            } catch (Exception ex) {
                                LogUtil.LogI(TAG, "(JSONException|ProcessActionLikeListener|onComplete):" + ex.getMessage());
                            }

                            if (jsonRoot != null) {
                                try {
                                    JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
                                    final int points = JsonUtil.getInt(json_buzzebees, "points");
                                    if (points > 0) {

                                        String strFrom = "comment";
                                        AnimationPoint.showToastPoints(points, strFrom, gHandler, MarketReviewList2Activity.this);
                                    }

                                } catch (Exception ex) {
                                }
                            }
                        }
                    } catch (Exception ex) {
                        LogUtil.LogE(TAG, "Error while back from review post:" + ex.getMessage());
                    }

                }
            }
            else {
                // The server's error.message is shown when the body has it; otherwise the generic
                // post_error string.
                String err_message;
                try {
                    err_message = JsonUtil.getString(new JSONObject(response_text).getJSONObject("error"),
                            "message");
                } catch (Exception ex) {
                    err_message = getString(R.string.post_error);
                }

                showToast(err_message);
            }
            // Dismissed on every reply, so the dialog shown in doPost never outlives the request.
            gDialog.dismiss();
        }

        /**
         * Network failures show the generic error without reading the body.
         */
        public void onFailure(final int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            showToast(getString(R.string.post_error));
            gDialog.dismiss();
        }
    }

    /**
     * Handles the reply to the delete request from the context menu; failures are forwarded to
     * onSuccess.
     */
    private class DeleteReviewListener extends AsyncHttpResponseHandler {
        @Override
        public void onSuccess(final int response_code, Header[] headers, byte[] responseBody) {
            final String response_text = StringUtil.NewString(responseBody);
            LogUtil.LogI(TAG, "(DeleteReviewListener|onComplete)response={" + response_code + "}:" + response_text);
            if (!isFinishing()) {
                // Success reloads the list so the deleted review disappears; other codes show an
                // error toast. The progress dialog is dismissed in both cases while the activity
                // is not finishing.
                if (response_code == 200) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            doRefresh(null);
                        }
                    });
                } else if (response_code != 200) {
                    showToast("Error while delete!");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gDialog.dismiss();
                    }
                });
            }
        }

        @Override
        public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error) {
            onSuccess(response_code, headers, responseBody);
        }
    }

    private void initialLayoutComment() {

        // Sets up the compose bar, sticker panels, keyboard tracking, the review list listeners
        // and the sticker pager; onCreate calls it before any load.
        TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
        FontUtil.SetFontDefault(tvPageHeader, getApplicationContext(), 2, 1);
        if (paramCampaign != null) {
            tvPageHeader.setText(getString(R.string.market_review_post_header));
        }

        lnPostContain = (LinearLayout) findViewById(R.id.lnPostContain);
        gPbLoadingReview = (ProgressBar) findViewById(R.id.pbLoadingReview);
        etTextMessage = (EditText) findViewById(R.id.etTextMessage);
        btnPost = (Button) findViewById(R.id.btnPost);
        contentImage = (LinearLayout) findViewById(R.id.contentImage);
        contentSticker = (LinearLayout) findViewById(R.id.contentSticker);
        pagerSticker = (ViewPager) findViewById(R.id.pagerSticker);

        gridStickerSet = (HorizontalListView) findViewById(R.id.gridStickerSet);

        contentMedia = (RelativeLayout) findViewById(R.id.contentMedia);
        gImgSticker = (ImageView) findViewById(R.id.imgMedia);
        btnCancel = (ImageView) findViewById(R.id.btnCancel);

        HorizontalScrollView horizontalScroll = (HorizontalScrollView) findViewById(R.id.horScr);

        FontUtil.SetFontDefault(etTextMessage, getApplicationContext());
        FontUtil.SetFontDefault(btnPost, getApplicationContext());

        // The sticker-set strip is one 72 dp cell per set; for example 5 sets at density 2.0 give
        // 5 × 144 = 720 px wide and 144 px high.
        FrameLayout.LayoutParams paramsHori = new FrameLayout.LayoutParams(StickerUtil.STICKER_SETS(getApplicationContext()).size() * GetPixelFromDips(72), GetPixelFromDips(72));
        gridStickerSet.setLayoutParams(paramsHori);

        // The compose bar is made visible only with a non-empty token; otherwise it keeps the
        // visibility the layout gives it.
        if (LibUserLogin.GetTokenBuzzeBees(getApplicationContext()) != null && !LibUserLogin.GetTokenBuzzeBees(getApplicationContext()).equals("")) {
            lnPostContain.setVisibility(View.VISIBLE);
        }

        // With a remembered keyboard height, both panels are sized to it minus the status bar; for
        // example 800 − 48 = 752 px.
        if (LibUserLogin.GetKeyboardHeight(getApplicationContext()) != 0) {

            tvPageHeader.setFocusable(true);
            tvPageHeader.setFocusableInTouchMode(true);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LibUserLogin.GetKeyboardHeight(getApplicationContext())
                    - getStatusBarHeight());

            contentImage.setLayoutParams(params);
            contentSticker.setLayoutParams(params);
        }

        final RelativeLayout activityRootView = (RelativeLayout) findViewById(R.id.layout_main);
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        activityRootView.getWindowVisibleDisplayFrame(r);

                        // The keyboard height is estimated as the root height minus the visible
                        // frame height; while it is above 100 px both panels are hidden so they
                        // never show together with the keyboard.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        heightKeyboard = heightDiff;
                        if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                            contentImage.setVisibility(View.GONE);
                            contentSticker.setVisibility(View.GONE);

                            LogUtil.LogI("OAT", "K.Open");
                        } else {
                            LogUtil.LogI("OAT", "K.Close");
                        }
                    }
                });

        // Remember the keyboard height so the sticker and image panels can match it
        activityRootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Uses the root view height minus this layout's height; for example 1920 −
                        // 1120 = 800 px is above 150, so 800 is stored and the panels become 800
                        // px minus the status bar tall.
                        int heightDiff = activityRootView.getRootView().getHeight()
                                - activityRootView.getHeight();
                        if (heightDiff > 150) {
                            LibUserLogin.SetKeyboardHeight(getApplicationContext(), heightDiff);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightDiff - getStatusBarHeight());
                            contentImage.setLayoutParams(params);
                            contentSticker.setLayoutParams(params);

                        }
                    }
                });

        // The first change to the text replaces the post button's click listener with the full
        // send action; before any typing, the listener set below only warns about empty text.
        etTextMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // A new listener is set on every text change; each one does the same work.
                btnPost.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Hide Keyboard
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etTextMessage.getWindowToken(), 0);
                        contentImage.setVisibility(View.GONE);
                        contentSticker.setVisibility(View.GONE);
                        doPost(v);
                        // The text is cleared and the attachment removed only after doPost has
                        // read the text and compressed the photo.
                        etTextMessage.setText("");
                        // Hide picture
                        deleteMedia(v);
                    }
                });

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        btnPost.setVisibility(View.VISIBLE);

        // Initial listener, active until the text first changes: it only warns when the box is
        // empty.
        btnPost.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String stringComment = etTextMessage.getText().toString().trim();

                if (stringComment.length() == 0) {
                    showToast(getString(R.string.post_require_text));
                }
            }
        });

        gListMarketReview = (PullToRefreshListView) findViewById(R.id.listMarketReview);
        // Header and footer are inflated once and reused; onScroll adds the footer before a page
        // load and setLayoutByReview removes it.
        header_no_review_ListView = getLayoutInflater().inflate(R.layout.bz_header_no_review, null);

        footerListView = getLayoutInflater().inflate(R.layout.bz_wall_list_footer, null);

        // Pull to refresh does a full reload; GetMarketReviewRequestListener closes the indicator
        // one second after the reply.
        gListMarketReview.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            public void onRefresh() {
                doRefresh(null);
            }
        });

        gListMarketReview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A page load starts when the last visible row is the last item; for example first
                // 15 plus 5 visible equals a total of 20.
                int lastInScreen = firstVisibleItem + visibleItemCount;
                if (lastInScreen == totalItemCount) {
                    try {
                        if (!gLoading && gIsHaveMoreData) {

                            gHandler.post(new Runnable() {
                                public void run() {
                                    // The footer is added only if none is present, and the add and
                                    // the load run in a later message posted to gHandler, not
                                    // inside the scroll callback.
                                    if (gListMarketReview.getFooterViewsCount() == 0) {
                                        gListMarketReview.addFooterView(footerListView);
                                    }

                                    loadMarketReview(true);

                                }
                            });
                        }
                    } catch (Exception ex) {
                        LogUtil.LogI("buzzebees.MarketReview", "Error While Load More Wall Stream...:" + ex.getMessage());
                    }

                }
            }
        });

        // The strip and the pager are built from the same StickerUtil.STICKER_SETS list, so strip
        // index and page index refer to the same set.
        KeyboardStickerSetAdapter adapterStickerSet = new KeyboardStickerSetAdapter(this, StickerUtil.STICKER_SETS(getApplicationContext()));
        gridStickerSet.setAdapter(adapterStickerSet);

        pagerSticker.setAdapter(new StickerAdapter(getApplicationContext(), StickerUtil.STICKER_SETS(getApplicationContext())));

        // The offscreen limit equals the number of sets, and destroyItem does nothing, so every
        // sticker page stays attached once created.
        pagerSticker.setOffscreenPageLimit(StickerUtil.STICKER_SETS(getApplicationContext()).size());

        // Selecting a set in the strip moves the pager, and the page listener below marks the
        // matching strip child as selected.
        gridStickerSet.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                pagerSticker.setCurrentItem(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        // On each page change every strip child is deselected and the child at the page's position
        // is selected.
        pagerSticker.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                for (int j = 0; j < gridStickerSet.getChildCount(); j++) {
                    gridStickerSet.getChildAt(j).setSelected(false);
                }
                gridStickerSet.getChildAt(position).setSelected(true);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Hides the keyboard, then shows the sticker panel 50 ms later; while the first layout
     * listener still sees the keyboard open it hides both panels, so showing the panel at once
     * could be undone.
     */
    public void openSticker(View v) {
        // Hide Keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTextMessage.getWindowToken(), 0);

        // The image panel is hidden so only one panel is open at a time.
        gHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentSticker.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.GONE);

            }
        }, 50);
    }

    public void openImage(View v) {
        // Hide Keyboard
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etTextMessage.getWindowToken(), 0);
        gHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                contentSticker.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);

            }
        }, 50);
    }

    /**
     * Starts a fresh attachment and opens the gallery picker for images; the result goes to the
     * RC_BrowseImage branch of onActivityResult.
     */
    public void openGallery(View v) {
        gPostData = new PostData();
        gPostData.gModeMedia = 12;

        Intent intent = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, RC_BrowseImage);
        gPostData.gModeMedia = 12;

    }

    /**
     * Starts a fresh attachment and launches the camera writing to a new file under the public
     * Pictures folder; the RC_TakePhoto branch decodes that file from gPath.
     */
    public void takePicture(View v) {
        gPostData = new PostData();
        gPostData.gModeMedia = 12;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A null URI means the folder or file could not be prepared, and a toast asks the user to
        // check the memory card.
        gFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        if (gFileUri == null || gFileUri.equals("")) {
            showToast(getString(R.string.post_check_your_memory_card));
        } else {
            gPostData.gPhotoUri = gFileUri;
            gPostData.gMediaFile = mediaFile;
            gPostData.gPath = path;
            // EXTRA_OUTPUT makes the camera write the full photo to this file, which is why the
            // result is read from the path and not from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, gFileUri);

            startActivityForResult(intent, RC_TakePhoto);
            gPostData.gModeMedia = 11;
        }
    }

    /**
     * Drops the attached bitmap and URI, then resets the preview to a placeholder drawable, clears
     * the chosen sticker and hides the preview area.
     */
    public void deleteMedia(View v) {

        if (gPostData != null) {
            if (gPostData.gBitmapImage != null) {
                if (gPostData.gBitmapImage.isRecycled()) {
                    gPostData.gBitmapImage.recycle();
                }
                gPostData.gBitmapImage = null;
            }
            if (gPostData.gPhotoUri != null) {
                gPostData.gPhotoUri = null;
            }
        }

        // The sticker and the preview are reset only when the preview view was found.
        if (gImgSticker != null) {
            BBUtil.setImageResource(gImgSticker, R.drawable.bz_t1_1, getApplicationContext());

            gSticker = null;
            contentMedia.setVisibility(View.GONE);
        }

    }

    /**
     * One page per sticker set, each a grid of that set's stickers; picking one sets gSticker,
     * shows it in the preview and replaces gPostData, which drops any attached photo.
     */
    public class StickerAdapter extends PagerAdapter {
        Context context;
        ArrayList<StickerSet> galImages;
        LayoutInflater inflater;
        View imageLayout;

        StickerAdapter(Context context, ArrayList<StickerSet> galImages) {
            this.context = context;
            this.galImages = galImages;
            inflater = getLayoutInflater();
        }

        @Override
        public int getCount() {
            return galImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            // instantiateItem returns the inflated page view itself, so a page matches its key by
            // equality.
            return view.equals(object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // set is not used further; the grid adapter reads the same set again from
            // StickerUtil.STICKER_SETS.
            StickerSet set = galImages.get(position);

            imageLayout = inflater.inflate(R.layout.bz_sticker_pager_item, container, false);
            GridView gridSticker = (GridView) imageLayout.findViewById(R.id.gridSticker);
            KeyboardStickerAdapter adapterSticker = new KeyboardStickerAdapter(MarketReviewList2Activity.this, StickerUtil.STICKER_SETS(getApplicationContext()).get(position).stickers);
            gridSticker.setAdapter(adapterSticker);
            gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int Id, long arg3) {
                    // The sticker is looked up through the pager's current page, not this page's
                    // position; since taps land on the visible page, the two are the same.
                    Sticker sticker = StickerUtil.STICKER_SETS(getApplicationContext()).get(pagerSticker.getCurrentItem()).stickers.get(Id);

                    gSticker = sticker;
                    Glide.with(getApplicationContext()).load(sticker.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(gImgSticker);
                    // A new empty PostData makes the sticker the only attachment; doPost then
                    // sends no photo.
                    gPostData = new PostData();
                    contentMedia.setVisibility(View.VISIBLE);
                }
            });
            ((ViewPager) container).addView(imageLayout, 0);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Converts dp to pixels and rounds by adding 0.5 before truncating; for example 72 dp at
     * density 1.5 gives 108.5, so 108.
     */
    public int GetPixelFromDips(float pixels) {
        // Get the screen's density scale
        final float scale = getResources().getDisplayMetrics().density;
        // Convert the dps to pixels, based on density scale
        return (int) (pixels * scale + 0.5f);
    }

    /**
     * Returns null when getOutputMediaFile could not prepare a file, which takePicture checks.
     */
    private static Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file != null ? Uri.fromFile(file) : null;
    }

    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(int type) {
        try {
            // Files go to a subfolder of the public Pictures directory; any exception is printed
            // and turns into a null return.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BuzzeBees");

            // Create the storage directory if it does not exist
            if (mediaStorageDir.exists() || mediaStorageDir.mkdirs()) {

                // Create a media file name
                String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                // Names carry a timestamp to the second, so two captures in the same second get
                // the same name. Only the image branch also sets the static path.
                if (type == MEDIA_TYPE_IMAGE) {

                    path = mediaStorageDir.getPath() + File.separator + "BB_IMG_" + timeStamp + ".jpg";

                    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "BB_IMG_" + timeStamp + ".jpg");
                } else if (type == MEDIA_TYPE_VIDEO) {
                    // The video branch sets mediaFile but leaves path as it was.
                    mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                } else {
                    return null;
                }
                return mediaFile;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the platform's status_bar_height dimension; 0 if it is not found, in which case the
     * panels use the full keyboard height.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when no such resource exists, so only a positive id is read.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Back closes an open sticker panel first, then an open image panel, and leaves the screen
     * only when neither is showing.
     */
    @Override
    public void onBackPressed() {
        if (contentSticker.getVisibility() == View.VISIBLE) {
            contentSticker.setVisibility(View.GONE);
        } else if (contentImage.getVisibility() == View.VISIBLE) {
            contentImage.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }

    }
}
