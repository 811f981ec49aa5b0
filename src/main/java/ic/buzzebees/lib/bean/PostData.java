/*
 * Carries the state of a post being composed across folder, camera-dialog and post screens, and
 * serializes that state by hand. writeObject and readObject walk the same fixed field order, so
 * both must change together whenever a field is added or moved. serialVersionUID is pinned so the
 * class's stream version id does not shift with edits.
 */
package ic.buzzebees.lib.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class PostData  implements Serializable {
	private static final long serialVersionUID = -3973710559939616582L;
	
	//for Folder
	public transient File gMediaFile;
	
	//for CameraDialog
	public int gPAGE_MODE;
	public int gModeMedia;
	
	//for PostScreen
	public String gUID;
	public String gName;
	/**
	 * After deserialization this holds whatever value was stored in the stream, not necessarily
	 * this default.
	 */
	public String gUserType = "user"; //user | place		
	public String gPath;	
	public String gMessage;
	public String gRating;
	public String gCampaignViewID;	
	public String gPlaceNewDetailID;
	public String gPlaceNewDetailName;
	public String gSrcLink;
	public String gSrcPicture;
	
	//for Picture
	public transient Bitmap gBitmapImage; //No Serialize
	/**
	 * The Bitmap is never written, so it is null after deserialization. The Uri is carried instead
	 * as a string by writeObject.
	 */
	public transient Uri gPhotoUri;	//No Serialize
	
	//Post to Review of BuzzeBees Campaign 
	public boolean gIsPostToReview;
	
	/**
	 * Field order here is the stream format: primitives go through writeInt and writeBoolean,
	 * objects through writeObject, and the Uri string comes last.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
	    out.writeObject(gMediaFile);
	    out.writeInt(gPAGE_MODE);
	    out.writeInt(gModeMedia);
	    out.writeObject(gUID);
	    out.writeObject(gName);
	    out.writeObject(gUserType);
	    out.writeObject(gPath);
	    out.writeObject(gMessage);
	    out.writeObject(gRating);
	    out.writeObject(gCampaignViewID);
	    out.writeObject(gPlaceNewDetailID);
	    out.writeObject(gPlaceNewDetailName);
	    out.writeObject(gSrcLink);
	    out.writeObject(gSrcPicture);
	    out.writeBoolean(gIsPostToReview);	    
	    // The Uri goes out as text; a null Uri is written as null, which readObject leaves as
	    // null.
	    out.writeObject(gPhotoUri == null ? null : gPhotoUri.toString());
	}
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
	    gMediaFile = (File)in.readObject();
	    gPAGE_MODE = in.readInt();
	    gModeMedia = in.readInt();
	    gUID = (String)in.readObject();
	    gName = (String)in.readObject();
	    gUserType = (String)in.readObject();
	    gPath = (String)in.readObject();
	    gMessage = (String)in.readObject();
	    gRating = (String)in.readObject();
	    gCampaignViewID = (String)in.readObject();
	    gPlaceNewDetailID = (String)in.readObject();
	    gPlaceNewDetailName = (String)in.readObject();
	    gSrcLink = (String)in.readObject();
	    gSrcPicture = (String)in.readObject();
	    gIsPostToReview = in.readBoolean();
		// A null or empty string leaves gPhotoUri null; any other value is parsed back into a Uri.
		String strPhotoUri =  (String)in.readObject();
	    if(strPhotoUri !=null && !strPhotoUri.equals("")) {
	    	Uri uriPhotoUri = Uri.parse(strPhotoUri);
	    	gPhotoUri = uriPhotoUri;
	    	this.gPhotoUri = uriPhotoUri;
	    }
	}
}
