package ic.buzzebees.lib.control.newpull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import ic.buzzebees.lib.control.handmark.pulltorefresh.library.internal.PullToRefreshBase;

/**
 * Pull-to-refresh frame around a ListView. The list's row 0 is an empty header row, so adapter rows
 * start at position 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		View header = new View(context);
		// Height 0 takes no space, but the row still holds position 0, so list positions are one
		// above adapter positions.
		header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Not selectable, so the empty row can't be clicked.
		listView.addHeaderView(header, null, false);
		return listView;
	}
}
