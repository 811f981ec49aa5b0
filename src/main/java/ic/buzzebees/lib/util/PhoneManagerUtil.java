/*
 * Reads the SIM operator code (MCC+MNC) through TelephonyManager and checks it against the three
 * SimOperator constants. IsSimAIS and GetSimOperator query the default SIM, while
 * GetSimOperatorDual on devices before KitKat asks TelephonyInfo for per-slot operators and falls
 * back to GetSimOperator. None of the three lets an exception escape: each logs it under TAG and
 * returns false or the empty string.
 */
package ic.buzzebees.lib.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class PhoneManagerUtil {
    /**
     * getName gives the fully qualified class name, ic.buzzebees.lib.util.PhoneManagerUtil, used
     * as the log tag.
     */
    private static String TAG = PhoneManagerUtil.class.getName();

    /**
     * IsSimAIS compares getSimOperator's result with these codes as exact strings.
     */
    public static final String SimOperatorAIS1 = "52001";
    public static final String SimOperatorAIS2 = "52003";
    public static final String SimOperatorAIS3 = "52023";

    public static boolean IsSimAIS(Context context) {
        boolean bResult = false;
        try {
            if (context != null) {
                // Going through the application context lets any Context be passed; a null context
                // skips the lookup and leaves the result false.
                TelephonyManager phoneManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String strSimOperator = phoneManager.getSimOperator();
                LogUtil.LogI(TAG, "strSimOperator := " + strSimOperator);
                // "52001" gives true, while "520010", an empty code or null gives false.
                if (strSimOperator != null && !strSimOperator.equals("") &&
                        (strSimOperator.equals(SimOperatorAIS1) ||
                                strSimOperator.equals(SimOperatorAIS2) ||
                                strSimOperator.equals(SimOperatorAIS3))) {
                    bResult = true;
                }
            }

        } catch (Exception ex) {
            LogUtil.LogI(TAG, "PhoneManagerUtil|Exception := " + ex.toString());
        }
        return bResult;
    }

    /**
     * Returns the SIM operator code (MCC+MNC), or an empty string if the context is null or the lookup fails.
     */
    public static String GetSimOperator(Context context) {
        String strSimOperator = "";
        try {
            if (context != null) {
                TelephonyManager phoneManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                strSimOperator = phoneManager.getSimOperator();
            }

        } catch (Exception ex) {
            LogUtil.LogI(TAG, "PhoneManagerUtil|GetSimOperator|Exception := " + ex.toString());
        }
        return strSimOperator;
    }

    /**
     * Returns the SIM operator code. Before KitKat, the operator of SIM 1 is preferred, then SIM 2,
     * falling back to the default SIM operator.
     */
    public static String GetSimOperatorDual(Context context) {
        String strSimOperator = "";
        // KITKAT is API level 19; from there on only the default SIM is read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            strSimOperator = GetSimOperator(context);
        } else {
            try {
                // A null context skips both lookups here, so the method returns "".
                if (context != null) {
                    TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(context);
                    String strSimOperatorA01 = telephonyInfo.getOperatorSIM1();
                    String strSimOperator02 = telephonyInfo.getOperatorSIM2();

                    if (strSimOperatorA01 != null && !strSimOperatorA01.equals("")) {
                        strSimOperator = strSimOperatorA01;
                    } else if (strSimOperator02 != null && !strSimOperator02.equals("")) {
                        strSimOperator = strSimOperator02;
                    } else {
                        strSimOperator = GetSimOperator(context);
                    }
                }

            } catch (Exception ex) {
                LogUtil.LogI(TAG, "PhoneManagerUtil|GetSimOperatorDual|Exception := " + ex.toString());
                // The fallback calls GetSimOperator, which catches its own exceptions, so the
                // method still returns a code or "".
                strSimOperator = GetSimOperator(context);
            }
        }

        return strSimOperator;
    }
}
