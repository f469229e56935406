/*
 * Runs the whole game screen as a state machine, from the splash logo through step-by-step
 * loading, menus, message dialogs and level start, and on into play. Each tick `update` does the
 * work of the current `state`, and `paint` draws by the same value. Moves between screens pass
 * through STATE_FADE_IN, which waits for the HUD transition and then jumps to `nextState`.
 * Callbacks such as startGame, onLevelComplete, onLevelLost, onMessageClosed and scheduleAction
 * only set `state` and pending fields, which later ticks act on. Profile data lives in fields that
 * saveData and loadData write and read as one record in the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * Главный игровой экран, отвечающий за инициализацию ресурсов, обработку
 * состояний и переходы между различными экранами игры.
 */
public final class GameScreen extends Screen {
    /**
     * Milliseconds the logo stays up, measured against splashTimer as it adds up each delta. If
     * the logo image fails to load, splashTimer starts at this value, so STATE_SHOW_LOGO leaves on
     * its first tick.
     */
    public static final int SPLASH_DURATION = 3000;
    /**
     * Holds one of the STATE_ constants; both update and paint switch on it.
     */
    public int state;

    /**
     * At startup the states run SPLASH, then SHOW_LOGO, then LOAD_RESOURCES, then FADE_IN, then
     * LOAD_GAME_DATA, then INIT.
     */
    private static final int STATE_LOAD_RESOURCES = 0;
    private static final int STATE_LOAD_GAME_DATA = 2;
    private static final int STATE_INIT = 3;
    private static final int STATE_PLAY = 4;
    private static final int STATE_APPEAR = 5;
    private static final int STATE_SHOW_LEVEL = 6;
    private static final int STATE_FADE_IN = 7;
    private static final int STATE_TUTORIAL = 8;
    private static final int STATE_TUTORIAL_PLAY = 9;
    private static final int STATE_WAIT_START = 10;
    private static final int STATE_RETURN = 11;
    private static final int STATE_RETURN_WAIT = 12;
    private static final int STATE_SPLASH = 13;
    private static final int STATE_SHOW_LOGO = 14;

    // индекс текущего шага пошаговой загрузки
    private int stepIndex;

    // мигание надписи на экране ожидания старта
    private boolean blinkOn;
    /**
     * Milliseconds gathered in STATE_WAIT_START; once it reaches 500, blinkOn flips and the timer
     * goes back to zero.
     */
    private int blinkTimer;

    /**
     * Created in STATE_LOAD_RESOURCES. Its transitionDone flag ends STATE_FADE_IN, and its bounds
     * place the dialog, the panels and gameView.
     */
    public Hud hud;
    public Image image;
    public MenuScreen mainMenu;

    // состояние, в которое переходим после завершения перехода
    private int nextState;

    public DialogPanel dialog;
    public ItemPanel itemPanel;
    public BonusPanel bonusPanel;

    // анимация встряски экрана
    private long shakeTimeLeft;
    /**
     * Milliseconds until the shake offset jumps again.
     */
    private int shakeTick;
    /**
     * Shake offset that paint applies to the graphics origin. Each jump stores a new random value
     * minus the previous one, and the last step negates it.
     */
    private int shakeX;
    private int shakeY;
    private boolean shaking;
    /**
     * Set whenever the offset changes and cleared by paint once it has applied it, so each change
     * moves the origin on one frame only.
     */
    private boolean viewportDirty;

    // действие, выполняемое после перехода
    private int pendingAction;
    /**
     * STATE_APPEAR passes pendingAction and this value to gameView.show. scheduleAction and
     * onLevelLost fill both before the fade starts.
     */
    private int pendingArg;

    public Game game;
    /**
     * Created at load step 4, together with game; every state after loading relies on both.
     */
    private GameView gameView;

    // игровой режим
    public int gameMode;
    // текущий уровень
    private int level;
    /**
     * Slot just filled by a new score in topScores, levelBest or rankScores, or -1 when none was
     * filled; chooseMessage picks gameView.show(20) when it is 0 or more.
     */
    public int bestSlot;
    /**
     * Copied from selectedItem.resetsGame in onMessageClosed and used up by STATE_SHOW_LEVEL,
     * which calls game.reset only after startLevel succeeds.
     */
    private boolean pendingReset;
    /**
     * Set by onLevelLost when a level grants its single retry. STATE_SHOW_LEVEL copies it into
     * game.retry before starting the level.
     */
    private boolean pendingLevelStart;


    // свойства приложения
    public String friendText;
    public String siteUrl;
    public String noSmsProperty;
    public boolean audioEnabled;
    public boolean gameStarted;

    // данные профиля / сохранения
    public int[] topScores;
    public int[] levelBest; // лучший результат по уровням (режим 1)
    /**
     * Three tables of ten, chosen by level / 5 in mode 2 and kept in descending order the same way
     * as topScores.
     */
    public int[][] rankScores; // таблицы рекордов режима 2
    // последний достигнутый уровень
    public int lastLevel;
    /**
     * A value of -1 means there is no run to continue. continueGame resumes from this level with
     * savedHealth and savedArmor.
     */
    public int savedLevel;
    private int savedHealth;
    private int savedArmor;

    // накопительная статистика
    public int score, hits, kills, bonusCount, rareCount, combo, distance;
    /**
     * Counts levels completed in a row with kills at 90 percent or more of hits; chooseMessage
     * zeroes it after using it.
     */
    private int streak;
    public boolean tutorialDone;
    /**
     * Set in onMessageClosed. chooseMessage checks each flag, so every achievement message can be
     * chosen only while its flag is still false.
     */
    private boolean[] achieved; // индексы соответствуют ItemInfo.achievement

    public SoundPlayer sound;
    // номер текущего сообщения в ItemTable
    private int messageId;
    /**
     * Makes sure the hint messages 15, 16 and 17 are chosen at most once until advance clears this
     * flag.
     */
    private boolean hintShown;
    /**
     * Set after a rank message closes; while true, chooseMessage skips every rank rule. advance
     * clears it.
     */
    private boolean newRecord;
    /**
     * Copied from selectedItem.rank. In mode 0 it indexes rankNames, so it must stay between 0 and
     * 4.
     */
    private int stars;
    /**
     * Five names read from Strings at load step 3, after the language file has loaded.
     */
    private String[] rankNames;
    /**
     * Filled at tutorial step 2 from ItemTable. Its achievement and rank fields decide which panel
     * and sound go with the dialog and what onMessageClosed records.
     */
    public ItemInfo selectedItem;

    /**
     * paint draws the logo once and then clears this field, so later paints in STATE_SHOW_LOGO
     * draw nothing.
     */
    private Image logoImage;
    private int splashTimer;

    /**
     * Moves the current state forward by one tick; delta is the elapsed time in milliseconds,
     * which feeds every timer here.
     */
    public void update(long delta) {
        switch (this.state) {
            case STATE_LOAD_RESOURCES:
                Startup.init();
                this.hud = new Hud(this);
                this.hud.startTransition();
                // When the HUD transition finishes, STATE_FADE_IN switches to nextState,
                // which starts loading at stepIndex 0.
                this.state = STATE_FADE_IN;        // включаем fade-in сразу после подготовки HUD
                nextState = STATE_LOAD_GAME_DATA;
                this.stepIndex = 0;
                // The state change has already happened, so a failed language load is only logged
                // and startup carries on.
                try {
                    Strings.load("/lang/ru.lng");
                } catch (Exception e) {
                    Log.error(new StringBuffer().append("Error loading lng : ").append(e).toString());
                }
                break;

            case STATE_LOAD_GAME_DATA: {
                // Flips every tick, so the HUD's loading indicator toggles while the steps run.
                this.hud.loadingBlink = !this.hud.loadingBlink;
                switch (this.stepIndex) {
                    case 0:
                        this.hud.ready = false;
                        this.audioEnabled = true;
                        this.gameStarted = true;
                        // Step 0 gives every saved field its default value and builds the arrays,
                        // which must exist before loadData writes into them at step 2. When there
                        // is no stored record, these defaults stay.
                        this.topScores = new int[10];
                        this.levelBest = new int[Game.levels.length];
                        this.rankScores = new int[3][10];

                        for (int rank = 0; rank < 10; ++rank) {
                            this.topScores[rank] = 0;
                            this.rankScores[0][rank] = 0;
                            this.rankScores[1][rank] = 0;
                            this.rankScores[2][rank] = 0;
                        }

                        for (int level = 0; level < Game.levels.length; ++level) {
                            this.levelBest[level] = 0;
                        }

                        this.lastLevel = 0;
                        this.savedHealth = 0;
                        this.savedArmor = 0;
                        this.savedLevel = -1;
                        this.score = 0;
                        this.hits = 0;
                        this.kills = 0;
                        this.bonusCount = 0;
                        this.rareCount = 0;
                        this.combo = 0;
                        this.distance = 0;
                        this.stars = 0;
                        this.streak = 0;
                        this.tutorialDone = false;
                        this.level = -1;
                        this.bestSlot = -1;
                        this.achieved = new boolean[4];
                        for (int i = 0; i < 4; i++) {
                            this.achieved[i] = false;
                        }
                        this.pendingReset = false;
                        this.pendingLevelStart = false;
                        this.shaking = false;
                        this.viewportDirty = false;
                        // Values come from the application descriptor; getAppProperty returns null
                        // for a key that is not defined.
                        MIDlet midlet = this.host.midlet;
                        this.friendText = midlet.getAppProperty("Friend-Text");
                        this.siteUrl = midlet.getAppProperty("SiteURL");
                        this.noSmsProperty = midlet.getAppProperty("No-SMS");
                        break;

                    case 1:
                        this.sound = new SoundPlayer(Assets.soundFiles, Assets.soundTypes, Assets.soundSizes);
                        break;

                    case 2:
                        // Stored values replace the defaults from step 0, including audioEnabled,
                        // which every play method checks.
                        this.loadData();  // загрузка настроек и рекордов
                        this.mainMenu = new MenuScreen();
                        this.mainMenu.setType(1);
                        this.mainMenu.setState(1);
                        break;

                    case 3:
                        this.rankNames = new String[5];
                        this.rankNames[0] = Strings.text[94];
                        this.rankNames[1] = Strings.text[95];
                        this.rankNames[2] = Strings.text[96];
                        this.rankNames[3] = Strings.text[97];
                        this.rankNames[4] = Strings.text[98];
                        break;

                    case 4:
                        this.game = new Game(this, this.host);
                        this.gameView = new GameView(this, this.host, this.game);
                        break;

                    case 5:
                        // Decrementing here cancels the increment after the switch, so loading
                        // stays on step 5 until the game reports it is loaded.
                        if (!this.game.isLoaded()) {
                            --this.stepIndex; // ждём окончания загрузки игры
                        }
                        break;

                    case 6:
                        this.gameView.show(30);
                        break;

                    // Step 7 lands here, so loading takes at least eight ticks. The increment
                    // after the switch does no harm, because STATE_INIT does not read stepIndex.
                    default:
                        this.hud.loadingBlink = false;
                        this.hud.ready = true;
                        this.state = STATE_INIT;
                        break;
                }

                ++this.stepIndex;
                break;
            }

            case STATE_INIT:
                this.hud.update(delta);
                this.gameView.update(delta);
                break;

            case STATE_PLAY:
                // The game updates every tick; the code below runs only while a shake is active.
                this.game.update(delta);
                if (!this.shaking) {
                    break;
                }

                this.shakeTimeLeft -= delta;
                // Both timers count down by the same delta. shakeTick is an int, so it is cast
                // back after the subtraction.
                this.shakeTick = (int) (this.shakeTick - delta);

                // финальное движение встряски и сброс смещения
                if (this.shakeTimeLeft <= 0L) {
                    this.shakeX *= -1;
                    this.shakeY *= -1;
                    this.viewportDirty = true;
                    this.shaking = false;
                } else if (this.shakeTick <= 0) {
                    // переключаем каждые 150 мс
                    this.shakeTick = 150;
                    // A new magnitude of 1 to 3 with a random sign, minus the previous offset. For
                    // example, a previous offset of 2 and a roll of -3 gives -5.
                    this.shakeX = (1 + Game.random(3)) * Game.randomSign() - this.shakeX;
                    this.shakeY = (1 + Game.random(3)) * Game.randomSign() - this.shakeY;
                    this.viewportDirty = true;
                }
                break;

            case STATE_APPEAR:
                // Action 29 comes from pause, and action 16 with arg 0 comes from a quit in
                // onLevelLost. Those two, action 25, and action 24 with any arg other than 5 are
                // shown without the menu music.
                if (this.pendingAction != 29) {
                    boolean skipForAction24 = this.pendingAction == 24 && this.pendingArg != 5;
                    boolean skipForAction25 = this.pendingAction == 25;
                    boolean skipForAction16 = this.pendingAction == 16 && this.pendingArg == 0;
                    if (!skipForAction24 && !skipForAction25 && !skipForAction16) {
                        this.playMenuMusic();
                    }
                }

                // After any music change, the pending action is shown, and STATE_INIT then drives
                // the view.
                this.gameView.show(this.pendingAction, this.pendingArg);
                this.state = STATE_INIT;
                break;

            // Runs every tick until startLevel returns true. Until then the HUD is not ready and
            // its indicator flickers.
            case STATE_SHOW_LEVEL:
                this.hud.ready = false;
                this.hud.loadingBlink = !this.hud.loadingBlink;
                // The retry flag is set before the level starts, so onLevelLost can tell a retry
                // attempt from a first attempt.
                this.game.retry = this.pendingLevelStart;
                if (this.game.startLevel(this.level)) {
                    this.pendingLevelStart = false;
                    if (this.pendingReset) {
                        this.game.reset();
                        this.pendingReset = false;
                    }
                    this.playLevelMusic();
                    this.state = STATE_WAIT_START;
                    // The prompt starts visible, with the blink timer at zero.
                    this.blinkOn = true;
                    this.blinkTimer = 0;
                    this.hud.ready = true;
                    this.hud.loadingBlink = false;
                }
                break;

            case STATE_FADE_IN:
                this.hud.update(delta);
                if (!this.hud.transitionDone) {
                    break;
                }
                // Clearing the time left means a shake still flagged from before the fade ends on
                // the first STATE_PLAY tick, because zero minus delta is at or below zero.
                this.shakeTimeLeft = 0L;
                this.state = this.nextState;
                this.nextState = -1;
                break;

            case STATE_TUTORIAL:
                // Builds the message dialog in steps, using the same stepIndex wait pattern as
                // loading; each message starts at step 0 through showMessage.
                this.hud.loadingBlink = !this.hud.loadingBlink;

                switch (this.stepIndex) {
                    case 0:
                        this.hud.ready = false;
                        // At step 0 the flag is flipped twice, so it stays unchanged for that
                        // tick.
                        this.hud.loadingBlink = !this.hud.loadingBlink;
                        // onMessageClosed clears dialog only when it leaves the message chain, so
                        // messages that follow each other reuse one panel.
                        if (this.dialog == null) {
                            this.dialog = new DialogPanel();
                        }
                        break;

                    case 1:
                        if (!this.dialog.isLoaded()) {
                            --this.stepIndex;    // dialog not ready, wait next tick
                        } else {
                            this.dialog.setPosition(this.hud.getX(), this.hud.getY() + 1);
                        }
                        break;

                    case 2:
                        // Every "#rank" token in the item's texts is replaced with the current
                        // rank name, and the result is stored back in the same array.
                        this.selectedItem = ItemTable.get(this.messageId);  // извлекаем info по сообщению
                        if (this.selectedItem != null && this.selectedItem.texts != null) {
                            for (int textIdx = 0; textIdx < this.selectedItem.texts.length; ++textIdx) {
                                this.selectedItem.texts[textIdx] = this.substituteRank(this.selectedItem.texts[textIdx]);
                            }
                        }
                        break;

                    case 3:
                        // Achievement takes priority over rank. Each panel is created only when
                        // missing, and the step repeats until it has loaded.
                        if (this.selectedItem.achievement >= 0) {
                            if (this.itemPanel == null) {
                                this.itemPanel = new ItemPanel(this.selectedItem.achievement);
                            }
                            if (!this.itemPanel.isLoaded()) {
                                --this.stepIndex; // wait
                            } else {
                                this.itemPanel.fitTo(this.dialog.width, this.dialog.height);
                                // The panel is right-aligned inside the HUD. For example, HUD x 0,
                                // width 208 and panel width 60 give x = 0 + 208 - 1 - 60 = 147.
                                this.itemPanel.setPosition(this.hud.getX() + this.hud.getWidth() - 1 - this.itemPanel.width, this.hud.getY() + 1);
                            }
                        } else if (this.selectedItem.rank >= 0) {
                            if (this.bonusPanel == null) {
                                this.bonusPanel = new BonusPanel(this.selectedItem.rank);
                            }
                            if (!this.bonusPanel.isLoaded()) {
                                --this.stepIndex;
                            } else {
                                this.bonusPanel.fitTo(this.dialog.width, this.dialog.height);
                                this.bonusPanel.setPosition(this.hud.getX() + this.hud.getWidth() - 1 - this.bonusPanel.width, this.hud.getY() + 1);
                            }
                        }
                        break;

                    // The sound matches the panel that was built. The view then fills the HUD area
                    // below the dialog; for example, HUD y 10, height 180 and dialog height 60
                    // give view y 71 and height 119.
                    default:
                        if (this.selectedItem.achievement >= 0) {
                            this.playAchievementSound();
                        } else if (this.selectedItem.rank >= 0) {
                            this.playRankSound();
                        }

                        this.gameView.setBounds(this.hud.getX(), this.hud.getY() + this.dialog.height + 1, this.hud.getWidth(), this.hud.getHeight() - this.dialog.height - 1);
                        this.gameView.layout = 20;
                        this.gameView.show(15);
                        this.gameView.setCommands(11, -1);
                        this.state = STATE_TUTORIAL_PLAY;
                        this.hud.loadingBlink = false;
                        this.hud.ready = true;
                        break;
                }

                ++this.stepIndex;
                break;

            case STATE_TUTORIAL_PLAY: {
                this.hud.update(delta);
                this.dialog.update(delta);
                if (this.itemPanel != null && this.selectedItem.achievement >= 0) {
                    this.itemPanel.update(delta);
                }
                this.gameView.update(delta);
            }
            break;

            case STATE_WAIT_START:
                this.hud.update(delta);
                // With a delta of 40 ms, 13 ticks reach 520. The flag then flips and the timer
                // restarts at 0, dropping the 20 ms over the limit.
                this.blinkTimer = (int) (this.blinkTimer + delta);

                // простое мигание: переключение раз в 500 мс
                if (this.blinkTimer >= 500) {
                    this.blinkTimer = 0;
                    blinkOn = !this.blinkOn;
                }

                // переход к игре (выход из экрана)
                if (this.host.isKeyPressed()) {
                    this.hud.startGameTransition();
                    this.state = STATE_FADE_IN;
                    this.nextState = STATE_PLAY;
                }
                break;

            case STATE_SPLASH:
                try {
                    // The image loads once, here; STATE_SHOW_LOGO then only counts time.
                    this.logoImage = Image.createImage("/logos/newedge.png");
                    this.splashTimer = 0;
                } catch (Exception e) {
                    Log.warning(new StringBuffer().append("Error loading Bluefield logo – ").append(e).toString());
                    this.splashTimer = SPLASH_DURATION;
                }
                this.state = STATE_SHOW_LOGO;
                break;

            case STATE_SHOW_LOGO:
                this.splashTimer = (int) (this.splashTimer + delta);
                if (this.splashTimer >= SPLASH_DURATION) {
                    this.state = STATE_LOAD_RESOURCES;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Draws the frame for the current state. Everything is clipped to a 208 by 208 area, and 104
     * is its horizontal center.
     */
    public void paint(Graphics g) {
        if (this.viewportDirty) {
            // двигаем viewport обратно после встряски экрана
            g.translate(g.getTranslateX() - this.shakeX, g.getTranslateY() - this.shakeY);
            this.viewportDirty = false;
        }

        g.setClip(0, 0, 208, 208);
        switch (this.state) {
            case STATE_LOAD_RESOURCES:
                // Loading state is empty
                break;

            case STATE_INIT:
                this.hud.paint(g);
                this.gameView.paint(g);
                break;

            case STATE_PLAY:
                this.game.paint(g);
                break;

            case STATE_LOAD_GAME_DATA:
            case STATE_APPEAR:
            case STATE_SHOW_LEVEL:
            case STATE_TUTORIAL:
                this.hud.paint(g);
                // STATE_APPEAR draws only the HUD. The other loading states add a caption under
                // the HUD's bottom edge, with anchor 33 (horizontal center plus bottom in MIDP
                // Graphics).
                if (this.state != STATE_APPEAR) {
                    g.setColor(65280);
                    g.setFont(Assets.font);
                    // Level names are stored in order from text 282, so level 3 uses text 285.
                    // They are drawn at the HUD's top with anchor 17 (horizontal center plus top).
                    boolean showLevelName = this.state == STATE_SHOW_LEVEL && this.gameMode != 2 && (this.tutorialDone || this.gameMode != 0);
                    if (showLevelName) {
                        g.drawString(Strings.text[282 + this.level], 104, this.hud.getY(), 17);
                    }
                    g.drawString(Strings.text[53], 104, this.hud.getY() + this.hud.getHeight(), 33);
                }
                break;

            case STATE_TUTORIAL_PLAY:
                this.hud.paint(g);
                this.dialog.paint(g);
                if (this.itemPanel != null && this.selectedItem.achievement >= 0) {
                    this.itemPanel.paint(g);
                }
                if (this.bonusPanel != null && this.selectedItem.rank >= 0) {
                    this.bonusPanel.paint(g);
                }
                this.gameView.paint(g);
                break;

            case STATE_WAIT_START:
                this.hud.paint(g);
                g.setColor(65280);
                g.setFont(Assets.font);
                // The rule for showing the level name is the same as in the loading branch: never
                // in mode 2, and in mode 0 only after the tutorial.
                if (this.gameMode != 2 && (this.tutorialDone || this.gameMode != 0)) {
                    g.drawString(Strings.text[282 + this.level], 104, this.hud.getY(), 17);
                }
                // The start prompt is drawn only while blinkOn is true, so it blinks at 500 ms.
                if (this.blinkOn) {
                    g.drawString(Strings.text[54], 104, this.hud.getY() + this.hud.getHeight(), 33);
                }
                break;

            case STATE_RETURN:
                break;

            case STATE_RETURN_WAIT:
                break;

            case STATE_FADE_IN:
                // While fading into play, the game is drawn first so that the HUD transition
                // covers it.
                if (this.nextState == STATE_PLAY) {
                    this.game.paint(g);
                }
                this.hud.paint(g);
                break;

            case STATE_SPLASH:
                g.setClip(0, 0, 208, 208);
                g.setColor(16777215);
                // Fills the whole 208 by 208 area with one solid color.
                g.fillRect(0, 0, 208, 208);
                break;

            case STATE_SHOW_LOGO:
                if (this.logoImage != null) {
                    g.setClip(0, 0, 208, 208);
                    g.setColor(16777215);
                    g.fillRect(0, 0, 208, 208);
                    // The logo is centered; for example, a width of 100 gives x = (208 - 100) / 2
                    // = 54. Anchor 20 is top plus left.
                    g.drawImage(this.logoImage, (208 - this.logoImage.getWidth()) / 2, (208 - this.logoImage.getHeight()) / 2, 20);
                    this.logoImage = null;
                }
                break;
        }
    }

    /**
     * Writes all profile fields as one record, in an order that loadData must match field for
     * field. Booleans take 1 byte and ints 4, so with L levels the record is 219 + 4L bytes.
     * Exceptions are caught and logged.
     */
    public void saveData()
    {
        try {
            RecordStore store = RecordStore.openRecordStore("backSTABStorage", true);
            if(store != null) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeBoolean(this.audioEnabled);
                out.writeBoolean(this.gameStarted);
                int i;
                for(i = 0; i < 10; ++i) {
                    out.writeInt(this.topScores[i]);
                    out.writeInt(this.rankScores[0][i]);
                    out.writeInt(this.rankScores[1][i]);
                    out.writeInt(this.rankScores[2][i]);
                }

                for(i = 0; i < Game.levels.length; ++i) {
                    out.writeInt(this.levelBest[i]);
                }

                out.writeInt(this.lastLevel);
                out.writeInt(this.savedLevel);
                out.writeInt(this.savedHealth);
                out.writeInt(this.savedArmor);
                out.writeInt(this.score);
                out.writeInt(this.hits);
                out.writeInt(this.kills);
                out.writeInt(this.bonusCount);
                out.writeInt(this.rareCount);
                out.writeInt(this.combo);
                out.writeInt(this.distance);
                out.writeInt(this.streak);
                out.writeBoolean(this.tutorialDone);
                for(i = 0; i < 4; ++i) {
                    out.writeBoolean(this.achieved[i]);
                }

                out.writeInt(this.stars);
                byte[] data = bytes.toByteArray();
                // Record ids in a record store start at 1, so the first save adds record 1 and
                // every later save overwrites it.
                if(store.getNumRecords() == 0) {
                    store.addRecord(data, 0, data.length);
                }
                else {
                    store.setRecord(1, data, 0, data.length);
                }

                bytes.close();
                out.close();
                store.closeRecordStore();
            }

            return;
        }
        catch(Exception e) {
            Log.error(new StringBuffer().append("saveGameData() : ").append(e).toString());
        }
    }

    /**
     * Reads the record written by saveData into the existing arrays, so load step 0 must run
     * first. openRecordStore with true creates an empty store, so a first run reads nothing and
     * keeps the defaults. A record too short for Game.levels.length throws EOFException, which is
     * logged after the fields before it have already changed.
     */
    public void loadData()
    {
        try {
            RecordStore store = RecordStore.openRecordStore("backSTABStorage", true);
            if(store != null && store.getNumRecords() > 0) {
                byte[] record = store.getRecord(1);
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(record));
                this.audioEnabled = in.readBoolean();
                this.gameStarted = in.readBoolean();
                int i;
                for(i = 0; i < 10; ++i) {
                    this.topScores[i] = in.readInt();
                    this.rankScores[0][i] = in.readInt();
                    this.rankScores[1][i] = in.readInt();
                    this.rankScores[2][i] = in.readInt();
                }

                for(i = 0; i < Game.levels.length; ++i) {
                    this.levelBest[i] = in.readInt();
                }

                this.lastLevel = in.readInt();
                this.savedLevel = in.readInt();
                this.savedHealth = in.readInt();
                this.savedArmor = in.readInt();
                this.score = in.readInt();
                this.hits = in.readInt();
                this.kills = in.readInt();
                this.bonusCount = in.readInt();
                this.rareCount = in.readInt();
                this.combo = in.readInt();
                this.distance = in.readInt();
                this.streak = in.readInt();
                this.tutorialDone = in.readBoolean();
                for(i = 0; i < 4; ++i) {
                    this.achieved[i] = in.readBoolean();
                }

                this.stars = in.readInt();
            }

            if(store != null) {
                store.closeRecordStore();
            }

            return;
        }
        catch(Exception e) {
            Log.error(new StringBuffer().append("loadGameData() : ").append(e).toString());
        }
    }

    /**
     * Starts the HUD fade and records the action; once the fade ends, STATE_APPEAR passes both
     * values to gameView.show.
     */
    public void scheduleAction(int action, int arg)
    {
        this.hud.startTransition();
        // STATE_APPEAR shows pendingAction with pendingArg once the fade ends.
        this.state = STATE_FADE_IN;
        this.nextState = STATE_APPEAR;
        this.pendingAction = action;
        this.pendingArg = arg;
    }

    /**
     * Only play is interrupted. It fades to action 29, which STATE_APPEAR shows without switching
     * to menu music.
     */
    public void pause()
    {
        if(this.audioEnabled) {
            this.sound.pause();
        }

        if(this.state == STATE_PLAY) {
            this.scheduleAction(29, 0);
        }
    }

    /**
     * Sound resumes only in STATE_INIT or STATE_PLAY; in any other state it stays paused until
     * something else starts playback.
     */
    public void resume()
    {
        if((this.state == STATE_INIT || this.state == STATE_PLAY) && this.audioEnabled) {
            this.sound.resume();
        }
    }

    /**
     * Resets the game's per-run counters and then picks the first message. Mode 1 keeps the level
     * as given. Mode 2 multiplies it by 5, so start level 1 becomes level 5 and rankScores table
     * 1.
     */
    public void startGame(int mode, int startLevel)
    {
        this.gameMode = mode;
        this.level = startLevel;
        this.game.resetStats();
        this.game.round = 0;
        // Mode 0 starts a fresh campaign. The player's health and armor are saved for continueGame,
        // and all campaign totals and achievements are cleared.
        if(this.gameMode == 0) {
            this.savedLevel = this.level;
            // These are the player's values at the moment of the call; continueGame copies them
            // back.
            this.savedHealth = this.game.player.health;
            this.savedArmor = this.game.player.armor;
            this.score = 0;
            this.hits = 0;
            this.kills = 0;
            this.bonusCount = 0;
            this.rareCount = 0;
            this.combo = 0;
            this.distance = 0;
            this.streak = 0;
            this.tutorialDone = false;
            for(int i = 0; i < 4; ++i) {
                this.achieved[i] = false;
            }

            this.stars = 0;
        }
        else if(this.gameMode == 2) {
            this.level *= 5;
        }

        this.chooseMessage();
    }

    /**
     * Records what the closed message granted, saving after each, and plays menu music if anything
     * was granted. A message that neither starts a level nor resets the game leads straight to the
     * next choice. Because the flag was just set, the same achievement message is not picked
     * again.
     */
    public void onMessageClosed()
    {
        if(this.selectedItem.achievement >= 0) {
            this.achieved[this.selectedItem.achievement] = true;
            this.saveData();
        }

        if(this.selectedItem.rank >= 0) {
            this.newRecord = true;
            this.stars = this.selectedItem.rank;
            this.saveData();
        }

        if(this.selectedItem.achievement >= 0 || this.selectedItem.rank >= 0) {
            this.playMenuMusic();
        }

        this.itemPanel = null;
        this.bonusPanel = null;
        if(!this.selectedItem.startsLevel && !this.selectedItem.resetsGame) {
            this.chooseMessage();
            return;
        }

        this.pendingReset = this.selectedItem.resetsGame;
        this.selectedItem = null;
        this.dialog = null;
        // The HUD-sized view with layout 17 replaces the layout used beside the dialog.
        this.state = STATE_SHOW_LEVEL;
        this.gameView.setBounds(this.hud.getX(), this.hud.getY(), this.hud.getWidth(), this.hud.getHeight());
        this.gameView.layout = 17;
    }

    /**
     * Restarts level music unless the caller keeps the current track, then fades into play.
     */
    public void returnToGame(boolean keepMusic)
    {
        if(!keepMusic) {
            this.playLevelMusic();
        }

        this.hud.startGameTransition();
        this.state = STATE_FADE_IN;
        this.nextState = STATE_PLAY;
    }

    /**
     * Resumes mode 0 from savedLevel. When savedLevel is -1, level is -1 and levelMessage returns
     * 50 instead.
     */
    public void continueGame()
    {
        this.gameMode = 0;
        this.level = this.savedLevel;
        this.game.player.health = this.savedHealth;
        this.game.player.armor = this.savedArmor;
        this.game.score = 0;
        this.showMessage(this.levelMessage(this.level));
    }

    /**
     * By default the screen fades to action 16 in STATE_APPEAR, with arg 0 after a quit and 1
     * after a loss. Levels 4, 9 and 14 in modes 0 and 1 go back to STATE_SHOW_LEVEL once. For
     * example, a first loss on level 9 in mode 1 retries; a second loss, with game.retry now true,
     * sets game.active to false and goes to STATE_APPEAR. Mode 2 counts a round and always
     * restarts the level.
     */
    public void onLevelLost()
    {
        this.hud.startTransition();
        this.state = STATE_FADE_IN;
        this.pendingLevelStart = false;
        this.nextState = STATE_APPEAR;
        this.pendingAction = 16;
        if(this.game.quit) {
            this.game.active = false;
            this.pendingArg = 0;
        }
        else {
            this.pendingArg = 1;
            if(this.gameMode == 0) {
                // Levels 4, 9 and 14 grant one retry. STATE_SHOW_LEVEL restarts the level directly
                // with game.retry set, so a second loss there takes the normal path.
                if((this.level == 4 || this.level == 9 || this.level == 14) && !this.game.retry) {
                    this.pendingLevelStart = true;
                    this.nextState = STATE_SHOW_LEVEL;
                }
            }
            else if(this.gameMode == 1) {
                if((this.level == 4 || this.level == 9 || this.level == 14) && !this.game.retry) {
                    this.pendingLevelStart = true;
                    this.nextState = STATE_SHOW_LEVEL;
                }
                else {
                    this.game.active = false;
                }
            }
            else if(this.gameMode == 2) {
                ++this.game.round;
                this.nextState = STATE_SHOW_LEVEL;
            }
        }
    }

    /**
     * Mode 0 moves to the next level and gives a minimum health, at least 10 on a level that is a
     * multiple of 5 and at least 6 otherwise; completing level 4 gives level 5 and health at least
     * 10. The level's numbers are added to the totals. Other modes end the game and record a score
     * only when it beats the stored one.
     */
    public void onLevelComplete()
    {
        if(this.gameMode == 0) {
            ++this.level;
            this.lastLevel = this.level;
            if(this.level % 5 == 0) {
                if(this.game.player.health < 10) {
                    this.game.player.health = 10;
                }
            }
            else if(this.game.player.health < 6) {
                this.game.player.health = 6;
            }

            this.savedHealth = this.game.player.health;
            this.savedArmor = this.game.player.armor;
            this.score += this.game.score;
            this.hits += this.game.hits;
            this.kills += this.game.kills;
            this.bonusCount += this.game.bonuses;
            this.rareCount += this.game.rares;
            this.combo += this.game.combos;
            this.distance += this.game.distance;
            if(this.game.hits > 0) {
                // Integer percentage: 45 kills on 50 hits gives 90 and extends the streak, while
                // 44 gives 88 and resets it. No hits also resets it.
                if(this.game.kills * 100 / this.game.hits >= 90) {
                    ++this.streak;
                }
                else {
                    this.streak = 0;
                }
            }
            else {
                this.streak = 0;
            }

            this.savedLevel = this.level;
            this.gameView.show(23);
        }
        else {
            this.game.active = false;
            if(this.gameMode == 1) {
                // The level's best changes only on a strictly higher score, and then it is saved
                // at once.
                if(this.levelBest[this.level] < this.game.score) {
                    this.bestSlot = this.level;
                    this.levelBest[this.bestSlot] = this.game.score;
                    this.gameView.show(21);
                    this.saveData();
                }
                else {
                    this.gameView.show(0);
                }
            }
            else {
                this.bestSlot = -1;
                boolean searching = true;
                int slot;
                // Finds the first entry lower than the new score. For example, with [500, 300,
                // 100, 0, ...] and a score of 300 this is slot 2, so an equal score goes after the
                // existing one.
                for(slot = 0; searching && slot < 10; ++slot) {
                    if(this.rankScores[this.level / 5][slot] < this.game.rushScore) {
                        searching = false;
                        this.bestSlot = slot;
                    }
                }

                if(this.bestSlot >= 0) {
                    // Moves slots 8 down to bestSlot one place later, which drops the old slot 9,
                    // and then writes the score into the gap.
                    for(slot = 8; slot >= this.bestSlot; --slot) {
                        this.rankScores[this.level / 5][slot + 1] = this.rankScores[this.level / 5][slot];
                    }

                    this.rankScores[this.level / 5][this.bestSlot] = this.game.rushScore;
                    this.gameView.show(22, this.level / 5);
                    this.saveData();
                }
                else {
                    this.gameView.show(0);
                }
            }
        }
    }

    /**
     * Returns the given index only while the current level, not the argument, is between 0 and the
     * number of levels; otherwise it returns 50. Callers pass the level itself, so the message id
     * equals the level.
     */
    private int levelMessage(int messageIndex)
    {
        int result = 50;

        if(this.level >= 0) {
            if(this.level < Game.levels.length) {
                result = messageIndex;
            }
        }

        return result;
    }

    /**
     * A call can only lengthen the remaining time. Only the first call sets a starting offset and
     * starts the 150 ms tick.
     */
    public void shake(long duration)
    {
        if(duration > this.shakeTimeLeft) {
            this.shakeTimeLeft = duration;
        }

        if(!this.shaking) {
            this.shakeTick = 150;
            this.shaking = true;
            this.viewportDirty = true;
            this.shakeX = (1 + Game.random(3)) * Game.randomSign();
            this.shakeY = (1 + Game.random(3)) * Game.randomSign();
        }
    }

    public void advance()
    {
        // Past the last level, the run is over. savedLevel is cleared so nothing can be continued,
        // and the total score goes into topScores with the same first-lower-slot insertion used
        // for rankScores.
        if(this.level >= Game.levels.length) {
            this.game.active = false;
            this.savedLevel = -1;
            this.bestSlot = -1;
            boolean searching = true;
            int slot;
            for(slot = 0; searching && slot < 10; ++slot) {
                if(this.topScores[slot] < this.score) {
                    searching = false;
                    this.bestSlot = slot;
                }
            }

            if(this.bestSlot >= 0) {
                for(slot = 8; slot >= this.bestSlot; --slot) {
                    this.topScores[slot + 1] = this.topScores[slot];
                }

                this.topScores[this.bestSlot] = this.score;
            }

            this.saveData();
        }

        // Both flags are cleared for the next choice, so hints and rank messages can appear again.
        this.newRecord = false;
        this.hintShown = false;
        this.chooseMessage();
    }

    /**
     * Picks the next message by priority. messageId starts at -1 and showMessage sets it, so each
     * rule checks messageId < 0 and the first rule that matches wins.
     */
    private void chooseMessage()
    {
        this.messageId = -1;
        if(this.gameMode == 0) {
            if(this.messageId < 0 && !this.tutorialDone) {
                this.showMessage(40);
            }

            if(this.messageId < 0 && this.level == 2 && !this.achieved[2]) {
                this.showMessage(32);
            }

            if(this.messageId < 0 && this.level == 7 && !this.achieved[0]) {
                this.showMessage(30);
            }

            if(this.messageId < 0 && this.kills >= 300 && !this.achieved[3]) {
                this.showMessage(33);
            }

            // Integer division groups levels in fives from 1: levels 11 to 15 give (level - 1) / 5
            // = 2, while level 10 gives 1. The message also needs game.player.hit to be false.
            if(this.messageId < 0 && (this.level - 1) / 5 == 2 && !this.game.player.hit) {
                if(!this.achieved[1]) {
                    this.showMessage(31);
                }
            }

            if(!this.newRecord) {
                if(this.messageId < 0 && this.level == 4 && this.stars < 1) {
                    this.showMessage(20);
                }

                // The retry and streak rules pick message 21 at one star and 22 otherwise. The
                // streak rule needs at least one star and then zeroes streak.
                if(this.messageId < 0 && this.stars < 3 && this.game.retry && this.game.player.health < 10) {
                    if(this.stars == 1) {
                        this.showMessage(21);
                    }
                    else {
                        this.showMessage(22);
                    }
                }

                if(this.messageId < 0 && this.streak >= 2 && this.stars > 0 && this.stars < 3) {
                    if(this.stars == 1) {
                        this.showMessage(21);
                    }
                    else {
                        this.showMessage(22);
                    }

                    this.streak = 0;
                }
            }

            if(this.messageId < 0) {
                if(this.level < Game.levels.length) {
                    // At level 5, (5 - 1) / 5 is 0 and gives hint 15; at level 10 the value is 1
                    // and gives hint 16. Any other level gets its own message through
                    // levelMessage.
                    if(!this.hintShown && this.level > 0 && this.level % 5 == 0) {
                        if((this.level - 1) / 5 == 0) {
                            this.showMessage(15);
                        }
                        else if((this.level - 1) / 5 == 1) {
                            this.showMessage(16);
                        }

                        this.hintShown = true;
                    }
                    else {
                        this.showMessage(this.levelMessage(this.level));
                    }
                }
                else {
                    // Past the last level, hint 17 comes first, then message 23 while stars is
                    // below 4. Only when neither applies does the screen return to the full-HUD
                    // view, with results 20 when a top score was placed and 0 otherwise.
                    if(!this.hintShown) {
                        this.showMessage(17);
                        this.hintShown = true;
                    }

                    if(this.messageId < 0 && this.stars < 4) {
                        this.showMessage(23);
                    }

                    if(this.messageId < 0) {
                        this.savedLevel = -1;
                        this.state = STATE_INIT;
                        this.dialog = null;
                        this.itemPanel = null;
                        this.bonusPanel = null;
                        this.gameView.setBounds(this.hud.getX(), this.hud.getY(), this.hud.getWidth(), this.hud.getHeight());
                        this.gameView.layout = 17;
                        if(this.bestSlot >= 0) {
                            this.gameView.show(20);
                        }
                        else {
                            this.gameView.show(0);
                        }
                    }
                }
            }
        }
        else if(this.gameMode == 1) {
            this.showMessage(this.levelMessage(this.level));
        }
        else if(this.gameMode == 2){
            this.showMessage(41);
        }
    }

    /**
     * Only records the id and restarts the STATE_TUTORIAL steps at 0; the dialog is built on the
     * following ticks.
     */
    private void showMessage(int id)
    {
        this.stepIndex = 0;
        this.state = STATE_TUTORIAL;
        this.messageId = id;
    }

    /**
     * Replaces each "#rank" in the text with the rank name at index stars in mode 0, or index 0 in
     * other modes. For example, "You are #rank" with 2 stars becomes "You are " plus rankNames[2].
     * The loop searches again from the start after each replacement.
     */
    public String substituteRank(String str)
    {
        int rankIdx = 0;
        if(this.gameMode == 0) {
            rankIdx = this.stars;
        }

        int start = str.indexOf("#rank");
        while(start >= 0) {
            str = new StringBuffer().append(str.substring(0, start)).append(this.rankNames[rankIdx]).append(str.substring(start + "#rank".length(), str.length())).toString();
            start = str.indexOf("#rank");
        }

        return str;
    }

    /**
     * startGame already chooses a message while tutorialDone is false. The second chooseMessage,
     * after the flag is set, replaces that choice, so rule 40 cannot be the one shown.
     */
    public void startNewGame()
    {
        this.startGame(0, 0);
        this.tutorialDone = true;
        this.saveData();
        this.chooseMessage();
    }

    public void playLevelMusic()
    {
        if(this.audioEnabled) {
            this.sound.stop();
            // The track is level / 5, so level 7 plays track 1.
            int trackIdx = this.level / 5;
            this.sound.prepare(trackIdx);
            this.sound.play(trackIdx, -1);
        }
    }

    public void playMenuMusic()
    {
        if(this.audioEnabled) {
            this.sound.stop();
            this.sound.prepare(3);
            // The menu and level tracks pass -1 as the second argument to play, while the
            // achievement, rank and jingle sounds pass 0.
            this.sound.play(3, -1);
        }
    }

    public void playAchievementSound()
    {
        if(this.audioEnabled) {
            // Every play method stops the current sound before preparing the next one, so only one
            // plays at a time.
            this.sound.stop();
            this.sound.prepare(4);
            this.sound.play(4, 0);
        }
    }

    public void playRankSound()
    {
        if(this.audioEnabled) {
            this.sound.stop();
            this.sound.prepare(5);
            this.sound.play(5, 0);
        }
    }

    public void playJingle()
    {
        if(this.audioEnabled) {
            this.sound.stop();
            this.sound.prepare(6);
            this.sound.play(6, 0);
        }
    }

    public void returnToMenu()
    {
        // Switches to menu music and shows view 0 without changing state.
        this.playMenuMusic();
        this.gameView.show(0);
    }

    public void restartLoading()
    {
        // stepIndex is left as it is, so loading goes on from its current value rather than from
        // step 0.
        this.state = STATE_LOAD_GAME_DATA;
    }

    public void openMenu()
    {
        // Shows view 32 and returns to STATE_INIT, where hud and gameView update.
        this.gameView.show(32);
        this.state = STATE_INIT;
    }

    /**
     * Clears every shake field, including viewportDirty, so paint moves the origin no further
     * after this call.
     */
    public void stopShake()
    {
        this.shaking = false;
        this.viewportDirty = false;
        this.shakeY = 0;
        this.shakeX = 0;
        this.shakeTick = 0;
        this.shakeTimeLeft = 0L;
    }

    /**
     * Creates the screen in STATE_SPLASH; nothing is loaded until update runs.
     */
    public GameScreen(ScreenHost screenHost) {
        super(screenHost);
        // The logo is shown before any resources load.
        this.state = STATE_SPLASH;
    }
}
