/*
 * Robolectric unit tests for the library's helpers: BBUtil's conversions, number formats, dates,
 * error ids and folder sizes; LibUserLogin's token and locale storage with LanguageSetting;
 * LocalFileHelper's cache files; and StickerUtil's sticker parsing. Each test stands alone and
 * uses the Robolectric application as its context.
 */
package ic.buzzebees.lib.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import ic.buzzebees.lib.LibUserLogin;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the library's base layer that the screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LibBaseTest
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void conversionsGiveZeroForBadTextAndCountsShrinkFromAThousand()
    {
        // Leading spaces are trimmed, while null and text that is not a number both give 0.
        assertEquals(12.5, BBUtil.CTypeDouble(" 12.5"), 0);
        assertEquals(0, BBUtil.CTypeDouble(null), 0);
        assertEquals(0, BBUtil.CTypeInteger("abc"));
        assertTrue(BBUtil.CtypeBoolean("True"));
        assertFalse(BBUtil.CtypeBoolean("no"));
        assertEquals("", BBUtil.CtypeString(null));
        assertEquals("999", BBUtil.formatK(999));
        // Counts from 1,000 shrink to one decimal with a unit: 1,250 gives "1.2K" and 3,400,000
        // "3.4M"; 999 stays plain.
        assertEquals("1.2K", BBUtil.formatK(1250));
        assertEquals("3.4M", BBUtil.formatK(3400000));
        // Rounding to 5 places turns 1.234567 into 1.23457, with the sixth digit, 6, rounding up.
        assertEquals(1.23457, BBUtil.roundMyData(1.234567, 5), 0);
    }

    @Test
    public void datesAndErrorIds()
    {
        // The +0000 offset makes this 10:15:30 UTC, returned as epoch seconds.
        assertEquals(1426846530L, BBUtil.CTypeDateTimeToLong("2015-03-20T10:15:30+0000"));
        // Epoch-second text does not parse as a date, so the fallback is returned as given.
        assertEquals("fallback", BBUtil.CtypeDateStringToString("1426846530", "fallback", "yyyy-MM-dd HH:mm"));
        assertEquals("5 minutes ago", BBUtil.CDateToTime(System.currentTimeMillis() / 1000 - 300, context));
        // 300 seconds back reads as 5 minutes; 90,000 seconds is 25 hours, which reads as 1 day.
        assertEquals("1 day ago", BBUtil.CDateToTime(System.currentTimeMillis() / 1000 - 90000, context));
        // The id is read from error.id; text that is not JSON gives 0.
        assertEquals(1905, BBUtil.GetErrorId("{\"error\":{\"id\":1905,\"message\":\"expired\"}}"));
        assertEquals(0, BBUtil.GetErrorId("not json"));
    }

    @Test
    public void folderSizeCountsNestedFiles() throws Exception
    {
        File root = Files.createTempDirectory("size").toFile();
        new File(root, "sub").mkdirs();
        write(new File(root, "a.txt"), "12345");
        write(new File(root, "sub/b.txt"), "123");
        // The two files hold 5 and 3 bytes, and the one in the subfolder is counted too, giving 8.
        assertEquals(8, BBUtil.getFolderSize(root));
        assertEquals(1, BBUtil.getUnitFileSize(1024, 2), 0);
    }

    @Test
    public void theBuyPointTokenIsPutInOrderAndAMissingOneGoesAsItIs()
    {
        LibUserLogin.SetTokenBuzzeBees(context, ".abcdefVWXYZ");
        // The leading dot is dropped and the trailing "VWXYZ" is put before "abcdef".
        assertEquals("VWXYZabcdef", LibUserLogin.GetTokenBuzzeBeesForBuyPoint(context));
        // signed out: no token is stored
        LibUserLogin.SetTokenBuzzeBees(context, "");
        assertEquals("", LibUserLogin.GetTokenBuzzeBeesForBuyPoint(context));
    }

    @Test
    public void languageFollowsTheStoredLocaleId()
    {
        LibUserLogin.SetLocale(context, "1054");
        LanguageSetting.SetLanguage(context);
        // SetLanguage applies the stored id to the context's configuration, where 1054 gives "th".
        assertEquals("th", context.getResources().getConfiguration().locale.getLanguage());
        LibUserLogin.SetLocale(context, "1033");
        // GetLocale reads the stored id without applying it; 1033 gives "en".
        assertEquals("en", LanguageSetting.GetLocale(context).getLanguage());
    }

    @Test
    public void cacheRoundTripAndClear()
    {
        LocalFileHelper.saveCatchToSD("profiles_1", "{\"a\":1}", context);
        // Reading back adds a newline after each line, so the saved text returns with "\n" at the
        // end.
        assertEquals("{\"a\":1}\n", LocalFileHelper.readCatchFromSD("profiles_1", context));
        LocalFileHelper.clearCatchInSD("profiles_1", context);
        assertEquals("", LocalFileHelper.readCatchFromSD("profiles_1", context));
    }

    @Test
    public void stickerSetsParseAndMapByText()
    {
        StickerUtil.InitStickerSets("[{\"Name\":\"Smiles\",\"RowKey\":\"s1\",\"Stickers\":["
                + "{\"Text\":\"(smile)\",\"PictureUrl\":\"http://x/1.png\"},{\"Text\":\"(wink)\"}]},"
                + "{\"Name\":\"Empty\"}]", context);
        assertEquals(2, StickerUtil.STICKER_SETS(context).size());
        assertEquals("Smiles", StickerUtil.STICKER_SETS(context).get(0).Name);
        // A set without stickers parses to an empty list rather than null.
        assertEquals(0, StickerUtil.STICKER_SETS(context).get(1).stickers.size());
        // The mapping is keyed by each sticker's Text.
        assertEquals("http://x/1.png", StickerUtil.STICKERS_MAPPING(context).get("(smile)").PictureUrl);
    }

    private static void write(File file, String text) throws Exception
    {
        FileWriter writer = new FileWriter(file);
        writer.write(text);
        writer.close();
    }
}
