package ic.buzzebees.lib.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/**
 * Reads identifiers from the Context supplied at construction; every telephony and Wi-Fi getter
 * needs that Context to offer the matching system service.
 */
public class DeviceHelper {

	private Context mContext;

	/**
	 * Device Helpers
	 * 
	 * @param context
	 */
	public DeviceHelper(Context context) {
		this.mContext = context;
	}

	/**
	 * Get Phone Number
	 * 
	 * @return String
	 */
	public final String getPhoneNumber() {
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getLine1Number(); // Phone Number
	}

	/**
	 * Get Application Version Name
	 * 
	 * @return String
	 */
	public final String getAppVersionName() {
		// Stays empty if the package lookup fails, so callers get an empty string rather than an
		// exception.
		String versionName = "";
		try {
			PackageManager packageManager = mContext.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			versionName = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

	/**
	 * Get Real Device Id --> IMEI
	 * 
	 * @return String
	 */
	public final String getRealDeviceId() {
		TelephonyManager telManager = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getDeviceId(); // IMEI (Only Phone device)
	}

	/**
	 * Returns the unique device ID, for example, the IMEI for GSM and the MEID
	 * or ESN for CDMA phones, falling back to the Android ID. Returns an empty
	 * string if neither is available.
	 * 
	 * @Requires Permission
	 *           {@link android.Manifest.permission#READ_PHONE_STATE}
	 * 
	 * @return Android Device ID
	 */
	public final String getDeviceId() {

		String deviceId = "";

		// Use IMEI First
		deviceId = getRealDeviceId();

		// An empty IMEI is treated the same as a missing one, so either falls through to the
		// Android ID.
		if (deviceId == null || deviceId.equals("")) {
			// Use Android ID Second
			deviceId = getAndroidID();

			// Normalises a null Android ID to the empty string, so callers of this method never
			// receive null.
			if (deviceId == null || deviceId.equals("")) {
				deviceId = "";
			}
		}

		return deviceId;
	}

	/**
	 * Get Serial Number via the hidden SystemProperties class
	 * 
	 * @return Device Serial Number
	 */
	public final String getSerialNumber() {
		String serialnum = null;
		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method get = c.getMethod("get", String.class, String.class);
			// The empty-string default means an unset property comes back as an empty string; null
			// is returned only when the reflective lookup or call throws.
			serialnum = (String) (get.invoke(c, "ro.serialno", null));
		} catch (Exception ignored) {
		}
		return serialnum;
	}

	/**
	 * Get Wi-Fi MAC Address
	 * 
	 * @Requires Permission
	 *           {@link android.Manifest.permission#ACCESS_WIFI_STATE}
	 * 
	 * @return MAC Address
	 */
	public final String getWifiAddress() {
		WifiManager wm = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		// Chains through the connection info without a null check on the manager or the info.
		return wm.getConnectionInfo().getMacAddress();
	}

	/**
	 * Get Device Model
	 * 
	 * @return String
	 */
	public final String getDeviceModel() {
		return android.os.Build.MODEL;
	}

	/**
	 * Phone-Tablet Manufacturer
	 * 
	 * @return String
	 */
	public final String getDeviceManufacturer() {
		return android.os.Build.MANUFACTURER;
	}

	/**
	 * Android ID --> For Tablet device
	 * 
	 * @return Android ID
	 */
	public final String getAndroidID() {
		String androidId = Settings.Secure.getString(
				mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
		return androidId;
	}
}
