/*
 * Holds previous and next URLs, both empty until set.
 */
package ic.buzzebees.lib.bean;

import java.io.Serializable;

public class UrlNav  implements Serializable {

	public String url_prev = "";
	public String url_next = "";
	
	public UrlNav() {
		super();
	}
	

}
