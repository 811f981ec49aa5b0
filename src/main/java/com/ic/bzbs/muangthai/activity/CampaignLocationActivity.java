/*
 * Hosts a CampaignLocationFragment for a campaign passed in the launching intent. onCreate reads
 * the "campaign" extra into gParamCampaign and sets the layout and header font. Only on a fresh
 * start does it put the fragment in fragment_content, passing the campaign and an empty search
 * text as arguments.
 */
package com.ic.bzbs.muangthai.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.bean.CampaignView;
import com.ic.bzbs.muangthai.fragment.CampaignLocationFragment;

public class CampaignLocationActivity extends FragmentActivity{
	private static final String TAG = CampaignLocationActivity.class.getName();

	private CampaignView gParamCampaign;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// initialParam must run before the fragment is built, so gParamCampaign is set when it
		// goes into the bundle.
		initialParam();
		initialLayout();
		// After recreation the fragment manager restores the earlier fragment itself, so a new one
		// is only created when there is no saved state.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			if (fm != null) {
				FragmentTransaction ft = fm.beginTransaction();
				Fragment mFragment = new CampaignLocationFragment();
				// Capacity 2 matches the two arguments put in it.
				Bundle bundle = new Bundle(2);
				bundle.putString("TextSearch", "");
				bundle.putSerializable("ParamCampaign", gParamCampaign);
				mFragment.setArguments(bundle);
				ft.replace(R.id.fragment_content, mFragment);
				ft.commit();
			}
		}

	}


	private void initialParam(){
		final Intent  intent = getIntent();
		// Null when the caller set no "campaign" extra; that null is then passed on as the
		// fragment's argument.
		gParamCampaign = (CampaignView)intent.getSerializableExtra("campaign");

	}

	private void initialLayout(){
		setContentView(R.layout.campaign_location);

		//Header font
		try {
			TextView tvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
			if (tvPageHeader != null) {
				// A missing header view or a failing font load is caught below and leaves the
				// default typeface.
				Typeface Font1 = Typeface.createFromAsset(getAssets(), "fonts/PSL100.ttf");
				tvPageHeader.setTypeface(Font1);
			}
		} catch (Exception ex) {
		}
	}

	public void doBack(View view){
		finish();
	}

}
