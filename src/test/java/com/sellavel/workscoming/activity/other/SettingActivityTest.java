/*
 * Tests for the settings and About screens against StandInServer, signed in as a fresh user before
 * each test. The cache test writes two files, checks the size label, and clears them through the
 * confirm dialog. The update test registers release 1 with the installed package's bytes and
 * release 2 built from them. It then goes Settings → About → update, confirms, and checks that
 * what was downloaded was a small patch that rebuilds a package reporting versionCode 2. The
 * `finally` block calls `release` again for both codes, so the up-to-date test does not find
 * version 2.
 */
package com.sellavel.workscoming.activity.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.melsanor.liuj.incrementalupdating.BsPatch;
import com.sellavel.workscoming.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import server.StandInServer;
import server.StandInSetup;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Before
    public void signIn() throws Exception {
        StandInSetup.signIn(app, "设置用户");
    }

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        for (String name : new String[]{"a.tmp", "b.tmp"}) {
            // Two files of 10 × 1024 bytes make 20480 bytes, which the label shows as 20480 / 1024
            // = "20.00KB".
            Files.write(new File(app.getCacheDir(), name).toPath(), new byte[10 * 1024]);
        }
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = setting.findViewById(R.id.activity_setting_cache_size);
        assertEquals("20.00KB", size.getText().toString());

        setting.findViewById(R.id.activity_setting_clearcache).performClick();
        // The clear only happens once the confirm button in the dialog is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_enter).performClick();
        // An emptied cache is shown as "0K", not in the two-decimal form.
        assertEquals("0K", size.getText().toString());
        assertFalse(new File(app.getCacheDir(), "a.tmp").exists());
    }

    @Test
    public void anOlderAppDownloadsThePatchAndMakesTheNewPackageFromIt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The bytes of the installed package serve as release 1 and as the base that `nextVersion`
        // builds release 2 from.
        byte[] installed = Files.readAllBytes(new File(BsPatch.extract(app)).toPath());
        StandInSetup.release(1, "1.0", "", false, installed);
        StandInSetup.release(2, "1.1", "修复了一些问题", true, StandInSetup.nextVersion(installed));
        try {
            SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
            setting.findViewById(R.id.activity_setting_aboutus).performClick();
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get();
            about.findViewById(R.id.activity_about_us_update).performClick();
            // The check finishes asynchronously, and the dialog must name version 1.1 before it is
            // confirmed.
            StandInSetup.await(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_red) != null
                    && "新版本:V1.1".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_red)).getText().toString()));
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_aler_enter).performClick();

            StandInSetup.await(() -> shadowOf(about).peekNextStartedActivity() != null);
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // what came down was the patch, not the package
            assertTrue(new File(app.getFilesDir(), "app/HuoLaiLe.hup").length() < installed.length / 20);
            File made = new File(app.getFilesDir(), "app/HuoLaiLe.apk");
            // The rebuilt file is read as a package archive, and its version code must be that of
            // release 2.
            assertEquals(2, app.getPackageManager().getPackageArchiveInfo(made.getPath(), 0).versionCode);
        } finally {
            // Version 2 is withdrawn first, then version 1, even when an assertion fails.
            StandInSetup.release(2, null, null, false, null);
            StandInSetup.release(1, null, null, false, null);
        }
    }

    @Test
    public void anUpToDateAppIsToldSo() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.activity_about_us_update).performClick();
        // With no newer release registered, the check ends in a snackbar instead of a dialog.
        StandInSetup.await(() -> "已经是最新版本".equals(StandInSetup.snackbar(about)));
        assertEquals("已经是最新版本", StandInSetup.snackbar(about));
    }
}
