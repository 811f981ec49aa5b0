/*
 * Pairs an int type with a URL; the type-only constructor leaves url null.
 */
package ic.buzzebees.lib.bean;

public class TagAttachment {

	public int type;
	public String url;
	
	public TagAttachment(int type,String url) {
		this.type = type;
		this.url = url;
	}
	
	public TagAttachment(int type) {
		this.type = type;
		
	}
}
