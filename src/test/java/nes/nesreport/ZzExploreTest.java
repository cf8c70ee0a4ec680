package nes.nesreport;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class ZzExploreTest extends AppTest {
	@Test
	public void explore() throws Exception {
		for (String line : Files.readAllLines(Paths.get("/tmp/tb/script.txt"))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			String[] a = line.split(" ", 2);
			System.out.println(">>> " + line);
			try {
				switch (a[0]) {
				case "menu": openMenu(a[1]); break;
				case "pick": device.pick(null, Integer.parseInt(a[1])); break;
				case "pickl": { String[] b = a[1].split(" "); device.pick(b[0], Integer.parseInt(b[1])); break; }
				case "click": device.click(a[1]); break;
				case "back": device.back(); break;
				case "pref": { String[] b = a[1].split(" "); device.pref(b[0], b[1], b[2]); break; }
				case "reply": { String[] b = a[1].split(" ", 2); server.reply(b[0], b[1]); break; }
				}
			} catch (Throwable t) {
				System.out.println("!!! " + t);
				StackTraceElement[] st = t.getStackTrace();
				for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("   at " + st[i]);
			}
			System.out.println(device.screen());
			for (nes.stubs.StandInServer.Request r : server.requests()) System.out.println("  REQ " + r.method + " " + r.params);
			server.clearRequests();
		}
	}
}
