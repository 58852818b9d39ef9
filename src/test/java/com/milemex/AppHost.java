package com.milemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The host that runs the app: Robolectric is Android here. It starts MainActivity from the launcher, creates each
 * activity the app starts, keeps the main looper running and prints each screen as it opens, changes and closes,
 * and each toast. Lines on standard input act as JavaScript, the user and the device:
 * {@code Module.method arg ...} ("" is an empty string), {@code tap <view id>}, {@code back}, {@code icon},
 * {@code grant} or {@code deny} (the permission prompt), {@code camera <picture file>} (one preview frame),
 * {@code wait <ms>}.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    private static final String END = "\u0000end";
    private final List<Screen> screens = new ArrayList<>();
    private Application app;
    private int toasts;
    private String shown = "";

    private static class Screen {
        final ActivityController<? extends Activity> controller;
        boolean resumed = true;

        Screen(ActivityController<? extends Activity> controller) {
            this.controller = controller;
        }
    }

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            System.out.println("process ended" + (next == null ? "" : ", starting " + next));
        }));
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public void run(final BufferedReader in) throws Exception {
        final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line.trim());
                }
            } catch (Exception ignored) {
                // the input ended
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a17e2b04d68");
        command("icon");
        long waitUntil = 0;
        while (true) {
            step();
            if (System.currentTimeMillis() < waitUntil) {
                Thread.sleep(20);
                continue;
            }
            String line = lines.poll(20, TimeUnit.MILLISECONDS);
            if (END.equals(line)) {
                return;
            } else if (line != null && !line.isEmpty()) {
                try {
                    waitUntil = command(line);
                } catch (Exception e) {
                    System.out.println("! " + line + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }

    private long command(String line) throws Exception {
        List<String> words = new ArrayList<>(Arrays.asList(line.split("\\s+")));
        String verb = words.remove(0);
        Activity top = screens.isEmpty() ? null : top().controller.get();
        switch (verb) {
            case "icon":
                if (screens.isEmpty()) {
                    app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
                break;
            case "back":
                top.onBackPressed();
                break;
            case "tap":
                top.findViewById(top.getResources().getIdentifier(words.get(0), "id", top.getPackageName())).performClick();
                break;
            case "wait":
                return System.currentTimeMillis() + Long.parseLong(words.get(0));
            case "grant":
            case "deny":
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                if (verb.equals("grant")) {
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                } else {
                    shadowOf(app).denyPermissions(request.requestedPermissions);
                    Arrays.fill(results, PackageManager.PERMISSION_DENIED);
                }
                top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "camera":
                showCamera(top, ImageIO.read(new File(words.get(0))));
                break;
            default:
                String[] call = verb.split("\\.");
                words.replaceAll(word -> word.equals("\"\"") ? "" : word);
                ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().callJsMethod(call[0], call[1], words);
        }
        return 0;
    }

    /** Feeds the picture, fitted on white, to the screen's open camera as one NV21 preview frame. */
    static void showCamera(Activity activity, BufferedImage picture) throws Exception {
        Camera camera = null;
        for (Field field : activity.getClass().getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                camera = (Camera) field.get(activity);
            }
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        double scale = Math.min((double) size.width / picture.getWidth(), (double) size.height / picture.getHeight());
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int px = (int) ((x - (size.width - picture.getWidth() * scale) / 2) / scale);
                int py = (int) ((y - (size.height - picture.getHeight() * scale) / 2) / scale);
                int rgb = px >= 0 && py >= 0 && px < picture.getWidth() && py < picture.getHeight()
                        ? picture.getRGB(px, py) : 0xffffff;
                frame[y * size.width + x] = (byte) ((299 * (rgb >> 16 & 255) + 587 * (rgb >> 8 & 255) + 114 * (rgb & 255)) / 1000);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
    }

    private Screen top() {
        return screens.get(screens.size() - 1);
    }

    private void step() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = intent.resolveActivity(app.getPackageManager());
            if (component == null) {
                System.out.println("start " + intent + ": no screen here takes it");
                continue;
            }
            if (!screens.isEmpty() && top().resumed) {
                top().controller.pause();
                top().resumed = false;
            }
            Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
            screens.add(new Screen(Robolectric.buildActivity(type, intent).setup()));
            System.out.println("open " + component.getShortClassName());
            shown = "";
        }
        for (Screen screen : new ArrayList<>(screens)) {
            Activity activity = screen.controller.get();
            if (activity.isFinishing()) {
                screens.remove(screen);
                if (screen.resumed) {
                    screen.controller.pause();
                }
                screen.controller.stop().destroy();
                System.out.println("close " + activity.getLocalClassName() + " result " + shadowOf(activity).getResultCode());
                shown = "";
            }
        }
        if (!screens.isEmpty() && !top().resumed) {
            top().controller.resume();
            top().resumed = true;
        }
        if (!screens.isEmpty()) {
            Activity activity = top().controller.get();
            List<String> texts = new ArrayList<>();
            collect(activity.getWindow().getDecorView(), texts);
            String now = activity.getLocalClassName() + " shows " + texts;
            if (!now.equals(shown)) {
                System.out.println(now);
                shown = now;
            }
        }
        List<Toast> shownToasts = shadowOf(app).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            List<String> texts = new ArrayList<>();
            collect(shownToasts.get(toasts).getView(), texts);
            if (texts.isEmpty()) {
                texts.add(ShadowToast.getTextOfLatestToast());
            }
            System.out.println("toast " + texts + (screens.isEmpty() ? "" : " over " + top().controller.get().getLocalClassName()));
        }
    }

    private static void collect(View view, List<String> texts) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) + "=" : "";
        if (view instanceof WebView) {
            texts.add(id + "page " + ((WebView) view).getUrl());
        } else if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(id + ((TextView) view).getText());
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            Drawable image = ((ImageView) view).getDrawable();
            texts.add(id + "image " + image.getIntrinsicWidth() + "x" + image.getIntrinsicHeight());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
