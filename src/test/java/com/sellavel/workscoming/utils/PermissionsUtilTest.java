/*
 * Robolectric tests for PermissionsUtil, with permissions granted or denied through the shadow
 * application. The plain checks return whether every named permission is held. The callback form
 * calls OnPermissionsPass right away when all are held; otherwise it asks the activity for the
 * missing ones under the given request code. The verify methods read the results of such a
 * request.
 */
package com.sellavel.workscoming.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionsUtilTest {

    private Application application;
    private Activity activity;
    /**
     * Counts onPermissionsPass calls, so a test can tell whether the callback ran synchronously.
     */
    private int passes;

    private final PermissionsUtil.OnPermissionsPass pass = new PermissionsUtil.OnPermissionsPass() {
        @Override
        public void onPermissionsPass() {
            passes++;
        }
    };

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionsPassAtOnceWithoutAsking() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);

        assertTrue(PermissionsUtil.checkPermission(activity, Manifest.permission.CAMERA));
        assertTrue(PermissionsUtil.checkPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION));
        // With every permission already held, the callback runs before this call returns.
        PermissionsUtil.checkPermissions(activity, 4, pass, Manifest.permission.ACCESS_FINE_LOCATION);

        assertEquals(1, passes);
        // No request reached the activity, so nothing was asked of the user.
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedPermissionsAreRequestedAndDoNotPass() {
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(application).denyPermissions(Manifest.permission.READ_PHONE_STATE);

        assertFalse(PermissionsUtil.checkPermission(activity, Manifest.permission.READ_PHONE_STATE));
        assertFalse(PermissionsUtil.checkPermissions(activity, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE));
        // CAMERA is held but READ_PHONE_STATE is denied, so the pass callback must not run.
        PermissionsUtil.checkPermissions(activity, 1000, pass, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        assertEquals(0, passes);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code given by the caller is passed through unchanged, so the result can be
        // matched in onRequestPermissionsResult.
        assertEquals(1000, request.requestCode);
        // only the permission still missing is asked for
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
    }

    @Test
    public void requestResultsPassOnlyWhenAllAreGrantedAndNameTheDeniedOnes() {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

        // One denial among the results is enough to fail.
        assertFalse(PermissionsUtil.verifyPermissions(results));
        assertTrue(PermissionsUtil.verifyPermissions(new int[]{PackageManager.PERMISSION_GRANTED}));
        // The denied names come back in the same order as the requested array, taken from the
        // positions whose result is DENIED.
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE),
                PermissionsUtil.verifyPermissions(permissions, results));
    }
}
