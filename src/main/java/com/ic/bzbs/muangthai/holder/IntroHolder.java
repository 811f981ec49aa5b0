/*
 * Holds public references to intro-screen widgets and has no behaviour. Each field is null until
 * something outside assigns it, and each instance keeps its own set.
 */
package com.ic.bzbs.muangthai.holder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class IntroHolder {
    public RelativeLayout layoutIntroRoot0;
    public RelativeLayout layoutIntroRoot;
    public LinearLayout layoutButton;
    public RelativeLayout layoutButtonRoot;
    public RelativeLayout layoutBack;
    public ImageView imageBack;
    public TextView tvBack;
    public TextView tvNext;
    public RelativeLayout layoutNext;
    public ImageView imageNext;
    public ImageView imageIntro1;
    public ImageView imageIntro2;
}
