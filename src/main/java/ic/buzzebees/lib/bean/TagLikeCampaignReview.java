/*
 * Groups a CampaignReview with its like image, progress bar, text and layout views, and a retry
 * counter that starts at zero.
 */
package ic.buzzebees.lib.bean;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TagLikeCampaignReview {

	public CampaignReview campaignReview;
	public ImageView imgLike;
	public ProgressBar pbImgLike;
	public TextView tvLike;
	public RelativeLayout layoutLike;
	public int retry_count = 0;
	
}
