/*
 * Exercises library helpers and shared views under Robolectric: both title-bar classes,
 * BaseActivity's stack, toast, sharing and analytics logging, and Preference. It also covers
 * PushUtils, TimeUtil, the album image loader and ReactRootViewCacheManager. Several of these keep
 * static state, so reset() clears the activity stack, the cached toast, the preference objects and
 * the root-view map through reflection before each test. Most tests use CommonWebViewActivity with
 * an empty url as a ready BaseActivity.
 */
package com.talvidor.mylibrary;

import static com.milemex.util.ReactRootViewCacheManager.*;
import static com.talvidor.mylibrary.utils.PushUtils.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.*;

import android.app.*;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.*;
import android.os.*;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.*;
import android.widget.*;
import com.bumptech.glide.Glide;
import com.milemex.util.*;
import com.talvidor.mylibrary.base.BaseActivity;
import com.talvidor.mylibrary.ui.CommonWebViewActivity;
import com.talvidor.mylibrary.utils.*;
import com.talvidor.mylibrary.view.MyTitleBar;
import com.yanzhenjie.album.Album;
import java.lang.reflect.Proxy;
import java.nio.file.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
  /**
   * Framework drawable used for every icon attribute; the assertions expect it to load as a
   * BitmapDrawable.
   */
  private static final String ICON = "@android:drawable/ic_menu_search";
  private final Application app = RuntimeEnvironment.getApplication();
  /**
   * AppManager's private activity stack, which activities join on creation and leave on destroy,
   * as baseActivityLifecycle checks.
   */
  private final Stack<?> stack = getField(AppManager.getAppManager(), "activityStack");

  @Before
  public void reset() {
    // Without this clearing, activities, toasts and cached root views from earlier tests would
    // leak into the stack and cache assertions.
    stack.clear();
    setStaticField(ToastUtils.class, "toast", null);
    setStaticField(Preference.class, "sharedPreferences", null);
    setStaticField(Preference.class, "editor", null);
    ((Map<?, ?>) getStaticField(ReactRootViewCacheManager.class, "rootViewHashMap")).clear();
  }

  private static BaseActivity open() {
    // Each call sets up another activity, which also pushes it onto the stack;
    // titleBarBackFinishesTopActivity relies on this to get a fresh top activity.
    return Robolectric.buildActivity(CommonWebViewActivity.class, new Intent().putExtra("url", "")).setup().get();
  }

  private static List<ViewGroup> bars(Activity a, AttributeSet attrs) {
    // One bar of each title-bar class, built with the same attributes, so every check runs on
    // both.
    return asList(new com.milemex.view.MyTitleBar(a, attrs), new MyTitleBar(a, attrs));
  }

  // Listener on either bar that records the methods called
  private static List<String> listen(View bar) throws Exception {
    var calls = new ArrayList<String>();
    // Finds the nested TitleBarListener type of the given bar's class and installs a dynamic
    // proxy. The handler records each method name and returns null either way; the conditional
    // only lets add run inside an expression.
    Class<?> type = Class.forName(bar.getClass().getName() + "$TitleBarListener");
    bar.getClass().getMethod("setTitleBarListener", type).invoke(bar, Proxy.newProxyInstance(
        type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> calls.add(m.getName()) ? null : null));
    return calls;
  }

  private static String text(View bar, int id) {
    return ((TextView) bar.findViewById(id)).getText().toString();
  }

  @Test
  public void titleBarAttributesAndClicks() throws Exception {
    var a = open();
    // Sets every attribute the bars read, so each text, icon and colour can be checked.
    var attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.toolbarTitle, "scan")
        .addAttribute(R.attr.leftText, "L").addAttribute(R.attr.rightFirstText, "R")
        .addAttribute(R.attr.leftIcon, ICON).addAttribute(R.attr.rightFirstIcon, ICON)
        .addAttribute(R.attr.rightSecondIcon, ICON).addAttribute(R.attr.toolbarBackground, "@color/white")
        .addAttribute(R.attr.toolbarTextColor, "@color/colorPrimary").build();
    for (ViewGroup bar : bars(a, attrs)) {
      TextView title = bar.findViewById(R.id.tvTitle);
      // The title is shown upper-cased, so scan becomes SCAN, while the left and right texts stay
      // as given.
      assertEquals("SCAN L R", text(bar, R.id.tvTitle) + " " + text(bar, R.id.tvLeft) + " " + text(bar, R.id.tvRight));
      assertEquals(a.getColor(R.color.colorPrimary), title.getCurrentTextColor());
      // The background is on the title's grandparent view and must come out white from
      // @color/white.
      assertEquals(Color.WHITE, ((ColorDrawable) ((View) title.getParent().getParent()).getBackground()).getColor());
      var calls = listen(bar);
      // Each of the five controls must be visible and hold either text or a bitmap icon; clicking
      // them in this order must fire the five listener methods in the same order.
      for (int id : new int[]{R.id.tvLeft, R.id.ivLeftIcon, R.id.tvRight, R.id.ivRightIcon, R.id.ivRightSecondIcon}) {
        View v = bar.findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertTrue(v instanceof TextView || ((ImageView) v).getDrawable() instanceof BitmapDrawable);
        v.performClick();
      }
      assertEquals(asList("onLeftTextClick", "onLeftImageClick", "onRightTextClick", "onRightImageClick",
          "onSecondRightImageClick"), calls);
    }
    // Setting isBackIconShow to false hides the back icon on both bars.
    for (ViewGroup bar : bars(a, Robolectric.buildAttributeSet().addAttribute(R.attr.isBackIconShow, "false").build())) {
      assertEquals(View.GONE, bar.findViewById(R.id.ivLeftIcon).getVisibility());
    }
  }

  @Test
  public void titleBarBackFinishesTopActivity() throws Exception {
    var first = open();
    var icons = Robolectric.buildAttributeSet().addAttribute(R.attr.leftIcon, ICON).addAttribute(R.attr.leftText, "L")
        .addAttribute(R.attr.rightFirstText, "R").addAttribute(R.attr.rightFirstIcon, ICON)
        .addAttribute(R.attr.rightSecondIcon, ICON).build();
    // Covers bars built with no attributes and bars with all texts and icons set.
    var all = new ArrayList<>(bars(first, Robolectric.buildAttributeSet().build()));
    all.addAll(bars(first, icons));
    for (ViewGroup bar : all) {
      // A new top activity for each bar, so each back click has an unfinished activity to close.
      var top = open();
      for (int id : new int[]{R.id.tvLeft, R.id.tvRight, R.id.ivRightIcon, R.id.ivRightSecondIcon}) {
        // With no listener set, these controls do nothing, so the top activity must still be
        // running.
        bar.findViewById(id).performClick();
      }
      assertFalse(top.isFinishing());
      var back = bar.findViewById(R.id.ivLeftIcon);
      back.performClick();
      assertTrue(top.isFinishing());
      // Once a listener is set, back goes only to onLeftImageClick instead of finishing an
      // activity.
      var calls = listen(bar);
      back.performClick();
      assertEquals(asList("onLeftImageClick"), calls);
    }
    // The first activity stays below every top one and must never be finished.
    assertFalse(first.isFinishing());
  }

  @Test
  public void baseActivityLifecycle() {
    var c = Robolectric.buildActivity(CommonWebViewActivity.class, new Intent().putExtra("url", "")).setup();
    // Setup registers exactly this activity on the stack and colours the status bar white.
    assertEquals(asList(c.get()), new ArrayList<>(stack));
    assertEquals(Color.WHITE, c.get().getWindow().getStatusBarColor());
    // Two toasts in a row: the second shows saved, centred, and the first is cancelled when the
    // second is shown.
    c.get().showToast(R.string.app_name);
    c.get().showToast("saved");
    TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
    assertEquals("saved", message.getText().toString());
    assertEquals(Gravity.CENTER, message.getGravity());
    assertTrue(shadowOf(shadowOf(app).getShownToasts().get(0)).isCancelled());
    // Targeting R (API 30) means ShadowTextToast adds no view, so the text is read through
    // ShadowToast instead.
    app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.R;
    c.get().showToast("later");
    assertEquals("later", ShadowToast.getTextOfLatestToast());
    // Destroying the activity empties the stack. The MobclickAgent log then holds page start and
    // resume from resuming, and page end and pause from pausing, in that order.
    c.pause().stop().destroy();
    assertTrue(stack.isEmpty());
    List<String> logged = new ArrayList<>();
    ShadowLog.getLogsForTag("MobclickAgent").forEach(l -> logged.add(l.msg));
    assertEquals(asList("page start CommonWebViewActivity", "resume CommonWebViewActivity",
        "page end CommonWebViewActivity", "pause CommonWebViewActivity"), logged);
  }

  @Test
  public void shareFileTypes() throws Exception {
    var a = open();
    var dir = app.getFilesDir().toPath();
    // An image file and a PDF each open a chooser wrapping an ACTION_SEND with the matching MIME
    // type and a content URI from the app's file provider.
    for (String[] c : new String[][]{{"a.png", "image/*"}, {"c.pdf", "application/pdf"}}) {
      a.shareFile(Files.write(dir.resolve(c[0]), new byte[]{1}).toString());
      Intent chooser = shadowOf(a).getNextStartedActivity();
      assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
      Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
      assertEquals(Intent.ACTION_SEND + " " + c[1], send.getAction() + " " + send.getType());
      assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.simsaleapp.android7.fileprovider/"));
    }
    // A text file is an unrecognised type and a missing file cannot be shared. Neither starts
    // anything, and the unrecognised type is written to log.txt in the files directory.
    a.shareFile(Files.write(dir.resolve("d.txt"), new byte[]{1}).toString());
    a.shareFile(dir.resolve("missing.pdf").toString());
    assertNull(shadowOf(a).getNextStartedActivity());
    assertTrue(Files.readString(dir.resolve("log.txt")).contains("未识别类型"));
  }

  @Test
  public void preferenceSettingsAndDeviceId() {
    Preference.setUserToken("tok");
    var a = open();
    // An empty Android ID gives an empty device id; the first non-empty id is then kept, so
    // switching it to id2 still returns id1.
    for (String id : new String[]{"", "id1", "id2"}) {
      Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, id);
      assertEquals(id.isEmpty() ? "" : "id1", Preference.getDeviceId(a));
    }
    // Both the token and the device id end up in the settings shared-preferences file, under
    // user_token and PHONE_SN.
    var settings = app.getSharedPreferences("settings", 0);
    assertEquals("tok id1", settings.getString("user_token", null) + " " + settings.getString("PHONE_SN", null));
  }

  @Test
  public void pushUtils() {
    var meta = new Bundle();
    meta.putString("channel", "store");
    // Puts a channel entry into the package's application metadata, where getMetaValue reads it.
    shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
    assertEquals("store", getMetaValue(app, "channel"));
    setBind(app, true);
    assertTrue(hasBind(app));
    setBind(app, false);
    assertFalse(hasBind(app));
    // isRunning matches whole process names from the activity manager's list: the push process is
    // found, but the bare package name, which is a prefix of it, is not.
    var process = new ActivityManager.RunningAppProcessInfo();
    process.processName = "com.simsaleapp:push";
    shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(asList(process));
    assertTrue(isRunning(app, "com.simsaleapp:push"));
    assertFalse(isRunning(app, "com.simsaleapp"));
  }

  @Test
  public void tagsList() {
    // Empty entries between and after commas are kept, while null and empty input both give null.
    assertEquals(asList("a", "", "b", ""), getTagsList("a,,b,"));
    assertNull(getTagsList(null));
    assertNull(getTagsList(""));
  }

  private static String ago(long seconds) {
    return TimeUtil.getDescriptionTimeFromTimestamp(System.currentTimeMillis() - seconds * 1000);
  }

  @Test
  public void timeDescriptionsAndChatDays() {
    // At 60 seconds the text still says just now; 61 seconds gives 1 minute, 3600 seconds gives 60
    // minutes and 7200 seconds gives 2 hours.
    assertEquals("刚刚 1分钟前 60分钟前 2小时前", ago(60) + " " + ago(61) + " " + ago(3600) + " " + ago(7200));
    long now = System.currentTimeMillis();
    // Today and yesterday get a day word plus getHourAndMin's time; a date a month and a day
    // earlier falls back to getTime's output.
    assertEquals("今天 " + TimeUtil.getHourAndMin(now), TimeUtil.getChatTime(now));
    var day = Calendar.getInstance();
    day.add(Calendar.DATE, -1);
    long y = day.getTimeInMillis();
    assertEquals("昨天 " + TimeUtil.getHourAndMin(y), TimeUtil.getChatTime(y));
    day.add(Calendar.MONTH, -1);
    assertEquals(TimeUtil.getTime(day.getTimeInMillis()), TimeUtil.getChatTime(day.getTimeInMillis()));
  }

  @Test
  public void hoursAndMinutes() {
    // getHM drops seconds, so 08:05:30 gives 8h5' and 00:00:10 gives 0h0'. getMin ignores the hour
    // and rounds 45 seconds up but not 30, so 01:05:45 gives 6 and 01:05:30 gives 5.
    assertEquals("8h5' 0h0'", TimeUtil.getHM("08:05:30") + " " + TimeUtil.getHM("00:00:10"));
    assertEquals("6 5", TimeUtil.getMin("01:05:45") + " " + TimeUtil.getMin("01:05:30"));
  }

  @Test
  public void mediaLoaderUsesGlide() throws Exception {
    // Tears Glide down so it initialises fresh against this test's application.
    Glide.tearDown();
    var png = app.getFilesDir().toPath().resolve("p.png");
    Files.copy(getClass().getResourceAsStream("/qr-MED-20261217.png"), png);
    ImageView view = new ImageView(app);
    // A fixed 50 by 50 size gives Glide a target size without a layout pass.
    view.setLayoutParams(new ViewGroup.LayoutParams(50, 50));
    Album.getAlbumConfig().getAlbumLoader().load(view, png.toString());
    // Polls up to 500 rounds of 20 ms, about 10 seconds, idling the main looper so Glide's result
    // can be delivered.
    for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    assertNotNull(view.getDrawable());
  }

  @Test
  public void rootViewCache() {
    var a = open();
    init(a, "main");
    View view = getReactRootView("main");
    // Calling init again for a cached name keeps its first view, and a different name gets a view
    // of its own.
    init(a, "main");
    init(a, "other");
    assertNotSame(view, getReactRootView("other"));
    // Once the cached view has a parent, getting it again detaches it, so it can be added to a new
    // container; an unknown name gives null.
    new FrameLayout(a).addView(view);
    assertSame(view, getReactRootView("main"));
    assertNull(view.getParent());
    assertNull(getReactRootView("none"));
  }
}
