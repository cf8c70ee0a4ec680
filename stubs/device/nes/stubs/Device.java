// A plain stand-in for the phone's screen, keys and camera, for runs from the terminal and for
// tests; it is not a phone and not part of the app. Robolectric hosts the app's activities; this
// class does what the phone would do around them: it launches the activities the app starts,
// pops finished ones (handing results back), lets the main thread and the app's worker threads
// settle, reads the screen as text, types, clicks, presses Back and MENU (and delivers the keys
// that the app injects itself), switches the screen off and on, lets real time pass, holds a
// barcode in front of the open camera, answers the camera app with a picture file, keeps pictures
// for the gallery (the media store the app reads), and draws the screen into a PNG.
package nes.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.input.InputManagerGlobal;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputManagerGlobal;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class Device {

	/** Longest wait of one settle (real time), and the quiet time that ends it. */
	private static final long SETTLE_MAX_MS = 6000, QUIET_MS = 300;
	/** How far a settle moves the main thread's clock ahead, once quiet, to run delayed messages. */
	private static final long CLOCK_AHEAD_MS = 5000;
	/** Packages of the app's own code: a worker thread running any of them is still busy. */
	private static final String[] APP_CODE = { "nes.nesreport.", "nes.controls.", "nes.entiy.",
			"nes.nesscanimei.", "lib.", "Adapters.", "com.view.", "org.ksoap2.", "com.lidroid." };
	private static final int MAX_ROWS = 100;

	/** An activity on the stack, with who started it for a result and the request code. */
	private static class Entry {
		final ActivityController<? extends Activity> controller;
		final Activity activity;
		final Entry caller;
		final int requestCode;
		boolean stopped;

		Entry(ActivityController<? extends Activity> controller, Entry caller, int requestCode) {
			this.controller = controller;
			this.activity = controller.get();
			this.caller = caller;
			this.requestCode = requestCode;
		}
	}

	private final StandInServer server;
	private final Application app;
	private final List<Entry> stack = new ArrayList<Entry>();
	private final List<String> started = new ArrayList<String>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private Activity menuShown;
	private Intent capture;
	private Entry captureCaller;
	private int captureRequest;
	private int toastMark;

	public Device(StandInServer server) {
		this.server = server;
		this.app = RuntimeEnvironment.getApplication();
		// the user has allowed everything the app asks for, and the phone has its storage
		try {
			String[] wanted = app.getPackageManager().getPackageInfo(app.getPackageName(),
					PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (wanted != null) {
				shadowOf(app).grantPermissions(wanted);
			}
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Pictures.FILES.clear();
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new Pictures());
	}

	public StandInServer server() {
		return server;
	}

	// ---- screens ----

	/** Starts a screen of the app by class name or simple name, with string extras. */
	public Activity start(String name, Map<String, String> stringExtras) {
		Intent intent = new Intent(app, screenClass(name));
		if (stringExtras != null) {
			for (Map.Entry<String, String> e : stringExtras.entrySet()) {
				intent.putExtra(e.getKey(), e.getValue());
			}
		}
		return start(intent);
	}

	public Activity start(Intent intent) {
		begin();
		ComponentName target = target(intent);
		if (target == null) {
			throw new IllegalArgumentException("no screen of the app answers " + intent);
		}
		launch(new Intent(intent).setComponent(target), null, -1);
		settle();
		return current();
	}

	/** The foreground activity, or null. */
	public Activity current() {
		Entry top = top();
		return top == null ? null : top.activity;
	}

	private Entry top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	private Class<? extends Activity> screenClass(String name) {
		List<String> names = new ArrayList<String>();
		if (name.indexOf('.') >= 0) {
			names.add(name);
		} else {
			names.add(app.getPackageName() + "." + name);
			try {
				for (ActivityInfo ai : app.getPackageManager().getPackageInfo(app.getPackageName(),
						PackageManager.GET_ACTIVITIES).activities) {
					if (ai.name.endsWith("." + name)) {
						names.add(ai.name);
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		for (String n : names) {
			try {
				return Class.forName(n).asSubclass(Activity.class);
			} catch (ClassNotFoundException e) {
				// try the next name
			}
		}
		throw new IllegalArgumentException("no screen " + name);
	}

	/** Puts a new activity on top, as the phone does: the one below pauses, then stops. */
	private void launch(Intent intent, Entry caller, int requestCode) {
		Class<? extends Activity> cls = screenClass(intent.getComponent().getClassName());
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).activity.getClass() == cls) {
					while (stack.size() > i) {
						stack.get(stack.size() - 1).activity.finish();
						pop(stack.get(stack.size() - 1), false);
					}
					break;
				}
			}
		}
		Entry below = top();
		if (below != null && !below.stopped) {
			below.controller.pause();
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
		Entry e = new Entry(c, caller, requestCode);
		if (caller != null && requestCode >= 0) {
			shadowOf(e.activity).setCallingActivity(caller.activity.getComponentName());
		}
		stack.add(e);
		try {
			c.setup();
		} catch (RuntimeException | Error crash) {
			// the new screen crashed as it opened: the one below comes back
			stack.remove(e);
			if (below != null && !below.stopped) {
				below.controller.resume();
			}
			throw crash;
		}
		if (below != null && !below.stopped) {
			below.controller.stop();
			below.stopped = true;
		}
	}

	/** Takes a finished activity off the stack; the one below comes back with the result. */
	private void pop(Entry e, boolean resumeBelow) {
		boolean wasTop = e == top();
		stack.remove(e);
		if (!e.stopped) {
			e.controller.pause();
		}
		Entry below = top();
		if (wasTop && resumeBelow && below != null) {
			if (below.stopped) {
				below.controller.restart();
			}
			deliver(e);
			below.controller.resume();
			below.stopped = false;
		} else {
			deliver(e);
		}
		if (!e.stopped) {
			e.controller.stop();
		}
		e.controller.destroy();
	}

	private void deliver(Entry e) {
		if (e.caller != null && e.requestCode >= 0 && stack.contains(e.caller)) {
			shadowOf(e.caller.activity).callOnActivityResult(e.requestCode,
					shadowOf(e.activity).getResultCode(), shadowOf(e.activity).getResultIntent());
		}
	}

	/** The app's activity an intent starts, or null when it is for another app. */
	private ComponentName target(Intent intent) {
		ComponentName target = intent.getComponent();
		if (target != null) {
			return target.getPackageName().equals(app.getPackageName()) ? target : null;
		}
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		return ri == null || !ri.activityInfo.packageName.equals(app.getPackageName()) ? null
				: new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
	}

	/** Launches what the app started and pops what it finished; true when anything changed. */
	private boolean navigate() {
		boolean changed = false;
		InputEvent injected;
		while ((injected = InjectedKeys.EVENTS.poll()) != null) {
			changed = true;
			if (injected instanceof KeyEvent) {
				key((KeyEvent) injected);
			}
		}
		IntentForResult next;
		while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
			changed = true;
			Intent intent = next.intent;
			ComponentName target = target(intent);
			if (target == null) {
				Object out = intent.getExtras() == null ? null : intent.getExtras().get(MediaStore.EXTRA_OUTPUT);
				started.add("started: " + intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData())
						+ (intent.getType() == null ? "" : " " + intent.getType()) + (out == null ? "" : " output " + out));
				if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
					capture = intent;
					captureCaller = top();
					captureRequest = next.requestCode;
				}
				continue;
			}
			launch(new Intent(intent).setComponent(target), top(), next.requestCode);
		}
		Intent service;
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			changed = true;
			ComponentName c = service.getComponent();
			if (c != null && !services.containsKey(c.getClassName())) {
				try {
					ServiceController<? extends Service> sc = Robolectric.buildService(
							Class.forName(c.getClassName()).asSubclass(Service.class), service);
					services.put(c.getClassName(), sc.create().startCommand(0, 1));
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		while ((service = shadowOf(app).getNextStoppedService()) != null) {
			changed = true;
			ServiceController<? extends Service> sc = services.remove(service.getComponent().getClassName());
			if (sc != null) {
				sc.destroy();
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (i < stack.size() && stack.get(i).activity.isFinishing()) {
				pop(stack.get(i), true);
				changed = true;
			}
		}
		return changed;
	}

	/**
	 * Lets the app come to rest: runs the main thread's messages (moving its clock ahead for
	 * delayed ones, up to a few seconds), waits for the app's worker threads, launches started
	 * activities and pops finished ones, until nothing has happened for a short while.
	 */
	public void settle() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = System.currentTimeMillis() + SETTLE_MAX_MS;
		long quietSince = System.currentTimeMillis();
		boolean ahead = false;
		while (true) {
			boolean busy = !looper.isIdle();
			looper.idle();
			busy |= navigate();
			if (!busy && workersBusy()) {
				busy = true;
			}
			long now = System.currentTimeMillis();
			if (busy) {
				quietSince = now;
			} else if (now - quietSince >= QUIET_MS) {
				if (ahead) {
					break;
				}
				// quiet: let time pass, so delayed messages run; go on only if they woke something
				ahead = true;
				looper.idleFor(Duration.ofMillis(CLOCK_AHEAD_MS));
				sleep(30);
				if (looper.isIdle() && !navigate() && !workersBusy()) {
					break;
				}
				quietSince = now;
			}
			if (now > end) {
				break;
			}
			// frames and short timers run as time goes by
			looper.idleFor(Duration.ofMillis(16));
			sleep(16);
		}
		freshMenu();
	}

	/**
	 * Android 15's options panel (apps without an action bar) opens only once unless the menu is
	 * invalidated after it closes; older phones, which the app was made for, opened it every time.
	 * So once the panel has closed, the device invalidates the activity's menu.
	 */
	private void freshMenu() {
		Activity a = current();
		boolean open = false;
		for (View root : windows()) {
			open |= root != a.getWindow().peekDecorView() && callback(root) == a;
		}
		if (open) {
			menuShown = a;
		} else if (menuShown != null) {
			Activity m = menuShown;
			menuShown = null;
			if (!m.isDestroyed()) {
				m.invalidateOptionsMenu();
				tick();
			}
		}
	}

	private static boolean workersBusy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() == Thread.currentThread()) {
				continue;
			}
			for (StackTraceElement f : t.getValue()) {
				for (String p : APP_CODE) {
					if (f.getClassName().startsWith(p)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Starts a command: toasts and other apps' screens are reported per command. */
	private void begin() {
		toastMark = ShadowToast.shownToastCount();
		started.clear();
	}

	// ---- windows ----

	/** The shown windows (activity, dialogs, popups) of the foreground activity, bottom first. */
	private List<View> windows() {
		List<View> out = new ArrayList<View>();
		Activity a = current();
		if (a == null) {
			return out;
		}
		List<?> views;
		try {
			Class<?> g = Class.forName("android.view.WindowManagerGlobal");
			Object global = g.getMethod("getInstance").invoke(null);
			Field f = g.getDeclaredField("mViews");
			Field lock = g.getDeclaredField("mLock");
			f.setAccessible(true);
			lock.setAccessible(true);
			synchronized (lock.get(global)) {
				views = new ArrayList<Object>((List<?>) f.get(global));
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// the activity's own window lies under its dialogs and popups, even those shown first
		View decor = a.getWindow().peekDecorView();
		for (Object o : views) {
			View v = (View) o;
			if (v.getVisibility() == View.VISIBLE && owner(v) == a) {
				out.add(v == decor ? 0 : out.size(), v);
			}
		}
		return out;
	}

	/** The activity a window belongs to. */
	private static Activity owner(View root) {
		Object cb = callback(root);
		if (cb instanceof Activity) {
			return (Activity) cb;
		}
		if (cb instanceof Dialog) {
			return activityOf(((Dialog) cb).getContext());
		}
		Activity a = activityOf(root.getContext());
		if (a == null && root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
			a = activityOf(((ViewGroup) root).getChildAt(0).getContext());
		}
		return a;
	}

	/** The Activity or Dialog behind a window's decor view, else null (a popup). */
	private static Object callback(View root) {
		for (Class<?> c = root.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField("mWindow");
				f.setAccessible(true);
				Object w = f.get(root);
				return w instanceof Window ? ((Window) w).getCallback() : null;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	private static Activity activityOf(Context c) {
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** One frame of the screen: layout and drawing catch up. */
	private static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
	}

	// ---- reading the screen ----

	/** The screen as text: the activity, its views, lists, dialogs, popups, menu, toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = current();
		sb.append("== ").append(a == null ? "(no screen)" : a.getClass().getSimpleName()).append('\n');
		for (View root : windows()) {
			Object cb = callback(root);
			if (root != a.getWindow().peekDecorView()) {
				// the activity's second window is its options menu panel
				sb.append(cb instanceof Dialog ? "-- dialog\n" : cb == a ? "-- menu\n" : "-- popup\n");
			}
			dump(root, sb);
		}
		String toast = lastToast();
		if (ShadowToast.shownToastCount() > toastMark && toast != null) {
			sb.append("toast: ").append(toast).append('\n');
		}
		for (String s : started) {
			sb.append(s).append('\n');
		}
		return sb.toString();
	}

	/** The text of the latest toast the app showed, or null. */
	public String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private void dump(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(v);
		if (line != null) {
			sb.append("  ").append(line).append('\n');
		}
		if (v instanceof AdapterView) {
			rows((AdapterView<?>) v, sb);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (!aside(g, g.getChildAt(i))) {
					dump(g.getChildAt(i), sb);
				}
			}
		}
	}

	/** A child scrolled out sideways (another page of a pager): not on the screen. */
	private static boolean aside(ViewGroup g, View child) {
		return g.getWidth() > 0 && (child.getRight() - g.getScrollX() <= 0 || child.getLeft() - g.getScrollX() >= g.getWidth());
	}

	/** One line for a view worth showing, else null. */
	private String describe(View v) {
		String id = idName(v);
		boolean appId = id != null && !isAndroidId(v);
		CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
		CharSequence hint = v instanceof TextView ? ((TextView) v).getHint() : null;
		boolean hasText = text != null && text.length() > 0 || hint != null && hint.length() > 0;
		boolean widget = !(v instanceof ViewGroup) || v instanceof AdapterView || v.hasOnClickListeners();
		if (!(widget && (appId || hasText || v instanceof EditText || v instanceof AdapterView || v.hasOnClickListeners()))) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
		if (text != null && (text.length() > 0 || v instanceof EditText)) {
			sb.append(" \"").append(oneLine(text)).append('"');
		}
		if (hint != null && hint.length() > 0) {
			sb.append(" hint \"").append(oneLine(hint)).append('"');
		}
		if (v instanceof AbsSpinner && ((AbsSpinner) v).getSelectedItem() != null) {
			sb.append(" \"").append(oneLine(itemText((AdapterView<?>) v, ((AbsSpinner) v).getSelectedItemPosition()))).append('"');
		}
		sb.append(state(v));
		return sb.toString();
	}

	private static String state(View v) {
		StringBuilder sb = new StringBuilder();
		if (v instanceof CompoundButton || v instanceof Checkable && !(v instanceof ViewGroup)) {
			sb.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
		}
		if (!v.isEnabled()) {
			sb.append(" disabled");
		}
		if (v.isSelected()) {
			sb.append(" selected");
		}
		return sb.toString();
	}

	private void rows(AdapterView<?> av, StringBuilder sb) {
		Adapter ad = av.getAdapter();
		if (ad == null) {
			return;
		}
		int n = ad.getCount();
		for (int i = 0; i < n && i < MAX_ROWS; i++) {
			sb.append("    [").append(i).append("] ").append(oneLine(itemText(av, i)));
			if (av instanceof android.widget.AbsListView && ((android.widget.AbsListView) av).isItemChecked(i)) {
				sb.append(" checked");
			}
			sb.append('\n');
		}
		if (n > MAX_ROWS) {
			sb.append("    ... ").append(n - MAX_ROWS).append(" more\n");
		}
	}

	/** A row's texts: from its view on screen, else from a view the adapter makes, else the item. */
	private String itemText(AdapterView<?> av, int pos) {
		View row = null;
		if (!(av instanceof AbsSpinner)) {
			row = av.getChildAt(pos - av.getFirstVisiblePosition());
		}
		if (row == null) {
			try {
				row = av.getAdapter().getView(pos, null, av);
			} catch (RuntimeException e) {
				row = null;
			}
		}
		List<String> texts = new ArrayList<String>();
		if (row != null) {
			texts(row, texts);
		}
		if (texts.isEmpty()) {
			Object item = av.getAdapter().getItem(pos);
			String said = item == null ? null : item.toString();
			if (said != null && !said.equals(item.getClass().getName() + "@" + Integer.toHexString(item.hashCode()))) {
				return said;
			}
			return row != null ? row.getClass().getSimpleName() + kinds(row) : "";
		}
		return String.join(" | ", texts);
	}

	/** The kinds of a row's shown views, for a row without texts: " (ImageView)". */
	private static String kinds(View row) {
		StringBuilder sb = new StringBuilder();
		if (row instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
				View c = ((ViewGroup) row).getChildAt(i);
				if (c.getVisibility() == View.VISIBLE) {
					sb.append(sb.length() == 0 ? " (" : ", ").append(c.getClass().getSimpleName());
				}
			}
		}
		return sb.length() == 0 ? "" : sb.append(')').toString();
	}

	private static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			String s = t == null ? "" : t.toString().trim();
			if (v instanceof CompoundButton) {
				s = (((CompoundButton) v).isChecked() ? "[x] " : "[ ] ") + s;
			}
			if (s.length() > 0) {
				out.add(s);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}

	private static String oneLine(CharSequence s) {
		return s.toString().replace("\r", "").replace("\n", "\\n");
	}

	private static String idName(View v) {
		if (v.getId() == View.NO_ID || v.getId() < 0x01000000) {
			return null;
		}
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static boolean isAndroidId(View v) {
		try {
			return "android".equals(v.getResources().getResourcePackageName(v.getId()));
		} catch (RuntimeException e) {
			return false;
		}
	}

	// ---- finding views ----

	/** The windows a touch can reach, top first: down to and including the first dialog. */
	private List<View> reachable() {
		List<View> ws = windows();
		List<View> out = new ArrayList<View>();
		for (int i = ws.size() - 1; i >= 0; i--) {
			out.add(ws.get(i));
			if (callback(ws.get(i)) instanceof Dialog) {
				break;
			}
		}
		return out;
	}

	/** The shown view with that id name, else with that text (spaces ignored); null if none. */
	private View find(String idOrText) {
		for (View root : reachable()) {
			View v = find(root, idOrText, true);
			if (v == null) {
				v = find(root, idOrText, false);
			}
			if (v != null) {
				return v;
			}
		}
		// a row of a list or grid that is scrolled out of sight: scroll to it, as a person would
		for (View root : reachable()) {
			List<AdapterView<?>> lists = new ArrayList<AdapterView<?>>();
			lists(root, lists);
			for (AdapterView<?> av : lists) {
				for (int i = 0; av.getAdapter() != null && i < av.getAdapter().getCount(); i++) {
					for (String part : itemText(av, i).split(" \\| ")) {
						if (same(part, idOrText)) {
							View row = rowView(av, i);
							View inRow = find(row, idOrText, false);
							return inRow != null ? inRow : row;
						}
					}
				}
			}
		}
		return null;
	}

	private static void lists(View v, List<AdapterView<?>> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof AdapterView && !(v instanceof AbsSpinner)) {
			out.add((AdapterView<?>) v);
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (!aside(g, g.getChildAt(i))) {
					lists(g.getChildAt(i), out);
				}
			}
		}
	}

	/** Row n of a list or grid as it shows on the screen, scrolled into sight. */
	private View rowView(AdapterView<?> av, int row) {
		if (row < av.getFirstVisiblePosition() || row > av.getLastVisiblePosition()) {
			av.setSelection(row);
			tick();
		}
		View child = av.getChildAt(row - av.getFirstVisiblePosition());
		return child != null ? child : av.getAdapter().getView(row, null, av);
	}

	private View find(View v, String key, boolean byId) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (byId ? key.equals(idName(v)) : v instanceof TextView && same(((TextView) v).getText(), key)) {
			return v;
		}
		if (!byId && !(v instanceof TextView) && v.getContentDescription() != null && same(v.getContentDescription(), key)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = aside(g, g.getChildAt(i)) ? null : find(g.getChildAt(i), key, byId);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	private static boolean same(CharSequence text, String key) {
		return text != null && text.toString().replaceAll("\\s", "").equals(key.replaceAll("\\s", ""));
	}

	private View need(String idOrText) {
		View v = find(idOrText);
		if (v == null) {
			throw new IllegalArgumentException("nothing on the screen is called " + idOrText);
		}
		return v;
	}

	// ---- commands ----

	/** Types text into a view (replacing its text). */
	public void type(String id, String text) {
		begin();
		View v = need(id);
		if (!(v instanceof TextView)) {
			throw new IllegalArgumentException(id + " takes no text");
		}
		v.requestFocus();
		// the keyboard of a number or phone field (android:inputType) has only the keys it takes
		CharSequence typed = text;
		if (((TextView) v).getKeyListener() instanceof InputFilter) {
			CharSequence kept = ((InputFilter) ((TextView) v).getKeyListener()).filter(text, 0, text.length(),
					new SpannableStringBuilder(), 0, 0);
			typed = kept == null ? text : kept;
		}
		((TextView) v).setText(typed);
		if (v instanceof EditText) {
			((EditText) v).setSelection(((EditText) v).getText().length());
		}
		settle();
	}

	/** Clicks a menu item, a dialog button or a view, by id name or text. */
	public void click(String idOrText) {
		begin();
		View v = need(idOrText);
		Row r = row(v);
		if (r != null && clickable(v, r.view) == null) {
			if (r.list.isEnabled() && !(r.list.getAdapter() instanceof android.widget.ListAdapter
					&& !((android.widget.ListAdapter) r.list.getAdapter()).isEnabled(r.position))) {
				r.list.performItemClick(r.view, r.position, r.list.getItemIdAtPosition(r.position));
			}
		} else {
			View c = clickable(v, null);
			c = c == null ? v : c;
			// a disabled view takes no touch
			if (c.isEnabled()) {
				c.performClick();
			}
		}
		settle();
	}

	/** Long-clicks a view or a list row, by id name or text. */
	public void longClick(String idOrText) {
		begin();
		View v = need(idOrText);
		Row r = row(v);
		if (r != null && r.list.getOnItemLongClickListener() != null) {
			r.list.getOnItemLongClickListener().onItemLongClick(r.list, r.view, r.position,
					r.list.getItemIdAtPosition(r.position));
		} else {
			View c = v;
			while (c != null && !c.isLongClickable() && c.getParent() instanceof View && !(c.getParent() instanceof AdapterView)) {
				c = (View) c.getParent();
			}
			c = c == null || !c.isLongClickable() ? v : c;
			if (c.isEnabled()) {
				c.performLongClick();
			}
		}
		settle();
	}

	/** Picks row n of a list, grid or spinner (by id name, or null / "-" for the topmost one). */
	public void pick(String idOrNull, int row) {
		begin();
		AdapterView<?> av = null;
		if (idOrNull == null || idOrNull.equals("-")) {
			for (View root : reachable()) {
				av = firstList(root);
				if (av != null) {
					break;
				}
			}
		} else {
			View v = need(idOrNull);
			if (v instanceof ViewPager) {
				// a pager's rows are its pages: picking one is the swipe to it
				((ViewPager) v).setCurrentItem(row, false);
				settle();
				return;
			}
			av = v instanceof AdapterView ? (AdapterView<?>) v : null;
		}
		if (av == null || av.getAdapter() == null) {
			throw new IllegalArgumentException("no list " + (idOrNull == null ? "" : idOrNull));
		}
		if (row < 0 || row >= av.getAdapter().getCount()) {
			throw new IllegalArgumentException("no row " + row + " (rows: " + av.getAdapter().getCount() + ")");
		}
		if (av instanceof AbsSpinner) {
			((AbsSpinner) av).setSelection(row, false);
		} else {
			av.performItemClick(rowView(av, row), row, av.getItemIdAtPosition(row));
		}
		settle();
	}

	private static AdapterView<?> firstList(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof AdapterView) {
			return (AdapterView<?>) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				AdapterView<?> a = aside((ViewGroup) v, ((ViewGroup) v).getChildAt(i)) ? null
						: firstList(((ViewGroup) v).getChildAt(i));
				if (a != null) {
					return a;
				}
			}
		}
		return null;
	}

	/** A view's row in a list, if it is inside one. */
	private static class Row {
		AdapterView<?> list;
		View view;
		int position;
	}

	private static Row row(View v) {
		for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
			if (c.getParent() instanceof AdapterView) {
				Row r = new Row();
				r.list = (AdapterView<?>) c.getParent();
				r.view = c;
				r.position = r.list.getPositionForView(c);
				return r.position == AdapterView.INVALID_POSITION ? null : r;
			}
		}
		return null;
	}

	/** The view itself or the nearest ancestor that takes clicks (not beyond stop). */
	private static View clickable(View v, View stop) {
		for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
			if (c.hasOnClickListeners() || c instanceof CompoundButton && c.isClickable()) {
				return c;
			}
			if (c == stop || c.getParent() instanceof AdapterView) {
				return null;
			}
		}
		return null;
	}

	/** The Back key. */
	public void back() {
		begin();
		key(KeyEvent.KEYCODE_BACK);
		settle();
	}

	/** The MENU key: opens the activity's options menu (a following click(text) picks an item). */
	public void menu() {
		begin();
		key(KeyEvent.KEYCODE_MENU);
		settle();
	}

	private void key(int code) {
		key(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		key(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/** A key event to the foreground window, as the phone delivers it. */
	private void key(KeyEvent event) {
		List<View> ws = windows();
		if (!ws.isEmpty()) {
			ws.get(ws.size() - 1).dispatchKeyEvent(event);
		}
	}

	/**
	 * Keys that the app injects itself (Instrumentation.sendKeyDownUpSync on a worker thread) wait
	 * here until the device delivers them to the foreground screen. robolectric.properties names
	 * this shadow.
	 */
	@Implements(value = InputManagerGlobal.class, minSdk = 34)
	public static class InjectedKeys extends ShadowInputManagerGlobal {
		static final Queue<InputEvent> EVENTS = new ConcurrentLinkedQueue<InputEvent>();

		@Implementation
		protected boolean injectInputEvent(InputEvent event, int mode) {
			// The event is only queued and mode is ignored, where Android's input system would
			// dispatch it at once. It reaches a window only when navigate() polls EVENTS during a
			// settle, and true is returned even if no window takes it.
			EVENTS.add(event);
			return true;
		}
	}

	/** The power key: the system's screen-off or screen-on broadcast. */
	public void screen(boolean on) {
		begin();
		// Only the broadcast is sent. On a phone, turning the screen off also pauses and stops the
		// foreground activity, which does not happen here.
		app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		settle();
	}

	/** Lets this many seconds of real time pass with the app running, its main thread with them. */
	public void pass(int seconds) {
		begin();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end;) {
			looper.idleFor(Duration.ofMillis(100));
			navigate();
			sleep(100);
		}
		settle();
	}

	// ---- camera and pictures ----

	/** Holds a barcode with this text in front of the open camera (one preview frame). */
	public void barcode(String text) {
		begin();
		Camera camera = openCamera();
		if (camera == null) {
			throw new IllegalStateException("no camera is open");
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		shadowOf(camera).invokePreviewCallback(frame(text, size.width, size.height));
		settle();
	}

	/** The camera the foreground activity holds open (a field of type Camera), or null. */
	private Camera openCamera() {
		Activity a = current();
		for (Class<?> c = a == null ? null : a.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == Camera.class) {
					try {
						f.setAccessible(true);
						Camera cam = (Camera) f.get(a);
						if (cam != null) {
							return cam;
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
		return null;
	}

	/** An NV21 preview frame showing the text as Code 128 (QR when it does not fit or is not ASCII). */
	static byte[] frame(String text, int w, int h) {
		byte[] nv21 = new byte[w * h * 3 / 2];
		java.util.Arrays.fill(nv21, 0, w * h, (byte) 230);
		java.util.Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
		boolean ascii = text.chars().allMatch(ch -> ch >= 32 && ch < 127);
		boolean[] bars = ascii ? new Code128Writer().encode(text) : null;
		if (bars != null && bars.length * 2 <= w - 40) {
			int unit = (w - 40) / bars.length;
			int left = (w - bars.length * unit) / 2;
			for (int y = h / 3; y < h * 2 / 3; y++) {
				for (int i = 0; i < bars.length; i++) {
					if (bars[i]) {
						java.util.Arrays.fill(nv21, y * w + left + i * unit, y * w + left + (i + 1) * unit, (byte) 16);
					}
				}
			}
		} else {
			int side = Math.min(w, h) - 40;
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix m;
			try {
				m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side, hints);
			} catch (com.google.zxing.WriterException e) {
				throw new IllegalArgumentException(e);
			}
			int left = (w - m.getWidth()) / 2, topY = (h - m.getHeight()) / 2;
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						nv21[(topY + y) * w + left + x] = (byte) 16;
					}
				}
			}
		}
		return nv21;
	}

	/** Answers the pending camera app (ACTION_IMAGE_CAPTURE) with this picture file. */
	public void camera(String pngOrJpgFile) {
		begin();
		if (capture == null) {
			throw new IllegalStateException("the app has not asked the camera for a picture");
		}
		Intent asked = capture;
		Entry caller = captureCaller;
		capture = null;
		captureCaller = null;
		Intent data = new Intent();
		try {
			Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (out != null) {
				OutputStream os = "file".equals(out.getScheme()) ? openFile(new File(out.getPath()))
						: app.getContentResolver().openOutputStream(out);
				try {
					Files.copy(new File(pngOrJpgFile).toPath(), os);
				} finally {
					os.close();
				}
			} else {
				data.putExtra("data", BitmapFactory.decodeFile(pngOrJpgFile));
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		if (caller != null && stack.contains(caller) && captureRequest >= 0) {
			// the camera app was in front: the caller pauses, gets the result, resumes
			boolean front = caller == top();
			if (front) {
				caller.controller.pause();
			}
			// The picture is always taken: the result is always RESULT_OK. The RESULT_CANCELED a
			// phone's camera app gives when the user backs out never comes.
			shadowOf(caller.activity).callOnActivityResult(captureRequest, Activity.RESULT_OK, data);
			if (front) {
				caller.controller.resume();
			}
		}
		settle();
	}

	private static OutputStream openFile(File f) throws java.io.IOException {
		if (f.getParentFile() != null) {
			f.getParentFile().mkdirs();
		}
		return new FileOutputStream(f);
	}

	/** Puts a picture in the phone's gallery (the media store the app reads). */
	public void gallery(String file) {
		begin();
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File to = new File(dir, new File(file).getName());
		try {
			Files.copy(new File(file).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		Pictures.add(to);
		settle();
	}

	/** The media store's pictures: answers queries on MediaStore.Images from what gallery() put there. */
	public static class Pictures extends ContentProvider {
		private static final List<File> FILES = Collections.synchronizedList(new ArrayList<File>());
		private static final String[] COLUMNS = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DISPLAY_NAME,
				MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE };

		static void add(File f) {
			// A file added again moves to the end instead of being listed twice.
			FILES.remove(f);
			FILES.add(f);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Unlike the Android media store, uri, selection, args and order are all ignored.
			// Every query gets every picture, in the order gallery() added them, and _ID is that
			// position counted from 1. So a picture added again gets a new _ID, and the others
			// after it shift down by one.
			String[] cols = projection == null ? COLUMNS : projection;
			MatrixCursor c = new MatrixCursor(cols);
			List<File> files;
			synchronized (FILES) {
				files = new ArrayList<File>(FILES);
			}
			for (int i = 0; i < files.size(); i++) {
				File f = files.get(i);
				Object[] row = new Object[cols.length];
				for (int k = 0; k < cols.length; k++) {
					row[k] = value(cols[k], i + 1, f);
				}
				c.addRow(row);
			}
			return c;
		}

		private static Object value(String col, int id, File f) {
			String dir = f.getParentFile().getAbsolutePath();
			switch (col) {
			case MediaStore.Images.Media._ID: return id;
			case MediaStore.Images.Media.DATA: return f.getAbsolutePath();
			case MediaStore.Images.Media.BUCKET_ID: return String.valueOf(dir.toLowerCase().hashCode());
			case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: return f.getParentFile().getName();
			case MediaStore.Images.Media.DATE_MODIFIED: return f.lastModified() / 1000;
			case MediaStore.Images.Media.DISPLAY_NAME: return f.getName();
			case MediaStore.Images.Media.MIME_TYPE: return f.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg";
			case MediaStore.Images.Media.SIZE: return f.length();
			default: return null;
			}
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Nothing is stored here: insert gives null, and delete and update change no rows,
			// whereas the media store adds and removes pictures. Only gallery() fills this list.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	// ---- screenshot and prefs ----

	/** Draws the screen (activity, then its dialogs and popups) into a PNG file. */
	public void screenshot(String pngPath) {
		Activity a = current();
		if (a == null) {
			throw new IllegalStateException("no screen");
		}
		tick();
		View decor = a.getWindow().getDecorView();
		android.util.DisplayMetrics dm = app.getResources().getDisplayMetrics();
		int w = decor.getWidth() > 0 ? decor.getWidth() : dm.widthPixels;
		int h = decor.getHeight() > 0 ? decor.getHeight() : dm.heightPixels;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		for (View root : windows()) {
			android.graphics.Rect at = new android.graphics.Rect(0, 0, w, h);
			if (root != decor && root.getLayoutParams() instanceof WindowManager.LayoutParams) {
				// a dialog, popup or menu: dimmed behind if it asks for it, placed by its gravity
				WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
				if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
					canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
				}
				android.view.Gravity.apply(lp.gravity == 0 ? android.view.Gravity.TOP | android.view.Gravity.LEFT : lp.gravity,
						root.getWidth(), root.getHeight(), new android.graphics.Rect(0, 0, w, h), lp.x, lp.y, at);
			}
			canvas.save();
			canvas.translate(at.left, at.top);
			root.draw(canvas);
			canvas.restore();
		}
		try {
			File f = new File(pngPath);
			OutputStream os = openFile(f.getAbsoluteFile());
			try {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			} finally {
				os.close();
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets a string in a SharedPreferences file of the app. */
	public void pref(String file, String key, String value) {
		app.getSharedPreferences(file, 0).edit().putString(key, value).commit();
	}
}
