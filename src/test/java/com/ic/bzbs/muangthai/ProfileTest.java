/*
 * Tests the profile screen. setUp signs in, sets the stored locale and launches
 * ProfileMuangThaiActivity. Each test fills fields through type, calls doUpdate and settles. It
 * then checks the toast, the server's profile fields or locally stored values.
 */
package com.ic.bzbs.muangthai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.ic.bzbs.muangthai.activity.ProfileMuangThaiActivity;

import ic.buzzebees.lib.LibUserLogin;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest
{
    private ProfileMuangThaiActivity profile;

    @Before
    public void setUp() throws Exception
    {
        AppHost.start();
        AppHost.signIn("tok-1001", "MUP_1001");
        // The locale is set before launch so the screen is built with it; the English toasts
        // asserted below come from this setting.
        LibUserLogin.SetLocale(AppHost.app(), "1033");
        profile = (ProfileMuangThaiActivity) AppHost.launch(new Intent(AppHost.app(), ProfileMuangThaiActivity.class));
    }

    @After
    public void tearDown()
    {
        AppHost.stop();
    }

    private void type(int id, String text)
    {
        ((EditText) profile.findViewById(id)).setText(text);
    }

    @Test
    public void showsTheProfileAndSavesTheEdits()
    {
        List<String> texts = AppHost.texts(profile);
        assertTrue(texts.toString(), texts.contains("Somchai Jaidee") && texts.contains("MT-1001") && texts.contains("somchai@mail.example"));
        type(R.id.etEmail, "new@my-mail.example");
        type(R.id.etMobile, "0899990000");
        type(R.id.etAddress, "1 River Road");
        // The stored locale differs from the profile's, so the saved reply rebuilds the screen.
        LibUserLogin.SetLocale(AppHost.app(), "1054");
        View before = profile.findViewById(R.id.etEmail);
        profile.doUpdate(null);
        AppHost.settle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // A different EditText instance proves the screen was rebuilt rather than updated in
        // place.
        assertNotSame(before, profile.findViewById(R.id.etEmail));
        assertTrue(AppHost.texts(profile).contains("new@my-mail.example"));
        assertEquals("new@my-mail.example", AppHost.server.profileField("MUP_1001", "Email"));
        assertEquals("0899990000", AppHost.server.profileField("MUP_1001", "Contact_Number"));
        // The address is checked in local UserLogin storage, not on the server.
        assertEquals("1 River Road", UserLogin.GetAddress(AppHost.app()));
    }

    @Test
    public void sendsThePhotoTheCameraTook() throws Exception
    {
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.doSelectImage(profile.findViewById(R.id.imgProfile));
        // doSelectImage registers the context menu on the photo, and item id 1 is the camera
        // choice.
        profile.onContextItemSelected(new RoboMenuItem(1));
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Robolectric's camera writes nothing, so the test copies a picture to the EXTRA_OUTPUT
        // path itself before delivering the result.
        Files.copy(Paths.get("stubs/server/data/picture.png"), new File(out.getPath()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data, so the activity has to read the photo from the output URI it
        // passed to the camera.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        profile.doUpdate(null);
        AppHost.settle();
        assertTrue(AppHost.server.hasPicture("MUP_1001"));
    }

    @Test
    public void refusesABadEmailAShortPhoneAndNoNetwork()
    {
        type(R.id.etEmail, "not-an-email");
        profile.doUpdate(null);
        AppHost.settle(300);
        assertEquals("Invalid email", ShadowToast.getTextOfLatestToast());
        // Clearing the email lets validation get past the email check, so the nine-digit mobile is
        // rejected by the ten-character minimum.
        type(R.id.etEmail, "");
        type(R.id.etMobile, "081234567");
        profile.doUpdate(null);
        AppHost.settle(300);
        assertEquals("Please enter Mobile at least 10 characters.", ShadowToast.getTextOfLatestToast());
        type(R.id.etMobile, "0812345679");
        // With no active network, the third save stops before any request.
        shadowOf(AppHost.app().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        profile.doUpdate(null);
        AppHost.settle(300);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // None of the three refused saves reached the server: the original number and email
        // remain.
        assertEquals("0812345678", AppHost.server.profileField("MUP_1001", "Contact_Number"));
        assertEquals("somchai@mail.example", AppHost.server.profileField("MUP_1001", "Email"));
    }
}
