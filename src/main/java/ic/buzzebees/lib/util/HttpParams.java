/*
 * Collects key/value pairs in the order added, passing both through ValidateUtils.value before
 * storing; addPart returns this for chaining, keeps duplicate keys, and build returns the same
 * live list as getKeyValueModels.
 */
package ic.buzzebees.lib.util;

import ic.buzzebees.lib.util.lib_utils.ValidateUtils;

import java.util.ArrayList;

public class HttpParams {
    ArrayList<PartValue> keyValueModels = new ArrayList<>();

    public HttpParams addPart(String key, Object value){
        keyValueModels.add(new PartValue(ValidateUtils.value(key), ValidateUtils.value(value)));
        return this;
    }

    public ArrayList<PartValue> getKeyValueModels() {
        return keyValueModels;
    }

    /**
     * Returns the stored list itself, so parts added after build also appear in a list already
     * returned.
     */
    public ArrayList<PartValue> build() {
        return keyValueModels;
    }

    public static class PartValue{
        String key;
        String value;
        public PartValue(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }
}
