package com.ic.bzbs.muangthai.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ic.bzbs.muangthai.bean.ParamPager;

import java.util.ArrayList;
import java.util.Vector;

/**
 * One page per fragment of the given Vector, in its order; the ParamPager list runs parallel to it.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    /**
     * Raw Vector: every element must be a Fragment, or getItem fails with a ClassCastException.
     */
    private Vector mFragments;
    private ArrayList<ParamPager> mParamPagers;

    public PagerAdapter(FragmentManager fm, Vector fragments, ArrayList<ParamPager> paramPagers) {
        super(fm);
        mFragments = fragments;
        mParamPagers = paramPagers;
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) mFragments.get(position);
    }

    @Override
    public int getCount() {
        // ViewPager checks this count against the one it last saw, so a change in the Vector's
        // size needs notifyDataSetChanged on this adapter.
        return mFragments.size();
    }
}
