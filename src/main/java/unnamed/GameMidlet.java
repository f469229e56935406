/*
 * The entry point. The first startApp builds the host and the screen, links them both ways, shows
 * the host and starts it; later calls after a pause build nothing new. Pausing pauses the screen
 * and destroying saves its data.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the host with the game screen and starts its loop.
 */
public final class GameMidlet extends MIDlet {
	private GameScreen screen;

	protected void startApp() {
		if (screen == null) {
			ScreenHost host = new ScreenHost(this);
			screen = new GameScreen(host);
			// The host gets its screen before start.
			host.screen = screen;
			Display.getDisplay(this).setCurrent(host);
			host.start();
		}
	}

	protected void pauseApp() {
		screen.pause();
	}

	protected void destroyApp(boolean unconditional) {
		screen.saveData();
	}
}
