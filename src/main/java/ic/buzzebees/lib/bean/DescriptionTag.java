/*
 * Plain Serializable holder of an offset, length, id, name and type; only name and type get empty
 * defaults.
 */
package ic.buzzebees.lib.bean;

import java.io.Serializable;

public class DescriptionTag implements Serializable {
	public int offset;
	public int length;
	public String id;
	public String name;
	public String type;
	
    public DescriptionTag() {
    	name = "";
    	type = "";
	}
}
