/*
 * These Robolectric tests build three of the library's list widgets in plain code, give them the
 * same two-row adapter and drive them with synthesized MotionEvents. They check the refresh
 * listener's call count, the extra row at position 0 and the item a tap selects. Each test reads
 * its result through fields the anonymous listeners write.
 */
package ic.buzzebees.lib.control;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The list controls: a pull refreshes once until it completes, row 0 is the header, a tap selects.
 */
@RunWith(RobolectricTestRunner.class)
public class ListControlsTest
{
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A two-row adapter ("a", "b") used by all three tests; JUnit builds a new test object per
     * method, so each test gets its own adapter and counters.
     */
    private final ArrayAdapter<String> rows = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new String[] {"a", "b"});
    private int refreshes;
    /**
     * -1 means the listener has not reported a selection yet.
     */
    private int selected = -1;

    @Test
    public void aPullRefreshesOnceUntilComplete()
    {
        PullToRefreshListView list = new PullToRefreshListView(context, null);
        list.setAdapter(rows);
        list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                refreshes++;
            }
        });
        // A 20-pixel drag is expected to stay short of a refresh, so the count must still be 0.
        pull(list, 20);
        assertEquals(0, refreshes);
        pull(list, 400);
        // This second long pull comes while the first refresh has not been completed, so the count
        // must stay at 1.
        pull(list, 400);
        assertEquals(1, refreshes);
        // Completing the refresh lets the list fire again, so the next long pull raises the count
        // to 2.
        list.onRefreshComplete();
        pull(list, 400);
        assertEquals(2, refreshes);
        // Position 0 is the list's header, so the adapter's first item sits at position 1.
        assertEquals("a", list.getItemAtPosition(1));
    }

    @Test
    public void theNewListsRowZeroIsItsHeader()
    {
        ListView list = new ic.buzzebees.lib.control.newpull.PullToRefreshListView(context, null).getRefreshableView();
        list.setAdapter(rows);
        // Two adapter rows plus the header row give 3.
        assertEquals(3, list.getCount());
        assertEquals("a", list.getItemAtPosition(1));
    }

    @Test
    public void aTapOnTheHorizontalListSelectsThatItem()
    {
        HorizontalListView strip = new HorizontalListView(context, null);
        strip.setAdapter(rows);
        // Measuring and laying out at 400 by 50 gives the strip its children and their positions;
        // getChildAt(1) below needs them.
        strip.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 400, 50);
        strip.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // One pixel inside the second child's left edge, so the tap falls on item 1.
        float x = strip.getChildAt(1).getLeft() + 1;
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, 10, 0));
        assertEquals(1, selected);
        assertEquals(strip.getChildAt(1), strip.getSelectedView());
    }

    /**
     * One drag at x = 10: down at y = 10, a move down by distance, then up at the same point, with
     * event times 0, 10 and 20.
     */
    private static void pull(ListView list, float distance)
    {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + distance, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
    }
}
