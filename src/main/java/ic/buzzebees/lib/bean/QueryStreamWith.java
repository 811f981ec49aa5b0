/*
 * Holds an id and name pair; the id-only constructor leaves name empty.
 */
package ic.buzzebees.lib.bean;

import java.io.Serializable;

public class QueryStreamWith  implements Serializable {

	public String id = "";
	public String name = "";
	
	public QueryStreamWith() {
		
	}

	public QueryStreamWith(String id) {
		this.id = id;
	}
	

}
