package com.ic.bzbs.muangthai.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ic.bzbs.muangthai.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base of the screens with a sliding menu. onCreate installs no content, so subclasses may still
 * request window features after it; a subclass that sets no behind view simply has no menu.
 */
public class BaseActivity extends SlidingFragmentActivity {

    private int mTitleRes;

    /**
     * The title resource is only stored here; onCreate applies it once the activity exists.
     */
    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);
    }

    public void ShowSlidingMenu() {
        getSlidingMenu().toggle();
    }

    public void showContent() {
        getSlidingMenu().showContent();
    }

    /**
     * Rebuilds the menu fragment's view, so its texts are read again in the language just set.
     */
    public void loadMenuLanguageAgainAfterSetLocal() {
        Fragment menu = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        if (menu != null) {
            // Detach and attach in one transaction destroy and rebuild the fragment's view while
            // keeping the fragment itself; the commit runs later, not before this method returns.
            getSupportFragmentManager().beginTransaction().detach(menu).attach(menu).commit();
        }
    }
}
