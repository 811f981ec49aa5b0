/*
 * Shared DecimalFormat patterns, plus regex and replacement pairs that mask card numbers and
 * hyphenate ten-digit phone numbers.
 */
package ic.buzzebees.lib.util.lib_utils;

import java.text.DecimalFormat;

public class FormatterUtils {
    public static DecimalFormat formatter = new DecimalFormat("#,###,##0.##");//ทศนิยม 2ตำแหน่ง แต่ถ้าเป็น0จะไม่แสดง เพราะมี #
    public static DecimalFormat formatter0Digit = new DecimalFormat("#,###,##0");//ทศนิยม 0 ตำแหน่ง
    public static DecimalFormat formatter1Digit = new DecimalFormat("#,###,##0.0");//ทศนิยม 1 ตำแหน่ง
    public static DecimalFormat formatter2Digit = new DecimalFormat("#,###,##0.00");//ทศนิยม 2 ตำแหน่ง
    public static DecimalFormat formatterPercent = new DecimalFormat("#,###,###");

    /**
     * Element 0 is the regex and element 1 its replacement, in replaceAll form. For example,
     * "1234567890123456" becomes "1234 56XX XXXX 3456".
     */
    public static String[] regFormatCard = {"\\b(\\d{4})(\\d{2})(\\d{6})(\\d{4})", "$1 $2XX XXXX $4"};
    public static String[] regFormatPhone = {"\\b(\\d{3})(\\d{3})(\\d{4})", "$1-$2-$3"};
}
