/*
 * Groups public references to one screen's layouts, buttons, labels, images, progress bar and
 * list. The class has no behaviour, so callers assign and read the fields directly, and every
 * field stays null until set.
 */
package ic.buzzebees.lib.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ic.buzzebees.lib.control.PullToRefreshListView;

public class FacebookHolder {
	
	public RelativeLayout layoutFacebook;
	public RelativeLayout layoutBlockPage;
	public RelativeLayout layoutPoints;
	public RelativeLayout layoutFilter;
	public RelativeLayout layoutFilterButton;
	public RelativeLayout layoutTabFBRoot; 
	public RelativeLayout layoutButtonPost;
	public RelativeLayout layoutButtonDashboard;
	public RelativeLayout layoutBadgeAlert;
	
	public LinearLayout btnPageFB; 
	public LinearLayout btnPostFB;
	
	public TextView tvName;
	
	public Button btRefresh;
	
	public ImageView imgMember;
	public ImageView imgMemberCover;
	public ImageView imgDashboard;
	
	public ProgressBar pbLoadingWall;
	
	/**
	 * Typed as the library's own PullToRefreshListView rather than a plain list view.
	 */
	public PullToRefreshListView listStream;

	public TextView tvFilter;
	public TextView tvPost;
}
