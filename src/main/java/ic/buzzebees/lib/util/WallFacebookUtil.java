/*
 * Builds the photo block of a wall post and sends photo taps to a viewer screen. InitialWallPhoto
 * clears the given container and inflates one row layout, chosen by how many photos the stream
 * holds (up to five). For each photo it loads into its image view, with Glide, the URL that
 * GetPhotoURL builds from the token returned by LibUserLogin.GetTokenFacebook, and it attaches a
 * click listener. Each listener passes the stream and that photo to doViewPhotoAlbum, which opens
 * either the album screen or the single-image viewer, depending on the stream type and the photo's
 * ids. No state is kept between calls.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.activity.PhotoAlbumGraphActivity;
import ic.buzzebees.lib.activity.PhotoViewerActivity;
import ic.buzzebees.lib.bean.QueryStream;
import ic.buzzebees.lib.bean.QueryStreamMedia;

public class WallFacebookUtil {
    /**
     * The branches run from five photos down to one and share viewPhoto. The first branch that
     * matches inflates the layout, and every lower branch fills its own slot in that same view.
     * With three photos, the five and four branches are skipped and the three-photo layout is
     * inflated. It gets index 2 in imgPhoto3, then index 1 in imgPhoto2 and index 0 in imgPhoto1.
     * Each layout must therefore contain imgPhoto1 up to its own count. Photos past index 4 are
     * not shown, and media_photos must be non-null.
     */
    public static void InitialWallPhoto(final QueryStream stream, RelativeLayout layoutPhotoRoot, final Activity activity) {
        if (stream.media_photos.size() > 0) {
            // Clearing first stops repeated calls on the same container from stacking old rows
            // under the new one.
            layoutPhotoRoot.removeAllViews();

            // Inflate the layout
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            // Stays null until a branch inflates a layout, so one row view serves every slot below
            // it.
            View viewPhoto = null;

            {
                int i = 0;

                if (stream.media_photos.size() >= 5) {
                    // Inflate the layout for five photo
                    if (i == 0)
                        viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_five_photo, null);

                    // If the inflated layout has no view with this id, the lookup gives null and
                    // setting the click listener below throws.
                    ImageView ivPhoto = (ImageView) viewPhoto.findViewById(R.id.imgPhoto5);
                    final ProgressBar pb = (ProgressBar) viewPhoto.findViewById(R.id.pbPhoto5);

                    // The token is fetched again for each slot, so each URL uses the token current
                    // at bind time.
                    final String photo_src = stream.media_photos.get(4).GetPhotoURL(LibUserLogin.GetTokenFacebook(activity.getApplicationContext()));

                    // Glide.with(activity) ties the load to the activity lifecycle.
                    // DiskCacheStrategy.ALL keeps both the downloaded source and the decoded
                    // result on disk, so rebinding the same URL avoids another download.
                    Glide.with(activity)
                                .load(photo_src)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPhoto);

                    // The listener reads index 4 of the list when tapped, not when bound, so
                    // changes to media_photos after binding change which photo opens.
                    ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WallFacebookUtil.doViewPhotoAlbum(stream, stream.media_photos.get(4), activity);
                        }
                    });
                }
                // Also true for five or more photos. In that case viewPhoto is already the
                // five-photo row, and only its fourth slot is filled here.
                if (stream.media_photos.size() >= 4) {
                    // Inflate the layout for four photo
                    if (viewPhoto == null)
                        viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_four_photo, null);

                    ImageView ivPhoto = (ImageView) viewPhoto.findViewById(R.id.imgPhoto4);
                    final ProgressBar pb = (ProgressBar) viewPhoto.findViewById(R.id.pbPhoto4);

                    final String photo_src = stream.media_photos.get(3).GetPhotoURL(LibUserLogin.GetTokenFacebook(activity.getApplicationContext()));

                    Glide.with(activity)
                                .load(photo_src)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPhoto);

                    ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WallFacebookUtil.doViewPhotoAlbum(stream, stream.media_photos.get(3), activity);
                        }
                    });
                }
                if (stream.media_photos.size() >= 3) {
                    // Inflate the layout for three photo
                    if (viewPhoto == null)
                        viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_three_photo, null);

                    ImageView ivPhoto = (ImageView) viewPhoto.findViewById(R.id.imgPhoto3);
                    final ProgressBar pb = (ProgressBar) viewPhoto.findViewById(R.id.pbPhoto3);

                    final String photo_src = stream.media_photos.get(2).GetPhotoURL(LibUserLogin.GetTokenFacebook(activity.getApplicationContext()));

                    Glide.with(activity)
                                .load(photo_src)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPhoto);

                    ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WallFacebookUtil.doViewPhotoAlbum(stream, stream.media_photos.get(2), activity);
                        }
                    });
                }
                if (stream.media_photos.size() >= 2) {
                    // Inflate the layout for two photo
                    if (viewPhoto == null)
                        viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_two_photo, null);

                    ImageView ivPhoto = (ImageView) viewPhoto.findViewById(R.id.imgPhoto2);
                    final ProgressBar pb = (ProgressBar) viewPhoto.findViewById(R.id.pbPhoto2);

                    final String photo_src = stream.media_photos.get(1).GetPhotoURL(LibUserLogin.GetTokenFacebook(activity.getApplicationContext()));

                    Glide.with(activity)
                                .load(photo_src)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPhoto);

                    ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WallFacebookUtil.doViewPhotoAlbum(stream, stream.media_photos.get(1), activity);
                        }
                    });
                }
                // This branch inflates only when it is the sole branch reached. The unbraced if
                // then covers the whole if/else below, which picks the layout by stream type and
                // by the first photo's size.
                if (stream.media_photos.size() >= 1) {
                    // Inflate the layout for one photo
                    if (viewPhoto == null)

                        if (stream.type_graph.equals("offer")) {
                            // Offer view
                            viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_one_offer_photo, null);
                        } else {
                            // Normal stream view
                            if (stream.media_photos.get(0).photo_images_width == stream.media_photos.get(0).photo_images_height && stream.media_photos.get(0).photo_images_width > 0)
                                viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_one_square_photo, null);
                            else if (stream.media_photos.get(0).photo_images_width < stream.media_photos.get(0).photo_images_height && stream.media_photos.get(0).photo_images_width > 0)
                                viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_one_vert_photo, null);
                            else // Wide Photo
                                viewPhoto = inflater.inflate(R.layout.bz_wall_facebook3_row_one_photo, null);
                        }

                    ImageView ivPhoto = (ImageView) viewPhoto.findViewById(R.id.imgPhoto1);
                    final ProgressBar pb = (ProgressBar) viewPhoto.findViewById(R.id.pbPhoto1);

                    final String photo_src = stream.media_photos.get(0).GetPhotoURL(LibUserLogin.GetTokenFacebook(activity.getApplicationContext()));

                    Glide.with(activity)
                                .load(photo_src)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivPhoto);

                    ivPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WallFacebookUtil.doViewPhotoAlbum(stream, stream.media_photos.get(0), activity);
                        }
                    });
                }

                layoutPhotoRoot.addView(viewPhoto);
            }
            layoutPhotoRoot.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a post with no photos leaves no empty space.
            layoutPhotoRoot.removeAllViews();
            layoutPhotoRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the album screen only for photo-type streams whose item has a non-empty photo_aid,
     * photo_pid or photo_fbid. For example, aid "" with pid "123" still opens it, and all three
     * ids are passed. Otherwise it shows photo_images_src in the viewer, or does nothing if that
     * is null or empty. Any exception inside is caught and dropped, so a tap may end with nothing
     * opened. This covers a null id or type_graph reaching equals, and a failed startActivity.
     */
    public static void doViewPhotoAlbum(QueryStream stream, QueryStreamMedia stream_media, Activity activity) {
        try {
            if (stream.type_graph.equals("photo")) {
                if (!stream_media.photo_aid.equals("") || !stream_media.photo_pid.equals("") || !stream_media.photo_fbid.equals(""))
                {
                    // View photo at photo album
                    final Intent intent = new Intent(activity.getApplicationContext(), PhotoAlbumGraphActivity.class);
                    intent.putExtra("AlbumID", stream_media.photo_aid);
                    intent.putExtra("PhotoID", stream_media.photo_pid);
                    intent.putExtra("PhotoFBID", stream_media.photo_fbid);
                    activity.startActivity(intent);
                } else
                {
                    // Photo streams that carry no ids fall back to showing the raw image source on
                    // its own.
                    if (stream_media.photo_images_src != null && !stream_media.photo_images_src.equals("")) {
                        Intent intent = new Intent(activity.getApplicationContext(), PhotoViewerActivity.class);
                        intent.putExtra("image", stream_media.photo_images_src);
                        activity.startActivity(intent);
                    }
                }
            } else
            {
                // Non-photo streams, such as offers, never open the album screen, even when ids
                // are present.
                if (stream_media.photo_images_src != null && !stream_media.photo_images_src.equals("")) {
                    Intent intent = new Intent(activity.getApplicationContext(), PhotoViewerActivity.class);
                    intent.putExtra("image", stream_media.photo_images_src);
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
        }
    }
}
