// Starts the stand-in device session (DeviceSession) from the command line; part of the
// stand-ins, not of the app. Exits 0 when the session ran to its end.
package nes.stubs;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
	public static void main(String[] args) {
		Result r = new JUnitCore().run(DeviceSession.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}
}
