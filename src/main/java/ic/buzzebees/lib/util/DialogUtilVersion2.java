/*
 * Builds and shows a single modal dialog that presents a redeemed campaign serial as plain text, a
 * CODE_128 barcode or a QR code, with a campaign picture, an HTML privilege message and an
 * optional live expiry countdown. showDialogSerial3TypeCode fills the layout, decides which code
 * view starts visible, and hands the tab switching to bindingEventSwitchSerial and the message
 * rendering to setWebViewMessage. Static fields carry state between calls and threads: the current
 * dialog, the time of the last call, the theme flag read later by the tab listeners, and the stop
 * flag shared by the countdown thread and the close button.
 */
package ic.buzzebees.lib.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.WriterException;

import ic.buzzebees.lib.LibConst;
import ic.buzzebees.lib.R;
import ic.buzzebees.lib.util.zxing.QRCodeEncoder;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only static state, so at most one serial dialog is tracked at a time; a new call replaces
 * the dialog stored in dialogSerial.
 */
public class DialogUtilVersion2 {
    /**
     * Log tag passed to LogUtil for barcode, QR and countdown errors.
     */
    private static String TAG = DialogUtilVersion2.class.getName();
    /**
     * The dialog currently shown; each call dismisses the previous one before building a new one,
     * and the close button dismisses whatever this field holds at click time.
     */
    private static Dialog dialogSerial = null;
    /**
     * Stop flag for the countdown loop, written from the UI thread by the close button and from
     * the worker thread on expiry; the loop checks it about once per second.
     */
    private static boolean gIsFinish = false;
    /**
     * Epoch milliseconds of the last accepted call, used for the one-second debounce; zero means
     * no call has been accepted yet.
     */
    private static long gLastCall = 0;
    /**
     * Set from the theme_bzbs argument before the tab listeners are bound, because those listeners
     * read it when clicked rather than capturing it.
     */
    private static boolean is_theme_bzbs;

    /**
     * Must be called on the UI thread with a live activity. redeemDate is in epoch seconds (zero
     * or less means show the current time); plngExpireIn is the number of seconds left (null hides
     * the countdown, zero or less shows the expired state at once); pStrBarcode chooses the
     * initial tab and can suppress the code area.
     */
    public static void showDialogSerial3TypeCode(final Activity activityContext, final long redeemDate, int pIntID, String pStrAgencyName, String pStrName, final Long plngExpireIn, String pStrSerial, String pStrBarcode, String pStrPrivilegeMessage, String type, Handler objHandler, boolean theme_bzbs) {
        Date dateNow = new Date();
        // ignore calls made within a second of the previous one
        if (gLastCall > 0 && dateNow.getTime() - gLastCall < 1000) {
            return;
        }

        // The timestamp is recorded before the finishing check, so a call rejected because the
        // activity is closing still starts a new one-second debounce window.
        gLastCall = dateNow.getTime();
        if (activityContext.isFinishing()) return;
        // Dismissing an old dialog can throw if its window is already gone; the error is ignored
        // so the new dialog can still be built.
        try {
            if (dialogSerial != null)
                dialogSerial.dismiss();
        } catch (Exception exp) {
        }
        // Language is applied before any string resources or date formats are read below.
        LanguageSetting.SetLanguage(activityContext);
        String privilege_message_regen = pStrPrivilegeMessage;

        dialogSerial = new Dialog(activityContext);
        // The no-title feature has to be requested before setContentView, otherwise the framework
        // refuses it.
        dialogSerial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        is_theme_bzbs = theme_bzbs;
        if (is_theme_bzbs) {
            dialogSerial.setContentView(R.layout.bz_dialog_serial_3_type_code_version2);
        } else {
            dialogSerial.setContentView(R.layout.bz_dialog_serial_3_type_code_version2_app);
        }
        // Not cancelable, so back presses do not close it; the close button is the way out and is
        // also what stops the countdown thread.
        dialogSerial.setCancelable(false);

        // Window size depends on the screen size bucket: large, xlarge and normal screens get 90%
        // of the display width by 70% of its height, small screens get 90% by 90%. For example a
        // 1080x1920 normal display gives a 972x1344 window.
        if ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
                || (activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
            Window win = dialogSerial.getWindow();
            win.setLayout((int)(win.getWindowManager().getDefaultDisplay().getWidth()*0.9),(int)(win.getWindowManager().getDefaultDisplay().getHeight()*0.7));
            // ColorDrawable(0) is fully transparent, so only the layout's own background shows
            // around its rounded or padded edges.
            win.setBackgroundDrawable(new ColorDrawable(0));
        }else if ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
            Window win = dialogSerial.getWindow();
            win.setLayout((int)(win.getWindowManager().getDefaultDisplay().getWidth()*0.9), (int)(win.getWindowManager().getDefaultDisplay().getHeight()*0.9));
            win.setBackgroundDrawable(new ColorDrawable(0));
        }
        else {
            Window win = dialogSerial.getWindow();
            win.setLayout((int)(win.getWindowManager().getDefaultDisplay().getWidth()*0.9),(int)(win.getWindowManager().getDefaultDisplay().getHeight()*0.7));
            win.setBackgroundDrawable(new ColorDrawable(0));
        }

        final ImageView imgCampaign = (ImageView) dialogSerial.findViewById(R.id.imgCampaign);
        final TextView tvCampaignDesc = (TextView) dialogSerial.findViewById(R.id.tvCampaignDesc);
        final TextView tvSerialNumber = (TextView) dialogSerial.findViewById(R.id.tvSerialNumber);
        final TextView tvSerialBarcode = (TextView) dialogSerial.findViewById(R.id.tvSerialBarcode);
        final TextView tvSerialQRcode = (TextView) dialogSerial.findViewById(R.id.tvSerialQRcode);

        final ImageView imgBarcode = (ImageView) dialogSerial.findViewById(R.id.imgBarcode);
        final TextView tvCodeSmall = (TextView) dialogSerial.findViewById(R.id.tvCodeSmall);
        final TextView tvSerialSmall = (TextView) dialogSerial.findViewById(R.id.tvSerialSmall);
        final LinearLayout contentBarcode = (LinearLayout) dialogSerial.findViewById(R.id.contentBarcode);

        final ImageView imgQRcode = (ImageView) dialogSerial.findViewById(R.id.imgQRcode);
        final TextView tvQRSmall = (TextView) dialogSerial.findViewById(R.id.tvQRSmall);
        final LinearLayout contentQRCode = (LinearLayout) dialogSerial.findViewById(R.id.contentQRCode);

        final LinearLayout btnSwithToBarcode = (LinearLayout) dialogSerial.findViewById(R.id.btnSwithToBarcode);
        final LinearLayout btnSwithToSerial = (LinearLayout) dialogSerial.findViewById(R.id.btnSwithToSerial);
        final LinearLayout btnSwithToQRCode = (LinearLayout) dialogSerial.findViewById(R.id.btnSwithToQRCode);

        final TextView tvTitleTime = (TextView) dialogSerial.findViewById(R.id.tvTitleTime);

        final TextView tvTimeLeft = (TextView) dialogSerial.findViewById(R.id.tvTimeLeft);
        final View BarCodeBottomLine = (View) dialogSerial.findViewById(R.id.BarCodeBottomLine);
        final View SerialBottomLine = (View) dialogSerial.findViewById(R.id.SerialBottomLine);
        final View QRBottomLine = (View) dialogSerial.findViewById(R.id.QRBottomLine);
        Button btnClose = (Button) dialogSerial.findViewById(R.id.btnClose);

        final TextView tvShowTimeRedeem = (TextView) dialogSerial.findViewById(R.id.tvShowTimeRedeem);
        // This default formatter uses the device locale and shows the current time; it is replaced
        // only when a real redeem date was passed.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm");
        String strRedeemDate = sdf.format(new Date());
        if (redeemDate > 0) {
            // redeem date is in seconds; shift back 7 hours before formatting
            strRedeemDate = new SimpleDateFormat("dd MMM yyyy HH:mm", LanguageSetting.GetLocale(activityContext)).format(new Date((redeemDate - 25200) * 1000));
        }
        // Spaces around the label and date pad the text inside its view.
        tvShowTimeRedeem.setText(" " + activityContext.getString(R.string.campaign_redeemed_on) + " " + strRedeemDate + " ");

        final ImageView imgProgress = (ImageView) dialogSerial.findViewById(R.id.imgProcess);
        DialogUtil.loadImageAnimate(activityContext, imgProgress);

        // If the font asset cannot be loaded, the exception is swallowed and every setTypeface and
        // setTextSize after the failing line is skipped too, leaving the layout defaults.
        try {
            Typeface font = Typeface.createFromAsset(activityContext.getAssets(), "fonts/tahoma.ttf");
            tvCampaignDesc.setTypeface(font);
            tvSerialBarcode.setTypeface(font);
            tvSerialQRcode.setTypeface(font);

            tvCodeSmall.setTypeface(font);
            tvSerialSmall.setTypeface(font);
            tvQRSmall.setTypeface(font);

            tvTitleTime.setTypeface(font);
            tvShowTimeRedeem.setTypeface(font);
            btnClose.setTypeface(font);

            tvCampaignDesc.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
            tvSerialBarcode.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
            tvSerialQRcode.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
            tvTitleTime.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
            btnClose.setTextSize(LibConst.FONTS_DEFAULT_SIZE);
            // The redeem line is two size steps smaller than the default text size.
            tvShowTimeRedeem.setTextSize(LibConst.FONTS_DEFAULT_SIZE - (LibConst.FONTS_DEFAULT_SIZE_STEP * 2));

        } catch (Exception exp) {
        }

        WebView webViewMessage = (WebView) dialogSerial.findViewById(R.id.webViewMessage);
        // The campaign id is placed into the picture path; Glide caches the result on disk under
        // all strategies, so a repeat call for the same id can be served from cache.
        String img_url = LibConst.API_URL_BUZZEBEES + "api/campaign/" + pIntID + "/picture/modifydate=";

        Glide.with(activityContext).load(img_url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imgCampaign);

        tvCampaignDesc.setText(" " + pStrName + " ");
        // A non-empty privilege message is shown after unescaping; an empty or null one is
        // replaced by a centered default text in the theme text color.
        if (privilege_message_regen != null && !privilege_message_regen.equals("")) {
            privilege_message_regen = privilege_message_regen.replaceAll("&lt;", "<").replaceAll("&gt;", ">");
            // The serial is inserted only after the entities are unescaped, so a "&lt;serial&gt;"
            // placeholder is also replaced.
            privilege_message_regen = privilege_message_regen.replaceAll("<serial>", pStrSerial);
            setWebViewMessage(activityContext, webViewMessage, privilege_message_regen, theme_bzbs);
        } else {
            setWebViewMessage(activityContext, webViewMessage,
                    "<div align='center' style='font-size:14px;color:" + LibConst.COLOR_THEME_DEFAULT_TEXT + "'>" +
                            activityContext.getString(R.string.dialog_new_serial_tv1) + "</div>", theme_bzbs);
        }

        // The code area is shown by default. It is hidden when the barcode type is "none" in any
        // letter case and a privilege message exists, or when there is no serial at all. For
        // example pStrBarcode "NONE" with message "<b>Show at counter</b>" hides it.
        boolean show_layout_serial = true;
        if (pStrBarcode != null && !pStrBarcode.equals("")) {
            if (pStrBarcode.toLowerCase().equals("None".toLowerCase())) {
                if (privilege_message_regen != null && !privilege_message_regen.equals("")) {
                    show_layout_serial = false;
                }
            }
        } else
            show_layout_serial = true;

        // The empty-serial check runs last so it overrides every barcode-type case above.
        if (pStrSerial == null || pStrSerial.equals("")) show_layout_serial = false;

        if (show_layout_serial) {
            dialogSerial.findViewById(R.id.contentCode).setVisibility(View.VISIBLE);
            // The same serial fills the plain-text view and the captions under the barcode and QR
            // images.
            tvSerialNumber.setText(pStrSerial);
            tvSerialBarcode.setText(pStrSerial);
            tvSerialQRcode.setText(pStrSerial);

            try {
                // Barcode and QR images are produced through the same encoder path, differing only
                // in the format string; any failure is logged and leaves that image empty while
                // the rest of the dialog still shows.
                Intent intent = DialogUtil.genIntentForXZing("CODE_128", pStrSerial, imgBarcode);
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(activityContext, intent, 500, false);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    imgBarcode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    LogUtil.LogE(TAG, "(WriterException):" + e.getMessage());
                }
            } catch (Exception e) {
                LogUtil.LogE(TAG, "(Exception):" + e.getMessage());
            }

            try {
                Intent intent = DialogUtil.genIntentForXZing("QR_CODE", pStrSerial, imgQRcode);
                QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(activityContext, intent, 500, false);
                try {
                    Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                    imgQRcode.setImageBitmap(bitmap);
                } catch (WriterException e) {
                    LogUtil.LogE(TAG, "(WriterException):" + e.getMessage());
                }
            } catch (Exception e) {
                LogUtil.LogE(TAG, "(Exception):" + e.getMessage());
            }

            // Tab listeners are bound only when the code area is visible, so the switch buttons do
            // nothing when it is hidden.
            bindingEventSwitchSerial(activityContext, dialogSerial);
        } else {
            dialogSerial.findViewById(R.id.contentCode).setVisibility(View.GONE);
        }

        // Null means no expiry is known, so the whole countdown block is removed.
        if (plngExpireIn == null) {
            dialogSerial.findViewById(R.id.layoutRootTimeCountdown).setVisibility(View.GONE);
        } else {
            if (plngExpireIn > 0) {
                // The countdown runs on a plain background thread and posts every view change to
                // the UI thread through runOnUiThread.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Resetting the shared flag here lets a new countdown run after an earlier
                        // one was stopped by the close button or by expiry.
                        gIsFinish = false;
                        Date dateStart = new Date();
                        // Work is done in whole seconds from the moment the thread starts, not
                        // from any server timestamp.
                        long time_start = dateStart.getTime() / 1000;

                        while (activityContext != null && (!gIsFinish)) {
                            try {
                                long expire_time = time_start + plngExpireIn;
                                Date dateNow = new Date();

                                // add_time is the elapsed whole seconds, so remain_time equals
                                // plngExpireIn minus the elapsed time. Example: plngExpireIn 3725
                                // at start gives hours 1, minutes 125/60 = 2, seconds 5, shown as
                                // "1:02:05".
                                long add_time = dateNow.getTime() / 1000 - time_start;
                                long server_time_running = time_start + add_time;
                                String strText = "";

                                // Strictly greater, so the display reaches "0:00:00" for one tick
                                // before switching to the expired state.
                                if (server_time_running > expire_time) {
                                    activityContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // On expiry the serial is masked, both code images and
                                            // all tab buttons are hidden, and the plain-text view
                                            // is forced visible so the mask is what the user sees.
                                            tvSerialNumber.setText(" XXXXXXX ");
                                            contentBarcode.setVisibility(View.GONE);
                                            contentQRCode.setVisibility(View.GONE);
                                            tvSerialNumber.setVisibility(View.VISIBLE);
                                            btnSwithToBarcode.setVisibility(View.GONE);
                                            btnSwithToSerial.setVisibility(View.GONE);
                                            btnSwithToQRCode.setVisibility(View.GONE);
                                            imgProgress.setVisibility(View.GONE);
                                            tvTitleTime.setVisibility(View.GONE);
                                        }
                                    });

                                    strText = activityContext.getString(R.string.purchasing_this_serial_is_expired);
                                    // Setting the flag ends the loop after this final update, so
                                    // the expired text is posted once.
                                    gIsFinish = true;
                                } else {
                                    long remain_time = expire_time - server_time_running;
                                    long hours = remain_time / 3600;
                                    long minutes = (remain_time % 3600) / 60;
                                    long seconds = remain_time % 60;
                                    String strMinute, strSecond;
                                    if (minutes < 10) strMinute = "0" + minutes;
                                    else strMinute = "" + minutes;
                                    if (seconds < 10) strSecond = "0" + seconds;
                                    else strSecond = "" + seconds;
                                    strText = hours + ":" + strMinute + ":" + strSecond;
                                }

                                // A final copy is needed because the anonymous Runnable can only
                                // capture effectively final locals.
                                final String strTextFinal = strText;
                                activityContext.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tvTimeLeft.setText(strTextFinal);
                                    }
                                });
                            } catch (Exception exp) {
                                LogUtil.LogW(TAG, "(Exception|showDialogSerial):" + exp.getMessage());
                            }

                            try {
                                // One-second pause between ticks; an interrupt is only logged and
                                // the loop continues until the flag is set.
                                Thread.sleep(1000);
                            } catch (InterruptedException exp) {
                                LogUtil.LogW(TAG, "(InterruptedException|showDialogSerial):" + exp.getMessage());
                            }
                        }
                    }
                };

                new Thread(runnable).start();
            } else if (plngExpireIn <= 0) {
                // An already-expired serial gets the expired text and the same hidden buttons as
                // the countdown path, without starting a thread.
                tvTimeLeft.setText(activityContext.getString(R.string.purchasing_this_serial_is_expired));
                btnSwithToBarcode.setVisibility(View.GONE);
                contentBarcode.setVisibility(View.GONE);
                tvSerialNumber.setVisibility(View.VISIBLE);
                btnSwithToSerial.setVisibility(View.GONE);
                btnSwithToQRCode.setVisibility(View.GONE);
                imgProgress.setVisibility(View.GONE);
                tvTitleTime.setVisibility(View.GONE);
            } else {
                dialogSerial.findViewById(R.id.layoutRootTimeCountdown).setVisibility(View.GONE);
            }
        }

        // The initial tab follows the exact type string: "CODE_128" starts on the barcode,
        // "QR_CODE" on the QR image; any other value keeps the layout's default visibility with
        // the plain serial.
        if (pStrBarcode != null && !pStrBarcode.equals("")) {
            if (pStrBarcode.equals("CODE_128")) {
                // Uses the same highlight and neutral colours that the barcode tab listener
                // applies, so the first view and later switches look the same.
                tvCodeSmall.setTextColor(Color.parseColor("#E44897"));
                tvSerialSmall.setTextColor(Color.parseColor("#C3C3C3"));
                tvQRSmall.setTextColor(Color.parseColor("#C3C3C3"));
                BarCodeBottomLine.setBackgroundColor(Color.parseColor("#C00D73"));
                SerialBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                QRBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                tvSerialNumber.setVisibility(View.INVISIBLE);
                contentQRCode.setVisibility(View.INVISIBLE);
                contentBarcode.setVisibility(View.VISIBLE);

            } else if (pStrBarcode.equals("QR_CODE")) {
                tvCodeSmall.setTextColor(Color.parseColor("#C3C3C3"));
                tvSerialSmall.setTextColor(Color.parseColor("#C3C3C3"));
                tvQRSmall.setTextColor(Color.parseColor("#E44897"));
                BarCodeBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                SerialBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                QRBottomLine.setBackgroundColor(Color.parseColor("#C00D73"));
                contentQRCode.setVisibility(View.VISIBLE);
                contentBarcode.setVisibility(View.INVISIBLE);
                tvSerialNumber.setVisibility(View.INVISIBLE);
            }
        }

        // Closing also sets the stop flag so a running countdown thread ends on its next check, at
        // most about a second later.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSerial.dismiss();
                gIsFinish = true;
            }
        });

        // Gravity is set through a copy of the window attributes, which only takes effect once
        // written back with setAttributes.
        WindowManager.LayoutParams WMLP = dialogSerial.getWindow().getAttributes();
        WMLP.gravity = Gravity.CENTER;
        dialogSerial.getWindow().setAttributes(WMLP);

        // From Android M the screen brightness is raised to full only when the app may write
        // system settings; otherwise the system's write-settings page for this package is opened
        // and brightness is left unchanged for this showing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(activityContext)) {
                WindowManager.LayoutParams layout = activityContext.getWindow().getAttributes();
                // screenBrightness 1F is the maximum window brightness override for the activity
                // window, which lasts while that window keeps these attributes.
                layout.screenBrightness = 1F;
                activityContext.getWindow().setAttributes(layout);

            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + activityContext.getPackageName()));
                // The new-task flag lets the settings screen be started with this flag set; the
                // dialog below is still shown either way.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(intent);
            }
        } else {
            WindowManager.LayoutParams layout = activityContext.getWindow().getAttributes();
            layout.screenBrightness = 1F;
            activityContext.getWindow().setAttributes(layout);
        }

        // show is the last step so every view, listener and window attribute is set before the
        // dialog appears.
        dialogSerial.show();
    }

    /**
     * Wraps the message fragment in a full HTML page whose style block loads the font from app
     * assets through the android_asset file URL, then loads it into the WebView with no base URL.
     */
    private static void setWebViewMessage(Activity activityContext, WebView webViewMessage, String html, boolean theme_bzbs) {
        String font_size = "12pt";
        if ("fonts/tahoma.ttf".equals("fonts/kit55p.ttf")) font_size = "18pt";

        String head = "<head><style>" +
                "@font-face {font-family: 'verdana';src: url('file:///android_asset/fonts/tahoma.ttf');}" +
                "body {font-family: 'verdana';font-size:" + font_size + ";font-style:normal;" +
                "}</style></head>";
        // Default page: styled body with no background or text colour set.
        String htmlData = "<html>" + head + "<body>" + html + "</body></html>";

        // For one specific parent package, and only when the dialog is not using the theme_bzbs
        // layout, the page is rebuilt with white text on a black body.
        if (LibConst.PACKAGE_PARENT.equals("com.ptt.BlueCard") && !theme_bzbs) {
            head = "<head><style>" +
                    "@font-face {font-family: 'verdana';src: url('file:///android_asset/fonts/tahoma.ttf');}" +
                    "body {font-family: 'verdana';font-size:" + font_size + ";font-style:normal;" +
                    "color:white;}</style></head>";
            htmlData = "<html>" + head + "<body bgcolor='#000000'>" + html + "</body></html>";
        }
        // The HTML is passed as a string with UTF-8 encoding, so non-ASCII message text is kept as
        // is.
        webViewMessage.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
    }

    /**
     * Wires the three tab buttons. Each click leaves out the view already showing, updates the tab
     * look, then plays a hide animation on the current view and, when it ends, swaps visibility
     * and plays a show animation on the new view.
     */
    private static void bindingEventSwitchSerial(final Activity activityContext, Dialog dialogSerial) {
        // Both animations are loaded once per dialog and shared by all three buttons, so each
        // click replaces the end listener on animation1 before starting it.
        final Animation animation1 = AnimationUtils.loadAnimation(activityContext, R.anim.bz_to_middle);
        final Animation animation2 = AnimationUtils.loadAnimation(activityContext, R.anim.bz_from_middle);
        final LinearLayout btnSwithToBarcode = (LinearLayout) dialogSerial.findViewById(R.id.btnSwithToBarcode);
        final LinearLayout btnSwithToSerial = (LinearLayout) dialogSerial.findViewById(R.id.btnSwithToSerial);
        final LinearLayout btnSwithToQRCode = (LinearLayout) dialogSerial.findViewById(R.id.btnSwithToQRCode);
        final ImageView imgBarcode = (ImageView) dialogSerial.findViewById(R.id.imgBarcode);
        final TextView tvQRSmall = (TextView) dialogSerial.findViewById(R.id.tvQRSmall);
        final TextView tvCodeSmall = (TextView) dialogSerial.findViewById(R.id.tvCodeSmall);
        final TextView tvSerialSmall = (TextView) dialogSerial.findViewById(R.id.tvSerialSmall);
        final View BarCodeBottomLine = (View) dialogSerial.findViewById(R.id.BarCodeBottomLine);
        final View SerialBottomLine = (View) dialogSerial.findViewById(R.id.SerialBottomLine);
        final View QRBottomLine = (View) dialogSerial.findViewById(R.id.QRBottomLine);
        final LinearLayout contentBarcode = (LinearLayout) dialogSerial.findViewById(R.id.contentBarcode);
        final TextView tvSerialNumber = (TextView) dialogSerial.findViewById(R.id.tvSerialNumber);
        final TextView tvSerialBarcode = (TextView) dialogSerial.findViewById(R.id.tvSerialBarcode);
        final TextView tvSerialQRcode = (TextView) dialogSerial.findViewById(R.id.tvSerialQRcode);
        final ImageView imgQRcode = (ImageView) dialogSerial.findViewById(R.id.imgQRcode);
        final LinearLayout contentQRCode = (LinearLayout) dialogSerial.findViewById(R.id.contentQRCode);

        // Barcode tab: does nothing when the barcode is already visible.
        btnSwithToBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentBarcode.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Without the theme_bzbs layout the tabs stay visible and are recoloured; with it
                // the tapped button is hidden and the other two are shown, so only switch targets
                // remain on screen.
                if (!is_theme_bzbs) {
                    tvCodeSmall.setTextColor(Color.parseColor("#E44897"));
                    tvSerialSmall.setTextColor(Color.parseColor("#C3C3C3"));
                    tvQRSmall.setTextColor(Color.parseColor("#C3C3C3"));
                    BarCodeBottomLine.setBackgroundColor(Color.parseColor("#C00D73"));
                    SerialBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                    QRBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                } else {
                    btnSwithToBarcode.setVisibility(View.GONE);
                    btnSwithToSerial.setVisibility(View.VISIBLE);
                    btnSwithToQRCode.setVisibility(View.VISIBLE);
                }

                // The listener must be set before startAnimation so that the end handler belonging
                // to this click performs the swap.
                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tvSerialNumber.setVisibility(View.INVISIBLE);
                        contentQRCode.setVisibility(View.INVISIBLE);
                        contentBarcode.setVisibility(View.VISIBLE);
                        // Clearing before setting the new animation stops any leftover animation
                        // on the view, so the show animation starts cleanly.
                        contentBarcode.clearAnimation();
                        contentBarcode.setAnimation(animation2);
                        contentBarcode.startAnimation(animation2);
                    }
                });

                // The hide animation runs on whichever view is showing now: the plain serial if
                // visible, otherwise the QR block.
                if (tvSerialNumber.getVisibility() == View.VISIBLE) {
                    tvSerialNumber.clearAnimation();
                    tvSerialNumber.setAnimation(animation1);
                    tvSerialNumber.startAnimation(animation1);
                } else {
                    contentQRCode.clearAnimation();
                    contentQRCode.setAnimation(animation1);
                    contentQRCode.startAnimation(animation1);
                }
            }
        });
        // Serial tab: does nothing when the plain serial is already visible.
        btnSwithToSerial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSerialNumber.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (!is_theme_bzbs) {
                    tvCodeSmall.setTextColor(Color.parseColor("#C3C3C3"));
                    tvSerialSmall.setTextColor(Color.parseColor("#E44897"));
                    tvQRSmall.setTextColor(Color.parseColor("#C3C3C3"));
                    BarCodeBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                    SerialBottomLine.setBackgroundColor(Color.parseColor("#C00D73"));
                    QRBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                } else {
                    btnSwithToBarcode.setVisibility(View.VISIBLE);
                    btnSwithToSerial.setVisibility(View.GONE);
                    btnSwithToQRCode.setVisibility(View.VISIBLE);
                }

                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // At the end of the hide animation the plain serial becomes the only
                        // visible view and plays the show animation.
                        tvSerialNumber.setVisibility(View.VISIBLE);
                        contentQRCode.setVisibility(View.INVISIBLE);
                        contentBarcode.setVisibility(View.INVISIBLE);
                        tvSerialNumber.clearAnimation();
                        tvSerialNumber.setAnimation(animation2);
                        tvSerialNumber.startAnimation(animation2);
                    }
                });

                // The barcode block is animated out when it is showing; otherwise the QR block is
                // assumed to be the current view.
                if (contentBarcode.getVisibility() == View.VISIBLE) {
                    contentBarcode.clearAnimation();
                    contentBarcode.setAnimation(animation1);
                    contentBarcode.startAnimation(animation1);
                } else {
                    contentQRCode.clearAnimation();
                    contentQRCode.setAnimation(animation1);
                    contentQRCode.startAnimation(animation1);
                }
            }
        });
        // QR tab: does nothing when the QR block is already visible.
        btnSwithToQRCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentQRCode.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (!is_theme_bzbs) {
                    tvCodeSmall.setTextColor(Color.parseColor("#C3C3C3"));
                    tvSerialSmall.setTextColor(Color.parseColor("#C3C3C3"));
                    tvQRSmall.setTextColor(Color.parseColor("#E44897"));
                    BarCodeBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                    SerialBottomLine.setBackgroundColor(Color.parseColor("#C3C3C3"));
                    QRBottomLine.setBackgroundColor(Color.parseColor("#C00D73"));

                } else {
                    btnSwithToBarcode.setVisibility(View.VISIBLE);
                    btnSwithToSerial.setVisibility(View.VISIBLE);
                    btnSwithToQRCode.setVisibility(View.GONE);
                }

                animation1.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // At the end of the hide animation the QR block becomes the only visible
                        // view and plays the show animation.
                        contentQRCode.setVisibility(View.VISIBLE);
                        contentBarcode.setVisibility(View.INVISIBLE);
                        tvSerialNumber.setVisibility(View.INVISIBLE);
                        contentQRCode.clearAnimation();
                        contentQRCode.setAnimation(animation2);
                        contentQRCode.startAnimation(animation2);
                    }
                });

                // The barcode block is animated out when it is showing; otherwise the plain serial
                // is assumed to be the current view.
                if (contentBarcode.getVisibility() == View.VISIBLE) {
                    contentBarcode.clearAnimation();
                    contentBarcode.setAnimation(animation1);
                    contentBarcode.startAnimation(animation1);
                } else {
                    tvSerialNumber.clearAnimation();
                    tvSerialNumber.setAnimation(animation1);
                    tvSerialNumber.startAnimation(animation1);
                }
            }
        });
    }

}
