/*
 * Gives tests a GameScreen on MicroEmulator without the loop thread. Tests call update themselves
 * in 40 ms steps and send key codes straight to the host. The device is set up once per JVM, with
 * an in-memory record store and a 208 px square display. Each screen gets a new start class and a
 * new host. Fields the tests cannot reach are read and set by reflection, searching up the class
 * chain.
 */
package unnamed;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

import org.microemu.MIDletBridge;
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
		// Headless keeps its emulator in a private field, so reflection reaches it to pass the
		// start parameters.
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
		// Set only after initParams returns, so a start that threw is tried again by the next
		// call.
		started = true;
	}

	/**
	 * A new start class, made the emulator's current MIDlet as its start makes it.
	 */
	static GameMidlet midlet() throws Exception {
		start();
		GameMidlet midlet = new GameMidlet();
		// Makes the new MIDlet current in MicroEmulator's bridge before any screen is built on it.
		MIDletBridge.setCurrentMIDlet(midlet);
		return midlet;
	}

	/**
	 * A fresh screen with an empty record store.
	 */
	static GameScreen screen() throws Exception {
		start();
		try {
			// Deleting the game's store gives each test empty saved data. The exception thrown
			// when there is no store yet is ignored.
			RecordStore.deleteRecordStore("backSTABStorage");
		} catch (Exception e) {
			// no store yet
		}
		return restart();
	}

	/**
	 * A fresh screen on the record store as it is, as after a restart of the MIDlet.
	 */
	static GameScreen restart() throws Exception {
		ScreenHost host = new ScreenHost(midlet());
		GameScreen screen = new GameScreen(host);
		host.screen = screen;
		return screen;
	}

	/**
	 * Runs a screen through the splash and the loading to the first view.
	 */
	static GameScreen loaded(GameScreen screen) {
		// Stops at state 3 or after 20 s of game time, which is 500 updates, so loading that never
		// finishes cannot hang a test.
		for (int t = 0; t < 20000 && screen.state != 3; t += ScreenHost.FRAME_TIME) {
			screen.update(ScreenHost.FRAME_TIME);
		}
		return screen;
	}

	/**
	 * A loaded screen on the main menu, with the sound off.
	 */
	static GameScreen menu() throws Exception {
		GameScreen screen = loaded(screen());
		// Down then select on the first view, the sound question, answers it with the sound off.
		press(screen, -2);
		press(screen, -5);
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
	 * Runs the screen until it shows a view or ms milliseconds have passed, holding fire in play.
	 */
	static void runTo(GameScreen screen, int view, int ms) throws Exception {
		for (int t = 0; t < ms && !(screen.state == 3 && view(screen) == view); t += ScreenHost.FRAME_TIME) {
			// Presses fire only while it is not held, so pressed is not set again on every frame.
			if (screen.state == 4 && (screen.host.keys & Constants.KEY_FIRE) == 0) {
				screen.host.keyPressed(Canvas.KEY_NUM5);
			}
			screen.update(ScreenHost.FRAME_TIME);
		}
		// Releasing fire at the end leaves no key held for the next step.
		screen.host.keyReleased(Canvas.KEY_NUM5);
	}

	/**
	 * Presses and releases a key, then runs one frame.
	 */
	static void press(GameScreen screen, int keyCode) {
		screen.host.keyPressed(keyCode);
		// keys loses the bit at once, but pressed keeps it, so the update still sees the press.
		screen.host.keyReleased(keyCode);
		screen.update(ScreenHost.FRAME_TIME);
	}

	/**
	 * The id of the view the screen's GameView shows.
	 */
	static int view(GameScreen screen) throws Exception {
		return ((Integer) get(get(screen, "gameView"), "view")).intValue();
	}

	/**
	 * The id of the message the screen shows or loads.
	 */
	static int messageId(GameScreen screen) throws Exception {
		return ((Integer) get(screen, "messageId")).intValue();
	}

	static Object get(Object owner, String name) throws Exception {
		return field(owner, name).get(owner);
	}

	static void set(Object owner, String name, Object value) throws Exception {
		field(owner, name).set(owner, value);
	}

	private static Field field(Object owner, String name) throws Exception {
		// getDeclaredField finds only a class's own fields, so the loop walks up to reach
		// inherited private fields.
		for (Class type = owner.getClass(); ; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// Once there is no superclass left, the last NoSuchFieldException is thrown.
				if (type.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
