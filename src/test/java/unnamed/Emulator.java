package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStore;

import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Sets up MicroEmulator's device the way its headless start does, with a record store in memory,
 * and builds the game's screen on it as the start class does, without its loop thread.
 */
final class Emulator {
	private static boolean started;

	static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		Headless headless = new Headless();
		Field field = Headless.class.getDeclaredField("emulator");
		field.setAccessible(true);
		List params = new ArrayList();
		params.add("--rms");
		params.add("memory");
		params.add("--resizableDevice");
		params.add("208");
		params.add("208");
		((Common) field.get(headless)).initParams(params,
				new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
				J2SEDevice.class);
		started = true;
	}

	/**
	 * A fresh screen with an empty record store.
	 */
	static GameScreen screen() throws Exception {
		start();
		try {
			RecordStore.deleteRecordStore("backSTABStorage");
		} catch (Exception e) {
			// no store yet
		}
		ScreenHost host = new ScreenHost(new GameMidlet());
		GameScreen screen = new GameScreen(host);
		host.screen = screen;
		return screen;
	}

	/**
	 * Runs the screen for ms milliseconds in 40 ms frames.
	 */
	static void run(GameScreen screen, int ms) {
		for (int t = 0; t < ms; t += ScreenHost.FRAME_TIME) {
			screen.update(ScreenHost.FRAME_TIME);
		}
	}

	/**
	 * Presses and releases a key, then runs one frame.
	 */
	static void press(GameScreen screen, int keyCode) {
		screen.host.keyPressed(keyCode);
		screen.host.keyReleased(keyCode);
		screen.update(ScreenHost.FRAME_TIME);
	}
}
