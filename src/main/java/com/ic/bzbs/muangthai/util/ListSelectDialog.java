/*
 * Lets the user pick a size or a colour from a campaign's styles in a full-screen list dialog and
 * hands the choice back to the host screen. The constructor only stores its inputs. onCreate
 * builds the row texts from the styles according to type. A row tap closes the dialog and passes
 * the tapped text and its index to the activity that was given as the context.
 */
package com.ic.bzbs.muangthai.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.activity.CampaignDetailMuangThaiActivity;
import com.ic.bzbs.muangthai.bean.SubCampaignStyles_Styles;

import java.util.ArrayList;

public class ListSelectDialog extends Dialog {
	
	ListView lvList;
	TextView tvHeadList;
	
	int theme = 0;
	/**
	 * Index into subCampaignStyles_Styles of the chosen colour. It is read only when type is
	 * "size", to pick whose subitems are listed.
	 */
	int posColor = 0;
	
	Context context;
	String type;
	ArrayList<SubCampaignStyles_Styles> subCampaignStyles_Styles;

	public ListSelectDialog(Context context, int themeLight, String type, 
							ArrayList<SubCampaignStyles_Styles> subCampaignStyles_Styles, int posColor) {
		super(context, themeLight);
		
		this.context = context;
		this.theme = themeLight;
		this.type = type;
		this.subCampaignStyles_Styles = subCampaignStyles_Styles;
		this.posColor = posColor;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_list_style);
		// -1 is MATCH_PARENT, so the window fills the screen. The ColorDrawable(0) background is
		// fully transparent, which leaves only the layout's own drawing visible.
		getWindow().setLayout(-1, -1);
    	getWindow().setBackgroundDrawable(new ColorDrawable(0));
 		getWindow().setGravity(Gravity.CENTER);
 		
 		tvHeadList = (TextView) findViewById(R.id.tvHeadList);
 		lvList = (ListView) findViewById(R.id.lvList);
 		
 		String[] values = null;
 		int i = 0;
 		// Type is matched exactly. "size" lists the subitem names of the style at posColor, which
 		// must be a valid index or get throws.
 		if(type.equals("size")) {
 			tvHeadList.setText(context.getString(R.string.text_size));
 			values = new String[subCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.size()];
 			for(i = 0; i < subCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.size(); i++) {
 				values[i] = subCampaignStyles_Styles.get(posColor).SubCampaignStyles_Subitems.get(i).name;
 			}
 		}
 		else if(type.equals("color")) {
 			tvHeadList.setText(context.getString(R.string.text_color));
 			values = new String[subCampaignStyles_Styles.size()];
 			for(i = 0; i < subCampaignStyles_Styles.size(); i++) {
 				values[i] = subCampaignStyles_Styles.get(i).name;
 			}
 		}
 		
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, 
																	  R.layout.dialog_list_row, 
																	  R.id.tvList, 
																	  values);
		lvList.setAdapter(adapter);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				
				// position follows the same order as values, so the activity can map it back to
				// the matching style or subitem. The cast requires the dialog's context to be a
				// CampaignDetailMuangThaiActivity.
				if(type.equals("size")) {
					((CampaignDetailMuangThaiActivity)context).setDataSize(adapter.getItem(position), position);
				}
				else if(type.equals("color")) {
					((CampaignDetailMuangThaiActivity)context).setDataColor(adapter.getItem(position), position);
				}
			}
			
		});
	}
	
	private class doClose implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			dismiss();
		}
	}

}
