/*
 * Builds server request URLs by joining a base address from AppSetting with a fixed path and
 * query, then filling brace placeholders through Phrase. The key constants hold the placeholder
 * names, and the shown methods substitute only the token. Both URL builders return complete
 * strings, so callers do no further encoding or joining.
 */
package com.ic.bzbs.muangthai.model.url;

import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.util.Phrase;

public class UrlModel {
    /**
     * Each value is the name written inside braces in a template, so KEY_TOKEN ("token") fills
     * {token}; KEY_USER_ID and KEY_UID both carry "user_id" and fill the same placeholder.
     */
    private static final String KEY_DEVICE_LOCALE           = "device_locale";
    private static final String KEY_KEYWORD                 = "keyword";
    private static final String KEY_MESSAGE                 = "message";
    private static final String KEY_ACCESS_TOKEN            = "access_token";
    private static final String KEY_DEVICE_APP_ID           = "device_app_id";
    private static final String KEY_FACEBOOK_ID             = "facebook_id";
    private static final String KEY_APP_NAME                = "app_name";
    private static final String KEY_UDID                    = "udid";
    private static final String KEY_USER_ID                 = "user_id";
    private static final String KEY_TOKEN                   = "token";
    private static final String KEY_UID                     = "user_id";
    private static final String KEY_BUZZ                    = "keyBuzz";
    private static final String KEY_ID                      = "id";
    private static final String KEY_AGENCY_ID               = "agency_id";
    private static final String KEY_CATID                   = "catid";
    private static final String KEY_CAMPAIGNID              = "campaignid";
    private static final String KEY_AGENCY_ID_MKP           = "locationAgencyId";
    private static final String KEY_CONFIG					= "config";
    private static final String KEY_CATEGORY                = "cate";
    private static final String KEY_CAMPAIGN                = "campaign";
    private static final String KEY_FIELD                   = "fields";
    private static final String KEY_LIMIT                   = "limit";
    private static final String KEY_SKIP                    = "skip";
    private static final String KEY_PAGE                    = "page";
    private static final String KEY_DATE                    = "date";
    private static final String KEY_AFTER                   = "after";
    private static final String KEY_ROW_KEY                 = "rowKey";
    private static final String KEY_NOTIFICATION            = "notification_id";
    private static final String KEY_OBJECT_ID               = "object_id";
    private static final String KEY_POST_ID                 = "post_id";
    private static final String KEY_CAMPAIGN_ID             = "campaign_id";
    private static final String KEY_PRETTY             		= "pretty";
    private static final String KEY_PAGE_ID					= "page_id";
    private static final String KEY_STATUS					= "status";


    /**
     * Uses the cart base address; return_url and header=false are fixed, and only the caller's
     * token is substituted into the template.
     */
    public static String getUrlBasketToolbar(String TokenBuzzeBeesForBuyPoint) {
        String url = AppSetting.API_URL_CART + "Cart.aspx?token={token}&return_url=bzbs_buy_return_url&header=false";
        return Phrase.init(url)
                .put(KEY_TOKEN,         TokenBuzzeBeesForBuyPoint)
                .commit();
    }

    /**
     * The count endpoint lives on the main API base rather than the cart base, although it takes
     * the same token placeholder.
     */
    public static String getUrlCountCart(String token)
    {
        String url  = AppSetting.API_URL_BUZZEBEES + "api/cart/count?token={token}";
        return Phrase.init(url)
                .put(KEY_TOKEN, token)
                .commit();
    }

    /**
     * Has no placeholders, so it skips Phrase and returns the concatenated string with
     * sponsor=true fixed.
     */
    public static String getInterestedListUrl() {
        return AppSetting.API_URL_BUZZEBEES + "api/campaigncat/favourite?sponsor=true";
    }
}
