/*
 * Static helpers that check input (email, phone, 13-digit ids, lengths), turn nullable values into
 * display strings, build point labels and classify JSON text. Every value overload ends in the
 * four-argument value. The length checks, autoValueInt/Float/Image and convertDoubleFromString
 * build on it too, so a change there affects them all. Number formatting uses the shared
 * DecimalFormat fields in FormatterUtils. The deprecated three-argument autoValue keeps an older
 * variant that treats zero, negative and blank input differently.
 */
package ic.buzzebees.lib.util.lib_utils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ValidateUtils {
    public static boolean validateEmail(String email) {
        boolean vEmail = false;
        boolean test;
        //emailPATTERN
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        test = matcher.matches();
        if (test == true) {
            vEmail = true;
        }
        return vEmail;
    }

    /**
     * English uses " Points" for p above zero and " Point" otherwise, so 10 gives "10 Points" and
     * 0 gives "0 Point". Other languages get the fixed escaped suffix, with no digit grouping.
     */
    public static String getPointLabel(boolean en, int p) {
        return p + (en ? (p > 0 ? " Points" : " Point") : " \u0e04\u0e30\u0e41\u0e19\u0e19");
    }

    /**
     * The unit word is chosen first, then the number is put in front in the style f asks for. With
     * NoDigit, 1234.56f gives "1,235" plus the word, since DecimalFormat rounds half-even.
     * TwoDigit gives "1,234.56".
     */
    public static String getPointLabel(boolean en, float p, Formatter f) {
        String label = "";
        if (en) {
            if (p > 0)
                label = "Points";
            else
                label = "Point";
        } else
            label = "\u0e04\u0e30\u0e41\u0e19\u0e19";

        switch (f) {
            case NoDigit:
                label = FormatterUtils.formatter0Digit.format(p) + " " + label;
                break;
            case SingleDigit:
                label = FormatterUtils.formatter1Digit.format(p) + " " + label;
                break;
            case TwoDigit:
                label = FormatterUtils.formatter2Digit.format(p) + " " + label;
                break;
            default:
                // NoFormat lands here and uses Float's own text, so 1500f gives "1500.0 Points".
                label = "" + p + " " + label;
                break;
        }

        return label;
    }

    /**
     * hasText checks the raw string, and the pattern must then match the whole trimmed string.
     * That means a leading run from the class in the pattern (which includes 0 and +), then
     * exactly nine digits. "0812345678" passes and "812345678" fails. A null argument throws.
     */
    public static boolean validatePhone(String msgCheck) {
        String msgCheckN = msgCheck.trim();
        return hasText(msgCheck) && Pattern.matches("([0\\\\+]+[0-9]{9})", msgCheckN);
    }

    /**
     * Whitespace-only text counts as having no text; null throws.
     */
    public static boolean hasText(String msgCheck) {
        String msgCheckN = msgCheck.trim();
        return msgCheckN.length() != 0;
    }

    /**
     * Weights the first 12 digits by 13 down to 2, and the 13th digit must equal (11 - sum % 11) %
     * 10. For "1234567890121" the sum is 352, 352 % 11 is 0, and (11 - 0) % 10 is 1, which matches
     * the last digit. Any other length returns false, and a non-digit character makes parseFloat
     * throw out of the method.
     */
    public static boolean checkIdentityCard(String id) {

        if (id.length() != 13)
            return false;
        int sumAll = 0;
        for (int i = 0; i < 12; i++) {
            float numnum = Float.parseFloat(String.valueOf(id.charAt(i)));
            sumAll = (int) (sumAll + (numnum * (13 - i)));
        }
        return (11 - (sumAll % 11)) % 10 == Float.parseFloat(String.valueOf(id.charAt(12)));
    }

    /**
     * Each lowercase 'x' in pattern takes the next character of number, and every other pattern
     * character is copied. "0812345678" with "xxx-xxx-xxxx" gives "081-234-5678". A short number
     * leaves the unused x's as they are, so "0812" gives "081-2xx-xxxx". Extra number characters
     * are dropped.
     */
    public static String formatPhone(String number, String pattern) {

        StringBuilder result = new StringBuilder();
        int index = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char s = pattern.charAt(i);

            if (s == 'x') {
                if (index < number.length()) {

                    char n = number.charAt(index);
                    result.append(n);
                    index++;
                } else {
                    result.append(s);
                }
            } else {
                result.append(s);
            }
        }

        return result.toString();
    }

    /**
     * Matches the whole untrimmed string, so surrounding spaces make it fail.
     */
    public static boolean validatePhone(String phone, String regEx) {
        return phone.matches(regEx);
    }

    /**
     * Return empty string if null
     */
    @Deprecated
    public static String autoValueNull(Object str) {
        // Text that is only whitespace also maps to "".
        return str != null && !str.toString().trim().isEmpty() ? str.toString().trim() : "";
    }
    /**
     * Return defaultValue if null
     */
    @Deprecated
    public static String autoValueNull(Object str, String defaultValue) {
        return str != null && !str.toString().trim().isEmpty() ? str.toString().trim() : defaultValue;
    }

    @Deprecated
    public static boolean isNull(Object value) {
        return value == null;
    }
    @Deprecated
    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean Null(Object value) {
        return value == null;
    }

    public static boolean notNull(Object value) {
        return value != null;
    }

    /**
     * Goes by toString, so " " counts as empty, while 0 or false do not.
     */
    public static boolean empty(Object value) {
        return value == null || value.toString().trim().length() == 0;
    }
    public static boolean notEmpty(Object value) {
        return value != null && value.toString().trim().length() != 0;
    }

    /**
     * Decodes with the platform default charset.
     */
    public static String castResponse(byte[] response) {
        return response != null ? new String(response) : "";
    }

    @Deprecated
    public static String autoValueInt(int str) {
        // A boxed int is never null, so the result is always its decimal text, for example 0 gives
        // "0".
        return value(str);
    }

    @Deprecated
    public static String autoValueFloat(float str) {
        // Without decimalFormat, 2.5f gives "2.5" and 0f gives "0.0", not the "0" default.
        return value(str, "0");
    }

    @Deprecated
    public static String autoValueNull(String str) {
        return str == null ? "" : str.trim();
    }


    @Deprecated
    public static String autoValueImage(String str) {
        // Null gives just "image".
        return value(str) + "image";
    }

    @Deprecated
    public static String isValueEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    public static boolean validateEqualLength(String data, int length) {
        // value trims and maps null to "", so " 12345 " has length 5 and null has length 0.
        return value(data).length() == length;
    }

    public static boolean validateMoreLength(String data, int length) {
        return value(data).length() > length;
    }
    public static boolean validateLessLength(String data, int length) {
        return value(data).trim().length() < length;
    }

    /**
     * @deprecated
     * Use {@link ValidateUtils#value(Object, String)}
     */
    @Deprecated
    public static String autoValue(Object value, String defaultValue) {
        return value(value, defaultValue, false);
    }

    /**
     * @deprecated
     * Use {@link ValidateUtils#value(Object)}
     */
    @Deprecated
    public static String autoValue(Object value) {
        return value(value, "", false);
    }

    /**
     * @deprecated
     * Use {@link ValidateUtils#value(Object, String, boolean)}
     */
    @Deprecated
    public static String autoValue(Object value, String defaultValue, boolean decimalFormat) {

        // Unlike value, numeric text is formatted here even when zero or negative ("-5" stays
        // "-5"). Also, whitespace-only text such as "  " passes the untrimmed isEmpty test and
        // replaces the default with "".
        if (value != null) {
            if (ValidateUtils.isNumeric(value.toString().trim()) && decimalFormat) {
                defaultValue = String.valueOf(FormatterUtils.formatter.format(Float.parseFloat(value.toString().trim())));
            } else {
                if (!value.toString().isEmpty()) {
                    defaultValue = value.toString().trim();
                }
            }
        }

        return defaultValue;
    }

    public static String value(Object value, String defaultValue) {
        return value(value, defaultValue, false);
    }

    public static String value(Object value) {
        return value(value, "", false);
    }

    public static String value(Object value, String defaultValue, boolean decimalFormat) {
        return value(value, defaultValue, decimalFormat, false);

    }

    /**
     * Examples, with default "0": ("1234.5", true, true) gives "1,234.5"; ("1234.5", true, false)
     * gives "1234.5"; ("-3", true) keeps "0". Text that is not numeric, like "abc", is returned
     * trimmed even with decimalFormat. Blank text keeps the default.
     */
    public static String value(Object value, String defaultValue, boolean decimalFormat, boolean format) {

        if (value != null) {
            if (ValidateUtils.isNumeric(value.toString().trim()) && decimalFormat) {
                if (Float.parseFloat(value.toString().trim()) <= 0.0) {
                    // non-positive numbers keep the default
                } else {
                    if (format) {
                        defaultValue = String.valueOf(FormatterUtils.formatter.format(Double.parseDouble(value.toString().trim())));
                    } else {
                        defaultValue = String.valueOf(value.toString().trim());
                    }
                }
            } else {
                if (!value.toString().trim().isEmpty()) {
                    defaultValue = value.toString().trim();
                }
            }
        }

        return defaultValue;
    }

    @Deprecated
    public static String byteToString(byte[] responseBody) {
        return responseBody == null ? "" : new String(responseBody);
    }

    public static double convertDoubleFromString(String obj) {
        // value maps zero and negative input to "0", text that does not parse gives 0, and the int
        // cast then drops the fraction, so "12.9" gives 12.0 and "-3" gives 0.0.
        try {
            // The int cast saturates, so text above 2147483647 gives 2147483647.0.
            return Double.parseDouble(String.valueOf((int) Double.parseDouble(ValidateUtils.value(obj, "0", true))));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Accepts "12", "-3.5" and "007". Rejects "1.", ".5", "+2", "1e5" and "1,000", so such values
     * skip decimal formatting in value.
     */
    private static boolean isNumeric(String str) {
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public static String encode(String defaultUrl) {
        String encodeURI = defaultUrl;
        URL url = null;
        try {
            url = new URL(encodeURI);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
            url = uri.toURL();
            encodeURI = String.valueOf(url);
        } catch (MalformedURLException | URISyntaxException e) {
            e.printStackTrace();
        }
        return encodeURI;
    }

    public enum Formatter {
        NoDigit,
        SingleDigit,
        TwoDigit,
        NoFormat
    }

    public enum JSON_TYPE {
        Object, Array, Invalid;
    }

    /**
     * For ArrayList arguments the compiler picks this overload over the List one; both treat null
     * as size 0.
     */
    public static int sizeOf(ArrayList<?> list) {
        return list == null ? 0 : list.size();
    }

    public static int sizeOf(List<?> list) {
        return list == null ? 0 : list.size();
    }

    /**
     * Tries an object first, then an array, so "{}" gives Object, "[1,2]" gives Array, and "abc"
     * or null gives Invalid.
     */
    public static JSON_TYPE isJSONValid(String result) {
        JSON_TYPE resY;
        if (ValidateUtils.notNull(result)) {
            try {
                new JSONObject(result);
                resY = JSON_TYPE.Object;
            } catch (JSONException ex) {
                try {
                    new JSONArray(result);
                    resY = JSON_TYPE.Array;
                } catch (JSONException ex1) {
                    resY = JSON_TYPE.Invalid;
                }
            }
        } else {
            resY = JSON_TYPE.Invalid;
        }
        return resY;
    }
}
