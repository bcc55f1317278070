package com.solrifen.snjob;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrifen.snjob.ui.SlashActivity;

/**
 * The app's start: runs it under Robolectric with the server stand-in, prints each screen as text
 * and reads commands from standard input (see README). Only the host's part: no app logic here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

	private final List<ActivityController<Activity>> stack = new ArrayList<ActivityController<Activity>>();
	private final List<Intent> starts = new ArrayList<Intent>();
	/** The lists on the screen last printed: a list with no id is named by its number, "#k". */
	private final List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
	private final Map<String, ActivityController<Activity>> tabContent = new HashMap<String, ActivityController<Activity>>();
	private String lastToast;

	public static void main(String[] args) {
		Result res = JUnitCore.runClasses(Console.class);
		for (Failure f : res.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(res.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		String first = System.getProperty("console.start", "slash");
		Intent start = new Intent(Intent.ACTION_MAIN);
		start.setClassName("com.solrifen.snjob", "snslash".equalsIgnoreCase(first)
				? "com.solrifen.snjob.ui.SnSlash" : SlashActivity.class.getName());
		push(start);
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
					if (v == null && tab(line.substring(6).trim())) {
						// a tab's label: the TabHost shows that tab
					} else if (v == null) {
						System.out.println("no such view");
					} else {
						// as a touch does: the nearest view that listens for clicks takes it
						View t = v;
						while (!t.hasOnClickListeners() && t.getParent() instanceof View) {
							t = (View) t.getParent();
						}
						(t.hasOnClickListeners() ? t : v).performClick();
					}
				} else if (w[0].equals("type")) {
					((EditText) find(w[1])).setText(w.length > 2 ? w[2] : "");
				} else if (w[0].equals("row")) {
					AdapterView<?> list = w[1].startsWith("#") ? lists.get(Integer.parseInt(w[1].substring(1)))
							: (AdapterView<?>) find(w[1]);
					int n = Integer.parseInt(w[2]);
					View row = list.getChildAt(n - list.getFirstVisiblePosition());
					if (!list.performItemClick(row, n, list.getItemIdAtPosition(n))) {
						View t = listening(row);
						(t != null ? t : row).performClick();
					}
				} else if (w[0].equals("back")) {
					Dialog d = ShadowDialog.getLatestDialog();
					if (d != null && d.isShowing()) {
						d.onBackPressed();
					} else if (!key(top(), KeyEvent.KEYCODE_BACK) && shown() != top()) {
						key(shown(), KeyEvent.KEYCODE_BACK);
					}
				} else if (w[0].equals("wait")) {
					settle(Double.parseDouble(w[1]));
				} else if (w[0].equals("shot")) {
					View root = shown().getWindow().getDecorView();
					Bitmap b = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
					root.draw(new Canvas(b));
					FileOutputStream out = new FileOutputStream(w[1]);
					b.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
					System.out.println("saved " + w[1]);
				} else {
					System.out.println("commands: click <id|text>, type <id> <text>, row <list-id> <n>, back, wait <seconds>, shot <file.png>, quit");
				}
			} catch (Exception e) {
				System.out.println("error: " + e);
			}
			settle(1);
			print();
		}
		while (!stack.isEmpty()) {
			Activity a = stack.remove(stack.size() - 1).get();
			if (!a.isDestroyed()) {
				a.finish();
			}
		}
	}

	private Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** Sends a key press and release to a screen, as the system does; true if it was taken. */
	private static boolean key(Activity a, int code) {
		boolean down = a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		return a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)) || down;
	}

	/** The tabs of a tab screen (Robolectric's TabHost keeps them and starts none). */
	private List<TabHost.TabSpec> tabs() {
		if (!(top() instanceof TabActivity)) {
			return new ArrayList<TabHost.TabSpec>();
		}
		return ReflectionHelpers.getField(Shadow.extract(((TabActivity) top()).getTabHost()), "tabSpecs");
	}

	/** The screen whose views are seen: for a tab screen, its current tab's screen, started as the TabHost would. */
	private Activity shown() throws Exception {
		Activity a = top();
		if (a instanceof TabActivity) {
			ShadowTabHost host = Shadow.extract(((TabActivity) a).getTabHost());
			TabHost.TabSpec spec = host.getCurrentTabSpec();
			if (spec != null) {
				String key = System.identityHashCode(a) + "/" + spec.getTag();
				ActivityController<Activity> c = tabContent.get(key);
				if (c == null || c.get().isFinishing()) {
					Intent intent = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(spec)).getContentAsIntent();
					c = Robolectric.buildActivity(AppTest.resolve(intent), intent).setup();
					tabContent.put(key, c);
				}
				return c.get();
			}
		}
		return a;
	}

	/** Shows the tab whose label is the given text; false if there is none. */
	private boolean tab(String label) {
		List<TabHost.TabSpec> specs = tabs();
		for (int i = 0; i < specs.size(); i++) {
			View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(specs.get(i))).getIndicatorAsView();
			if (indicator != null && byText(indicator, label) != null) {
				((TabActivity) top()).getTabHost().setCurrentTab(i);
				return true;
			}
		}
		return false;
	}

	private void push(Intent intent) throws Exception {
		Class<Activity> c = AppTest.resolve(intent);
		if (!stack.isEmpty()) {
			stack.get(stack.size() - 1).pause().stop();
		}
		stack.add(Robolectric.buildActivity(c, intent).setup());
		starts.add(intent);
	}

	/** Runs the app's threads and main looper for a while, following started and finished screens. */
	private void settle(double seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		do {
			AppTest.waitFor(() -> true);
			Intent next = AppTest.nextStarted();
			while (next != null) {
				try {
					push(next);
				} catch (Exception e) {
					System.out.println("cannot open " + next + ": " + e);
				}
				next = AppTest.nextStarted();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				Activity a = stack.get(i).get();
				if (a.isFinishing() || a.isDestroyed()) {
					boolean wasTop = i == stack.size() - 1;
					ActivityController<Activity> gone = stack.remove(i);
					Intent started = starts.remove(i);
					if (!a.isDestroyed()) {
						gone.pause().stop().destroy();
					}
					if (wasTop && i > 0) {
						Activity under = stack.get(i - 1).get();
						if (shadowOf(a).getResultCode() != Activity.RESULT_CANCELED || shadowOf(a).getResultIntent() != null) {
							shadowOf(under).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
						}
						stack.get(i - 1).restart().start().resume();
					}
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
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	private View find(String key) throws Exception {
		View root = currentRoot();
		int id = top().getResources().getIdentifier(key, "id", "com.solrifen.snjob");
		if (id != 0 && root.findViewById(id) != null) {
			return root.findViewById(id);
		}
		return byText(root, key);
	}

	/** The first view in a row that listens for clicks. */
	private View listening(View v) {
		if (v.hasOnClickListeners()) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = listening(g.getChildAt(i));
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private View currentRoot() throws Exception {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			return d.getWindow().getDecorView();
		}
		return shown().getWindow().getDecorView();
	}

	private View byText(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = byText(g.getChildAt(i), text);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private void print() throws Exception {
		lists.clear();
		Activity a = top();
		System.out.println("== " + a.getClass().getSimpleName());
		StringBuilder sb = new StringBuilder();
		dump(a.getWindow().getDecorView(), sb, "");
		List<TabHost.TabSpec> specs = tabs();
		for (int i = 0; i < specs.size(); i++) {
			sb.append(i == ((TabActivity) a).getTabHost().getCurrentTab() ? "Tab* " : "Tab ");
			View indicator = ((ShadowTabHost.ShadowTabSpec) Shadow.extract(specs.get(i))).getIndicatorAsView();
			StringBuilder label = new StringBuilder();
			if (indicator != null) {
				dump(indicator, label, "");
			}
			sb.append(label.toString().replace("\n", " ").trim()).append('\n');
		}
		if (shown() != a) {
			sb.append("== tab: ").append(shown().getClass().getSimpleName()).append('\n');
			dump(shown().getWindow().getDecorView(), sb, "");
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing()) {
			sb.append("-- dialog\n");
			dump(d.getWindow().getDecorView(), sb, "");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			sb.append("-- toast: ").append(toast).append('\n');
		}
		lastToast = toast;
		System.out.print(sb);
		System.out.flush();
	}

	private void dump(View v, StringBuilder sb, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = v.getId() > 0 ? idName(v) : "";
		if (v instanceof TextView) {
			String kind = v instanceof CheckBox ? (((CheckBox) v).isChecked() ? "[x]" : "[ ]")
					: v instanceof EditText ? "Edit" : v instanceof android.widget.Button ? "Button" : "Text";
			CharSequence t = ((TextView) v).getText();
			if (t.length() > 0 || !(kind.equals("Text"))) {
				sb.append(indent).append(kind).append(' ').append(name).append(": ").append(t.toString().replace('\n', ' ')).append('\n');
			}
		} else if (v instanceof ImageView && name.length() > 0) {
			sb.append(indent).append("Image ").append(name).append('\n');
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

	private static String idName(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}
}
