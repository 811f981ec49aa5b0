/*
 * Starts a barcode scan with ZXing's IntentIntegrator when first created, then shows the scanned
 * text (or "Cancelled") as a toast and finishes when the result returns. It also carries a QR/NFC
 * flow: processNFC_QR parses the scanned text as a JSON array of actions or, failing that, posts
 * it as a token to the api/nfc endpoint. The response becomes gNfcResult, which decides between an
 * alert, a single plan run directly, or a context menu of up to ten prompt plans. gNfcResult is
 * saved and restored across recreation, and every plan choice goes through doActionNFC, which
 * finishes the activity.
 */
package com.ic.bzbs.muangthai.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ic.bzbs.muangthai.AppSetting;
import com.ic.bzbs.muangthai.R;
import com.ic.bzbs.muangthai.UserLogin;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import ic.buzzebees.lib.bean.NFCPlan;
import ic.buzzebees.lib.bean.NFCResult;
import ic.buzzebees.lib.bean.NFCTag;
import ic.buzzebees.lib.util.DialogUtil;
import ic.buzzebees.lib.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QRLandingActivity extends AppCompatActivity {
    private String TAG = QRLandingActivity.class.getName();
    /**
     * Created in onCreate and given every activity result in onActivityResult before the scan
     * result is parsed.
     */
    private CallbackManager callbackManager;

    //Public Parameter
    private Handler gHandler;

    //NFC
    private ImageView gImgNfc;
    /**
     * Set on the first processNFC_QR call and not reset anywhere in this class, so only the first
     * call per instance does any work.
     */
    private boolean gIsNFCRedeem = false;
    /**
     * Null until the api/nfc response is parsed; the context menu code reads it without a null
     * check, so the menu must open only after it is set.
     */
    private NFCResult gNfcResult = null;

    //Constant
    private int RC_BARCODE_SCANNER = 123;
    /**
     * Each MENU_PLAN_N is both a menu item id and its order, and maps to planes_promp index N-1;
     * ten ids cap the menu at ten plans.
     */
    private int MENU_PLAN_1 = 1;
    private int MENU_PLAN_2 = 2;
    private int MENU_PLAN_3 = 3;
    private int MENU_PLAN_4 = 4;
    private int MENU_PLAN_5 = 5;
    private int MENU_PLAN_6 = 6;
    private int MENU_PLAN_7 = 7;
    private int MENU_PLAN_8 = 8;
    private int MENU_PLAN_9 = 9;
    private int MENU_PLAN_10 = 10;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_landing);
        gHandler = new Handler();
        // Must exist before onActivityResult can run, since that method forwards to it without a
        // null check.
        callbackManager = CallbackManager.Factory.create();

        gImgNfc = (ImageView) findViewById(R.id.imgNfc);

        // On recreation the saved NFC result is restored first, so a menu opened afterwards still
        // has data.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }

        // The scanner opens only on a fresh start; after rotation the bundle is non-null, so the
        // scan is not launched a second time.
        if (savedInstanceState == null) {
            IntentIntegrator integrator = new IntentIntegrator(this);
            // Starts the barcode scanning activity
            integrator.initiateScan();
        }
    }

    //Check local ZXING
    private Intent getZxingIntent(final Context ctx) {
        // Asks the package manager for every activity that handles the ZXing SCAN action and pins
        // the intent to the first one whose class name contains "zxing" and whose package is this
        // app's own; if none matches, the intent stays implicit.
        Intent zxingIntent = new Intent("com.google.zxing.client.android.SCAN");
        List<ResolveInfo> activityList = ctx.getPackageManager().queryIntentActivities(zxingIntent, 0);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.name.contains("zxing") && getApplicationContext().getPackageName().equals(app.activityInfo.packageName)) {
                zxingIntent.setClassName(app.activityInfo.packageName, app.activityInfo.name);
                break;
            }
        }
        return zxingIntent;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume records this instance as the current activity in the shared AppSetting
        // field.
        AppSetting.M_ACTIVITY = this;
    }

    /**
     * Treats the text as a JSON array of action objects, each wrapped in an NFCTag of type "qr";
     * when none is produced, the text is handled as an NFC token instead.
     */
    private void processNFC_QR(String strTasks) {
        if (!gIsNFCRedeem) {
            gIsNFCRedeem = true;

            //Parse to ArrayList<NFCTag> to check for NFC actions
            ArrayList<NFCTag> gArrayNFCTag = new ArrayList<NFCTag>();
            try {
                // A top-level value that is not an array is only logged, leaving the list empty so
                // the token path runs, e.g. "abc" goes to the API instead of being parsed.
                JSONArray jsonRoot = new JSONArray(strTasks);
                for (int i = 0; i < jsonRoot.length(); i++) {
                    try {
                        JSONObject jsonAction = jsonRoot.getJSONObject(i);
                        NFCTag objNFCTag = new NFCTag("qr", jsonAction);
                        gArrayNFCTag.add(objNFCTag);
                    } catch (JSONException ex) {
                        // An element that is not an object is skipped after a toast, while the
                        // remaining elements are still parsed.
                        showToast("Invalid NFC Action:" + strTasks + "\r\n" + ex.getMessage());
                    }
                }
            } catch (JSONException e) {
                LogUtil.LogI(TAG, "Invalid NFC Task:" + strTasks);
            }

            if (gArrayNFCTag.size() == 0) {

                //No actions: treat the content as an NFC token and send it to the API
                String strEncrpt = strTasks.replace("\"", "");
                String url = AppSetting.API_URL_BUZZEBEES + "api/nfc";
                LogUtil.LogI(TAG, "getNFCData=" + url);

                RequestParams params = new RequestParams();
                // Sent as form fields: the user's session token plus the cleaned scan text.
                params.put("token", UserLogin.GetTokenBuzzeBees(getApplicationContext()));
                params.put("nfc_token", strEncrpt);

                AsyncHttpClient client = new AsyncHttpClient();
                client.post(getApplicationContext(), url, params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        // Decoded with the platform default charset before being logged and
                        // parsed.
                        String response_text = new String(responseBody);
                        LogUtil.LogI(TAG, "(getNFCData|onComplete)response_code=" + statusCode + ",response=" + response_text);
                        try {
                            JSONObject jsonRoot = new JSONObject(response_text);
                            gNfcResult = new NFCResult(jsonRoot);

                            final String message;
                            // The bundled "no plan" string is the fallback, replaced by the
                            // server's alert_no_plan when that is non-empty.
                            String strMsg = getString(R.string.nfc_not_found_plan);
                            if (gNfcResult.alert_no_plan != null && !gNfcResult.alert_no_plan.equals("")) {
                                strMsg = gNfcResult.alert_no_plan;
                            }
                            message = strMsg;

                            //Show ALERT
                            if (gNfcResult.planes_promp.size() == 0 && gNfcResult.planes_action.size() == 0) {
                                //No have any prompt

                                QRLandingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtil.showDialogMessage(QRLandingActivity.this, message);
                                    }
                                });
                            } else if (gNfcResult.planes_promp.size() == 1) {
                                //Single prompt [No ContextMenu]
                                QRLandingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        doActionNFC(gNfcResult.planes_promp.get(0), gNfcResult);
                                    }
                                });
                            } else {
                                //Multiple prompt [ShowPopup]
                                QRLandingActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Registering, opening and unregistering in one step shows
                                        // the menu only for this call, so a long press on the
                                        // image does not reopen it later.
                                        QRLandingActivity.this.registerForContextMenu(gImgNfc);
                                        QRLandingActivity.this.openContextMenu(gImgNfc);
                                        QRLandingActivity.this.unregisterForContextMenu(gImgNfc);
                                    }
                                });
                            }

                            //Run all action plans
                            QRLandingActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < gNfcResult.planes_action.size(); i++) {
                                        doActionNFC(gNfcResult.planes_action.get(i), gNfcResult);
                                    }
                                }
                            });
                        } catch (JSONException e) {
                            // A body that is not valid JSON is only logged; nothing is shown and
                            // gNfcResult keeps its previous value.
                            LogUtil.LogE(TAG, "(getNFCData|onComplete|JSONException):" + e.getMessage());
                        }
                    }

                    // On failure nothing is shown or changed.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    }
                });
            } else {
                for (int i = 0; i < gArrayNFCTag.size(); i++) {
                    NFCTag objNFCTag = gArrayNFCTag.get(i);
                    if (i > 0 && objNFCTag.ActionName.toLowerCase().equals("ReDeem".toLowerCase())) {
                        NFCTag objNFCTagPrev = gArrayNFCTag.get(i - 1);
                        if (objNFCTagPrev.ActionName.toLowerCase().equals("Share".toLowerCase())) {
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the callback manager first, then the same result is checked for a
        // scan.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // parseActivityResult returns null when the request code is not the scanner's; null
        // contents mean the scan was cancelled.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                finish();
            } else {
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //When rotated, finished, sleep
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marker key that restoreInstanceState checks before it reads the saved result.
        outState.putBoolean("onSaveInstanceState", true);
        // Stored as a Serializable, which is why restoreInstanceState casts it back to NFCResult.
        outState.putSerializable("gNfcResult", gNfcResult);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtil.LogI(TAG, "public void onRestoreInstanceState(Bundle savedInstanceState) {");
    }

    /**
     * Called from onCreate, not from onRestoreInstanceState, so gNfcResult is back before the scan
     * check runs.
     */
    private void restoreInstanceState(Bundle savedInstanceState) {
        LogUtil.LogI("buzzebees.market", "private void restoreInstanceState(Bundle savedInstanceState) {");
        if (savedInstanceState.containsKey("onSaveInstanceState")) {
            gNfcResult = (NFCResult) savedInstanceState.getSerializable("gNfcResult");
        }
    }

    //================================================================================
    //Show Option Dialog
    //================================================================================
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // tell menu to clear all its data
        menu.clear();

        // fill menu with custom data
        if (gNfcResult.planes_promp.size() > 0) {
            // The header and items are added only when there is at least one prompt; each of the
            // first ten prompts becomes item N with its PlanDetail, e.g. three prompts give items
            // 1 to 3, and prompts past ten are left out.
            menu.setHeaderTitle(getString(R.string.nfc_select_promotion));
            if (gNfcResult.planes_promp.size() >= 1) {
                menu.add(1, MENU_PLAN_1, MENU_PLAN_1, gNfcResult.planes_promp.get(0).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 2) {
                menu.add(1, MENU_PLAN_2, MENU_PLAN_2, gNfcResult.planes_promp.get(1).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 3) {
                menu.add(1, MENU_PLAN_3, MENU_PLAN_3, gNfcResult.planes_promp.get(2).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 4) {
                menu.add(1, MENU_PLAN_4, MENU_PLAN_4, gNfcResult.planes_promp.get(3).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 5) {
                menu.add(1, MENU_PLAN_5, MENU_PLAN_5, gNfcResult.planes_promp.get(4).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 6) {
                menu.add(1, MENU_PLAN_6, MENU_PLAN_6, gNfcResult.planes_promp.get(5).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 7) {
                menu.add(1, MENU_PLAN_7, MENU_PLAN_7, gNfcResult.planes_promp.get(6).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 8) {
                menu.add(1, MENU_PLAN_8, MENU_PLAN_8, gNfcResult.planes_promp.get(7).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 9) {
                menu.add(1, MENU_PLAN_9, MENU_PLAN_9, gNfcResult.planes_promp.get(8).PlanDetail);
            }
            if (gNfcResult.planes_promp.size() >= 10) {
                menu.add(1, MENU_PLAN_10, MENU_PLAN_10, gNfcResult.planes_promp.get(9).PlanDetail);
            }

        }
    }

    /**
     * Maps item id N back to planes_promp index N-1 and always returns true, so the selection is
     * consumed here.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_PLAN_1) {
            doActionNFC(gNfcResult.planes_promp.get(0), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_2) {
            doActionNFC(gNfcResult.planes_promp.get(1), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_3) {
            doActionNFC(gNfcResult.planes_promp.get(2), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_4) {
            doActionNFC(gNfcResult.planes_promp.get(3), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_5) {
            doActionNFC(gNfcResult.planes_promp.get(4), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_6) {
            doActionNFC(gNfcResult.planes_promp.get(5), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_7) {
            doActionNFC(gNfcResult.planes_promp.get(6), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_8) {
            doActionNFC(gNfcResult.planes_promp.get(7), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_9) {
            doActionNFC(gNfcResult.planes_promp.get(8), gNfcResult);
        } else if (item.getItemId() == MENU_PLAN_10) {
            doActionNFC(gNfcResult.planes_promp.get(9), gNfcResult);
        }
        return true;
    }

    /**
     * Ignores its arguments and finishes the activity, so running any plan closes the screen.
     */
    private void doActionNFC(NFCPlan nfcPlan, NFCResult nfcResult) {
        finish();
    }

    /**
     * Posts through gHandler so the JSON parsing loop can call it; the toast is built and shown on
     * the main thread.
     */
    public void showToast(final String msg) {
        gHandler.post(new Runnable() {
            public void run() {
                Toast toast = Toast.makeText(QRLandingActivity.this, msg, Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    //Back Function finish
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key closes the screen: back is consumed with true, while other keys still reach the
        // superclass after finish is called.
        boolean result = false;
        // We listen here for the physical back button press
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            finish();
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
