package ic.buzzebees.lib.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM operator codes by slot. The public telephony API of the releases that ask for this
 * (before KitKat) reaches only the default SIM, so the second slot reads as empty.
 */
public class TelephonyInfo
{
    private static TelephonyInfo telephonyInfo;
    private String operatorSIM1 = "";
    /**
     * Never assigned, so this is always the empty string.
     */
    private String operatorSIM2 = "";

    private TelephonyInfo() { }

    public static TelephonyInfo getInstance(Context context)
    {
        // This is filled once, on the first call. Later calls ignore their context, so a SIM
        // change after that is not seen.
        if (telephonyInfo == null)
        {
            telephonyInfo = new TelephonyInfo();
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing service or a null operator leaves SIM1 as the empty string.
            if (manager != null && manager.getSimOperator() != null) telephonyInfo.operatorSIM1 = manager.getSimOperator();
        }
        return telephonyInfo;
    }

    public String getOperatorSIM1() { return operatorSIM1; }

    public String getOperatorSIM2() { return operatorSIM2; }
}
