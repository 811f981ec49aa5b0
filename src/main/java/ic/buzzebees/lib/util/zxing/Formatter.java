/*
 * Declares a single-method contract that maps one string to a formatted string.
 */
package ic.buzzebees.lib.util.zxing;

interface Formatter {
    String format(String str);
}
