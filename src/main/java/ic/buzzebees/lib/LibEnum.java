/*
 * Integer and string codes grouped by constant prefix: storage-size unit ranks, login modes,
 * review, redeem and badge type codes, media source modes, page-post origins and Facebook stream
 * types. Values repeat across groups, for example 80 is both ENUM_MODE_PLACES_FROM_MARKET_DETAIL
 * and Enum_StreamType_Link_posted, so a code only has meaning together with its group.
 */
package ic.buzzebees.lib;

public class LibEnum {

	/**
	 * Declared out of order, but the ranks rise by one per unit, from ENUM_BYTES at 1 to
	 * ENUM_YOTTABYTES at 9.
	 */
	public static final int ENUM_EXABYTES = 7;
	public static final int ENUM_PETABYTES = 6;
	public static final int ENUM_TERABYTES = 5;
	public static final int ENUM_GIGABYTES = 4;
	public static final int ENUM_MEGABYTES = 3;
	public static final int ENUM_KILOBYTES = 2;
	public static final int ENUM_BYTES = 1;
	public static final int ENUM_YOTTABYTES = 9;
	public static final int ENUM_ZETTABYTES = 8;
	/**
	 * Login modes are strings, so compare them with equals rather than ==.
	 */
	public static final String ENUM_MODE_LOGIN_FACEBOOK = "1";
	public static final String ENUM_MODE_LOGIN_DEVICE = "2";

	public static final int ENUM_BUZZEBEES_TYPE_REVIEWED_CAMPAIGN = 1;
	public static final int ENUM_BUZZEBEES_TYPE_REVIEWED_LOCATION = 2;
	public static final int ENUM_BUZZEBEES_TYPE_REDEEM_CAMPAIGN = 3;
	public static final int ENUM_BUZZEBEES_TYPE_UNLOCK_BADGE = 4;

	public static final int ENUM_MODE_MEDIA_TAKE_PHOTO = 11;
	public static final int ENUM_MODE_MEDIA_CHOOSSE_FROM_GALLERY = 12;

	public static final int ENUM_MODE_PAGE_POST_FROM_WALL = 21;
	public static final int ENUM_MODE_PAGE_POST_FROM_PLACE_CHECK_IN = 22;
	public static final int ENUM_MODE_PAGE_POST_FROM_PLACE_REVIEW = 23;
	public static final int ENUM_MODE_PAGE_POST_FROM_MARKET_REVIEW = 24;
	public static final int ENUM_MODE_PAGE_SHARE_POST_FROM_WALL = 25;

	public static final int ENUM_MODE_PLACES_FROM_MARKET_DETAIL = 80;

	/* Status Type Facebook */
	public static final int Enum_StreamType_App_story_237 = 237;
	public static final int Enum_StreamType_App_story_272 = 272;

	public static final int Enum_StreamType_Video_posted = 128;
	public static final int Enum_StreamType_Link_posted = 80;
	public static final int Enum_StreamType_Photo_posted = 247;
	public static final int Enum_StreamType_Photo_commented = 257;
	public static final int Enum_StreamType_Photo_Likes = 245;

	public static final int Enum_StreamType_Event_from_another_user = 279;

}
