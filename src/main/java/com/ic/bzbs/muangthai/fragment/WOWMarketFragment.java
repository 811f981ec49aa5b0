/*
 * Shows the Muangthai market screen with IsWOWMarket set on construction.
 */
package com.ic.bzbs.muangthai.fragment;

public class WOWMarketFragment extends MuangthaiMarketFragment {
    public WOWMarketFragment()
    {
        IsWOWMarket = true;
    }
}
