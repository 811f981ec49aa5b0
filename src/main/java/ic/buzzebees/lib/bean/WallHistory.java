/*
 * Records a uid and type parameter with a list position and an item position. The only constructor
 * sets all four.
 */
package ic.buzzebees.lib.bean;

import java.io.Serializable;

public class WallHistory implements Serializable {
	public String paramUID = "";
	public String paramTYPE = "";
	public int mListPosition = 0;
	public int mItemPosition = 0;
	
	public WallHistory (String paramUID, String paramTYPE, int mListPosition, int mItemPosition) {
		this.paramUID = paramUID;
		this.paramTYPE = paramTYPE;
		this.mListPosition = mListPosition;
		this.mItemPosition = mItemPosition;
	}
}
