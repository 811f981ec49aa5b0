/*
 * Holds four display values for a profile, each starting as empty text or zero.
 */
package ic.buzzebees.lib.bean;

import java.io.Serializable;

public class QueryProfile implements Serializable {
    public String name = "";
    public String cover_source = "";
    public int offset_y = 0;
    public String group_icon68 = "";
}
