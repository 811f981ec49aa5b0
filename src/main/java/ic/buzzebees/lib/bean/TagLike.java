/*
 * Groups a QueryStream with its like images, progress bars, text and layout views, plus a retry
 * counter that starts at zero.
 */
package ic.buzzebees.lib.bean;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class TagLike {
	
	public QueryStream queryStream;
	public ImageView imgLike;
	public ProgressBar pbImgLike;
	public TextView tvLike;
	public LinearLayout layoutLike;
	public ImageView iconToolLike;
	public TextView tvToolLike;
	public TextView tvToolLikeNumber;
	public ProgressBar pbImgLike2;
	public int retry_count = 0;
}
