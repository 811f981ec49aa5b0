/*
 * Builds and drives a full-screen comment dialog for one post. It lists existing comments, pages
 * in more through GetNextComment, lets the user type text or pick a sticker, and sends the comment
 * with postComment. The static fields hold the adapter and sticker preview views of the most
 * recently opened dialog, so posting, paging, deleting and row rendering all act on that shared
 * state, and showDialogComment must run before any of them. CommentsAdapter renders each row,
 * turning sticker text back into images with setMessageIcon and trimming long text in
 * setCommentText; a left swipe on a row opens showDialogCommentOption. Every HTTP callback moves
 * to the UI thread before it touches views, and failure callbacks reuse the success path, where
 * the non-200 branch only resets the loading state.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.LibUserLogin;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.activity.WhoClickLikeListActivity;
import ic.buzzebees.lib.adapter.KeyboardStickerAdapter;
import ic.buzzebees.lib.adapter.KeyboardStickerSetAdapter;
import ic.buzzebees.lib.bean.QueryStreamComment;
import ic.buzzebees.lib.bean.Sticker;
import ic.buzzebees.lib.bean.StickerSet;
import ic.buzzebees.lib.bean.TagSeeMoreComment;
import ic.buzzebees.lib.bean.UrlNav;
import ic.buzzebees.lib.control.PullToRefreshListView;
import ic.buzzebees.lib.event.PostEvents;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogComment
{
	//region VARIABLES
	private static String TAG = DialogComment.class.getName();

	private static final int RC_PERMISSIONS_PUBLISH_BzBs = 101;
	/**
	 * The post button sends a comment only when the current Facebook token's granted permissions
	 * contain every entry of this list.
	 */
	private static final List<String> PERMISSIONS_COMMENT_BzBs = LibConst.Permissons_Wall_Comment_List;

	/**
	 * Adapter of the latest dialog. GetNextComment, postComment's success path and the delete
	 * handler all change its data list, so opening a second dialog points all of them at the new
	 * list.
	 */
	private static CommentsAdapter gAdapter;
	/**
	 * Static so postComment can read and reset the sticker preview without the views being passed
	 * in; each showDialogComment call overwrites it.
	 */
	private static Button btnDeleteCommentIcon;
	private static ImageView imgCommentIcon;

	/**
	 * Replaced with a new tracker on every showDialogComment call.
	 */
	private static AccessTokenTracker accessTokenTracker;
	/**
	 * Spinner for a running delete request; the response runnable dismisses it whatever the
	 * response code is.
	 */
	private static ProgressDialog gDialog;
	//endregion

	//region METHODS
	public static void showDialogComment(final String parentPostID, final String parentSourceID, final ArrayList<QueryStreamComment> comments, final UrlNav url_nav, final Handler pHandler, final Activity pActivity, final CallbackManager callbackManager)
	{
		// The translucent no-title theme makes the dialog cover the whole screen; the caller's
		// comments list becomes the adapter's backing list, so later additions also change the
		// caller's list.
		final Dialog dialogComment = new Dialog(pActivity, android.R.style.Theme_Translucent_NoTitleBar);
		dialogComment.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogComment.setContentView(R.layout.bz_dialog_comment);
		dialogComment.setCancelable(true);

		// The callback writes the new token back as the current one, so the permission check on
		// the post button reads the latest token.
		accessTokenTracker = new AccessTokenTracker()
		{
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
			{
				LogUtil.LogD(TAG, "oldAccessToken=" + oldAccessToken);
				LogUtil.LogD(TAG, "currentAccessToken=" + currentAccessToken);

				AccessToken.setCurrentAccessToken(currentAccessToken);
				LogUtil.LogD(TAG, "AccessToken.setCurrentAccessToken(currentAccessToken);");
			}
		};

		PullToRefreshListView listComment = (PullToRefreshListView) dialogComment.findViewById(R.id.listComment);
		// The adapter keeps the same list object instead of a copy, which is why postComment can
		// add to comments and only needs to notify gAdapter.
		gAdapter = new CommentsAdapter(comments, pHandler, pActivity);
		listComment.setAdapter(gAdapter);

		final RelativeLayout layoutCommentMore = (RelativeLayout) dialogComment.findViewById(R.id.layoutCommentMore);
		TextView tvCommentMore = (TextView) dialogComment.findViewById(R.id.tvCommentMore);
		final ProgressBar pbLoading = (ProgressBar) dialogComment.findViewById(R.id.pbLoading);

		// The font is read from assets each time a dialog opens; createFromAsset throws if the
		// asset is missing.
		Typeface fontDefault = Typeface.createFromAsset(pActivity.getAssets(), "fonts/tahoma.ttf");
		tvCommentMore.setTypeface(fontDefault);

		// Hidden by default; the branches below show it only when another page URL exists.
		layoutCommentMore.setVisibility(View.GONE);

		// With no comments but a next-page URL, the first page loads at once, and GetNextComment
		// shows the "more" row with its spinner while it loads.
		if(comments.size() == 0)
		{
			if((url_nav.url_next != null) && (!url_nav.url_next.equals("")))
			{
				GetNextComment(url_nav, parentPostID, parentSourceID, pActivity, pbLoading, layoutCommentMore);
			}
		}
		else
		{
			// Comments are already present and more exist, so the row waits for a tap instead of
			// fetching.
			if((url_nav.url_next != null) && (!url_nav.url_next.equals("")))
			{
				//Have 2 page
				layoutCommentMore.setVisibility(View.VISIBLE);
			}
		}

		layoutCommentMore.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// url_nav is shared with GetNextComment, which sets url_next to null after the
				// last page, so later taps do nothing.
				if((url_nav.url_next != null) && (!url_nav.url_next.equals("")))
				{
					GetNextComment(url_nav, parentPostID, parentSourceID, pActivity, pbLoading, layoutCommentMore);
				}
			}
		});

		final Button btnPostComment = (Button) dialogComment.findViewById(R.id.btnPostComment);
		final TextView txtPostComment = (TextView) dialogComment.findViewById(R.id.txtPostComment);
		final TextView txtCommentIcon = (TextView) dialogComment.findViewById(R.id.txtCommentIcon);
		// Assigned to the static fields so postComment and the sticker listeners work on this
		// dialog's views.
		btnDeleteCommentIcon = (Button) dialogComment.findViewById(R.id.btnDeleteCommentIcon);
		imgCommentIcon = (ImageView) dialogComment.findViewById(R.id.imgCommentIcon);
		final ProgressBar bar = (ProgressBar) dialogComment.findViewById(R.id.pbCommentIcon);

		final LinearLayout layoutKeyboardIcon = (LinearLayout) dialogComment.findViewById(R.id.layoutKeyboardIcon);

		// Without a current Facebook token, or with any required permission missing, the tap does
		// nothing and shows no message.
		btnPostComment.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				AccessToken accessToken = AccessToken.getCurrentAccessToken();
				if(accessToken != null)
				{
					Set<String> permissions = accessToken.getPermissions();
					LogUtil.LogI(TAG, "permissions=" + permissions.toString());

					if(permissions.containsAll(PERMISSIONS_COMMENT_BzBs))
					{
						postComment(parentPostID, parentSourceID, comments, dialogComment, pHandler, pActivity);
					}
				}
			}
		});

		final RelativeLayout layoutKeyboardIconButton = (RelativeLayout) dialogComment.findViewById(R.id.layoutKeyboardIconButton);
		layoutKeyboardIconButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The sticker keyboard is inflated only on the first tap; later taps find a child
				// already present and only toggle visibility.
				if(layoutKeyboardIcon.getChildCount() == 0)
				{
					LayoutInflater inflater = (LayoutInflater) pActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
					final View viewKeyboardIcon = inflater.inflate(R.layout.bz_keyboard_icon, null);

					final GridView gridSticker = (GridView) viewKeyboardIcon.findViewById(R.id.gridSticker);
					final GridView gridStickerSet = (GridView) viewKeyboardIcon.findViewById(R.id.gridStickerSet);

					layoutKeyboardIcon.addView(viewKeyboardIcon);

					// A one-element array lets the two anonymous listeners share and update the
					// selected set index; it starts at set 0, matching the grid shown first.
					final int[] selectedSetIndex = {0};

					// The tap already runs on the UI thread, so runOnUiThread runs this body
					// immediately.
					pActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							KeyboardStickerSetAdapter adapterStickerSet = new KeyboardStickerSetAdapter(pActivity, StickerUtil.STICKER_SETS(pActivity));
							gridStickerSet.setAdapter(adapterStickerSet);

							// With no sticker sets, the sticker grid gets no adapter and stays
							// empty.
							if(StickerUtil.STICKER_SETS(pActivity).size() > 0)
							{
								// The sticker grid starts with the first set.
								ArrayList<Sticker> stickers = StickerUtil.STICKER_SETS(pActivity).get(0).stickers;
								KeyboardStickerAdapter adapterSticker = new KeyboardStickerAdapter(pActivity, stickers);
								gridSticker.setAdapter(adapterSticker);
							}
						}
					});

					gridSticker.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id)
						{
							try
							{
								// The lookup uses the set currently shown in the grid; an index
								// past its end is caught and logged.
								Sticker sticker = StickerUtil.STICKER_SETS(pActivity).get(selectedSetIndex[0]).stickers.get(position);

								// The picture goes into the preview and the sticker's Text into
								// the hidden txtCommentIcon; postComment sends that Text as the
								// message whenever the preview is visible.
								Glide.with(pActivity).load(sticker.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCommentIcon);
								txtCommentIcon.setText(sticker.Text);
								imgCommentIcon.setVisibility(View.VISIBLE);
								btnDeleteCommentIcon.setVisibility(View.VISIBLE);
								txtCommentIcon.setVisibility(View.GONE);
							}
							catch(Exception e)
							{
								Log.e("Sticker Error", e.getMessage());
							}
						}
					});

					gridStickerSet.setOnItemClickListener(new AdapterView.OnItemClickListener()
					{
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long id)
						{
							// Records the tapped set so later sticker taps index into that set's
							// list.
							selectedSetIndex[0] = position;
							KeyboardStickerAdapter adapterSticker = new KeyboardStickerAdapter(pActivity, StickerUtil.STICKER_SETS(pActivity).get(position).stickers);
							gridSticker.setAdapter(adapterSticker);
						}
					});
				}

				// Both branches clear the typed text and the sticker choice, so switching between
				// typing and stickers discards whatever was entered. Opening the keyboard disables
				// the text field and widens it to five lines; closing it restores the one-line
				// hint.
				if(layoutKeyboardIcon.getVisibility() == View.GONE)
				{
					layoutKeyboardIcon.setVisibility(View.VISIBLE);
					txtPostComment.setHint("");
					txtPostComment.setLines(5);
					txtPostComment.setText("");
					txtPostComment.setEnabled(false);

					imgCommentIcon.setVisibility(View.GONE);
					txtCommentIcon.setText("");
					txtCommentIcon.setVisibility(View.GONE);
					btnDeleteCommentIcon.setVisibility(View.GONE);
				}
				else
				{
					layoutKeyboardIcon.setVisibility(View.GONE);
					txtPostComment.setHint("Write a comment...");
					txtPostComment.setLines(1);
					txtPostComment.setText("");
					txtPostComment.setEnabled(true);

					imgCommentIcon.setVisibility(View.GONE);
					txtCommentIcon.setText("");
					txtCommentIcon.setVisibility(View.GONE);
					btnDeleteCommentIcon.setVisibility(View.GONE);
				}

				// The soft keyboard is hidden in either direction so it does not sit over the
				// sticker grid.
				InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(txtPostComment.getWindowToken(), 0);
			}
		});

		// Clearing both the text field and the hidden sticker text leaves postComment nothing to
		// send until new input is given.
		btnDeleteCommentIcon.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				txtPostComment.setText("");
				txtCommentIcon.setText("");
				imgCommentIcon.setVisibility(View.GONE);
				btnDeleteCommentIcon.setVisibility(View.GONE);
				txtCommentIcon.setVisibility(View.GONE);
			}
		});

		// The 1000 ms duration set in inFromBottomAnimation is overridden to 500 ms after a 100 ms
		// offset, and fill-after keeps the layout at its end position.
		Animation animationInFromBottom = inFromBottomAnimation();
		animationInFromBottom.setFillEnabled(true);
		animationInFromBottom.setFillAfter(true);
		animationInFromBottom.setDuration(500);
		animationInFromBottom.setStartOffset(100);

		LinearLayout layoutCommentRoot = (LinearLayout) dialogComment.findViewById(R.id.layoutCommentRoot);
		// Clearing first drops any animation left on the view before the new slide-in is attached.
		layoutCommentRoot.clearAnimation();
		layoutCommentRoot.setAnimation(animationInFromBottom);

		dialogComment.show();
	}

	/**
	 * Sends the chosen text or sticker Text to the comments endpoint of parentPostID. On a 200
	 * response it appends a locally built comment to the list instead of fetching again, so it
	 * depends on the static preview views and gAdapter set by showDialogComment.
	 */
	private static void postComment(final String parentPostID, final String parentSourceID, final ArrayList<QueryStreamComment> comments, final Dialog dialogComment, final Handler pHandler, final Activity pActivity)
	{
		final TextView txtPostComment = (TextView) dialogComment.findViewById(R.id.txtPostComment);
		final TextView txtCommentIcon = (TextView) dialogComment.findViewById(R.id.txtCommentIcon);
		final LinearLayout layoutKeyboardIcon = (LinearLayout) dialogComment.findViewById(R.id.layoutKeyboardIcon);
		final Button btnPostComment = (Button) dialogComment.findViewById(R.id.btnPostComment);

		InputMethodManager imm = (InputMethodManager) pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtPostComment.getWindowToken(), 0);

		String strComment = "";
		String strSticker = "";

		// A visible preview means a sticker was picked, so its Text is sent; when the row is
		// drawn, setMessageIcon maps that Text back to the sticker image.
		if(imgCommentIcon.getVisibility() == View.VISIBLE)
		{
			strComment = txtCommentIcon.getText().toString().trim();
		}
		else
		{
			strComment = txtPostComment.getText().toString().trim();
		}

		// Text made only of whitespace trims to "" and falls through to the toast branch.
		if(((strComment != null) && (!strComment.equals(""))) || ((strSticker != null) && (!strSticker.equals(""))))
		{
			// The input is reset before the request, which is safe because the text is already
			// captured in strComment; the user sees the field clear at once.
			layoutKeyboardIcon.setVisibility(View.GONE);
			txtPostComment.setHint("Write a comment...");
			txtPostComment.setLines(1);
			txtPostComment.setText("");
			txtPostComment.setEnabled(true);
			imgCommentIcon.setVisibility(View.GONE);
			txtCommentIcon.setText("");
			txtCommentIcon.setVisibility(View.GONE);
			btnDeleteCommentIcon.setVisibility(View.GONE);
			// The button stays disabled until the response runnable enables it again, which blocks
			// a second post while one is in flight.
			btnPostComment.setEnabled(false);

			// For example, a parentPostID of "12_34" gives LibConst.API_URL_BUZZEBEES +
			// "12_34/comments".
			final String url_post_comment = LibConst.API_URL_BUZZEBEES + parentPostID + "/comments";
			LogUtil.LogI(TAG, "url_comment=" + url_post_comment);

			RequestParams params = new RequestParams();
			// Both the Facebook token and the Buzzebees token stored by LibUserLogin go with every
			// post.
			params.put("access_token", LibUserLogin.GetTokenFacebook(pActivity));
			params.put("token", LibUserLogin.GetTokenBuzzeBees(pActivity));
			params.put("message", strComment);
			LogUtil.LogI(TAG, "message=" + strComment);
			if((strSticker != null) && (!strSticker.equals("")))
			{
				params.put("attachment_url", strSticker);
				LogUtil.LogI(TAG, "attachment_url=" + strSticker);
			}

			btnPostComment.setEnabled(false);

			// Final copies let the response callback build the local comment from the values that
			// were sent.
			final String strCommentFinal = strComment;
			final String strStickerFinal = strSticker;

			AsyncHttpClient client = new AsyncHttpClient();
			client.post(url_post_comment, params, new AsyncHttpResponseHandler()
			{
				@Override
				public void onSuccess(final int response_code, Header[] headers, byte[] responseBody)
				{
					final String response_text = StringUtil.NewString(responseBody);
					LogUtil.LogI(TAG, "(PostComment|onComplete)response={" + response_code + "}:" + response_text);

					pActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// Any other code, including a failure routed here by onFailure, skips
							// parsing and only enables the button again.
							if(response_code == 200)
							{
								JSONObject jsonRoot;
								try
								{
									// A 200 body that does not start with "{" is replaced by a
									// default object with zero points, so the comment is still
									// appended below.
									if(response_text.startsWith("{"))
									{
										jsonRoot = new JSONObject(response_text);
									}
									else
									{
										jsonRoot = new JSONObject("{\"result\":true,\"buzzebees\":{\"points\":0}}");
									}
								}
								catch(Exception e)
								{
									// A body that starts with "{" but fails to parse enables the
									// button and returns without adding the comment.
									LogUtil.LogE(TAG, "(Exception|ProcessActionLikeListener|onComplete):" + e.getMessage());
									btnPostComment.setEnabled(true);
									return;
								}

								try
								{
									// A missing "buzzebees" object jumps to the catch below, which
									// skips points and rank while the comment is still added
									// afterward.
									JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
									int points = 0;
									try
									{
										points = JsonUtil.getInt(json_buzzebees, "points");
									}
									catch(Exception e)
									{
										LogUtil.LogI(TAG, "Not have {points}:" + e.getMessage());
									}

									// The points toast appears only for a positive award and only
									// when LibConst.M_ACTIVITY is set.
									if(points > 0)
									{
										if(LibConst.M_ACTIVITY != null)
										{
											if(LibConst.PACKAGE_PARENT.equals("com.samsung.privilege"))
											{
												AnimationPoint.showToastPoints(points, "", pHandler, LibConst.M_ACTIVITY);
											}
											else
											{
												AnimationPoint.showToastPoints(points, "", pHandler, LibConst.M_ACTIVITY);
											}
										}
									}

									try
									{
										JSONArray json_badges = json_buzzebees.getJSONArray("badges");
										for(int i = 0; i < json_badges.length(); i++)
										{
										}
									}
									catch(Exception e)
									{
										LogUtil.LogI(TAG, "Not have {badges}:" + e.getMessage());
									}

									String rank = "";
									try
									{
										// The rank is saved only when the response carries a
										// new_user_rank object with a rank.
										rank = JsonUtil.getString(json_buzzebees.getJSONObject("new_user_rank"), "rank");
										LibUserLogin.SetRank(pActivity, rank);
									}
									catch(Exception e)
									{
										LogUtil.LogI(TAG, "Not have {new_user_rank}:" + e.getMessage());
									}
								}
								catch(Exception e)
								{
									LogUtil.LogE(TAG, "(Exception|ProcessActionLikeListener|onComplete|Buzzebees):" + e.getMessage());
								}

								try
								{
									// The new row takes its id from the response and its author
									// from the stored Facebook identity, so it appears without a
									// fresh fetch.
									QueryStreamComment streamComment = new QueryStreamComment(parentPostID, parentSourceID);
									streamComment.id = JsonUtil.getString(jsonRoot, "id");
									streamComment.fromid = LibUserLogin.GetFacebookUID(pActivity);
									streamComment.fromname = LibUserLogin.GetFacebookName(pActivity);
									streamComment.text = strCommentFinal;
									streamComment.picture_src = strStickerFinal;
									streamComment.can_like = true;
									streamComment.user_likes = false;
									// Adding to comments updates the adapter built from this same
									// list; notifyDataSetChanged then redraws the shared gAdapter.
									comments.add(streamComment);
									gAdapter.notifyDataSetChanged();
								}
								catch(Exception e)
								{
								}
							}

							// Reached after every response except the early parse-failure return,
							// which enables the button itself.
							btnPostComment.setEnabled(true);
						}
					});

					// The points refresh event fires for every response code, outside the UI
					// runnable.
					PostEvents.onRefreshPoints();
				}

				@Override
				public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
				{
					// Failures reuse onSuccess, where the 200 check keeps error bodies from being
					// parsed.
					onSuccess(response_code, headers, responseBody);
				}
			});
		}
		else
		{
			showToast("Please enter message or select a sticker!", pHandler, pActivity);
		}
	}

	/**
	 * Loads the page at url_nav.url_next, appends each entry of its "data" array to gAdapter.data
	 * and moves url_nav to paging.next. The "more" row is hidden once no next page is left.
	 */
	private static void GetNextComment(final UrlNav url_nav, final String parentPostID, final String parentSourceID, final Activity pActivity, final ProgressBar pbLoading, final RelativeLayout layoutCommentMore)
	{
		LogUtil.LogI(TAG, "url_nav.url_next=" + url_nav.url_next);

		// The row and spinner show during the load. On an error only the spinner hides and
		// url_next stays the same, so tapping the row retries that page.
		layoutCommentMore.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.VISIBLE);

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_nav.url_next, null, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(final int response_code, Header[] headers, byte[] responseBody)
			{
				final String response_text = StringUtil.NewString(responseBody);
				LogUtil.LogI(TAG, "(GetNextComment|onComplete)response={" + response_code + "}:" + response_text);

				pActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(response_code == 200)
						{
							try
							{
								JSONObject jsonRoot = new JSONObject(response_text);
								JSONArray json_datas = jsonRoot.getJSONArray("data");

								// Each entry is parsed in its own try, so one malformed comment is
								// dropped without losing the rest of the page.
								for(int i = 0; i < json_datas.length(); i++)
								{
									try
									{
										QueryStreamComment gComment = new QueryStreamComment(parentPostID, parentSourceID);

										JSONObject json_comment = json_datas.getJSONObject(i);
										gComment.id = JsonUtil.getString(json_comment, "id");

										// A missing "from" object leaves fromid and fromname at
										// the bean's initial values.
										try
										{
											JSONObject json_comment_from = json_comment.getJSONObject("from");
											gComment.fromid = JsonUtil.getString(json_comment_from, "id");
											gComment.fromname = JsonUtil.getString(json_comment_from, "name");
										}
										catch(Exception e)
										{
										}

										// An exception from these lookups drops this comment
										// through the catch of the enclosing try.
										gComment.likes = JsonUtil.getInt(json_comment, "like_count");
										gComment.text = JsonUtil.getString(json_comment, "message");
										gComment.user_likes = JsonUtil.getBoolean(json_comment, "user_likes");
										gComment.can_like = true;

										// The image is read from attachment.media.image; if any
										// level is missing, the lookup throws and the picture
										// fields stay unset while the comment is kept.
										try
										{
											JSONObject json_attachment = json_comment.getJSONObject("attachment");
											if(json_attachment != null)
											{
												JSONObject json_attachment_media = json_attachment.getJSONObject("media");
												if(json_attachment_media != null)
												{
													JSONObject json_attachment_media_image = json_attachment_media.getJSONObject("image");
													if(json_attachment_media_image != null)
													{
														gComment.picture_src = JsonUtil.getString(json_attachment_media_image, "src");
														gComment.picture_width = JsonUtil.getInt(json_attachment_media_image, "width");
														gComment.picture_height = JsonUtil.getInt(json_attachment_media_image, "height");
													}
												}
											}
										}
										catch(Exception e)
										{
										}

										// Appends to the shared adapter's list, which is the list
										// of the most recently opened dialog.
										gAdapter.data.add(gComment);
									}
									catch(Exception e)
									{
									}
								}

								try
								{
									// A missing "paging" object leaves both url_next and the row
									// as they were.
									String comments_url_next = JsonUtil.getString(jsonRoot.getJSONObject("paging"), "next");

									if((comments_url_next != null) && (!comments_url_next.equals("")))
									{
										layoutCommentMore.setVisibility(View.VISIBLE);
										url_nav.url_next = comments_url_next;
									}
									else
									{
										layoutCommentMore.setVisibility(View.GONE);
										url_nav.url_next = null;
									}
								}
								catch(Exception e)
								{
								}

								gAdapter.notifyDataSetChanged();

								pbLoading.setVisibility(View.GONE);
							}
							catch(Exception e)
							{
								pbLoading.setVisibility(View.GONE);
							}
						}
						else
						{
							pbLoading.setVisibility(View.GONE);
						}
					}
				});
			}

			@Override
			public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
			{
				onSuccess(response_code, headers, responseBody);
			}
		});
	}

	/**
	 * Shows an option sheet for one comment, with "who liked", delete and cancel; delete removes
	 * the comment from the shared adapter after the server confirms.
	 */
	private static void showDialogCommentOption(final QueryStreamComment pComment, final Activity pActivity)
	{
		final Dialog dialogCommentOption = new Dialog(pActivity, android.R.style.Theme_Translucent_NoTitleBar);
		dialogCommentOption.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogCommentOption.setContentView(R.layout.bz_dialog_comment_option);
		dialogCommentOption.setCancelable(true);

		RelativeLayout layoutOptionWhoLike = (RelativeLayout) dialogCommentOption.findViewById(R.id.layoutOptionWhoLike);
		RelativeLayout layoutOptionDelete = (RelativeLayout) dialogCommentOption.findViewById(R.id.layoutOptionDelete);
		RelativeLayout layoutOptionCancel = (RelativeLayout) dialogCommentOption.findViewById(R.id.layoutOptionCancel);

		TextView tvOptionHeader = (TextView) dialogCommentOption.findViewById(R.id.tvOptionHeader);
		TextView tvOptionWhoLike = (TextView) dialogCommentOption.findViewById(R.id.tvOptionWhoLike);
		TextView tvOptionDelete = (TextView) dialogCommentOption.findViewById(R.id.tvOptionDelete);
		TextView tvOptionCancel = (TextView) dialogCommentOption.findViewById(R.id.tvOptionCancel);

		Typeface fontDefault = Typeface.createFromAsset(pActivity.getAssets(), "fonts/tahoma.ttf");
		tvOptionHeader.setTypeface(fontDefault);
		tvOptionWhoLike.setTypeface(fontDefault);
		tvOptionDelete.setTypeface(fontDefault);
		tvOptionCancel.setTypeface(fontDefault);

		String facebook_uid = LibUserLogin.GetFacebookUID(pActivity);
		// Delete appears only when the viewer wrote the comment or owns the parent source; for
		// example, a fromid of "A" and a viewer UID of "A" show it.
		if(pComment.fromid.equals(facebook_uid) || pComment.parent_source_id.equals(facebook_uid))
		{
			layoutOptionDelete.setVisibility(View.VISIBLE);
		}
		else
		{
			layoutOptionDelete.setVisibility(View.GONE);
		}

		layoutOptionWhoLike.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The comment bean goes along as an extra, so QueryStreamComment has to be
				// Serializable or Parcelable for this putExtra to compile.
				Intent intent = new Intent(pActivity, WhoClickLikeListActivity.class);
				intent.putExtra("currentPost", "");
				intent.putExtra("currentComment", pComment);
				pActivity.startActivity(intent);

				dialogCommentOption.dismiss();
			}
		});

		layoutOptionDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(pActivity);
				builder.setTitle(pActivity.getString(R.string.facebook_lable_confirm_delete));

				// The confirmation shows the author and the text so the user can see which comment
				// will be deleted.
				final String strMSG = pComment.fromname + ":\r\n" + pComment.text;

				builder.setMessage(strMSG).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface p_dialog, int id)
					{
						p_dialog.cancel();

						// A DELETE on the Graph API object with this comment id, with the Facebook
						// token carried in the query string.
						String url = "https://graph.facebook.com/" + pComment.id + "?access_token=" + LibUserLogin.GetTokenFacebook(pActivity);
						LogUtil.LogI(TAG, "(DeleteComment|id)=" + pComment.id);

						// The two true arguments make the spinner indeterminate and cancelable.
						gDialog = ProgressDialog.show(pActivity, "", pActivity.getString(R.string.please_wait), true, true);

						AsyncHttpClient client = new AsyncHttpClient();
						client.delete(url, new AsyncHttpResponseHandler()
						{
							@Override
							public void onSuccess(final int response_code, Header[] headers, byte[] responseBody)
							{
								final String response_text = StringUtil.NewString(responseBody);
								LogUtil.LogI(TAG, "(DeleteComment|onComplete)response={" + response_code + "}:" + response_text);

								pActivity.runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										if(response_code == 200)
										{
											// Removes the first row whose id matches. The option
											// sheet closes only when a match is found, so on a
											// non-200 response it stays open.
											for(int i = 0; i < gAdapter.data.size(); i++)
											{
												if(pComment.id.equals(gAdapter.data.get(i).id))
												{
													gAdapter.data.remove(i);
													gAdapter.notifyDataSetChanged();

													dialogCommentOption.dismiss();

													break;
												}
											}
										}

										gDialog.dismiss();
									}
								});
							}

							@Override
							public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
							{
								onSuccess(response_code, headers, responseBody);
							}
						});
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface p_dialog, int id)
					{
						p_dialog.cancel();
					}
				});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});

		layoutOptionCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialogCommentOption.dismiss();
			}
		});

		dialogCommentOption.show();
	}

	/**
	 * Returns true only when message is a key of STICKERS_MAPPING whose sticker has exactly that
	 * Text; it then shows the loading bar and loads the picture, otherwise it changes no view.
	 */
	private static boolean setMessageIcon(String message, ProgressBar progressBarLoadingIcon, ImageView imgCommentIcon, Activity pActivity)
	{
		boolean set = false;

		Sticker sticker = StickerUtil.STICKERS_MAPPING(pActivity).get(message);

		if((sticker != null) && (message.equals(sticker.Text)))
		{
			progressBarLoadingIcon.setVisibility(View.VISIBLE);

			LogUtil.LogI(TAG, "sticker=" + sticker.PictureUrl);

			Glide.with(pActivity).load(sticker.PictureUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCommentIcon);
			imgCommentIcon.setVisibility(View.VISIBLE);

			set = true;
		}

		return set;
	}

	/**
	 * Only comments with a non-empty fromname get trimming and the see-more handling; others show
	 * their raw text.
	 */
	private static void setCommentText(TextView tvComment, QueryStreamComment comment, ImageView imgProfile, RelativeLayout layoutSeeMoreComment)
	{
		if(!comment.fromname.equals(""))
		{
			String strComment;

			comment.text_show_all = comment.text;
			// A 200-character text shows its first 150 characters plus "..." with the see-more
			// row; text of 150 characters or fewer shows in full and sets is_text_show_all.
			if(comment.text.length() > 150)
			{
				comment.text_show_trim = comment.text.substring(0, 150) + "...";
			}
			else
			{
				comment.text_show_trim = comment.text;
				comment.is_text_show_all = true;
			}

			// is_text_show_all stays on the bean, so a comment expanded once keeps its full text
			// when its row is recycled and drawn again.
			if(comment.is_text_show_all)
			{
				tvComment.setAutoLinkMask(Linkify.ALL);
				tvComment.setMovementMethod(LinkMovementMethod.getInstance());
				strComment = comment.text_show_all;

				layoutSeeMoreComment.setVisibility(View.GONE);
			}
			else
			{
				tvComment.setAutoLinkMask(Linkify.ALL);
				tvComment.setMovementMethod(LinkMovementMethod.getInstance());
				tvComment.setText(comment.text_show_trim);
				strComment = comment.text_show_trim;

				layoutSeeMoreComment.setVisibility(View.VISIBLE);
			}

			// The tag binds this row's bean and views, so a see-more tap expands this comment and
			// records the expanded state on the bean.
			final TagSeeMoreComment tagSeeMoreComment = new TagSeeMoreComment(comment, tvComment, layoutSeeMoreComment);
			layoutSeeMoreComment.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					try
					{
						tagSeeMoreComment.queryStreamComment.is_text_show_all = true;
						tagSeeMoreComment.tvComment.setAutoLinkMask(Linkify.ALL);
						tagSeeMoreComment.tvComment.setMovementMethod(LinkMovementMethod.getInstance());
						tagSeeMoreComment.tvComment.setText(tagSeeMoreComment.queryStreamComment.text_show_all);
						tagSeeMoreComment.layoutSeeMore.setVisibility(View.GONE);
					}
					catch(Exception e)
					{
						LogUtil.LogI(TAG, "(Exception|doSeeMoreComment):" + e.getMessage());
					}
				}
			});

			// Sets the chosen text for both branches; the earlier setText in the trimmed branch
			// writes the same value.
			tvComment.setText(strComment);
		}
		else
		{
			tvComment.setText(comment.text);
		}
	}

	private static Animation inFromBottomAnimation()
	{
		// Starts one parent height below (Y delta +1.0 relative to the parent) and slides up to
		// the resting position, speeding up as it goes.
		Animation inFromBottom = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromBottom.setDuration(1000);
		inFromBottom.setInterpolator(new AccelerateInterpolator());
		return inFromBottom;
	}

	public static void showToast(final String msg, final Handler pHandler, final Activity pActivity)
	{
		Runnable runnable;
		runnable = new Runnable()
		{
			public void run()
			{
				Toast toast = Toast.makeText(pActivity, msg, Toast.LENGTH_LONG);
				toast.show();
			}
		};

		// Posting through the handler lets callers off the UI thread show a toast when the handler
		// is bound to the main looper.
		pHandler.post(runnable);
	}
	//endregion

	//region CLASS
	private static class CommentsAdapter extends BaseAdapter
	{
		/**
		 * The same list object given to the constructor; GetNextComment and the delete handler
		 * reach it directly through gAdapter.data.
		 */
		private ArrayList<QueryStreamComment> data;
		private Handler gHandler;
		private Activity gActivity;

		public CommentsAdapter(ArrayList<QueryStreamComment> d, Handler pHandler, Activity pActivity)
		{
			data = d;
			gHandler = pHandler;
			gActivity = pActivity;
		}

		public void addItem(QueryStreamComment pObjComment)
		{
			data.add(pObjComment);
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public Object getItem(int position)
		{
			// Returns the position instead of the comment; rows read comments from data directly.
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		class ViewHolderRow
		{
			//left
			public RelativeLayout layoutMainComment;
			public ImageView imgCommentMemberLeft;
			public ProgressBar progressBarLoadingIcon;
			public ImageView imgCommentIcon;
			public TextView tvCommentNameLeft;
			public TextView tvCommentTextLeft;
			//common
			public RelativeLayout layoutLike;
			public ProgressBar pbImgLike;
			public ImageView imgLike;
			public RelativeLayout layoutSeeMoreComment;
			public TextView tvLine;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final QueryStreamComment comment = data.get(position);

			View view = convertView;
			ViewHolderRow holder;
			// A recycled view is reused only if it carries a holder tag; otherwise a new row is
			// inflated and tagged.
			if((convertView == null) || (view.getTag() == null))
			{
				LayoutInflater inflater = gActivity.getLayoutInflater();
				view = inflater.inflate(R.layout.bz_wall_facebook3_row_comment_row, parent, false);

				holder = new ViewHolderRow();
				holder.layoutMainComment = (RelativeLayout) view.findViewById(R.id.LayoutMainComment);
				holder.imgCommentMemberLeft = (ImageView) view.findViewById(R.id.imgCommentMemberLeft);
				holder.progressBarLoadingIcon = (ProgressBar) view.findViewById(R.id.progressBarLoadingIcon);
				holder.imgCommentIcon = (ImageView) view.findViewById(R.id.imgCommentIcon);
				holder.tvCommentNameLeft = (TextView) view.findViewById(R.id.tvCommentNameLeft);
				holder.tvCommentTextLeft = (TextView) view.findViewById(R.id.tvCommentTextLeft);

				holder.layoutLike = (RelativeLayout) view.findViewById(R.id.layoutLike);
				holder.pbImgLike = (ProgressBar) view.findViewById(R.id.pbImgLike);
				holder.imgLike = (ImageView) view.findViewById(R.id.imgLike);

				holder.layoutSeeMoreComment = (RelativeLayout) view.findViewById(R.id.layoutSeeMoreComment);
				holder.tvLine = (TextView) view.findViewById(R.id.tvLine);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolderRow) view.getTag();
			}

			// The font is created from assets on every getView call, for each row drawn.
			Typeface fontDefault = Typeface.createFromAsset(gActivity.getAssets(), "fonts/tahoma.ttf");
			holder.tvCommentNameLeft.setTypeface(fontDefault);
			holder.tvCommentTextLeft.setTypeface(fontDefault);

			//region LeftProfile
			String image_src = "https://graph.facebook.com/" + comment.fromid + "/picture?width=200&height=200";
			Glide.with(gActivity).load(image_src).placeholder(R.drawable.bz_image_profile_fb_m).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgCommentMemberLeft);

			holder.tvCommentNameLeft.setText(comment.fromname + ":");

			// A sticker comment hides the text view; any other comment shows its text plus an
			// optional attached picture.
			if(setMessageIcon(comment.text, holder.progressBarLoadingIcon, holder.imgCommentIcon, gActivity))
			{
				holder.tvCommentTextLeft.setVisibility(View.GONE);
			}
			else
			{
				setCommentText(holder.tvCommentTextLeft, comment, holder.imgCommentMemberLeft, holder.layoutSeeMoreComment);

				holder.progressBarLoadingIcon.setVisibility(View.GONE);
				holder.imgCommentIcon.setVisibility(View.GONE);
				holder.tvCommentTextLeft.setVisibility(View.VISIBLE);

				if((comment.picture_src != null) && (!comment.picture_src.equals("")))
				{
					Glide.with(gActivity).load(comment.picture_src).diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imgCommentIcon);
					holder.imgCommentIcon.setVisibility(View.VISIBLE);
				}
				else
				{
					// Clearing the bitmap keeps a recycled row from showing the previous row's
					// picture.
					holder.imgCommentIcon.setImageBitmap(null);
					holder.imgCommentIcon.setVisibility(View.GONE);
				}
			}
			//endregion

			//region Like
			holder.layoutLike.setEnabled(true);
			// A comment that cannot be liked shows the liked icon.
			if(comment.can_like)
			{
				if(comment.user_likes)
				{
					BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_liked, gActivity);
				}
				else
				{
					BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_like, gActivity);
				}
			}
			else
			{
				BBUtil.setImageResource(holder.imgLike, R.drawable.bz_detail_liked, gActivity);
			}
			//endregion

			//region Action Click
			holder.imgCommentMemberLeft.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
				}
			});

			// Final copies let the click listener reach this row's views after getView returns.
			final RelativeLayout layoutLikeFinal = holder.layoutLike;
			final ProgressBar pbImgLikeFinal = holder.pbImgLike;
			final ImageView imgLikeFinal = holder.imgLike;

			layoutLikeFinal.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					gActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							// The same URL serves both actions: a DELETE unlikes and a POST likes.
							// The spinner shows and the button stays disabled until
							// ProcessActionLikeListener finishes.
							if(comment.can_like)
							{
								String like_url = LibConst.API_URL_BUZZEBEES + comment.id + "/likes?access_token=" + LibUserLogin.GetTokenFacebook(gActivity) + "&app_id=YOUR_FACEBOOK_APP_ID";
								pbImgLikeFinal.setVisibility(View.VISIBLE);
								layoutLikeFinal.setEnabled(false);

								if(comment.user_likes)
								{
									LogUtil.LogI(TAG, "unlike_id=" + comment.id);
									AsyncHttpClient client = new AsyncHttpClient();
									client.delete(gActivity, like_url, new ProcessActionLikeListener("unlike", comment, imgLikeFinal, null, pbImgLikeFinal, layoutLikeFinal, gHandler, gActivity));
								}
								else
								{
									LogUtil.LogI(TAG, "like_id=" + comment.id);
									AsyncHttpClient client = new AsyncHttpClient();
									client.post(gActivity, like_url, null, new ProcessActionLikeListener("like", comment, imgLikeFinal, null, pbImgLikeFinal, layoutLikeFinal, gHandler, gActivity));
								}
							}
						}
					});
				}
			});

			// Returning false lets the text view still get the touch for links and scrolling after
			// the swipe check.
			holder.tvCommentTextLeft.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(BBUtil.IsSlideToLeft(v, event))
					{
						showDialogCommentOption(comment, gActivity);
					}

					return false;
				}
			});

			holder.layoutMainComment.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					if(BBUtil.IsSlideToLeft(v, event))
					{
						showDialogCommentOption(comment, gActivity);
					}

					// Returning true consumes every touch on the row background so the swipe check
					// sees the whole gesture.
					return true;
				}
			});
			//endregion

			return view;
		}
	}

	/**
	 * Handles the like or unlike response for one row. On 200 it flips the bean's like state and
	 * icon, then reads the points and rank; on any response it hides the row's spinner and enables
	 * its button.
	 */
	private static class ProcessActionLikeListener extends AsyncHttpResponseHandler
	{
		private String gAction = "";
		private QueryStreamComment gObjComment;
		private ImageView gIvLike;
		private ProgressBar gPbLIke;
		private RelativeLayout gLayoutLike;
		private Handler gHandler;
		private Activity gActivity;

		public ProcessActionLikeListener(String action, QueryStreamComment objComment, ImageView ivLike, TextView tvLike, ProgressBar pbLIke, RelativeLayout layoutLike, Handler pHandler, Activity pActivity)
		{
			gAction = action;
			gObjComment = objComment;
			gIvLike = ivLike;
			gPbLIke = pbLIke;
			gLayoutLike = layoutLike;
			gHandler = pHandler;
			gActivity = pActivity;
		}

		@Override
		public void onSuccess(final int response_code, Header[] headers, byte[] responseBody)
		{
			final String response_text = StringUtil.NewString(responseBody);
			LogUtil.LogI(TAG, "(ProcessActionLikeListener|onComplete)response={" + response_code + "}:" + response_text);

			gActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// A non-200 response leaves likes and user_likes unchanged, so the icon stays
					// in its earlier state.
					if(response_code == 200)
					{
						try
						{
							JSONObject jsonRoot;
							// The same default object as in postComment, so a non-JSON 200 body
							// still counts the like.
							if(response_text.startsWith("{"))
							{
								jsonRoot = new JSONObject(response_text);
							}
							else
							{
								jsonRoot = new JSONObject("{\"result\":true,\"buzzebees\":{\"points\":0}}");
							}

							if(gAction.equals("like"))
							{
								gObjComment.likes++;
								BBUtil.setImageResource(gIvLike, R.drawable.bz_detail_liked, gActivity);
								gObjComment.user_likes = true;
							}
							else
							{
								// The count is kept at zero or above; for example, 0 becomes -1
								// and is reset to 0.
								gObjComment.likes--;
								if(gObjComment.likes < 0)
								{
									gObjComment.likes = 0;
								}
								BBUtil.setImageResource(gIvLike, R.drawable.bz_detail_like, gActivity);
								gObjComment.user_likes = false;
							}

							// The like state is already updated before this lookup, so a missing
							// "buzzebees" object only skips points and rank.
							JSONObject json_buzzebees = jsonRoot.getJSONObject("buzzebees");
							int points = 0;
							try
							{
								points = JsonUtil.getInt(json_buzzebees, "points");
							}
							catch(Exception e)
							{
								LogUtil.LogI(TAG, "Not have {points}:" + e.getMessage());
							}

							if(points > 0)
							{
								if(LibConst.M_ACTIVITY != null)
								{
									AnimationPoint.showToastPoints(points, "", gHandler, LibConst.M_ACTIVITY);
								}
							}

							try
							{
								JSONArray json_badges = json_buzzebees.getJSONArray("badges");
								for(int i = 0; i < json_badges.length(); i++)
								{
								}
							}
							catch(Exception e)
							{
								LogUtil.LogI(TAG, "Not have {badges}:" + e.getMessage());
							}

							String rank = "";
							try
							{
								rank = JsonUtil.getString(json_buzzebees.getJSONObject("new_user_rank"), "rank");
								LibUserLogin.SetRank(gActivity, rank);
							}
							catch(Exception e)
							{
								LogUtil.LogI(TAG, "Not have {new_user_rank}:" + e.getMessage());
							}
						}
						catch(Exception e)
						{
							LogUtil.LogE(TAG, "(Exception|ProcessActionLikeListener|onComplete):" + e.getMessage());
						}
					}

					// Runs for every response so the row never stays disabled.
					gPbLIke.setVisibility(View.GONE);
					gLayoutLike.setEnabled(true);
				}
			});
		}

		@Override
		public void onFailure(int response_code, Header[] headers, byte[] responseBody, Throwable error)
		{
			// Failures go through onSuccess, whose 200 check leaves the like state untouched.
			onSuccess(response_code, headers, responseBody);
		}
	}
	//endregion
}
