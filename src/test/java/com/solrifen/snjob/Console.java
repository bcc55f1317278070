package com.solrifen.snjob;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.solrifen.snjob.ui.SlashActivity;

/**
 * The app's start: runs it under Robolectric with the server stand-in, prints each screen as text
 * and reads commands from standard input (see README). It is the phone and its user: it follows the
 * screens the app opens (a tab screen's tabs in place, as its ActivityGroup keeps them), runs the
 * services it starts, fires its alarms, answers for the camera, album, crop and sound recorder apps,
 * plays sounds, has a device id, sets the device's position, names its city (geocoder) and prints
 * toasts, notifications, web pages, sounds played and map markers. Only the host's part: no app
 * logic here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Console.Web.class, Console.Player.class, Console.Places.class })
public class Console {

	private static final String CROP = "com.android.camera.action.CROP";

	/** A screen and, for a tab screen, the screens of its tabs by tag and the one shown. */
	private static class Screen {
		final ActivityController<Activity> c;
		final Intent started;
		final Map<String, ActivityController<Activity>> tabs = new HashMap<String, ActivityController<Activity>>();
		ActivityController<Activity> tab;

		Screen(ActivityController<Activity> c, Intent started) {
			this.c = c;
			this.started = started;
		}
	}

	/** A web view that tells the console each address and script it loads. */
	@Implements(WebView.class)
	public static class Web extends ShadowWebView {
		static final List<String> sLoaded = new ArrayList<String>();

		@Implementation
		@Override
		protected void loadUrl(String url) {
			sLoaded.add(url);
			super.loadUrl(url);
		}
	}

	/** The phone's player: it plays any sound file and tells the console each sound it starts. */
	@Implements(MediaPlayer.class)
	public static class Player extends ShadowMediaPlayer {
		static int sStarted;

		@Implementation
		@Override
		protected void start() {
			sStarted++;
			super.start();
		}
	}

	/** The phone's geocoder: a position's address is the nearest city of stubs/geocoder/cities.txt within its radius. */
	@Implements(Geocoder.class)
	public static class Places {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
			List<Address> found = new ArrayList<Address>();
			float nearest = Float.MAX_VALUE;
			float[] distance = new float[1];
			for (String line : Files.readAllLines(Paths.get("stubs/geocoder/cities.txt"))) {
				String[] c = line.trim().split("\\s+");
				if (line.startsWith("#") || c.length < 4) {
					continue;
				}
				Location.distanceBetween(latitude, longitude, Double.parseDouble(c[1]), Double.parseDouble(c[2]), distance);
				if (distance[0] <= Float.parseFloat(c[3]) && distance[0] < nearest) {
					nearest = distance[0];
					Address address = new Address(Locale.CHINA);
					address.setLocality(c[0]);
					found.clear();
					found.add(address);
				}
			}
			return found;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<Screen>();
	/** The lists on the screen last printed: a list with no id is named by its number, "#k". */
	private final List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private final Set<Notification> notified = new HashSet<Notification>();
	/** The camera, album, crop or sound recorder request the app waits on. */
	private Intent pending;
	/** How many of the toasts shown are printed. */
	private int toastsPrinted;
	private long clock = System.currentTimeMillis();

	public static void main(String[] args) {
		Result res = JUnitCore.runClasses(Console.class);
		for (Failure f : res.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(res.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Media.install();
		// the phone has its SD card in
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// its IMEI
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		start();
		settle(1);
		print();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.length() == 0) {
				continue;
			}
			System.out.println("> " + line);
			String[] w = line.split("\\s+", 3);
			try {
				if (w[0].equals("quit")) {
					break;
				} else if (w[0].equals("click")) {
					View v = find(line.substring(6).trim());
					if (v == null) {
						System.out.println("no such view");
					} else {
						// as a touch does: the nearest clickable view takes it, if it is enabled
						View t = v;
						while (!t.isClickable() && t.getParent() instanceof View) {
							t = (View) t.getParent();
						}
						if (t.isClickable() && t.isEnabled()) {
							t.performClick();
						}
					}
				} else if (w[0].equals("type")) {
					type(find(w[1]), w.length > 2 ? w[2] : "");
				} else if (w[0].equals("row")) {
					AdapterView<?> list = (AdapterView<?>) view(w[1]);
					int n = Integer.parseInt(w[2]);
					View row = list.getChildAt(n - list.getFirstVisiblePosition());
					if (!list.performItemClick(row, n, list.getItemIdAtPosition(n))) {
						View t = first(row, View::hasOnClickListeners);
						(t != null ? t : row).performClick();
					}
				} else if (w[0].equals("back")) {
					if (dialog() != null) {
						dialog().onBackPressed();
					} else if (pending != null) {
						answer(Activity.RESULT_CANCELED, null);
					} else {
						key(top(), KeyEvent.KEYCODE_BACK);
					}
				} else if (w[0].equals("wait")) {
					settle(Double.parseDouble(w[1]));
				} else if (w[0].equals("shot")) {
					shot(w[1]);
					System.out.println("saved " + w[1]);
				} else if (w[0].equals("restart")) {
					while (!stack.isEmpty()) {
						close(stack.remove(stack.size() - 1));
					}
					while (AppTest.nextStarted() != null) {
						// screens the closed ones were opening
					}
					pending = null;
					start();
				} else if (w[0].equals("drag")) {
					View v = view(w[1]);
					int[] at = new int[2];
					v.getLocationInWindow(at);
					touch(at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, Float.parseFloat(w[2]));
				} else if (w[0].equals("tap")) {
					touch(Float.parseFloat(w[1]), Float.parseFloat(w[2]), 0);
				} else if (w[0].equals("pick") && pending == null) {
					System.out.println("no camera, album, crop or recorder app is open");
				} else if (w[0].equals("pick")) {
					pick(line.substring(4).trim());
				} else if (w[0].equals("gps")) {
					LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
					for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
						Location fix = new Location(provider);
						fix.setLatitude(Double.parseDouble(w[1]));
						fix.setLongitude(Double.parseDouble(w[2]));
						fix.setTime(System.currentTimeMillis());
						shadowOf(manager).setProviderEnabled(provider, true);
						shadowOf(manager).simulateLocation(fix);
					}
				} else if (w[0].equals("js")) {
					js(w[1], w.length > 2 ? w[2] : "");
				} else {
					System.out.println("commands: click <id|text>, type <id> <text>, row <list-id> <n>, back, wait <seconds>,"
							+ " shot <file.png>, restart, drag <list-id> <dy>, tap <x> <y>, pick <image or sound file>, gps <lat> <lng>,"
							+ " js <method> <args...>, quit");
				}
			} catch (InvocationTargetException e) {
				System.out.println("error: " + e.getCause());
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle(1);
			print();
		}
		while (!stack.isEmpty()) {
			Activity a = stack.remove(stack.size() - 1).c.get();
			if (!a.isDestroyed()) {
				a.finish();
			}
		}
	}

	/** Starts the launcher, as the phone's home screen does. */
	private void start() throws Exception {
		Intent start = new Intent(Intent.ACTION_MAIN);
		start.setClassName("com.solrifen.snjob", "snslash".equalsIgnoreCase(System.getProperty("console.start", "slash"))
				? "com.solrifen.snjob.ui.SnSlash" : SlashActivity.class.getName());
		push(start);
	}

	private Activity top() {
		return stack.get(stack.size() - 1).c.get();
	}

	/** Sends a key press and release to a screen, as the system does; true if it was taken. */
	private static boolean key(Activity a, int code) {
		boolean down = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)) || down;
	}

	/** The newest dialog showing of the top screen or its current tab's screen, or null: a covered screen's dialogs are hidden. */
	private Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		Screen s = stack.get(stack.size() - 1);
		for (int i = shown.size() - 1; i >= 0; i--) {
			Activity owner = owner(shown.get(i));
			if (shown.get(i).isShowing() && (owner == s.c.get() || s.tab != null && owner == s.tab.get())) {
				return shown.get(i);
			}
		}
		return null;
	}

	/** The screen a dialog was made for. */
	private static Activity owner(Dialog d) {
		Context owner = d.getContext();
		while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
			owner = ((ContextWrapper) owner).getBaseContext();
		}
		return owner instanceof Activity ? (Activity) owner : null;
	}

	/** The window the user touches: the dialog showing, else the top screen (a tab screen with its tab in place). */
	private View window() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private void push(Intent intent) throws Exception {
		Class<Activity> c = AppTest.resolve(intent);
		if (!stack.isEmpty()) {
			Screen s = stack.get(stack.size() - 1);
			if (s.tab != null) {
				s.tab.pause().stop();
			}
			s.c.pause().stop();
		}
		// built with a copy: Robolectric sets its component, and the kept intent must match the app's request for a result
		stack.add(new Screen(Robolectric.buildActivity(c, new Intent(intent)).setup(), intent));
	}

	/** Destroys a screen with its tabs' screens. */
	private static void close(Screen s) {
		for (ActivityController<Activity> t : s.tabs.values()) {
			end(t);
		}
		end(s.c);
	}

	/** Destroys a screen; its dialogs go with it, as its windows do on a phone. */
	private static void end(ActivityController<Activity> c) {
		Activity a = c.get();
		if (!a.isDestroyed()) {
			c.pause().stop().destroy();
		}
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (owner(d) == a && d.isShowing()) {
				d.dismiss();
			}
		}
	}

	/**
	 * A tab screen shows its current tab's screen in its content and the tab labels in its tab bar, as
	 * TabHost and its ActivityGroup do (Robolectric's TabHost keeps the tabs and starts none).
	 */
	private void showTab(Screen s) throws Exception {
		if (!(s.c.get() instanceof TabActivity)) {
			return;
		}
		// Robolectric's TabActivity keeps the tabs on a TabHost of its own, off the screen
		final TabHost tabs = ((TabActivity) s.c.get()).getTabHost();
		ShadowTabHost shadow = Shadow.extract(tabs);
		List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadow, "tabSpecs");
		View layout = s.c.get().findViewById(android.R.id.tabhost);
		TabWidget bar = (TabWidget) layout.findViewById(android.R.id.tabs);
		for (int i = bar.getChildCount(); i < specs.size(); i++) {
			// Robolectric's TabHost keeps the label on itself; the tab bar shares its width among the labels
			View label = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(specs.get(i))).getIndicatorAsView();
			tabs.removeView(label);
			bar.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			final int index = i;
			label.setOnClickListener(v -> tabs.setCurrentTab(index));
		}
		TabHost.TabSpec spec = shadow.getCurrentTabSpec();
		if (spec == null || s.tab != null && s.tab == s.tabs.get(spec.getTag())) {
			return;
		}
		bar.setCurrentTab(tabs.getCurrentTab());
		if (s.tab != null) {
			s.tab.pause();
			s.tab.get().getWindow().getDecorView().setVisibility(View.GONE);
		}
		s.tab = s.tabs.get(spec.getTag());
		if (s.tab == null) {
			Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
			s.tab = Robolectric.buildActivity(AppTest.resolve(intent), new Intent(intent)).create().start().postCreate(null).resume();
			s.tabs.put(spec.getTag(), s.tab);
			((ViewGroup) layout.findViewById(android.R.id.tabcontent)).addView(s.tab.get().getWindow().getDecorView());
		} else {
			s.tab.resume();
		}
		View content = s.tab.get().getWindow().getDecorView();
		content.setVisibility(View.VISIBLE);
		content.setFocusableInTouchMode(true);
		content.requestFocus();
	}

	/** Runs the app's threads, main looper and clock for a while, following started and finished screens. */
	private void settle(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		do {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(now - clock, TimeUnit.MILLISECONDS);
			clock = now;
			for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
				if (alarm.getTriggerAtMs() <= now) {
					alarms.fireAlarm(alarm);
				}
			}
			Intent next;
			while ((next = shadowOf(app).getNextStartedService()) != null) {
				String name = next.getComponent().getClassName();
				if (!services.containsKey(name)) {
					services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), next).create());
				}
				services.get(name).startCommand(0, 0);
			}
			for (Screen s : stack) {
				for (ActivityController<Activity> t : s.tabs.values()) {
					if (t.get().isFinishing()) {
						// as in an ActivityGroup, a tab's screen that finishes finishes its tab screen
						s.c.get().finish();
					}
				}
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Screen s = stack.get(i);
				Activity a = s.c.get();
				if (a.isFinishing() || a.isDestroyed()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					close(s);
					if (wasTop && i > 0 && !stack.get(i - 1).c.get().isFinishing()) {
						Screen under = stack.get(i - 1);
						if (shadowOf(a).getResultCode() != Activity.RESULT_CANCELED || shadowOf(a).getResultIntent() != null) {
							shadowOf(under.c.get()).receiveResult(s.started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
						}
						under.c.restart().start().resume();
						if (under.tab != null) {
							under.tab.restart().start().resume();
						}
					}
				}
			}
			while ((next = AppTest.nextStarted()) != null) {
				Intent request = Intent.ACTION_CHOOSER.equals(next.getAction()) ? (Intent) next.getParcelableExtra(Intent.EXTRA_INTENT) : next;
				String action = request.getAction();
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action) || Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)
						|| CROP.equals(action) || MediaStore.Audio.Media.RECORD_SOUND_ACTION.equals(action)) {
					pending = next;
					System.out.println("-- " + action + " is open: pick" + (CROP.equals(action) ? ""
							: MediaStore.Audio.Media.RECORD_SOUND_ACTION.equals(action) ? " <sound file>" : " <image file>"));
					continue;
				}
				try {
					push(next);
				} catch (Exception e) {
					System.out.println("cannot open " + next + ": " + e);
				}
			}
			if (stack.isEmpty()) {
				// a screen finished on another thread may be starting the next one
				Thread.sleep(500);
				if ((next = AppTest.nextStarted()) != null) {
					push(next);
					continue;
				}
				System.out.println("(the app has closed)");
				System.exit(0);
			}
			showTab(stack.get(stack.size() - 1));
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	/** The list or view named as "row" and "drag" take it: its id, or "#k" for a list with no id. */
	private View view(String key) {
		return key.startsWith("#") ? lists.get(Integer.parseInt(key.substring(1))) : find(key);
	}

	/** The visible view with this id name, else with this text; in a tab screen its tab's views come first. */
	private View find(final String key) {
		View v = first(window(), t -> t.getId() != View.NO_ID && key.equals(idName(t)));
		return v != null ? v : first(window(), t -> t instanceof TextView && key.equals(((TextView) t).getText().toString().trim()));
	}

	/** The first visible view, in the order of the tree, that meets the test. */
	private static View first(View v, Predicate<View> test) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (test.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = first(g.getChildAt(i), test);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** Types into an edit box in place, or turns a date (yyyy-MM-dd) or time (HH:mm) picker to the value. */
	private static void type(View v, String text) {
		String[] part = text.split("[-:]");
		if (v instanceof DatePicker) {
			((DatePicker) v).updateDate(Integer.parseInt(part[0]), Integer.parseInt(part[1]) - 1, Integer.parseInt(part[2]));
		} else if (v instanceof TimePicker) {
			((TimePicker) v).setHour(Integer.parseInt(part[0]));
			((TimePicker) v).setMinute(Integer.parseInt(part[1]));
		} else {
			Editable e = ((EditText) v).getText();
			e.replace(0, e.length(), text);
		}
	}

	/** A finger on the window: down at a point, then up at once (a tap) or after a drag of dy pixels (slow enough not to fling). */
	private void touch(float x, float y, float dy) {
		View root = window();
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; dy != 0 && i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, dy != 0 ? t + 1000 : t, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** Answers the app's request to the camera, album, crop or sound recorder app as that app would. */
	private void pick(String file) throws Exception {
		Intent request = Intent.ACTION_CHOOSER.equals(pending.getAction()) ? (Intent) pending.getParcelableExtra(Intent.EXTRA_INTENT) : pending;
		Intent data = null;
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			// the camera writes the photo where the app asked
			Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			Files.copy(Paths.get(file), Paths.get(out.getPath()), StandardCopyOption.REPLACE_EXISTING);
		} else if (CROP.equals(request.getAction())) {
			// the crop app cuts the app's picture to the asked shape and size, and hands it back
			Bitmap picture = BitmapFactory.decodeFile(Media.path(request.getData()));
			int w = picture.getWidth();
			int h = picture.getHeight();
			int ax = request.getIntExtra("aspectX", 0);
			int ay = request.getIntExtra("aspectY", 0);
			if (ax > 0 && ay > 0) {
				w = Math.min(w, h * ax / ay);
				h = w * ay / ax;
			}
			picture = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
			if (request.getIntExtra("outputX", 0) > 0) {
				picture = Bitmap.createScaledBitmap(picture, request.getIntExtra("outputX", 0), request.getIntExtra("outputY", 0), true);
			}
			data = new Intent().putExtra("data", picture);
		} else {
			// the album hands back the chosen picture's address, the recorder the recorded sound's, both in the media store
			Uri table = MediaStore.Audio.Media.RECORD_SOUND_ACTION.equals(request.getAction())
					? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			data = new Intent().setData(Media.add(table, Paths.get(file).toAbsolutePath().toString()));
		}
		answer(Activity.RESULT_OK, data);
	}

	private void answer(int code, Intent data) {
		Intent request = pending;
		pending = null;
		shadowOf(top()).receiveResult(request, code, data);
	}

	/** Calls the page's bridge ("android") as its script would: args are words, or quoted with ' or ". */
	private void js(String method, String words) throws Exception {
		List<String> args = new ArrayList<String>();
		Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\S+)").matcher(words);
		while (m.find()) {
			args.add(m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(3));
		}
		WebView web = (WebView) first(top().getWindow().getDecorView(), t -> t instanceof WebView);
		Object bridge = ((ShadowWebView) Shadow.extract(web)).getJavascriptInterface("android");
		for (Method call : bridge.getClass().getMethods()) {
			Class<?>[] types = call.getParameterTypes();
			if (call.getName().equals(method) && types.length == args.size()) {
				Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = types[i] == int.class ? Integer.valueOf(args.get(i))
							: types[i] == boolean.class ? Boolean.valueOf(args.get(i)) : args.get(i);
				}
				Object result = call.invoke(bridge, values);
				if (call.getReturnType() != void.class) {
					System.out.println("-- returns: " + result);
				}
				return;
			}
		}
		System.out.println("no such method");
	}

	/** Draws what the user sees: the top screen (a tab screen with its tab and tab bar) and a dialog over it. */
	private void shot(String file) throws Exception {
		View root = top().getWindow().getDecorView();
		Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(b);
		root.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			WindowManager.LayoutParams lp = d.getWindow().getAttributes();
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
				canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			}
			View dv = d.getWindow().getDecorView();
			canvas.translate((b.getWidth() - dv.getWidth()) / 2f, (b.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
		}
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private void print() throws Exception {
		lists.clear();
		Screen s = stack.get(stack.size() - 1);
		System.out.println("== " + top().getClass().getSimpleName() + (s.tab != null ? " / tab " + s.tab.get().getClass().getSimpleName() : ""));
		StringBuilder sb = new StringBuilder();
		dump(top().getWindow().getDecorView(), sb, "");
		Dialog d = dialog();
		if (d != null) {
			sb.append("-- dialog\n");
			dump(d.getWindow().getDecorView(), sb, "");
		}
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsPrinted < toasts.size(); toastsPrinted++) {
			sb.append("-- toast: ").append((String) ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text")).append('\n');
		}
		for (Notification n : new ArrayList<Notification>(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())) {
			if (notified.add(n)) {
				sb.append("-- notification: ").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append(": ")
						.append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append('\n');
			}
		}
		for (; Player.sStarted > 0; Player.sStarted--) {
			sb.append("-- sound: playing\n");
		}
		for (String url : Web.sLoaded) {
			sb.append("-- web: ").append(url).append('\n');
		}
		Web.sLoaded.clear();
		System.out.print(sb);
		System.out.flush();
	}

	private void dump(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = v.getId() > 0 ? idName(v) : "";
		if (v instanceof DatePicker) {
			DatePicker p = (DatePicker) v;
			sb.append(indent).append("Date ").append(name).append(String.format(": %d-%02d-%02d\n", p.getYear(), p.getMonth() + 1, p.getDayOfMonth()));
			return;
		} else if (v instanceof TimePicker) {
			TimePicker p = (TimePicker) v;
			sb.append(indent).append("Time ").append(name).append(String.format(": %02d:%02d\n", p.getHour(), p.getMinute()));
			return;
		} else if (v instanceof TextView) {
			String kind = v instanceof CheckBox ? (((CheckBox) v).isChecked() ? "[x]" : "[ ]")
					: v instanceof EditText ? "Edit" : v instanceof android.widget.Button ? "Button" : "Text";
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0 || !(kind.equals("Text"))) {
				sb.append(indent).append(kind).append(' ').append(name).append(": ").append(t.toString().replace('\n', ' ')).append('\n');
			}
		} else if (v instanceof ImageView && name.length() > 0) {
			sb.append(indent).append("Image ").append(name).append('\n');
		} else if (v instanceof MapView) {
			map((MapView) v, sb, indent);
		}
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			lists.add(list);
			sb.append(indent).append("List ").append(name.length() > 0 ? name : "#" + (lists.size() - 1)).append(" (").append(list.getCount()).append(" rows)\n");
			for (int i = 0; i < list.getChildCount(); i++) {
				sb.append(indent).append("  row ").append(list.getFirstVisiblePosition() + i).append(":\n");
				dump(list.getChildAt(i), sb, indent + "    ");
			}
			return;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				dump(g.getChildAt(i), sb, indent);
			}
		}
	}

	/** A map's markers, my-location point and route ends, at their places on the screen (for tap). */
	private static void map(MapView map, StringBuilder sb, String indent) {
		sb.append(indent).append("Map ").append(idName(map)).append('\n');
		for (Overlay o : map.getOverlays()) {
			if (o instanceof ItemizedOverlay) {
				ItemizedOverlay<?> items = (ItemizedOverlay<?>) o;
				for (int i = 0; i < items.size(); i++) {
					sb.append(indent).append("  marker ").append(items.getItem(i).getTitle()).append(" at ").append(place(map, items.getItem(i).getPoint())).append('\n');
				}
			} else if (o instanceof MyLocationOverlay && ReflectionHelpers.getField(o, "mData") != null) {
				LocationData me = ReflectionHelpers.getField(o, "mData");
				sb.append(indent).append("  my location at ").append(place(map, new GeoPoint((int) (me.latitude * 1e6), (int) (me.longitude * 1e6)))).append('\n');
			} else if (o instanceof RouteOverlay && ReflectionHelpers.getField(o, "mRoute") != null) {
				MKRoute route = ReflectionHelpers.getField(o, "mRoute");
				sb.append(indent).append("  route from ").append(place(map, route.getStart())).append(" to ").append(place(map, route.getEnd())).append('\n');
			}
		}
	}

	private static String place(MapView map, GeoPoint point) {
		int[] at = new int[2];
		map.getLocationInWindow(at);
		Point p = map.getProjection().toPixels(point, null);
		return (at[0] + p.x) + " " + (at[1] + p.y);
	}

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
