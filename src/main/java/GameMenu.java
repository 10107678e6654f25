/*
 * Runs the game's front-end screens: the sound prompt, the animated main menu, the intro, help and
 * about text, the music option dialog, a tribe-by-tribe monster showcase and a closing picture
 * screen. handleKey, paint and update each switch on GameScreen.state, so one state number picks
 * the input handler, the drawing routine and the per-frame step together. Within state 21 the
 * field phase picks the main-screen animation stage. Several text screens share the static
 * scrollLines and scrollIndex, where null means the text is wrapped again on the next draw.
 * parseExitUrl must fill the static URL arrays before menu entry 5 can show a picture, and
 * initMainMenu must load the menu images before the main screen is drawn.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameMenu implements Screen {
    /**
     * Parallel to monsterPositions by index; updateMonsterSlide releases every entry and loads a
     * fresh set for each new tribe.
     */
    Animation[] monsters = null;
    /**
     * Per-monster pair: [0] is the target x and [1] the current x, which updateMonsterShow moves
     * left by 10 until it reaches [0].
     */
    int[][] monsterPositions = null;
    Image portraitImage = null;
    Image monsterShadow;
    Image battleBackground = null;
    GameCanvas canvas;
    /**
     * Set by showIntro and cleared once the intro has scrolled past its end.
     */
    String introText = null;
    int rowHeight = 14;
    int frameCounter;
    /**
     * imageUrls, linkUrls and introTexts are parallel arrays filled by parseExitUrl; one index
     * gives a picture path, its link and its text.
     */
    static String[] imageUrls = null;
    static String[] linkUrls = null;
    static String[] introTexts = null;
    Image pictureImage = null;
    /**
     * Link of the entry chosen by showRandomPicture, opened by handlePictureKey.
     */
    String linkUrl = "";
    /**
     * Top y of the picture-screen text; scrollPicture lowers it by one each update.
     */
    int scrollY = 0;
    String[] textLines = null;
    /**
     * Singleton kept by getInstance; releaseResources sets it to null so the next getInstance
     * builds a new menu.
     */
    static GameMenu instance = null;
    Image menuBackground = null;
    Image titleImage = null;
    Image menuTextImage = null;
    Image womanImage = null;
    Image manImage = null;
    /**
     * womanX and manX are the x positions of the two character images, moved by updateScene in
     * phases 2 and 3.
     */
    int womanX;
    int manX;
    int unusedX = 0;
    int unusedFlag = 0;
    int unusedCounter = 0;
    /**
     * Static tick that wraps past 1000; drawTextPanel uses frameTick / 6 % 2 to bob its arrows by
     * one pixel every six ticks.
     */
    static int frameTick = 0;
    /**
     * Main-screen stage: 0 title slides down, 1 short wait, 2 characters cross, 3 menu accepts
     * input, 9 flash, and 100 to 401 the monster showcase, where the hundreds give the tribe and
     * the last digit is 0 while monsters enter and 1 while they slide apart.
     */
    int phase = 0;
    int selectedIndex = 0;
    /**
     * Wrapped lines shared by the text panel, intro and text screens; null makes the next draw
     * call wrap the source text again and reset scrollIndex.
     */
    static String[] scrollLines = null;
    static int scrollIndex;
    int fadeCounter;
    /**
     * Y of the first line on the scrolling screens; handleIntroKey sets it to -9999, which both
     * skips drawing and meets the end test on the next frame.
     */
    int scrollOffset;
    /**
     * Row selected in the music dialog: 0 is the toggle and 1 is the return entry.
     */
    static int optionIndex;
    int unusedTimer = 0;
    int animTick = 0;
    /**
     * Number of main-menu entries; selectedIndex wraps within 0 to itemCount - 1.
     */
    int itemCount = 6;
    MenuPanel menuPanel;
    int titleY = 0;
    int monsterSpacing = 20;
    /**
     * Count of monsters that have reached their target, which is also the index of the monster
     * currently moving in.
     */
    int shownMonsters = 0;
    /**
     * State that handleTextScroll restores when help or about is closed.
     */
    static int savedScreen;
    int unusedOffset;
    int waitTicks = 0;
    int settleTicks;
    /**
     * Pixels the monsters have moved apart in the x01 phases; in phase 9 it also counts flash
     * frames.
     */
    int slideOffset = 0;
    Image introImage;

    static void parseExitUrl(GameCanvas gameCanvas) {
        String text = gameCanvas.readText("/exiturl");
        int cursor = text.indexOf("@count", 0);
        // Moves cursor onto the '=' so the substring starting at cursor + 1 holds only the number.
        cursor = text.indexOf("=", cursor);
        int endOfLine = text.indexOf("\r\n", cursor);
        String countStr = text.substring(cursor + 1, endOfLine);
        int count = Integer.parseInt(countStr);
        imageUrls = new String[count];
        linkUrls = new String[count];
        introTexts = new String[count];
        for (int i = 0; i < count; i++) {
            // The "@img=" search starts at endOfLine, which the previous pass moved to the end of
            // its intro line, so each pass reads the next group; the url and intro searches start
            // from the previous key, so within a group the keys must appear in the order img, url,
            // intro.
            cursor = text.indexOf("=", text.indexOf("@img=", endOfLine));
            String img = text.substring(cursor + 1, text.indexOf("\r\n", cursor));
            cursor = text.indexOf("=", text.indexOf("@url=", cursor));
            String url = text.substring(cursor + 1, text.indexOf("\r\n", cursor));
            cursor = text.indexOf("=", text.indexOf("@intro=", cursor));
            endOfLine = text.indexOf("\r\n", cursor);
            String intro = text.substring(cursor + 1, endOfLine);
            imageUrls[i] = img;
            linkUrls[i] = url;
            introTexts[i] = intro;
        }
    }

    public GameMenu(GameCanvas c) {
        canvas = c;
        // Seven entries make menu entry 6, the platformRequest of GameCanvas.buyUrl, reachable.
        if (GameCanvas.skipIntro) {
            itemCount = 7;
        }
    }

    /**
     * The canvas argument is used only on the first call; later calls return the existing menu.
     */
    public static GameMenu getInstance(GameCanvas canvas) {
        if (instance == null) {
            instance = new GameMenu(canvas);
        }
        return instance;
    }

    public void onShow() {
    }

    public void onHide() {
    }

    /**
     * Sets phase 2 so the character crossing starts at once, without the title-slide phases 0 and
     * 1. The updateProgress calls between the image loads advance the loading display in steps
     * while the images arrive.
     */
    void initMainMenu() {
        if (menuPanel == null) {
            menuPanel = new MenuPanel();
        }
        selectedIndex = 0;
        phase = 2;
        GameScreen.updateProgress(3, false);
        waitTicks = 0;
        GameScreen.updateProgress(3, false);
        GameScreen.updateProgress(3, false);
        GameScreen.updateProgress(3, false);
        GameScreen.updateProgress(3, false);
        GameScreen.updateProgress(4, false);
        GameScreen.updateProgress(4, false);
        GameScreen.updateProgress(4, false);
        titleImage = GraphicsUtil.loadImage(titleImage, "/mainmenu/title.png");
        GameScreen.updateProgress(3, false);
        menuTextImage = GraphicsUtil.loadImage(menuTextImage, "/mainmenu/menutext.png");
        GameScreen.updateProgress(2, false);
        GameScreen.updateProgress(2, false);
        menuBackground = GraphicsUtil.loadImage(menuBackground, "/mainmenu/menubg.png");
        GameScreen.updateProgress(6, false);
        womanImage = GraphicsUtil.loadImage(womanImage, "/mainmenu/woman.png");
        GameScreen.updateProgress(5, false);
        manImage = GraphicsUtil.loadImage(manImage, "/mainmenu/man.png");
        GameScreen.updateProgress(4, false);
        GameScreen.updateProgress(5, true);
        settleTicks = 0;
        // Starts the title fully above the screen, the woman just past the right edge and the man
        // just past the left edge, which are the start points phase 2 expects.
        titleY = 0 - titleImage.getHeight();
        womanX = canvas.getWidth();
        manX = 0 - manImage.getWidth();
        // Starts track 1 when music was chosen, otherwise stops any playback.
        if (GameScreen.musicOn) {
            GameScreen.soundManager.play(1);
        } else {
            GameScreen.soundManager.stop();
        }
    }

    /**
     * Confirm and soft keys close help or about: they clear pendingText and scrollLines and
     * restore savedScreen. Up and down move scrollIndex with wraparound: with 5 lines, down from 4
     * gives 0 and up from 0 gives 4. The null checks matter because lines are wrapped only on the
     * first paint, so a key pressed earlier does nothing.
     */
    static void handleTextScroll(int keyCode) {
        switch (keyCode) {
            case KeyCodes.KEY_SOFT_RIGHT:
            case KeyCodes.KEY_SOFT_LEFT:
            case KeyCodes.KEY_FIRE:
            case KeyCodes.KEY_5:
                GameScreen.pendingText = null;
                scrollLines = null;
                GameScreen.state = savedScreen;
                break;
            case KeyCodes.KEY_DOWN:
            case KeyCodes.KEY_8:
                if (scrollLines != null) {
                    scrollIndex++;
                    if (scrollIndex > scrollLines.length - 1) {
                        scrollIndex = 0;
                    }
                }
                break;
            case KeyCodes.KEY_UP:
            case KeyCodes.KEY_2:
                if (scrollLines != null) {
                    scrollIndex--;
                    if (scrollIndex < 0) {
                        scrollIndex = scrollLines.length - 1;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * States not listed here, such as 8 and 15 which paint draws, ignore keys.
     */
    public void handleKey(int keyCode) {
        switch (GameScreen.state) {
            case 0:
                handleSoundPromptKey(keyCode);
                break;
            case 7:
                GameScreen.clearPendingState(keyCode);
                break;
            case 21:
                handleMainMenuKey(keyCode);
                break;
            case 77:
            case 81:
            case 82:
                handleIntroKey(keyCode);
                break;
            case 78:
            case 79:
                handleTextScroll(keyCode);
                break;
            case 80:
                handleMusicKey(keyCode);
                break;
            case 93:
                handlePictureKey(keyCode);
                break;
            default:
                break;
        }
    }

    /**
     * Setting scrollOffset to -9999 skips the intro: drawIntroScreen stops drawing below -900, and
     * the offset is already under its end threshold, so the next frame leaves the intro.
     */
    void handleIntroKey(int keyCode) {
        switch (keyCode) {
            case KeyCodes.KEY_SOFT_RIGHT:
            case KeyCodes.KEY_SOFT_LEFT:
            case KeyCodes.KEY_FIRE:
            case KeyCodes.KEY_5:
                scrollOffset = -9999;
                break;
            default:
                break;
        }
    }

    /**
     * canvas.screen must be a GameScreen after resetScreen, or the cast throws; menuPanel is
     * dropped so a later initMainMenu builds a new one.
     */
    void continueGame() {
        canvas.pendingState = 10;
        canvas.resetScreen();
        ((GameScreen) canvas.screen).loadGameInit();
        menuPanel = null;
    }

    /**
     * Any key pressed before phase 3 only ends the opening animation: it snaps the characters and
     * title to their final positions, used by updateScene as targets, and the key is consumed.
     */
    void handleMainMenuKey(int keyCode) {
        if (phase != 3) {
            phase = 3;
            manX = 28;
            womanX = 120;
            titleY = 11;
            return;
        }
        switch (keyCode) {
            case KeyCodes.KEY_SOFT_LEFT:
            case KeyCodes.KEY_FIRE:
            case KeyCodes.KEY_5:
                // Entries by index: 0 new game, 1 continue, 2 music options, 3 help, 4 about, 5
                // exit or picture, 6 buy link, which exists only when itemCount is 7.
                switch (selectedIndex) {
                    case 0:
                        // New game clears the item lists and level, then starts the intro scroll
                        // in state 77.
                        ItemLists.reset();
                        hasSavedRecord();
                        GameScreen.level = 0;
                        showIntro(canvas);
                        menuPanel = null;
                        break;
                    case 1:
                        // Continue is offered only when the save store holds at least one record;
                        // otherwise a message box appears.
                        if (hasSavedRecord()) {
                            continueGame();
                        } else {
                            GameScreen.showMessageNow("当前无记录", null);
                        }
                        break;
                    case 2:
                        openOptionMenu(GameScreen.state);
                        break;
                    case 3:
                        showHelp(canvas);
                        break;
                    case 4:
                        showAbout(canvas);
                        break;
                    case 5:
                        // With no entries parsed from "/exiturl" the game exits at once; otherwise
                        // a random picture screen is shown first.
                        if (imageUrls == null || imageUrls.length <= 0) {
                            canvas.exitGame();
                        } else {
                            showRandomPicture();
                        }
                        menuPanel = null;
                        break;
                    case 6:
                        try {
                            // A failed platform request is swallowed and the menu stays as it was.
                            canvas.midlet.platformRequest(GameCanvas.buyUrl);
                        } catch (ConnectionNotFoundException e) {
                        }
                        break;
                    default:
                        break;
                }
                break;
            case KeyCodes.KEY_RIGHT:
            case KeyCodes.KEY_DOWN:
            case KeyCodes.KEY_6:
            case KeyCodes.KEY_8:
                // Wraps at the ends: with 6 entries, moving past 5 returns to 0 and moving back
                // from 0 gives 5.
                selectedIndex++;
                if (selectedIndex >= itemCount) {
                    selectedIndex = 0;
                }
                break;
            case KeyCodes.KEY_LEFT:
            case KeyCodes.KEY_UP:
            case KeyCodes.KEY_2:
            case KeyCodes.KEY_4:
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = itemCount - 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Opens the store named recordPrefix + "Game", creating it when absent, so a first run finds
     * an empty store and gets false. The store is closed before either return, and any exception
     * also gives false.
     */
    boolean hasSavedRecord() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(GameCanvas.recordPrefix + "Game", true);
            if (rs.getNumRecords() > 0) {
                rs.closeRecordStore();
                rs = null;
                return true;
            } else {
                rs.closeRecordStore();
                rs = null;
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    public void onKeyRelease(int keyCode) {
    }

    /**
     * Draws states 81 and 82. Frames go first to a wipe while fadeCounter counts from its start
     * down to -1 (11 frames from 10), then pendingText is wrapped and scrolled up 2 pixels per
     * frame from the screen bottom. When the last line has passed above the top margin it sets
     * canvas.pendingState to 1 with pendingArg 21. Example: 20 lines of 16 pixels end once
     * scrollOffset drops below 5 - 320 = -315.
     */
    void drawTextScreen(Graphics g) {

        int savedColor = g.getColor();
        // Clear to black
        g.setColor(0x000000);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        int lineHeight = GameCanvas.font.getHeight();
        int contentWidth = canvas.getWidth() - 10;
        // Rounds up so a partial last column gets a bar: a width of 176 gives 17 full columns plus
        // one, 18 bars.
        int columnCount = canvas.getWidth() / 10;
        if (canvas.getWidth() % 10 != 0) {
            columnCount++;
        }
        int topMargin = 5;
        if (fadeCounter >= 0) {
            // Opening wipe: a row of bars that shrink each frame
            for (int col = 0; col < columnCount; col++) {
                g.fillRect(col * 10, 0, fadeCounter, topMargin);
            }
            fadeCounter--;
            return;
        }
        int panelHeight = canvas.getHeight() - topMargin;
        // Lazily wrap the pending text into lines
        if (scrollLines == null) {
            scrollLines = GraphicsUtil.wrapText(GameScreen.pendingText, contentWidth, GameScreen.canvas);
            scrollIndex = 0;
            scrollOffset = canvas.getHeight();
        }
        // Centers the wrapped block: width minus (width - 10), halved, gives a 5-pixel left pad.
        int leftPad = (canvas.getWidth() - contentWidth) >> 1;
        // Scroll the text content upward
        if (scrollOffset > -900) {
            // Set clip to inset area and draw visible lines
            g.setClip(0, topMargin, canvas.getWidth(), panelHeight);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < scrollLines.length; i++) {
                int lineY = scrollOffset + i * lineHeight;
                // Draws only lines within one line height of the visible band, so long texts draw
                // only the lines near the screen.
                if (lineY > topMargin - lineHeight && lineY < canvas.getHeight() + lineHeight) {
                    g.drawString(scrollLines[scrollIndex + i], leftPad, lineY, 0x0);
                }
            }
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        // Advance scroll by 2 pixels per frame
        scrollOffset -= 2;
        // When scrolled completely past, leave this screen
        if (scrollOffset < topMargin - scrollLines.length * lineHeight) {
            scrollLines = null;
            canvas.pendingState = 1;
            canvas.pendingArg = 21;
        }
        GameScreen.drawCornerButtons(g, true, true);
        g.setColor(savedColor);
    }

    /**
     * Same wipe and scroll as drawTextScreen, but with 15-pixel side pads, 1 pixel per frame and
     * introImage as a banner. The banner band is painted after the text, so lines scrolling under
     * it disappear. At the end it frees introText and introImage and sets canvas.pendingState to
     * 0.
     */
    void drawIntroScreen(Graphics g) {

        int savedColor = g.getColor();
        // Clear to black
        g.setColor(0x000000);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        int lineHeight = GameCanvas.font.getHeight();
        int contentWidth = canvas.getWidth() - 30;
        int columnCount = canvas.getWidth() / 10;
        if (canvas.getWidth() % 10 != 0) {
            columnCount++;
        }
        int topMargin = 5;
        if (fadeCounter >= 0) {
            // Opening wipe: a row of bars that shrink each frame
            for (int col = 0; col < columnCount; col++) {
                g.fillRect(col * 10, 0, fadeCounter, topMargin);
            }
            fadeCounter--;
            return;
        }
        int panelHeight = canvas.getHeight() - topMargin;
        // Lazily wrap the intro text into lines
        if (scrollLines == null) {
            scrollLines = GraphicsUtil.wrapText(introText, contentWidth, GameScreen.canvas);
            scrollIndex = 0;
            scrollOffset = canvas.getHeight();
        }
        int leftPad = (canvas.getWidth() - contentWidth) >> 1;
        // Scroll the text content upward
        if (scrollOffset > -900) {
            // Set clip to inset area and draw visible lines
            g.setClip(0, topMargin, canvas.getWidth(), panelHeight);
            g.setColor(0xFFFFFF);
            for (int i = 0; i < scrollLines.length; i++) {
                int lineY = scrollOffset + i * lineHeight;
                if (lineY > topMargin - lineHeight && lineY < canvas.getHeight() + lineHeight) {
                    g.drawString(scrollLines[scrollIndex + i], leftPad, lineY, 0x0);
                }
            }
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        }
        // Draw banner image above the scroll area
        g.setColor(0x000000);
        // Black band covering the banner plus 20 pixels of margin hides text lines scrolled up
        // behind the image.
        g.fillRect(0, 0, GameScreen.canvas.getWidth(), 30 + introImage.getHeight());
        g.drawImage(introImage, (GameScreen.canvas.getWidth() - introImage.getWidth()) >> 1, 10, 0x0);
        // Advance scroll by 1 pixel per frame
        scrollOffset--;
        // When scrolled completely past, leave this screen
        if (scrollOffset < introImage.getHeight() + 20 - scrollLines.length * lineHeight) {
            scrollLines = null;
            introText = null;
            introImage = null;
            canvas.pendingState = 0;
        }
        GameScreen.drawCornerButtons(g, true, true);
        g.setColor(savedColor);
    }

    /**
     * Stores the current state for handleTextScroll to return to, and nulls scrollLines so
     * drawTextPanel wraps the new text.
     */
    static void showHelp(GameCanvas gameCanvas) {
        savedScreen = GameScreen.state;
        String text = gameCanvas.readText("help");
        // substring(0, length) yields the whole text.
        GameScreen.pendingText = text.substring(0, text.length());
        GameScreen.state = 78;
        scrollLines = null;
    }

    void showAbout(GameCanvas gameCanvas) {
        savedScreen = GameScreen.state;
        // Takes only the "@about=" line of "/tt", from after its '=' to the next CRLF.
        String text = gameCanvas.readText("/tt");
        // Find the named section and extract the substring
        int headerPos = text.indexOf("@about=", 0);
        headerPos = text.indexOf("=", headerPos);
        int lineEnd = text.indexOf("\r\n", headerPos);
        GameScreen.pendingText = text.substring(headerPos + 1, lineEnd);
        GameScreen.state = 79;
        scrollLines = null;
    }

    /**
     * Draws states 78 and 79 as a framed panel inset 5 pixels on each side; subtraction binds
     * tighter than >>, so panelX is (width - panelWidth) >> 1. State 78 and state 79 pass
     * different color arguments to drawFramedPanel.
     */
    static void drawTextPanel(Graphics g) {
        int panelHeight = GameScreen.canvas.getHeight() - 10;
        int panelWidth = GameScreen.canvas.getWidth() - 10;
        int panelX = GameScreen.canvas.getWidth() - panelWidth >> 1;
        int panelY = GameScreen.canvas.getHeight() - panelHeight >> 1;
        int lineHeight = GameCanvas.font.getHeight();
        // Draw bordered panel
        if (GameScreen.state == 78) {
            GameScreen.drawFramedPanel(g, panelX, panelY, panelWidth, panelHeight, 0, 0, 100, -1, -1, 200, 3, 2, true, false, 0);
        } else {
            GameScreen.drawFramedPanel(g, panelX, panelY, panelWidth, panelHeight, 100, 0, 0, 200, -1, -1, 3, 2, true, false, 0);
        }
        // Lazily wrap the text into lines
        if (scrollLines == null) {
            // Wraps 18 pixels narrower than the panel to leave room for the 15-pixel text inset
            // and border.
            scrollLines = GraphicsUtil.wrapText(GameScreen.pendingText, panelWidth - 18, GameScreen.canvas);
            scrollIndex = 0;
        }
        // Draw scroll-up arrow at top if more content above
        if (scrollIndex > 0) {
            GraphicsUtil.drawImageTile(GameScreen.canvas, g, GameScreen.arrowImage, panelX + (panelWidth - 14 >> 1), panelY + frameTick / 6 % 2, 14, 8, 0);
        }
        // Draw scroll-down arrow at bottom if more content below
        if (scrollIndex < scrollLines.length - 1) {
            GraphicsUtil.drawImageTile(GameScreen.canvas, g, GameScreen.arrowImage, panelX + (panelWidth - 14 >> 1), panelY + panelHeight - 8 - frameTick / 6 % 2, 14, 8, 1);
        }
        // Fits as many whole lines as the panel allows and splits the spare height: a 198-pixel
        // panel with 16-pixel lines gives 195 / 16 = 12 lines and vPad 3, so text starts 1 pixel
        // lower.
        int maxVisibleLines = (panelHeight - 3) / lineHeight;
        int vPad = panelHeight - 3 - maxVisibleLines * lineHeight;
        g.setColor(0xFFFFFF);
        for (int i = 0; i < maxVisibleLines; i++) {
            // Stops at the end of the text, so the last page may show fewer lines than fit.
            if (scrollIndex + i < scrollLines.length) {
                GraphicsUtil.drawColoredText(GameScreen.canvas, g, scrollLines[scrollIndex + i], panelX + 15, panelY + 13 + i * lineHeight + vPad / 2, 0x0);
            }
        }
        GameScreen.drawCornerButtons(g, true, true);
    }

    public void paint(Graphics g) {
        switch (GameScreen.state) {
            case 0:
                drawSoundPrompt(g);
                break;
            case 7:
                GameScreen.drawMessageBox(g);
                break;
            case 8:
                GameScreen.drawMessageBox(g);
                break;
            case 15:
                GameScreen.drawLoadingScreen(g);
                break;
            case 21:
                drawMainScreen(g);
                break;
            case 77:
                drawIntroScreen(g);
                break;
            case 78:
            case 79:
                drawTextPanel(g);
                break;
            case 80:
                drawMusicOption(g);
                break;
            case 81:
            case 82:
                drawTextScreen(g);
                break;
            case 93:
                drawPictureScreen(g);
                break;
            default:
                break;
        }
    }

    void drawTitle(Graphics g) {
        // Passes titleY in the region-height position, so the visible part of the title grows as
        // slideTitleIn raises titleY.
        GraphicsUtil.drawRegionRaw(g, titleImage, 0, 0, titleImage.getWidth(), titleY, 0, 5, 5, 0x0);
    }

    void drawFadeScreen(Graphics g) {
        GraphicsUtil.drawRegionRaw(g, titleImage, 0, 0, titleImage.getWidth(), titleY, 0, 5, 5, 0x0);
        // Each frame picks one of three outcomes: a white flash, a black frame, or the title left
        // visible.
        int flash = GraphicsUtil.randomInt(GameScreen.random, 3);
        if (flash == 0) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        } else if (flash == 1) {
            g.setColor(0x000000);
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        }
    }

    void drawMenuItems(Graphics g) {
        // The title is positioned using titleY as its y.
        menuPanel.draw(g, titleImage, false, 2, 0, 0, titleImage.getWidth(), titleImage.getHeight(), (canvas.getWidth() - titleImage.getWidth()) / 2, titleY, 0x0);
        int menuX = (canvas.getWidth() - menuTextImage.getWidth()) / 2;
        // Example: a 208-pixel screen with a 150-pixel strip gives 208 - 10 - 12 - 21 - 10 = 155.
        int menuY = canvas.getHeight() - 10 - (menuTextImage.getHeight() / 6) / 2 - 21 - 10;
        int tileWidth = menuTextImage.getWidth();
        int tileHeight = 25;
        // menuTextImage is used as a strip of 25-pixel tiles, and selectedIndex picks the tile
        // showing the highlighted entry.
        GraphicsUtil.drawImageTile(canvas, g, menuTextImage, menuX, menuY, tileWidth, tileHeight, selectedIndex);
    }

    void drawMainScreen(Graphics g) {
        int savedColor = g.getColor();
        g.setColor(0x0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        switch (phase) {
            case 0:
                g.drawImage(menuBackground, (canvas.getWidth() - menuBackground.getWidth()) / 2, (canvas.getHeight() - menuBackground.getHeight()) / 2, 0x0);
                g.drawImage(womanImage, canvas.getWidth() - womanImage.getWidth(), canvas.getHeight() - womanImage.getHeight(), 0x0);
                drawTitle(g);
                break;
            case 1:
                g.drawImage(menuBackground, (canvas.getWidth() - menuBackground.getWidth()) / 2, (canvas.getHeight() - menuBackground.getHeight()) / 2, 0x0);
                g.drawImage(womanImage, canvas.getWidth() - womanImage.getWidth(), canvas.getHeight() - womanImage.getHeight(), 0x0);
                drawFadeScreen(g);
                break;
            case 2:
                g.drawImage(menuBackground, (canvas.getWidth() - menuBackground.getWidth()) / 2, (canvas.getHeight() - menuBackground.getHeight()) / 2, 0x0);
                // The fill uses color 0, set above, so it covers the background and only the two
                // crossing characters show in phase 2.
                g.fillRect(0, 0, GameScreen.canvas.getWidth(), GameScreen.canvas.getHeight());
                g.drawImage(womanImage, womanX, canvas.getHeight() - womanImage.getHeight(), 0x0);
                g.drawImage(manImage, manX, canvas.getHeight() - manImage.getHeight(), 0x0);
                break;
            case 3:
                g.drawImage(menuBackground, (canvas.getWidth() - menuBackground.getWidth()) / 2, (canvas.getHeight() - menuBackground.getHeight()) / 2, 0x0);
                g.drawImage(womanImage, womanX, canvas.getHeight() - womanImage.getHeight(), 0x0);
                g.drawImage(manImage, manX, canvas.getHeight() - manImage.getHeight(), 0x0);
                drawMenuItems(g);
                break;
            case 9:
                // Phase 9 flashes black or white at random each frame until updateScene moves on
                // to phase 0.
                int rand = GraphicsUtil.randomInt(GameScreen.random, 2);
                if (rand == 0) {
                    g.setColor(0x0);
                } else {
                    g.setColor(0xFFFFFF);
                }
                g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
                break;
            case 100:
            case 200:
            case 300:
            case 400:
                drawMonsterSelectAll(g);
                break;
            case 101:
            case 201:
            case 301:
            case 401:
                drawMonsterSelect(g);
                break;
            default:
                break;
        }
        g.setColor(savedColor);
    }

    /**
     * Phase x01: even-index monsters move down by slideOffset and odd ones up, around a base of
     * two thirds of the height with a 20-pixel stagger. Integer division comes first, so a
     * 208-pixel screen gives 69 * 2 = 138, and an even monster sits at 158 + slideOffset. The
     * portrait tile and description follow tribe = phase / 100.
     */
    void drawMonsterSelect(Graphics g) {
        g.drawImage(battleBackground, 0, 0, 0x0);
        for (int i = 0; i < monsterPositions.length; i++) {
            Animation.draw(monsters[i], g, monsterPositions[i][1], canvas.getHeight() / 3 * 2 + (i % 2 == 0 ? 1 : -1) * slideOffset + (i % 2 == 0 ? 1 : -1) * 20, 0x0, animTick / 3 % Animation.getFrameCount(monsters[i], 0), false);
        }
        int tribe = phase / 100;
        String description = "";
        if (tribe == 1) {
            description = "敏捷矫健，聪慧的人众。";
        } else if (tribe == 2) {
            description = "力大无比的兽众。";
        } else if (tribe == 3) {
            description = "擅长运用法术的神众";
        } else if (tribe == 4) {
            // Tribe 4 is drawn with portrait tile 0, so tile numbers run 0 to 3 for tribes 4, 1,
            // 2, 3.
            tribe = 0;
            description = "强大生命力的鬼众";
        }
        GraphicsUtil.drawImageTile(canvas, g, portraitImage, 0, 0, 79, 40, tribe);
        int lineHeight = GameCanvas.font.getHeight();
        int textWidth = GameCanvas.font.stringWidth(description);
        GameScreen.drawFramedPanel(g, canvas.getWidth() - textWidth - 10, canvas.getHeight() - lineHeight - 6, textWidth + 10, lineHeight + 6, 0, 0, 0, 0, 0, 0, 2, 2, false, false, 0);
        g.setColor(0xFFFFFF);
        g.drawString(description, canvas.getWidth() - textWidth - 5, canvas.getHeight() - lineHeight - 3, 0x0);
    }

    /**
     * Odd slots are drawn first and even slots, 20 pixels lower, after them, so the front row
     * overlaps the back row. A monster is skipped while its index is above shownMonsters, so the
     * one still moving in (index == shownMonsters) is drawn.
     */
    void drawMonsterSelectAll(Graphics g) {
        g.drawImage(battleBackground, 0, 0, 0x0);
        // Odd slots first, then even slots on top
        for (int i = 1; i < monsterPositions.length; i += 2) {
            if (i > shownMonsters) {
                continue;
            }
            g.drawImage(monsterShadow, monsterPositions[i][1] - 20, canvas.getHeight() / 3 * 2 - monsterShadow.getHeight() / 2 + (i % 2 == 0 ? 1 : -1) * 20, 0x0);
            Animation.draw(monsters[i], g, monsterPositions[i][1], canvas.getHeight() / 3 * 2 + (i % 2 == 0 ? 1 : -1) * 20, 0x0, animTick / 3 % Animation.getFrameCount(monsters[i], 0), false);
        }
        for (int i = 0; i < monsterPositions.length; i += 2) {
            if (i > shownMonsters) {
                continue;
            }
            g.drawImage(monsterShadow, monsterPositions[i][1] - 20, canvas.getHeight() / 3 * 2 - monsterShadow.getHeight() / 2 + (i % 2 == 0 ? 1 : -1) * 20, 0x0);
            Animation.draw(monsters[i], g, monsterPositions[i][1], canvas.getHeight() / 3 * 2 + (i % 2 == 0 ? 1 : -1) * 20, 0x0, animTick / 3 % Animation.getFrameCount(monsters[i], 0), false);
        }
        int tribe = phase / 100;
        String description = "";
        if (tribe == 1) {
            description = "敏捷矫健，聪慧的人众。";
        } else if (tribe == 2) {
            description = "力大无比的兽众。";
        } else if (tribe == 3) {
            description = "擅长运用法术的神众";
        } else if (tribe == 4) {
            tribe = 0;
            description = "强大生命力的鬼众";
        }
        GraphicsUtil.drawImageTile(canvas, g, portraitImage, 0, 0, 79, 40, tribe);
        int lineHeight = GameCanvas.font.getHeight();
        int textWidth = GameCanvas.font.stringWidth(description);
        GameScreen.drawFramedPanel(g, canvas.getWidth() - textWidth - 10, canvas.getHeight() - lineHeight - 6, textWidth + 10, lineHeight + 6, 0, 0, 0, 0, 0, 0, 2, 2, false, false, 0);
        g.setColor(0xFFFFFF);
        g.drawString(description, canvas.getWidth() - textWidth - 5, canvas.getHeight() - lineHeight - 3, 0x0);
    }

    /**
     * Releases each loaded animation but keeps the array, then drops the menu images and the
     * shared scroll lines; clearing instance makes the next getInstance build a new menu.
     */
    public void releaseResources() {
        monsterPositions = null;
        monsterShadow = null;
        battleBackground = null;
        if (monsters != null) {
            for (int i = 0; i < monsters.length; i++) {
                if (monsters[i] != null) {
                    Animation.release(monsters[i]);
                }
            }
        }
        System.gc();
        titleImage = null;
        menuTextImage = null;
        menuBackground = null;
        womanImage = null;
        manImage = null;
        scrollLines = null;
        instance = null;
        System.gc();
    }

    public void onPause() {
    }

    /**
     * After 16 updates in phase 1 (waitTicks past 15) the crossing phase starts; waitTicks is
     * reset only in initMainMenu.
     */
    void waitForFade() {
        waitTicks++;
        if (waitTicks > 15) {
            phase = 2;
        }
    }

    /**
     * Grows titleY by 5 per update and clamps it to the image height before moving to phase 1.
     */
    void slideTitleIn() {
        titleY += 5;
        if (titleY >= titleImage.getHeight()) {
            titleY = titleImage.getHeight();
            phase = 1;
        }
    }

    void updateScene() {
        // Wraps past 1000 so the frame math (animTick / 3 % frameCount) never overflows.
        animTick++;
        if (animTick > 1000) {
            animTick = 0;
        }
        switch (phase) {
            case 0:
                slideTitleIn();
                break;
            case 1:
                waitForFade();
                break;
            case 2:
                // Phase 2 runs in two legs: the man moves right 10 per update until he reaches the
                // screen width, then the woman moves left 10 per update, and phase 3 starts once
                // she is fully off the left edge. Example: from -60 the man needs 24 updates to
                // pass x = 176.
                if (manX < GameScreen.canvas.getWidth()) {
                    manX += 10;
                    break;
                }
                if (womanX > 0 - womanImage.getWidth()) {
                    womanX -= 10;
                    phase = womanX <= 0 - womanImage.getWidth() ? 3 : 2;
                }
                break;
            case 3:
                // The woman enters from the left at 8 pixels per update and the man from the
                // right, each clamped to 120 and 28, the values handleMainMenuKey snaps to.
                if (womanX < 120) {
                    womanX += 8;
                    if (womanX >= 120) {
                        womanX = 120;
                    }
                }
                if (manX > 28) {
                    manX -= 8;
                    if (manX <= 28) {
                        manX = 28;
                    }
                }
                // Only after both characters settle does the title drop 10 per update to y = 11,
                // and settleTicks then counts up to 10.
                if (womanX == 120 && manX == 28) {
                    if (titleY < 11) {
                        titleY += 10;
                        titleY = titleY >= 11 ? 11 : titleY;
                    }
                    if (titleY == 11 && settleTicks < 10) {
                        settleTicks += 1;
                    }
                }
                break;
            case 9:
                // Phase 9 lasts 11 updates: slideOffset must exceed 10 before phase 0 starts the
                // title slide.
                slideOffset += 1;
                if (slideOffset > 10) {
                    phase = 0;
                }
                break;
            case 100:
            case 200:
            case 300:
            case 400:
                updateMonsterShow();
                break;
            case 101:
            case 201:
            case 301:
            case 401:
                updateMonsterSlide();
                break;
            default:
                break;
        }
    }

    /**
     * Moves the monsters apart 15 pixels per update until they travel two thirds of the screen
     * height, then moves to the next tribe: phase 101 gives 200, and 401 gives 500, which becomes
     * the flash phase 9. For tribes 2 to 4 it releases the old animations, loads that tribe's
     * background, then reloads every monster and sets state 21.
     */
    void updateMonsterSlide() {
        slideOffset += 15;
        if (slideOffset >= canvas.getHeight() / 3 * 2) {
            phase = (phase / 100 + 1) * 100;
            if (phase == 500) {
                phase = 9;
                slideOffset = 0;
            } else {
                GameScreen.updateProgress(5, false);
                for (int i = 0; i < monsters.length; i++) {
                    if (monsters[i] != null) {
                        Animation.release(monsters[i]);
                    }
                }
                GameScreen.updateProgress(5, false);
                shownMonsters = 0;
                // Picks a random start number, then counts up and wraps from 16 to 1: with 4
                // monsters and a start of 15 the files are 15, 16, 1 and 2.
                int startIndex = GraphicsUtil.randomInt(GameScreen.random, 16) + 1;
                int groupNum = 3;
                String fileCode = "monster";
                battleBackground = null;
                GameScreen.updateProgress(5, false);
                switch (phase) {
                    case 200:
                        battleBackground = GraphicsUtil.loadImage(battleBackground, "/attack/dong.png");
                        break;
                    case 300:
                        fileCode = "god";
                        battleBackground = GraphicsUtil.loadImage(battleBackground, "/mainmenu/menubg.png");
                        break;
                    case 400:
                        battleBackground = GraphicsUtil.loadImage(battleBackground, "/attack/xuedi.png");
                        fileCode = "ghost";
                        break;
                    default:
                        break;
                }
                GameScreen.updateProgress(5, false);
                for (int i = 0; i < monsters.length; i++) {
                    GameScreen.updateProgress(5, false);
                    // Target x spaces monsters by monsterSpacing with half a gap at the left (10,
                    // 30, 50 for spacing 20); start x is half a gap past the right edge so each
                    // slides in from off screen.
                    monsterPositions[i][0] = i * monsterSpacing + monsterSpacing / 2;
                    monsterPositions[i][1] = canvas.getWidth() + monsterSpacing / 2;
                    // God file 6 is skipped: a start of 5 loads 5, 7, 8 and 9.
                    if (startIndex == 6 && fileCode.equals("god")) {
                        startIndex++;
                    }
                    monsters[i] = new Animation("/monster/" + fileCode + "/" + startIndex + "_" + groupNum + ".ani");
                    startIndex++;
                    if (startIndex > 16) {
                        startIndex = 1;
                    }
                }
                GameScreen.updateProgress(5, true);
                GameScreen.state = 21;
            }
        }
    }

    /**
     * Moves only the current monster left 10 per update and clamps it at its target. Once the last
     * one arrives, phase moves from x00 to x01, and slideOffset restarts at 0 for the slide-apart
     * step.
     */
    void updateMonsterShow() {
        monsterPositions[shownMonsters][1] -= 10;
        if (monsterPositions[shownMonsters][1] <= monsterPositions[shownMonsters][0]) {
            monsterPositions[shownMonsters][1] = monsterPositions[shownMonsters][0];
            shownMonsters += 1;
            if (shownMonsters >= monsterPositions.length) {
                phase += 1;
                slideOffset = 0;
            }
        }
    }

    public void update() {
        // Wraps past 1000 so frameTick / 6 % 2 stays small.
        frameTick++;
        if (frameTick > 1000) {
            frameTick = 0;
        }
        switch (GameScreen.state) {
            case 7:
                GameScreen.checkScreenBlack();
                break;
            case 8:
                GameScreen.advanceText();
                break;
            case 21:
                updateScene();
                break;
            case 80:
                GameScreen.animTick2++;
                if (GameScreen.animTick2 > 1000) {
                    GameScreen.animTick2 = 0;
                }
                break;
            case 93:
                scrollPicture();
                break;
            default:
                break;
        }
    }

    /**
     * Centered question, left and right soft-key labels at the bottom, and a centered hint,
     * matching handleSoundPromptKey; >> binds after the subtraction, so each x is (width -
     * textWidth) / 2.
     */
    void drawSoundPrompt(Graphics g) {
        g.setColor(0x0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.setColor(0xFFFFFF);
        int lineHeight = GameCanvas.font.getHeight();
        String message = "是否开启音乐？";
        g.drawString(message, canvas.getWidth() - GameCanvas.font.stringWidth(message) >> 1, canvas.getHeight() - lineHeight >> 1, 0x0);
        int btnY = canvas.getHeight() - lineHeight;
        message = "是";
        g.drawString(message, 0, btnY, 0x0);
        message = "否";
        g.drawString(message, canvas.getWidth() - GameCanvas.font.stringWidth(message), btnY, 0x0);
        message = "默认否";
        g.drawString(message, canvas.getWidth() - GameCanvas.font.stringWidth(message) >> 1, btnY, 0x0);
    }

    void enterMainMenu() {
        initMainMenu();
        GameScreen.state = 21;
    }

    /**
     * initMainMenu already leaves phase at 2, so this enters the main menu at the character
     * crossing.
     */
    void enterSkipIntro() {
        enterMainMenu();
        phase = 2;
    }

    void goToSoundPrompt() {
        GameScreen.state = 0;
    }

    /**
     * Two-row dialog 140 pixels wide: the music toggle with bobbing arrows on each side when row 0
     * is selected, and a return row below. The cursor moves down one line height per optionIndex
     * step and bobs with animTick2 / 5 % 2.
     */
    static void drawMusicOption(Graphics g) {
        int savedColor = g.getColor();
        int dialogWidth = 140;
        int lineHeight = GameCanvas.font.getHeight();
        int dialogHeight = lineHeight * 2 + 15;
        int dialogX = GameScreen.canvas.getWidth() - dialogWidth >> 1;
        int dialogY = GameScreen.canvas.getHeight() - dialogHeight >> 1;
        // Draw bordered dialog
        GameScreen.drawFramedPanel(g, dialogX, dialogY, dialogWidth, dialogHeight, 100, 0, 0, 250, -1, -1, 3, 2, true, false, 0);
        // Draw "音乐" label and toggle value
        int contentX = dialogX + 20;
        g.setColor(0xFFFFFF);
        GraphicsUtil.drawColoredText(GameScreen.canvas, g, "音乐", contentX + 5, dialogY + 8, 0x0);
        contentX += 70;
        if (optionIndex == 0) {
            GraphicsUtil.drawImageTile(GameScreen.canvas, g, GameScreen.scrollImage, contentX - 5 + GameScreen.animTick2 / 5 % 2, dialogY + 8 + (lineHeight - GameScreen.scrollImage.getHeight() >> 1), 8, 14, 0);
        }
        String toggleText;
        if (GameScreen.musicOn) {
            toggleText = "开启";
        } else {
            toggleText = "关闭";
        }
        contentX += 10;
        GraphicsUtil.drawOutlinedText(g, toggleText, contentX - 5, dialogY + 8, 0xE096F8, 0x5E2A6F, 0x0);
        contentX += GameCanvas.font.stringWidth(toggleText) + 2;
        if (optionIndex == 0) {
            GraphicsUtil.drawImageTile(GameScreen.canvas, g, GameScreen.scrollImage, contentX - 5 - GameScreen.animTick2 / 5 % 2, dialogY + 8 + (lineHeight - GameScreen.scrollImage.getHeight() >> 1), 8, 14, 1);
        }
        // Draw "返回" option below
        GraphicsUtil.drawColoredText(GameScreen.canvas, g, "返回", dialogX + 20 + 5, dialogY + 8 + lineHeight, 0x0);
        // Draw selection cursor
        g.drawImage(GameScreen.cursorImage, dialogX + 3 + GameScreen.animTick2 / 5 % 2, dialogY + 5 + (lineHeight - GameScreen.cursorImage.getHeight() >> 1) + optionIndex * lineHeight, 0x0);
        GameScreen.drawCornerButtons(g, true, true);
        g.setColor(savedColor);
    }

    /**
     * Saves the caller's state so handleMusicKey can return to it, and always opens with the
     * toggle row selected.
     */
    static void openOptionMenu(int returnState) {
        GameScreen.returnState = returnState;
        optionIndex = 0;
        GameScreen.state = 80;
    }

    /**
     * Right soft returns at once; confirm toggles music on row 0 or returns on row 1; left and
     * right toggle only on row 0; up and down wrap between the two rows. Each toggle starts or
     * stops the sound manager at once.
     */
    static void handleMusicKey(int keyCode) {
        switch (keyCode) {
            case KeyCodes.KEY_SOFT_RIGHT:
                GameScreen.state = GameScreen.returnState;
                break;
            case KeyCodes.KEY_SOFT_LEFT:
            case KeyCodes.KEY_FIRE:
            case KeyCodes.KEY_5:
                switch (optionIndex) {
                    case 0:
                        GameScreen.musicOn = !GameScreen.musicOn;
                        if (GameScreen.musicOn) {
                            GameScreen.soundManager.play(-1);
                        } else {
                            GameScreen.soundManager.stop();
                        }
                        break;
                    case 1:
                        GameScreen.state = GameScreen.returnState;
                        break;
                    default:
                        break;
                }
                break;
            case KeyCodes.KEY_RIGHT:
            case KeyCodes.KEY_6:
                if (optionIndex == 0) {
                    GameScreen.musicOn = !GameScreen.musicOn;
                    if (GameScreen.musicOn) {
                        GameScreen.soundManager.play(-1);
                    } else {
                        GameScreen.soundManager.stop();
                    }
                }
                break;
            case KeyCodes.KEY_LEFT:
            case KeyCodes.KEY_4:
                if (optionIndex == 0) {
                    GameScreen.musicOn = !GameScreen.musicOn;
                    if (GameScreen.musicOn) {
                        GameScreen.soundManager.play(-1);
                    } else {
                        GameScreen.soundManager.stop();
                    }
                }
                break;
            case KeyCodes.KEY_DOWN:
            case KeyCodes.KEY_8:
                optionIndex++;
                if (optionIndex > 1) {
                    optionIndex = 0;
                }
                break;
            case KeyCodes.KEY_UP:
            case KeyCodes.KEY_2:
                optionIndex--;
                if (optionIndex < 0) {
                    optionIndex = 1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fire and 5 act like the right soft key and turn music off, matching the prompt's hint; only
     * the left soft key turns it on. Both then load and open the main menu.
     */
    void handleSoundPromptKey(int keyCode) {
        switch (keyCode) {
            case KeyCodes.KEY_SOFT_RIGHT:
            case KeyCodes.KEY_FIRE:
            case KeyCodes.KEY_5:
                GameScreen.musicOn = false;
                enterMainMenu();
                break;
            case KeyCodes.KEY_SOFT_LEFT:
                GameScreen.musicOn = true;
                enterMainMenu();
                break;
            default:
                break;
        }
    }

    /**
     * State 82 is drawn by drawTextScreen, so GameScreen.pendingText must be set first;
     * fadeCounter 10 gives an 11-frame wipe, and the null scrollLines forces a fresh wrap.
     */
    void startCreditsFade() {
        GameScreen.state = 82;
        scrollLines = null;
        scrollOffset = 0;
        fadeCounter = 10;
    }

    /**
     * State 1 is handled by neither paint nor handleKey in this class; the scroll fields are
     * primed the same way as for the text screens.
     */
    void resetToTitle() {
        GameScreen.state = 1;
        scrollLines = null;
        scrollOffset = 0;
        fadeCounter = 10;
    }

    void showIntro(GameCanvas gameCanvas) {
        // Drops the text's first character before wrapping, loads the banner image, and primes the
        // wipe and scroll for drawIntroScreen.
        introText = gameCanvas.readText("/intro");
        introImage = GraphicsUtil.loadImage(introImage, "/cg.png");
        introText = introText.substring(1, introText.length());
        GameScreen.state = 77;
        scrollLines = null;
        scrollOffset = 0;
        fadeCounter = 10;
    }

    /**
     * Unlike the other text screens, the text is wrapped here once, and scrolling starts from the
     * bottom of the screen.
     */
    void showRandomPicture() {
        int index = GraphicsUtil.randomInt(GameScreen.random, imageUrls.length);
        scrollY = canvas.getHeight();
        pictureImage = GraphicsUtil.loadImage(pictureImage, imageUrls[index]);
        linkUrl = linkUrls[index];
        textLines = GraphicsUtil.wrapText(introTexts[index], canvas.getWidth() - 10, GameScreen.canvas);
        GameScreen.state = 93;
    }

    void drawPictureScreen(Graphics g) {
        int savedColor = g.getColor();
        g.setColor(0x0);
        g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
        g.setColor(0xFFFFFF);
        int lineHeight = GameCanvas.font.getHeight();
        for (int i = 0; i < textLines.length; i++) {
            // Text is drawn before the top band so lines scrolled up into the top 60 pixels vanish
            // behind the picture area.
            g.drawString(textLines[i], 5, scrollY + i * lineHeight, 0);
        }
        g.setColor(0);
        g.fillRect(0, 0, canvas.getWidth(), 60);
        if (pictureImage != null) {
            g.drawImage(pictureImage, (canvas.getWidth() - pictureImage.getWidth()) / 2, 0, 0);
        }
        // Draw button bar at bottom
        g.fillRect(0, canvas.getHeight() - lineHeight, canvas.getWidth(), lineHeight);
        g.setColor(0xFFFFFF);
        g.drawString("去看看", 0, canvas.getHeight() - lineHeight, 0);
        g.drawString("退出", canvas.getWidth() - GameCanvas.font.stringWidth("退出"), canvas.getHeight() - lineHeight, 0);
        g.setColor(savedColor);
    }

    void scrollPicture() {
        scrollY--;
        int lineHeight = GameCanvas.font.getHeight();
        // Restarts at the bottom once the last line has passed above y = 60: with 5 lines of 16
        // pixels that happens when scrollY drops below -20.
        if (scrollY < 60 - textLines.length * lineHeight) {
            scrollY = canvas.getHeight();
        }
    }

    /**
     * Right soft only exits; confirm keys exit and then request the stored link. Any exception
     * from either step is ignored.
     */
    void handlePictureKey(int keyCode) {
        switch (keyCode) {
            case KeyCodes.KEY_SOFT_RIGHT:
                try {
                    canvas.exitGame();
                } catch (Exception e) {
                }
                break;
            case KeyCodes.KEY_SOFT_LEFT:
            case KeyCodes.KEY_FIRE:
            case KeyCodes.KEY_5:
                try {
                    canvas.exitGame();
                } catch (Exception e) {
                }
                try {
                    canvas.midlet.platformRequest(linkUrl);
                } catch (ConnectionNotFoundException e) {
                }
                break;
            default:
                break;
        }
    }
}
