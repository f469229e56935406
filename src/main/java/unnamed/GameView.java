/*
 * Builds and runs each menu-area view by number. show(id, arg) makes either a list, put into the
 * screen's shared MenuScreen, or lines for a MultiLineText, and sets the soft-key labels. update
 * feeds the new presses to the list and acts on a chosen item in choose, or scrolls the text and,
 * on confirm, calls the GameScreen method for that view. paint clips to the area above the command
 * row, draws the list or the text, then the labels below.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The numbered views of the menu area. Lists are moved through with up and down and chosen with
 * fire or the left soft key; the right soft key goes back. Text pages scroll with up and down and
 * close with fire or the left soft key.
 */
public final class GameView {
	// views of the main menu's own
	private static final int TUTORIAL_QUESTION = 1;
	private static final int LEVEL_LIST = 2;
	private static final int RUSH_LIST = 3;
	// what choosing an item does
	private static final int CONTINUE = 0, NEW_GAME = 1, LEVELS = 2, RUSH = 3, RECORDS = 4, SITE = 5,
			FRIEND = 6, EXIT = 7, TUTORIAL = 8, LEVEL = 9, RUSH_BLOCK = 10, RETRY = 11, MENU = 12,
			RESUME = 13, QUIT = 14, SOUND = 15;
	// commands are the ids of their texts
	private static final int SELECT = 10, NEXT = 11, BACK = 12;
	/**
	 * 65280 is 0x00FF00, green.
	 */
	private static final int COLOR = 65280;
	private GameScreen screen;
	private ScreenHost host;
	private Game game;
	// the anchor of the text: 17 is HCENTER | TOP, 20 TOP | LEFT
	public int layout;
	private int x;
	private int y;
	private int width;
	private int height;
	private int view;
	private int leftCommand;
	private int rightCommand;
	// a list view shows the menu, a text view its text
	private MenuScreen menu;
	private MultiLineText text;
	private int scroll;

	public GameView(GameScreen screen, ScreenHost host, Game game) {
		this.screen = screen;
		this.host = host;
		this.game = game;
		layout = 17;
		// The height is screen.width too, so the area is square.
		setBounds(0, 0, screen.width, screen.width);
	}

	public void setBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Soft-key commands by text id, -1 for none.
	 */
	public void setCommands(int left, int right) {
		leftCommand = left;
		rightCommand = right;
	}

	public void show(int id) {
		show(id, 0);
	}

	public void show(int id, int arg) {
		view = id;
		// Drops presses made before the view opened so they can't act on it.
		host.takePressed();
		menu = null;
		text = null;
		scroll = 0;
		// Text views keep these commands: NEXT on the left, nothing on the right.
		setCommands(NEXT, -1);
		NamedList list = null;
		String[] lines = null;
		switch (id) {
			case 0:
				list = new NamedList(Strings.text[15]);
				// CONTINUE is offered only when savedLevel is not negative.
				if (screen.savedLevel >= 0) {
					list.add(new Item(Strings.text[0], CONTINUE, 0));
				}
				list.add(new Item(Strings.text[1], NEW_GAME, 0));
				list.add(new Item(Strings.text[2], LEVELS, 0));
				list.add(new Item(Strings.text[3], RUSH, 0));
				list.add(new Item(Strings.text[4], RECORDS, 0));
				if (screen.siteUrl != null) {
					list.add(new Item(Strings.text[5], SITE, 0));
				}
				// The friend entry needs a text and no noSmsProperty.
				if (screen.friendText != null && screen.noSmsProperty == null) {
					list.add(new Item(Strings.text[6], FRIEND, 0));
				}
				list.add(new Item(Strings.text[7], EXIT, 0));
				break;
			case TUTORIAL_QUESTION:
				list = question(14, TUTORIAL);
				break;
			case LEVEL_LIST:
				list = new NamedList(Strings.text[36]);
				// Levels up to lastLevel, never more than exist; level names are text ids 282 and
				// up.
				for (int i = 0; i <= screen.lastLevel && i < Game.levels.length; i++) {
					list.add(new Item(Strings.text[282 + i], LEVEL, i));
				}
				break;
			case RUSH_LIST:
				list = new NamedList(Strings.text[37]);
				// One rush block per five levels reached: lastLevel 7 gives blocks 0 and 1.
				for (int i = 0; i <= screen.lastLevel / 5 && i < screen.rankScores.length; i++) {
					list.add(new Item(rushName(i), RUSH_BLOCK, i));
				}
				break;
			case 15:
				lines = screen.selectedItem.texts;
				break;
			case 16:
				// arg 0 picks title 21, any other arg title 20.
				list = new NamedList(Strings.text[arg == 0 ? 21 : 20]);
				// Retry is offered only in gameMode 0.
				if (screen.gameMode == 0) {
					list.add(new Item(Strings.text[19], RETRY, 0));
				}
				list.add(new Item(Strings.text[18], MENU, 0));
				break;
			case 20:
				lines = table(Strings.text[31], screen.topScores);
				break;
			case 21:
				lines = new String[] { Strings.text[32], Strings.text[282 + screen.bestSlot],
						stat(23, screen.levelBest[screen.bestSlot]) };
				break;
			case 22:
				lines = table(rushName(arg), screen.rankScores[arg]);
				break;
			case 23:
				// Accuracy is kills * 100 / hits, 0 with no hits so there is no division by zero;
				// 12 kills from 16 hits gives 75.
				lines = new String[] { Strings.text[35], stat(23, game.score), stat(24, game.hits),
						stat(25, game.kills), stat(26, game.hits > 0 ? game.kills * 100 / game.hits : 0),
						stat(27, game.bonuses), stat(28, game.rares), stat(29, game.combos),
						stat(30, game.distance), stat(38, screen.score) };
				break;
			case 24:
				lines = new String[] { Strings.text[22], Strings.text[282 + arg], stat(23, game.score) };
				break;
			case 29:
				list = new NamedList(Strings.text[16]);
				list.add(new Item(Strings.text[0], RESUME, 0));
				list.add(new Item(Strings.text[17], QUIT, 0));
				break;
			case 30:
				list = question(13, SOUND);
				break;
			case 32:
				lines = records();
				break;
		}

		if (list != null) {
			menu = screen.mainMenu;
			menu.list = list;
			// The level list is left-aligned, the other lists centred.
			menu.setType(id == LEVEL_LIST ? 0 : 1);
			// the sound question starts on the saved answer
			menu.setState(id == 30 && !screen.audioEnabled ? 1 : 0);
			// Only these lists get a back command; in update the right soft key then returns to
			// the game from view 29 and to the main menu otherwise.
			boolean back = id == TUTORIAL_QUESTION || id == LEVEL_LIST || id == RUSH_LIST || id == 29;
			setCommands(SELECT, back ? BACK : -1);
		} else {
			text = new MultiLineText(lines, Assets.font, COLOR);
		}
	}

	private NamedList question(int textId, int action) {
		NamedList list = new NamedList(Strings.text[textId]);
		// The yes entry carries arg 1 and the no entry arg 0; choose reads arg.
		list.add(new Item(Strings.text[8], action, 1));
		list.add(new Item(Strings.text[9], action, 0));
		return list;
	}

	private String rushName(int block) {
		// Block 1 gives the rush title followed by " 6-10".
		return new StringBuffer().append(Strings.text[33]).append(' ').append(block * 5 + 1).append('-')
				.append(block * 5 + 5).toString();
	}

	private String stat(int textId, int value) {
		return new StringBuffer().append(Strings.text[textId]).append(": ").append(value).toString();
	}

	private String[] table(String title, int[] scores) {
		String[] lines = new String[scores.length + 1];
		lines[0] = title;
		for (int i = 0; i < scores.length; i++) {
			// Lines look like "1. 500".
			lines[i + 1] = new StringBuffer().append(i + 1).append(". ").append(scores[i]).toString();
		}
		return lines;
	}

	/**
	 * The top 10, each level's best and the three rush tables.
	 */
	private String[] records() {
		String[] top = table(Strings.text[31], screen.topScores);
		// The top table, the header line, one line per level, and 3 * 11 for three rush tables of
		// a title and ten scores each.
		String[] lines = new String[top.length + 1 + Game.levels.length + 3 * 11];
		System.arraycopy(top, 0, lines, 0, top.length);
		int at = top.length;
		lines[at++] = Strings.text[34];
		for (int i = 0; i < Game.levels.length; i++) {
			lines[at++] = new StringBuffer().append(Strings.text[282 + i]).append(": ").append(screen.levelBest[i])
					.toString();
		}
		for (int block = 0; block < 3; block++) {
			String[] rush = table(rushName(block), screen.rankScores[block]);
			System.arraycopy(rush, 0, lines, at, rush.length);
			at += rush.length;
		}
		return lines;
	}

	public void update(long delta) {
		int keys = host.takePressed();
		// A list view returns here, so the scrolling below only runs for text views.
		if (menu != null) {
			Item item = menu.update(keys);
			if (item != null) {
				choose(item);
			} else if ((keys & Constants.KEY_SOFT_RIGHT) != 0 && rightCommand >= 0) {
				if (view == 29) {
					screen.returnToGame(false);
				} else {
					show(0);
				}
			}
			return;
		}

		int lineHeight = Assets.font.getHeight();
		// Whole lines that fit above the command row: height 208 and 16 px lines give (208 - 16 -
		// 4) / 16 = 11.
		int shown = (height - lineHeight - 4) / lineHeight;
		if ((keys & Constants.KEY_UP) != 0 && scroll > 0) {
			scroll--;
		}
		// Scrolling stops when the last line is in view: 480 px of text at 16 px is 30 lines, so
		// scroll goes up to 30 - 11 = 19.
		if ((keys & Constants.KEY_DOWN) != 0 && scroll < text.height / lineHeight - shown) {
			scroll++;
		}
		if ((keys & (Constants.KEY_FIRE | Constants.KEY_SOFT_LEFT)) != 0) {
			switch (view) {
				case 15:
					screen.onMessageClosed();
					break;
				case 23:
					screen.advance();
					break;
				case 24:
					// a campaign level won ends the tutorial
					if (screen.gameMode == 0) {
						screen.tutorialDone = true;
					}
					screen.onLevelComplete();
					break;
				default:
					screen.returnToMenu();
					break;
			}
		}
	}

	/**
	 * Acts on a chosen item by its action; arg picks the level, block or answer.
	 */
	private void choose(Item item) {
		switch (item.action) {
			case CONTINUE:
			case RETRY:
				screen.continueGame();
				break;
			case NEW_GAME:
				show(TUTORIAL_QUESTION);
				break;
			case LEVELS:
				show(LEVEL_LIST);
				break;
			case RUSH:
				show(RUSH_LIST);
				break;
			case RECORDS:
				screen.openMenu();
				break;
			case SITE:
				request(screen.siteUrl);
				break;
			case FRIEND:
				request(new StringBuffer().append("sms:?body=").append(screen.friendText).toString());
				break;
			case EXIT:
				screen.saveData();
				host.midlet.notifyDestroyed();
				break;
			case TUTORIAL:
				// Yes to the tutorial starts mode 0 at level 0; no calls startNewGame.
				if (item.arg == 1) {
					screen.startGame(0, 0);
				} else {
					screen.startNewGame();
				}
				break;
			case LEVEL:
				screen.startGame(1, item.arg);
				break;
			case RUSH_BLOCK:
				screen.startGame(2, item.arg);
				break;
			case MENU:
				screen.returnToMenu();
				break;
			case RESUME:
				screen.returnToGame(false);
				break;
			case QUIT:
				game.quit = true;
				screen.onLevelLost();
				break;
			case SOUND:
				// The answer is saved at once, before going back to the menu.
				screen.audioEnabled = item.arg == 1;
				screen.saveData();
				screen.returnToMenu();
				break;
		}
	}

	private void request(String url) {
		try {
			// A failed request is logged and the view stays as it is.
			host.midlet.platformRequest(url);
		} catch (Exception e) {
			Log.error(new StringBuffer().append("platformRequest ").append(url).append(" : ").append(e).toString());
		}
	}

	public void paint(Graphics g) {
		Font font = Assets.font;
		int lineHeight = font.getHeight();
		// bottom is the top of the command row; the list or text is clipped above it.
		int bottom = y + height - lineHeight - 2;
		g.setClip(x, y, width, bottom - y);
		if (menu != null) {
			menu.paint(g, x, y + 4, width, bottom - y - 4);
		} else {
			// Layout 17 centres the text on the middle of the area, any other value puts it 4 px
			// in from the left.
			int textX = layout == 17 ? x + width / 2 : x + 4;
			// The text moves up by whole lines as scroll grows.
			text.paint(g, textX, y + 4 - scroll * lineHeight, layout);
		}
		// The clip goes back to the full 208 x 208 area so the labels in the bottom row are drawn.
		g.setClip(0, 0, 208, 208);
		g.setFont(font);
		g.setColor(COLOR);
		if (leftCommand >= 0) {
			g.drawString(Strings.text[leftCommand], x + 4, y + height - 2, Graphics.LEFT | Graphics.BOTTOM);
		}
		if (rightCommand >= 0) {
			g.drawString(Strings.text[rightCommand], x + width - 4, y + height - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
	}
}
