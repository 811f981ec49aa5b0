package com.ic.bzbs.muangthai.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.dialog.DialogUtils;
import com.ic.bzbs.muangthai.util.lib_utils.ValidateUtils;
import com.loopj.android.http.AsyncHttpClient;
import ic.buzzebees.lib.activity.WebViewBzbsActivity;
import ic.buzzebees.lib.bean.Purchasing;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.GATracker;
import ic.buzzebees.lib.util.LogUtil;

/**
 * Campaign detail screen whose doAction walks a fixed gate order before any redeem or buy:
 * split-point login, then any sign-in at all, then style/size/quantity checks for type "3", then
 * the delivery address path, then category login, then points, then user type against typePoint.
 */
public class CampaignDetailMuangThaiActivity extends FragmentActivity {

    private ProgressDialog gDialog;

    private boolean paramIsUsed;
    private CampaignView paramCampaign;
    private Purchasing paramPurchase;

    private String typePoint = "";
    
    Activity mActivity;

    TextView tvColor, tvSize;
    EditText edtQuantity;
    
    int posColor = -1;
    int posQty = -1;

    /**
     * Shows a cancelable progress dialog, then fetches the profile with the BuzzeBees token;
     * CheckAddressBeforePurchasingListener takes the response and gets the campaign passed in.
     */
    private void checkAddressBeforePurchasing(CampaignView pCampaign) {
        gDialog = ProgressDialog.show(this, "", getString(R.string.profile_setting_checking_address), true, true);

        String p_url = AppSetting.API_URL_BUZZEBEES + "api/profile/me?token=" + UserLogin.GetTokenBuzzeBees(getApplicationContext());

        AsyncHttpClient p_client = new AsyncHttpClient();
        p_client.get(getApplicationContext(), p_url, new CheckAddressBeforePurchasingListener(pCampaign));
    }

    private String TAG = CampaignDetailMuangThaiActivity.class.getName();
    private int RC_WEBVIEW_BUY_POINT = 21;
    private int RC_WEBVIEW_SHOPPING_BASKET = 25;

    /**
     * Opens the buy-point web page for this campaign; the page returns through return_url, and the
     * result comes back with RC_WEBVIEW_BUY_POINT.
     */
    public void doBuyPoint() {
        Intent p_intentBuyPoint = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
        String p_url = AppSetting.API_URL_BUZZEBEES + "payment/buypoint.aspx?token=" + UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
        p_url += "&campaignId=" + paramCampaign.ID + "&return_url=bzbs_buy_return_url";

        try {
            if (!p_url.startsWith("https://") && !p_url.startsWith("http://")) {
                p_url = "http://" + p_url;
            }
        } catch (Exception ex) {
            LogUtil.LogI(TAG, "Exception|showRedeem := " + ex.toString());
        }
        // the url carries the user's token, so only the campaign is logged
        LogUtil.LogI(TAG, "doBuyPoint|campaignId := " + paramCampaign.ID);

        p_intentBuyPoint.putExtra("url", p_url);
        startActivityForResult(p_intentBuyPoint, RC_WEBVIEW_BUY_POINT);
    }

    /**
     * Opens the shopping cart web page, which uses the same buy-point token and return_url; the
     * result comes back with RC_WEBVIEW_SHOPPING_BASKET.
     */
    public void doShoppingBasket(View p_view) {
        String p_url = AppSetting.API_URL_BUZZEBEES + "payment/ShoppingCart.aspx?token=" +  UserLogin.GetTokenBuzzeBeesForBuyPoint(getApplicationContext());
        p_url += "&return_url=bzbs_buy_return_url";
        Intent p_intent = new Intent(getApplicationContext(), WebViewBzbsActivity.class);
        p_intent.putExtra("url", p_url);
        startActivityForResult(p_intent, RC_WEBVIEW_SHOPPING_BASKET);
    }

    public void doGotoLocation(View p_View) {
        // The event label is the ID and the name joined by "|", the same format as the redeem and
        // cart events in doAction.
        GATracker.sendAnalyticsEvent("Campaign Detail", "Click Location", paramCampaign.ID + "|" + paramCampaign.Name);

        Intent p_intent = new Intent(getApplicationContext(), CampaignLocationActivity.class);
        p_intent.putExtra("campaign", paramCampaign);
        startActivity(p_intent);
    }

    /**
     * Each gate that fails shows one dialog or toast and stops, so moving a check changes which
     * message a user sees first when several conditions fail together.
     */
    public void doAction(View v) {
        // check splitpoint 
        if (paramCampaign.IsSplitPointSystem && UserLogin.GetTokenMuangThai(getApplicationContext()).equals("")) {
            showDialogLoginMuangThai();
        }else if (UserLogin.GetTokenBuzzeBees(mActivity).equals("") && UserLogin.GetTokenFacebook(mActivity).equals("")) {
            showDialogSignIn(getString(R.string.menu_setting_signin));
        } else {
        	// Style, size and quantity are only checked for type "3" campaigns that have at least
        	// one style; a null or empty style list skips all three checks.
        	if (paramCampaign.Type.equals("3") && (paramCampaign.SubCampaignStyles_Styles != null && paramCampaign.SubCampaignStyles_Styles.size() > 0)) {
        		// Colour is checked before size and size before quantity, so the first empty field
        		// is the one reported.
        		if (tvColor.getText().toString().trim().equals("")) {
	    			this.showToast(getString(R.string.please_choose_color));
	    			return;
	    		}
	    		if (tvSize.getText().toString().trim().equals("")) {
	    			this.showToast(getString(R.string.please_choose_size));
	    			return;
	    		}
	    		if (edtQuantity.getText().toString().trim().equals("")) {
	    			this.showToast(getString(R.string.please_input_quantity));
	    			return;
	    		}else {
	    			// Input is trimmed first, so " 5 " is read as 5; text that is not a whole
	    			// number makes parseInt throw NumberFormatException, which nothing in this
	    			// method catches.
	    			int numQty = Integer.parseInt(edtQuantity.getText().toString().trim());
	    			if (numQty == 0) {
	    				this.showToast(getString(R.string.please_input_quantity));
	    				return;
	    			}
	    			// Stock is read through posColor and posQty, which start at -1, so a quantity
	    			// can only be checked after both positions have been set to valid indexes;
	    			// with -1 the get call throws.
	    			if (numQty > paramCampaign.SubCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.get(posQty).quantity) {
	    				// The toast appends the stock left, e.g. a stock of 3 shows the not-enough
	    				// message followed by " 3".
	    				this.showToast(getString(R.string.quantity_not_enough) + " " + paramCampaign.SubCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.get(posQty).quantity);
	    				return;
	    			}
	    		}
        	}
        	
        	// Delivery campaigns of type 0, 1 or 2, and type 8 that is not shown as "web", go to
        	// the address dialog instead of the redeem flow; ValidateUtils.value guards the Type
        	// and InterfaceDisplay reads here, unlike the plain equals calls further down.
        	if (paramCampaign.IsDelivery && 
        			(ValidateUtils.value(paramCampaign.Type).equals("0") || ValidateUtils.value(paramCampaign.Type).equals("1") || ValidateUtils.value(paramCampaign.Type).equals("2")
         			|| (ValidateUtils.value(paramCampaign.Type).equals("8") && !ValidateUtils.value(paramCampaign.InterfaceDisplay).equals("web")))) {
        		DialogUtils.getDialogMarketPlaceAddress(mActivity, paramCampaign);
        	}else {
        		
        		// Check condition of split point
                try {
                    String tokenSmile = UserLogin.GetTokenMuangThai(getApplicationContext());

                    // Smile and WOW categories, matched on either the campaign or its parent
                    // category, need a MuangThai token; any exception in this check is swallowed
                    // and the flow carries on as if it had passed.
                    if (tokenSmile.equals("") && 
                    		(paramCampaign.CategoryID.equals(AppSetting.CAT_SMILE) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_SMILE) ||
                    				paramCampaign.CategoryID.equals(AppSetting.CAT_WOW) || paramCampaign.ParentCategoryID.equals(AppSetting.CAT_WOW))) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
                        builder.setTitle(getString(R.string.string_message));
                        builder.setMessage(getString(R.string.please_login_smile_club))
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                // The page and campaign ID are stored before logout so that, after
                                // logging in again, the app can come back to this same campaign.
                                UserLogin.SetAutoGotoPage(getApplicationContext(), "campaign_muangthai");
                                UserLogin.SetAutoGotoPageParam(getApplicationContext(), String.valueOf(paramCampaign.ID));
                                UserLogin.Logout(CampaignDetailMuangThaiActivity.this, true);
                            }
                        })
                        .setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        final AlertDialog alert = builder.create();
                        alert.show();
                        return;
                    }
                } catch (Exception ex) {
                }

                // When a purchase is already held, nothing further happens here whether or not it
                // was used.
                if (paramPurchase != null) {
                    if (!paramIsUsed) {
                    }
                } else {

                    // 0-Lucky Draws - 1-Deals - 2-Get - 3.Package deals 
                    // kiểm tra điều kiện của deal
                    if (paramCampaign != null) {
                        // Type "5" campaigns and campaigns whose condition does not pass take no
                        // action and show no message.
                        if (!paramCampaign.Type.equals("5") && paramCampaign.IsConditionPass) {

                            // - kiểm tra điểm user
                            if (getApplicationContext() == null) {
                                return;
                            }
                            // The general point balance is used unless the campaign is
                            // split-point, in which case the Smile balance replaces it.
                            long userPoints = UserLogin.GetPoints(getApplicationContext());
                            if (paramCampaign.IsSplitPointSystem) {
                                userPoints = UserLogin.GetPointsSmile(getApplicationContext());
                            }
                            // Points are only compared when the per-unit price parses above zero;
                            // e.g. a price of 500 with a balance of 300 takes the not-enough
                            // branch, while a price of 0 always goes on to the redeem checks.
                            if (BBUtil.CTypeDouble(paramCampaign.PointPerUnit) > 0
                                    && userPoints < BBUtil.CTypeDouble(paramCampaign.PointPerUnit)) {
                                try {
                                    String tokenSmile = UserLogin.GetTokenMuangThai(getApplicationContext());
                                    
                                    LogUtil.LogI(TAG, "<!----------------------------------------");
                                    // Only whether the token is present is logged, never its
                                    // value.
                                    LogUtil.LogI(TAG, "tokenMuangThai=" + (tokenSmile.equals("") ? "" : "***"));
                                    LogUtil.LogI(TAG, "typePoint=" + typePoint);
                                    LogUtil.LogI(TAG, "UserType=" + UserLogin.GetUserType(getApplicationContext()));
                                    LogUtil.LogI(TAG, "----------------------------------------->");
                                    
                                    // For "wow", no MuangThai token prompts a login; user types
                                    // "1" and "2" get the not-enough message, and any other type
                                    // gets no message at all.
                                    if (typePoint.equals("wow")) {
                                        if (tokenSmile.equals("")) {
                                            showDialogLoginMuangThai();
                                        } else if (UserLogin.GetUserType(getApplicationContext()).equals("1") ||
                                                UserLogin.GetUserType(getApplicationContext()).equals("2")) {
                                            DialogUtils.showDialogMessage(mActivity, getString(R.string.string_ok),
                                                    "", getString(R.string.point_isnt_enough_smileclub), "");
                                        }
                                    } else if (typePoint.equals("smile")) {
                                        // For "smile", only user type "1" gets the not-enough
                                        // message; every other type is sent to log in.
                                        if (UserLogin.GetUserType(getApplicationContext()).equals("1")) {
                                            DialogUtils.showDialogMessage(mActivity, getString(R.string.string_ok),
                                                    "", getString(R.string.point_isnt_enough_smileclub), "");
                                        } else {
                                            showDialogLoginMuangThai();
                                        }
                                    } else {
                                        // campaign market place
                                        DialogUtils.showDialogMessage(mActivity, getString(R.string.string_ok),
                                                "", getString(R.string.point_isnt_enough_marketplace), "");
                                    }

                                } catch (Exception ex) {
                                }
                            } else {
                                // đúng điều kiẹn, 
                                boolean canRedeem = false;
                                // Redeem is allowed for "smile" with user type "1", for "wow" with
                                // user type "1" or "2", and for "marketplace" with any user type;
                                // an empty or unknown typePoint never allows it.
                                if (typePoint.equals("smile") && UserLogin.GetUserType(getApplicationContext()).equals("1")) {
                                    canRedeem = true;
                                }
                                if (typePoint.equals("wow") && (UserLogin.GetUserType(getApplicationContext()).equals("1") ||
                                        UserLogin.GetUserType(getApplicationContext()).equals("2"))) {
                                    canRedeem = true;
                                }
                                if (typePoint.equals("marketplace")) {
                                    canRedeem = true;
                                }

                                if (!canRedeem) {
                                    showDialogLoginMuangThai();
                                } else {

                                    // Both branches below run the same type tests, so type "0"
                                    // reaches the draws dialog from either side; only the "Click
                                    // Cli Cart" label on line 324 differs, and it is sent only
                                    // when the type is "3".
                                    if (!paramCampaign.Type.equals("0")) {
                                        if (paramCampaign.Type.equals("8")) {
                                            // A type 8 campaign goes to the cart when it is shown
                                            // as "web", ignoring case; any other value shows the
                                            // deals and get conditions. A null InterfaceDisplay
                                            // throws here.
                                            if (paramCampaign.InterfaceDisplay.toLowerCase().equals("web")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        } else {
                                            // Type "3" always goes to the cart; type "0" shows the
                                            // draws conditions; every other type shows the deals
                                            // and get conditions.
                                            if (paramCampaign.Type.equals("3")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else if (paramCampaign.Type.equals("0")) {
                                                 
                                                showDialogConditionDraws();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        }
                                    } else {
                                        if (paramCampaign.Type.equals("8")) {
                                            if (paramCampaign.InterfaceDisplay.toLowerCase().equals("web")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        } else {
                                            if (paramCampaign.Type.equals("3")) {
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Cli Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));

                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Add to Cart",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                doBuy(v);
                                            } else if (paramCampaign.Type.equals("0")) {

                                                showDialogConditionDraws();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            } else {
                                                showDialogConditionDealsGet();
                                                GATracker.sendAnalyticsEvent(paramCampaign.CategoryID + "|" +
                                                                paramCampaign.CategoryName,
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                                GATracker.sendAnalyticsEvent("Campaign Detail",
                                                        "Click Redeem",
                                                        paramCampaign.ID + "|" + paramCampaign.Name,
                                                        Long.valueOf(paramCampaign.PointPerUnit));
                                            }
                                        }
                                    }
                                }

                            }
                        }
                    }
                }
        	}
        }
    }
    
    
    /**
     * The dialog text says the points are not enough, yet Yes logs the user out so they can sign
     * in to MuangThai and come back to this campaign.
     */
    private void showDialogLoginMuangThai() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
        builder.setTitle(getString(R.string.string_message));
        builder.setMessage(getString(R.string.point_isnt_enough_generaluser))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.string_yes), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                UserLogin.SetAutoGotoPage(getApplicationContext(), "campaign_muangthai");
                UserLogin.SetAutoGotoPageParam(getApplicationContext(), String.valueOf(paramCampaign.ID));
                UserLogin.Logout(CampaignDetailMuangThaiActivity.this, true);
            }
        })
        .setNegativeButton(getString(R.string.string_no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * This dialog only shows the Smile not-enough text with an OK button; it takes no further
     * action.
     */
    private void showDialogPointNotEnough() {
        AlertDialog.Builder builder = new AlertDialog.Builder(CampaignDetailMuangThaiActivity.this);
        builder.setTitle(getString(R.string.string_message));
        builder.setMessage(getString(R.string.point_isnt_enough_smileclub))
        .setCancelable(false)
        .setPositiveButton(getString(R.string.string_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }
    
    /**
     * The positive button is labelled with the "no" string and only closes the dialog; the
     * negative button, labelled "yes", opens the login screen.
     */
    public void showDialogSignIn(String p_message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(p_message).setCancelable(false)
                .setPositiveButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        Intent p_intent = new Intent(getApplicationContext(), LoginActivity.class);
                        // These flags clear the task, so the login screen starts a fresh task with
                        // no earlier screens left behind.
                        p_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(p_intent);
                    }
                });

        AlertDialog p_alert = builder.create();
        p_alert.show();
    }
}
