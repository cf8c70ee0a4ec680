// A stand-in for a person at the phone: not a test of the app. It starts the stand-in server and
// the app's first screen in Robolectric, then reads one command a line from standard input, runs
// it on the stand-in Device and prints the screen after each. Run it with nes.stubs.Start
// (stubs/start.sh); its name does not end in Test, so the test run leaves it out.
//   type <id> <text> | click <id|text> | longclick <id|text> | pick <id|-> <n> | back | menu
//   screenoff | screenon | wait <seconds> | barcode <text> | camera <file> | gallery <file>
//   screenshot <file.png>
//   pref <file> <key> <value> | start <Screen> [key=value ...] | quit
package nes.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeviceSession {

	private static final String USAGE = "commands: type <id> <text>, click <id|text>, longclick <id|text>,"
			+ " pick <id|-> <n>, back, menu, screenoff, screenon, wait <seconds>, barcode <text>, camera <file>,"
			+ " gallery <file>, screenshot <file.png>,"
			+ " pref <file> <key> <value>, start <Screen> [key=value ...], quit";

	private static volatile boolean done;

	@Test
	public void session() throws Exception {
		// the app's Exit ends the whole process (System.exit), as it did on the phone
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			if (!done) {
				System.out.println("(the app ended the process)");
			}
		}));
		StandInServer server = StandInServer.start(8083, new File("stubs/data"));
		server.setLog(System.out);
		System.setProperty("nes.order.url", "http://127.0.0.1:8083/Order.asmx");
		try {
			Device device = new Device(server);
			run(device, "start " + System.getProperty("start.screen", "splashScreen"));
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				if (line.equals("quit")) {
					break;
				}
				System.out.println("> " + line);
				run(device, line);
			}
		} finally {
			done = true;
			server.stop();
		}
	}

	private static void run(Device d, String line) {
		String[] w = line.split("\\s+", 2);
		String rest = w.length > 1 ? w[1] : "";
		String[] a = rest.split("\\s+", 2);
		try {
			switch (w[0]) {
			case "type": d.type(a[0], a.length > 1 ? a[1] : ""); break;
			case "click": d.click(rest); break;
			case "longclick": d.longClick(rest); break;
			case "pick": d.pick(a[0], Integer.parseInt(a[1].trim())); break;
			case "back": d.back(); break;
			case "menu": d.menu(); break;
			case "screenoff": d.screen(false); break;
			case "screenon": d.screen(true); break;
			case "wait": d.pass(Integer.parseInt(rest.trim())); break;
			case "barcode": d.barcode(rest); break;
			case "camera": d.camera(rest); break;
			case "gallery": d.gallery(rest); break;
			case "screenshot": d.screenshot(rest); System.out.println("saved " + rest); return;
			case "pref": {
				String[] p = rest.split("\\s+", 3);
				d.pref(p[0], p[1], p.length > 2 ? p[2] : "");
				System.out.println("set " + p[0] + " " + p[1]);
				return;
			}
			case "start": {
				String[] p = rest.split("\\s+");
				Map<String, String> extras = new LinkedHashMap<String, String>();
				for (int i = 1; i < p.length; i++) {
					int eq = p[i].indexOf('=');
					extras.put(p[i].substring(0, eq), p[i].substring(eq + 1));
				}
				d.start(p[0], extras);
				break;
			}
			default:
				System.out.println(USAGE);
				return;
			}
		} catch (Throwable e) {
			if ((e instanceof IndexOutOfBoundsException || e instanceof NumberFormatException)
					&& origin(e).equals(DeviceSession.class.getName())) {
				// a command that the session itself cannot read
				System.out.println("? " + USAGE);
				return;
			} else if (origin(e).startsWith("nes.stubs.")) {
				// a command the device could not do (no such view, no camera open)
				System.out.println("? " + e.getMessage());
			} else {
				// the app crashed in this command: show it and go on with the screen as it is
				System.out.print("crash: ");
				for (Throwable t = e; t != null; t = t.getCause()) {
					System.out.println((t == e ? "" : "caused by: ") + t);
					for (StackTraceElement f : t.getStackTrace()) {
						if (f.getClassName().startsWith("nes.stubs.")) {
							break;
						}
						System.out.println("\tat " + f);
					}
				}
				try {
					d.settle();
				} catch (Throwable again) {
					System.out.println("crash: " + again);
				}
			}
		}
		System.out.print(d.screen());
		System.out.flush();
	}

	/** The class, past the JDK's own, that threw: the device or this session, or else the app. */
	private static String origin(Throwable e) {
		for (StackTraceElement f : e.getStackTrace()) {
			if (!f.getClassName().startsWith("java.") && !f.getClassName().startsWith("jdk.")) {
				return f.getClassName();
			}
		}
		return "";
	}
}
