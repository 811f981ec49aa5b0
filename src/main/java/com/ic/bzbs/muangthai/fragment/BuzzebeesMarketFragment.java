/*
 * Defines a fragment that reuses the parent market fragment and sets IsBuzzebeesMarket to true
 * when it is constructed.
 */
package com.ic.bzbs.muangthai.fragment;

public class BuzzebeesMarketFragment extends MuangthaiMarketFragment {

	public BuzzebeesMarketFragment() {
		super();
		IsBuzzebeesMarket = true;
	}

}
