/*
 * Groups a comment with the text view and see-more layout shown for it. The empty constructor
 * leaves all three null, to be set directly.
 */
package ic.buzzebees.lib.bean;

import android.widget.RelativeLayout;
import android.widget.TextView;

public class TagSeeMoreComment {
	public QueryStreamComment queryStreamComment;
	public TextView tvComment;
	public RelativeLayout layoutSeeMore;
	
	public TagSeeMoreComment() {
		
	}
	
	public TagSeeMoreComment(QueryStreamComment comment,TextView tv_comment,RelativeLayout see_more) {
		queryStreamComment = comment;
		tvComment = tv_comment;
		layoutSeeMore = see_more;
	}
}
