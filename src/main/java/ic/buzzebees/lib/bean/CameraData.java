/*
 * Holds an image's identifiers, path, take-photo mode flag and user type, plus in-memory image
 * handles.
 */
package ic.buzzebees.lib.bean;

import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;
import java.io.Serializable;

public class CameraData implements Serializable {
	private static final long serialVersionUID = -3939054250394922253L;
	public String gUID;
	public String gName;
	public String gPath;
	public boolean gIsModeTakePhoto = false;
	/**
	 * These three fields are transient, so serialization drops them and they come back null.
	 */
	public transient Bitmap gBitmapImage = null;
	public transient Uri gPhotoUri = null;
	public transient File gMediaFile = null;
	public String gUserType = "user";

}
