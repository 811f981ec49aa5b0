/*
 * Lets the user write a post for the campaign passed in the launching Intent, with either a
 * sticker picked from the sticker grids or a photo from the gallery or camera, then uploads it to
 * the campaign's buzz endpoint. The chosen photo lives in gPostData (bitmap, Uri, file path, mode)
 * and the chosen sticker in gSticker; picking a sticker replaces gPostData, and taking a photo or
 * deleting clears gSticker. Context menu choices start the gallery or camera, and onActivityResult
 * decodes the result into gPostData and the preview. doPost checks the input and sends a multipart
 * request, and PostReviewListener finishes with RESULT_OK on HTTP 200 or shows an error dialog.
 * Campaign and PostData survive recreation through the saved-state Bundle.
 */
package ic.buzzebees.lib.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.adapter.KeyboardStickerAdapter;
import ic.buzzebees.lib.adapter.KeyboardStickerSetAdapter;
import ic.buzzebees.lib.bean.Campaign;
import ic.buzzebees.lib.bean.PostData;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.bean.StickerSet;
import ic.buzzebees.lib.event.PostEvents;
import ic.buzzebees.lib.util.BBUtil;
import ic.buzzebees.lib.util.DialogUtil;
import ic.buzzebees.lib.util.ErrorUtil;
import ic.buzzebees.lib.util.ImageUtils;
import ic.buzzebees.lib.util.JsonUtil;
import ic.buzzebees.lib.util.LogUtil;
import ic.buzzebees.lib.util.StickerUtil;
import ic.buzzebees.lib.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class CampaignPostActivity extends FragmentActivity {
	private static String 	TAG = CampaignPostActivity.class.getName();
	private ImageView 		gImgSticker;
	private TextView 		gTvProfileName;
	/**
	 * Holds the chosen photo's bitmap, Uri, file and path. It is replaced by a fresh PostData when
	 * a sticker is tapped, and it is serialized in onSaveInstanceState.
	 */
	private PostData 		gPostData;
	/**
	 * The sticker currently shown in the preview; its Text is sent as the "sticker" request
	 * parameter.
	 */
	private Sticker 		gSticker;
	private EditText 		gEtTextPost;

	private Handler 		gHandler;
	
	/**
	 * Read from the "campaign" Intent extra, or from the saved Bundle after recreation; its ID
	 * forms part of the post URL.
	 */
	private Campaign 		paramCampaign;
	
	private ProgressDialog 	gDialog;

	/**
	 * Static and written as a side effect of getOutputMediaFile, so they hold the most recent file
	 * made by any instance; onContextItemSelected copies them into gPostData right after the call.
	 */
	private static File		mediaFile;
	private static String 	path;
	/**
	 * Type codes for getOutputMediaFile; only MEDIA_TYPE_IMAGE also updates path.
	 */
	private static final int MEDIA_TYPE_IMAGE 	= 100;
	private static final int MEDIA_TYPE_VIDEO 	= 200;
	/**
	 * Request codes that let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int RC_BrowseImage 	= 10;
	private static final int RC_TakePhoto 		= 20;
	private Uri 			gFileUri;
	
    /**
     * Index into STICKER_SETS of the set shown in gridSticker. It starts at 0 to match the default
     * adapter, and the sticker click handler uses it to turn a grid position into a Sticker.
     */
    private int gCurrentStickerSet				= 0;

    
    /**
     * Item ids for the attach-image context menu, matched in onContextItemSelected.
     */
    private final int MENU_BrowseImage		= 1;
    private final int MENU_TakePhoto		= 2;
    private final int MENU_DeletePhoto		= 3;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bz_campaign_post);
		
		
		gHandler = new Handler();

		initialParam();
		
		// Must run before restoreInstanceState, which writes the restored photo into gImgSticker.
		initialLayout();
		
        if (StickerUtil.STICKER_SETS(getApplicationContext()).size() == 0){
            StickerUtil.loadStickerSet(getApplicationContext());
        }
		
		// A null Bundle means a fresh start with an empty PostData; otherwise the campaign and
		// post data come back from the Bundle.
		if (savedInstanceState == null){
			gPostData = new PostData();
		} else {
			restoreInstanceState(savedInstanceState);
		}
		// Keeps the soft keyboard closed when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Clears any listener registered in PostEvents whenever the activity leaves the
		// foreground.
		PostEvents.clearPostListener();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Marker key that restoreInstanceState checks before reading the other two entries.
		outState.putBoolean("onSaveInstanceState", true);
		outState.putSerializable("paramCampaign", paramCampaign);
		outState.putSerializable("gPostData", gPostData);
	}
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	private void restoreInstanceState(Bundle savedInstanceState){
		// Restores nothing unless the marker was written, so gPostData can stay null.
		if (savedInstanceState.containsKey("onSaveInstanceState")){
			paramCampaign 	= (Campaign) savedInstanceState.getSerializable("paramCampaign");
			gPostData 		= (PostData) savedInstanceState.getSerializable("gPostData");

			if (gPostData != null){
				// Decodes the image file at the saved gPath again and puts it back into both the
				// preview and gPostData; when the file doesn't decode, the preview keeps its
				// layout image.
				Bitmap bitmap  = BitmapFactory.decodeFile(gPostData.gPath);
				if (bitmap!=null){
					if (gImgSticker != null){
						gImgSticker.setImageBitmap(null);
					}
					gImgSticker.setImageBitmap(bitmap);
					// A restored photo takes the place of any sticker.
					gSticker = null;
					gPostData.gBitmapImage = bitmap;
					if (bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
			}
		}
	}

	private void initialParam(){
		paramCampaign = (Campaign) getIntent().getSerializableExtra("campaign");
	}
	
	
	private void initialLayout(){

		gImgSticker = (ImageView) findViewById(R.id.imgSticker);
		Button imgPost = (Button) findViewById(R.id.imgPost);
        
        
		// Starts the profile request at once; its response reaches GetProfileDataListener later.
		getUserImage();
		
		// The header font is loaded from assets, and any failure is ignored, so the header keeps
		// its default typeface.
		try {
			TextView gTvPageHeader = (TextView) findViewById(R.id.tvPageHeader);
			if (gTvPageHeader!=null){
				Typeface font = Typeface.createFromAsset(getAssets(), "fonts/tahoma.ttf"); 
				gTvPageHeader.setTypeface(font);
			}
		} catch (Exception ex) {
		}
        gEtTextPost = (EditText) findViewById(R.id.etTextPost);
		
		
        GridView gridSticker 	= (GridView) findViewById(R.id.gridSticker);
        GridView gridStickerSet = (GridView) findViewById(R.id.gridStickerSet);
        
        // The set grid lists every loaded sticker set; the sticker grid starts with the stickers
        // of set 0 when there is at least one set.
        KeyboardStickerSetAdapter  adapterStickerSet = new KeyboardStickerSetAdapter(this, StickerUtil.STICKER_SETS(getApplicationContext()));       
        gridStickerSet.setAdapter(adapterStickerSet);
        
        if (StickerUtil.STICKER_SETS(getApplicationContext()).size() > 0){
            // Show the stickers of the first set by default
            KeyboardStickerAdapter adapterSticker = new KeyboardStickerAdapter(this,((StickerSet) StickerUtil.STICKER_SETS(getApplicationContext()).get(0)).stickers);
	        gridSticker.setAdapter(adapterSticker);
        }
        
        

        // Looks up the tapped sticker in the set chosen last. For example, after tapping set 2 and
        // then sticker 5 it uses STICKER_SETS.get(2).stickers.get(5). Glide loads the sticker
        // picture with full disk caching, and gPostData is replaced, which drops any photo chosen
        // before.
        gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, 
                    View v, int position, long id)
            {
            Sticker sticker = ((StickerSet) StickerUtil.STICKER_SETS(getApplicationContext()).get(gCurrentStickerSet)).stickers.get(position); 
            gSticker = sticker;
            Glide.with(getApplicationContext()).load(sticker.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(gImgSticker);
            gPostData = new PostData();
            }
        });
        
		
        // Swaps the sticker grid to the tapped set's stickers and records the index for the
        // sticker click handler.
        gridStickerSet.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, 
                    View v, int position, long id)
            {
	            KeyboardStickerAdapter adapterSticker = new KeyboardStickerAdapter(CampaignPostActivity.this,((StickerSet) StickerUtil.STICKER_SETS(getApplicationContext()).get(position)).stickers);
	            gridSticker.setAdapter(adapterSticker);
	            gCurrentStickerSet = position;
            }
        });
   
	}
	

    /**
     * Rebuilt on every opening. The delete entry is labelled for a photo when gPostData holds a
     * bitmap, otherwise for a sticker when one is chosen, and it is left out when neither is set.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	menu.clear();
    	menu.setHeaderTitle("Post photo");

        menu.add(Menu.NONE, MENU_BrowseImage, Menu.NONE, "Choose From Gallery");
        menu.add(Menu.NONE, MENU_TakePhoto, 1, "Take Photo");

        if (null != gPostData && gPostData.gBitmapImage!=null){
            menu.add(Menu.NONE, MENU_DeletePhoto, 2, "Delete Photo");
        } else if (gSticker != null){
            menu.add(Menu.NONE, MENU_DeletePhoto, 2, "Delete Sticker");
        } else {
        	menu.removeItem(MENU_DeletePhoto);
        }
    }
	
	
    public boolean onContextItemSelected(MenuItem item) {
    	
    	// Mode starts at 12 for every choice and is changed to 11 only once the camera has been
    	// launched.
    	gPostData.gModeMedia = 12;
		switch (item.getItemId()) {
		case MENU_BrowseImage:
			Intent ir = new Intent();  
	        ir.setType("image/*");  
	        ir.setAction(Intent.ACTION_GET_CONTENT);
	        ir.addCategory(Intent.CATEGORY_OPENABLE);
	        ir.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        startActivityForResult(Intent.createChooser(ir, "Select Picture"), RC_BrowseImage);
			gPostData.gModeMedia = 12;
			break;
		case MENU_TakePhoto:
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// This call also sets the static mediaFile and path, which are copied into gPostData
			// so that onActivityResult can decode the photo from gPath after the camera writes to
			// it.
			gFileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
			// A null Uri means the storage directory couldn't be made or an exception was caught;
			// a toast is shown and the camera isn't started.
			if (gFileUri == null || gFileUri.equals("")) {
				showToast(getString(R.string.post_check_your_memory_card));
				return false;
			} else {
				gPostData.gPhotoUri = gFileUri;
				gPostData.gMediaFile = mediaFile;
				gPostData.gPath = path;
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, gFileUri);
				startActivityForResult(takePictureIntent, RC_TakePhoto);
				gPostData.gModeMedia = 11;
				break;
			}
		// Drops the bitmap and Uri, resets the preview to the camera icon and clears the sticker;
		// gPath and gMediaFile keep their values.
		case MENU_DeletePhoto:
			if (gPostData!=null){
				if (gPostData.gBitmapImage!=null){
					if(gPostData.gBitmapImage!=null) {
						if (gPostData.gBitmapImage.isRecycled()){
							gPostData.gBitmapImage.recycle();
						}
						gPostData.gBitmapImage = null;
					}
				}
				if (gPostData.gPhotoUri!=null){
					gPostData.gPhotoUri = null;
				}
			}
			if (gImgSticker !=null){
	            BBUtil.setImageResource(gImgSticker, R.drawable.bz_icon_camera, getApplicationContext());
				gSticker = null;
			}
			
			break;
		}
		return true;
    }	
	
    
	private static Uri getOutputMediaFileUri(int type){
	    File mediaFile = getOutputMediaFile(type);
	    if (mediaFile!=null){
	    	return Uri.fromFile(mediaFile);    	
	    }
	    return null;
	}
	
	/**
	 * Names the file in a subdirectory of the public Pictures directory, creating that directory
	 * first. The name uses a yyyyMMdd_HHmmss timestamp, such as BB_IMG_<timestamp>.jpg, so two
	 * calls within the same second give the same name. Unknown types, a failed mkdirs or a caught
	 * exception give null.
	 */
	private static File getOutputMediaFile(int type){
		File file = null;
		try {
			
		    File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
		              Environment.DIRECTORY_PICTURES), "BuzzeBees");

		    // Create the storage directory if it does not exist
		    if (! mediaStorageDir.exists()){
		        if (! mediaStorageDir.mkdirs()){
		            return null;
		        }
		    }
		    // Create a media file name
		    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		    
		    if (type == MEDIA_TYPE_IMAGE){
		        path = mediaStorageDir.getPath() + File.separator +
		        "BB_IMG_"+ timeStamp + ".jpg";
		        
		    	mediaFile = new File(mediaStorageDir.getPath() + File.separator 
		    			+ "BB_IMG_"+ timeStamp + ".jpg");
		    } else if (type == MEDIA_TYPE_VIDEO) {
		    	mediaFile = new File(mediaStorageDir.getPath() + File.separator 
		    			+ "VID_"+ timeStamp + ".mp4");
		    } else {
		        return null;
		    }
		    file = mediaFile;
		} catch (Exception ex){
			ex.printStackTrace();
		}
	    return file;
	}	
	
	
	
    @Override 
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    { 
        super.onActivityResult(requestCode, resultCode, data); 
        // Gallery result: the content Uri is stored, then resolved to a file path through the
        // MediaStore DATA column. The path stays null when the cursor is null, has no rows or
        // lacks the column.
        if (resultCode == Activity.RESULT_OK && requestCode==RC_BrowseImage){
        	
        	gPostData.gPhotoUri = data.getData();
        	String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor =
                    getContentResolver().query(gPostData.gPhotoUri, filePathColumn, null, null, null);
            String imgDecodableString = null;
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                // Move to first row
                if (cursor.moveToFirst() && columnIndex >= 0) {
                    imgDecodableString = cursor.getString(columnIndex);
                }
                cursor.close();
            }
    		Bitmap bmp = ImageUtils.showImage(imgDecodableString);
    		// When decoding fails, a toast is shown and the current photo and preview stay as they
    		// were.
    		if (bmp == null){
    			showToast(getString(R.string.post_check_your_picture));
				return;
    		}
    		// The old bitmap reference is dropped before the new one is stored; a gallery pick
    		// leaves gSticker set, so a sticker and a photo can both be sent.
    		if (gPostData!=null){
    			if (gPostData.gBitmapImage!=null) {
    				if (gPostData.gBitmapImage.isRecycled()){
    					gPostData.gBitmapImage.recycle();
    				}
    				gPostData.gBitmapImage = null;
    			}
    		}
    		gPostData.gBitmapImage = bmp;
			if (gImgSticker!=null){
				gImgSticker.setImageBitmap(null);
			}
    		gImgSticker.setImageBitmap(bmp);
    		if (bmp != null && bmp.isRecycled()){
    			bmp.recycle();
    		}
        } else if (resultCode == Activity.RESULT_OK && requestCode==RC_TakePhoto )  {
			// Camera result: decodes the file the camera wrote at gPath. On success the photo
			// replaces any sticker, and on failure only the old bitmap is dropped. Results other
			// than RESULT_OK are ignored.
			Bitmap bitmap = ImageUtils.showImage(gPostData.gPath);
    		if (bitmap != null){
    			if (gPostData!=null){
    				if (gPostData.gBitmapImage!=null) {
    					if (gPostData.gBitmapImage.isRecycled()){
    						gPostData.gBitmapImage.recycle();
    					}
    					gPostData.gBitmapImage = null;
    				}
    			}
    			gPostData.gBitmapImage = bitmap;
    			if (gImgSticker!=null){
    				gImgSticker.setImageBitmap(null);
    			}
        		gImgSticker.setImageBitmap(bitmap);
        		gSticker = null;
        		if (bitmap != null && bitmap.isRecycled()){
        			bitmap.recycle();
        		}
    		} else if (gPostData != null) {
    			if (gPostData!=null){
    				if (gPostData.gBitmapImage!=null) {
    					if (gPostData.gBitmapImage.isRecycled()){
    						gPostData.gBitmapImage.recycle();
    					}
    					gPostData.gBitmapImage = null;
    				}
    			}
    		}
        }    	
    }	
    
    
	public void doBack(View v){
		finish();
	}    
	
	/**
	 * Registers the tapped view and opens its context menu at once, so the menu appears on a plain
	 * click.
	 */
	public void doAttachImage(View v){
		registerForContextMenu(v);
		openContextMenu(v);
	}

    
	/**
	 * Text is always required. An empty comment resets every flag, so a sticker or photo on its
	 * own is not enough. For example, empty text with a photo sets IsCanPost3 but still ends in
	 * the toast, while "hi" with nothing attached posts the message alone.
	 */
	public void doPost(View v){
		boolean IsCanPost 	= false;
		boolean IsCanPost1 	= false;
		boolean IsCanPost2 	= false;
		boolean IsCanPost3 	= false;
		
		String stringComment = gEtTextPost.getText().toString();
		if (!stringComment.equals("")){
			IsCanPost1 = true;
		}
		try {
			if (gSticker!=null) IsCanPost2 = true;
		} catch (Exception ex){} 

		if (null!=gPostData && gPostData.gBitmapImage!=null) IsCanPost3 = true;
		
		IsCanPost = IsCanPost1 ||
					IsCanPost2 ||
					IsCanPost3;
		
		if (stringComment.equals("")){IsCanPost = false;IsCanPost1 = false;IsCanPost2 = false;IsCanPost3 = false;}
		
		if (IsCanPost){
			postDataForENUM_MODE_PAGE_POST_FROM_MARKET_REVIEW(stringComment);
		} else {
			showToast(getString(R.string.post_must_enter_text));
		}
	}

	
	/**
	 * The URL joins the API base, the campaign ID and the login token as a query parameter. The
	 * request always carries "message", adds "sticker" when one is chosen, and adds "source" as a
	 * JPEG stream at quality 80 when a photo bitmap is held.
	 */
	private void postDataForENUM_MODE_PAGE_POST_FROM_MARKET_REVIEW(String pStrComment){
		String url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + paramCampaign.ID + "/buzz?token="+LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		RequestParams params = new RequestParams();
		params.put("message", pStrComment);
		try {
			if (gSticker!=null) params.put("sticker", gSticker.Text);
		} catch (Exception ex){}

		if (null!=gPostData && gPostData.gBitmapImage!=null) {
    		byte[] data = null;
    		try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                gPostData.gBitmapImage.compress(Bitmap.CompressFormat.JPEG,80, baos);
                data = baos.toByteArray();
            } catch (Exception ex){}
            try {
            	params.put("source", new ByteArrayInputStream(data));
			} catch (Exception ex){}
		}		
		
		// The progress dialog is cancelable and is dismissed by PostReviewListener when the
		// response arrives.
		gDialog = ProgressDialog.show(this, "", getString(R.string.please_wait), true, true);
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(getApplicationContext(), url, params, new PostReviewListener());
	}    
	
	
	
	
	/**
	 * On HTTP 200 it parses the body as JSON and shows its FirstName in the profile name view. The
	 * update is posted through gHandler, which was created in onCreate, and is skipped once the
	 * activity is finishing. Parse errors are ignored.
	 */
	public class GetProfileDataListener extends AsyncHttpResponseHandler {
		@Override
        public void onSuccess(final int response_code, final Header[] headers, final byte[] responseBody)
	    {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "response_code : "+response_code+" response_text : "+response_text);
			
			if (!CampaignPostActivity.this.isFinishing()){
				gHandler.post(new Runnable() {
					public void run() {
						if (response_code==200){
							try {
								JSONObject jsonRoot = new JSONObject(response_text);
								gTvProfileName.setText(JsonUtil.getString(jsonRoot, "FirstName"));
							} catch (Exception ex){}
						}	
					}
				});
			}  
	    }		
		@Override
		public void onFailure(final int response_code, final Header[] headers, final byte[] responseBody, final Throwable error) {
			// failures go through the same response handling
			onSuccess(response_code, headers, responseBody);
				
		}
	}		
	
	
	
	
	
	
	/**
	 * Dismisses the progress dialog first and then handles the result on the UI thread. Status 200
	 * returns RESULT_OK with the extra post_result=true and closes the screen. The error id 1905
	 * from BBUtil.GetErrorId shows a session-expired dialog, and any other result shows an error
	 * dialog.
	 */
	public class PostReviewListener extends AsyncHttpResponseHandler {
		@Override
        public void onSuccess(final int response_code, final Header[] headers, final byte[] responseBody)
	    {
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(PostReviewListener|onComplete)response={"+response_code+"}:"+response_text);
			if (!CampaignPostActivity.this.isFinishing()){
				
				if (gDialog!=null){
					gDialog.dismiss();
				}
				
				runOnUiThread(new Runnable() {
					public void run() {
						if (response_code == 200){
							Uri uri = Uri.parse("content://someURI");
							Intent resultIntent = new Intent(null, uri);
							resultIntent.putExtra("post_result", true);
							setResult(Activity.RESULT_OK, resultIntent);
							finish();
						} else if (BBUtil.GetErrorId(response_text)==1905){
							DialogUtil.showDialogError(CampaignPostActivity.this,"Session expire, please login again.");
						} else {
							// The code defaults to the HTTP status and is replaced by error.code
							// and error.message when the body parses. For example, a 500 response
							// with a non-JSON body keeps code "500" and an empty message; if
							// ErrorUtil also returns empty, the raw body is shown.
							String code = ""+response_code;
							String message = "";
							
							try {
								JSONObject json_root  = new JSONObject(response_text);
								JSONObject json_error = json_root.getJSONObject("error");
								code = JsonUtil.getString(json_error,"code");
								message = JsonUtil.getString(json_error,"message");
							} catch (Exception ex){}
							message = ErrorUtil.GetErrorMessage(code, message, getApplicationContext());
							if (message.equals("")){
								message = response_text;
							}
							DialogUtil.showDialogError(CampaignPostActivity.this,message);
						}
					}
				});
			}  
	    }		
		@Override
		public void onFailure(final int response_code, final Header[] headers, final byte[] responseBody, final Throwable error) {
			// failures go through the same response handling
			onSuccess(response_code, headers, responseBody);
				
		}
	}		

	
	/**
	 * Posts through gHandler so that it can be called from any thread.
	 */
	private void showToast(String msg){
        final String msgToast = msg;				
		gHandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(getApplicationContext(), msgToast, Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * Sends only the profile request, using the login token; GetProfileDataListener handles the
	 * reply.
	 */
	private void getUserImage(){
		Date now = new Date();
	    String stringCurentDate = now.getDay()+"-"+now.getMonth()+"-"+now.getYear();
           
		String tiled_url="https://graph.facebook.com/"+LibUserLogin.GetFacebookUID(getApplicationContext())+"/picture/"+stringCurentDate;

		String url = LibConst.API_URL_BUZZEBEES+"api/profile/me/user?token="+LibUserLogin.GetTokenBuzzeBees(getApplicationContext());
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(getApplicationContext(), url, new GetProfileDataListener());
	}	
	

}
