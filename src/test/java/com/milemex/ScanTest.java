/*
 * Drives the scan module taken from the app's React package under Robolectric and checks what
 * reaches its callback. Each test pushes scan requests, builds the activity the module started,
 * then either hands a QR image to the scanner through AppHost or denies the camera permission.
 * Each test ends by broadcasting a late SCAN_SUCCESS to check that no further callback arrives.
 * The codes list collects the first argument of every callback, so its final contents show both
 * the value and how many calls happened.
 */
package com.milemex;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.bridge.ReactApplicationContext;
import com.milemex.umeng.MEDScanModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives args[0] from every callback registered through pushScan in the current test.
     */
    private final List<Object> codes = new ArrayList<>();

    /**
     * Picks the module by its getName() from the package's list; get() throws if none is named
     * MEDScanModule, so every test would error while constructing this instance.
     */
    private final MEDScanModule module = new AppPackage().createNativeModules(new ReactApplicationContext(app)).stream()
            .filter(m -> m.getName().equals("MEDScanModule")).map(MEDScanModule.class::cast).findFirst().get();

    private void pushScan() {
        // Each call registers a new callback; the first test registers two yet expects a single
        // value, so a second pending request must not add a second code.
        module.pushScan(args -> codes.add(args[0]));
    }

    private Activity startNext() throws Exception {
        // Takes the next started-activity intent off the application's queue, so each call
        // consumes one; if nothing was started this throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Loads the activity class named in the intent, passes the intent to it and runs setup(),
        // which creates, starts, resumes and shows it.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void scanningAQrCodeCallsBackWithItsTextOnce() throws Exception {
        shadowOf(app).grantPermissions(CAMERA);
        pushScan();
        pushScan();
        Activity scanner = startNext();
        // Reads the test QR image from the test resources and passes it to AppHost.showCamera
        // along with the scanner activity.
        AppHost.showCamera(scanner, ImageIO.read(getClass().getResource("/qr-MED-20261217.png")));
        // Runs the tasks posted to the main looper, so work the scan posts there finishes before
        // isFinishing is checked.
        shadowOf(getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // A second success broadcast, limited to this app's receivers by setPackage, after the
        // scanner has closed; the final assertion expects it to be ignored and the image's text to
        // appear once.
        app.sendBroadcast(new Intent(MEDScanModule.SCAN_SUCCESS).putExtra("codeResult", "again").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("MED-20261217"), codes);
    }

    @Test
    public void deniedCameraShowsAToastAndNoScanner() throws Exception {
        // Denial is set in two places: in the app's permission state here, and in the result
        // passed to onRequestPermissionsResult, which reuses the request code and permissions the
        // activity actually asked for.
        shadowOf(app).denyPermissions(CAMERA);
        pushScan();
        Activity prompt = startNext();
        var request = shadowOf(prompt).getLastRequestedPermission();
        prompt.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        // Reads the message TextView inside the toast's view instead of its plain text, so the
        // toast must have a view.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("拒绝权限可能导致该功能无法使用", toast.getText().toString());
        // Drains every remaining started intent and checks that none of them opened
        // ScanCodeActivity.
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(new ComponentName(app, ScanCodeActivity.class), started.getComponent());
        }
        app.sendBroadcast(new Intent(MEDScanModule.SCAN_SUCCESS).putExtra("codeResult", "late").setPackage(app.getPackageName()));
        shadowOf(getMainLooper()).idle();
        // Neither the denial nor the late broadcast may reach the callback.
        assertTrue(codes.isEmpty());
    }
}
