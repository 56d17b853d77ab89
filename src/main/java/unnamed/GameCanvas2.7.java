package unnamed;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMIDlet;

public final class GameCanvas2 extends Screen implements CommandListener {

    public GameCanvas display;
    public GameCore game;
    public static MenuPanel menuUi;
    public static int currentMenu;

    public ResourceHolder[] fallingItems;
    public int fallingItemCount;
    public Glyph[] tileSheet;
    public int tileWidth;
    public int difficulty;
    public int spriteKind;
    public Glyph[][] frameSets;
    public Glyph[] blockSprites;
    public int frameSetCount;
    public SaveSlots[] barrierPairs;
    public int barrierPairCount;
    public int[] cellWidths;
    public int[] cellHeights;
    public Actor player2;
    public static boolean leftHeld;
    public static boolean downHeld;
    public static boolean fireHeld;
    public byte gameMode;
    public Image foregroundImage;
    public int distance;
    public int interval;
    public int spawnCount;
    public SaveState bonus;
    public int beltSpeed;
    public SaveState[] extras;
    public boolean leftVisible = true;
    public boolean downEnabled = true;
    public static int score;
    public static int pageIndex;

    // Shifts the left column down from index and appends a new piece on top
    private void addLeftTile(int index) {
        int n;
        for (n = index; n < barrierPairCount - 1; n++) {
            this.barrierPairs[n].primary.index = barrierPairs[n + 1].primary.index;
            barrierPairs[n].primary.cache.x = barrierPairs[n + 1].primary.cache.x;
            barrierPairs[n].primary.cache.y = barrierPairs[n + 1].primary.cache.y;
            barrierPairs[n].primary.cache.width = barrierPairs[n + 1].primary.cache.width;
            barrierPairs[n].primary.cache.height = barrierPairs[n + 1].primary.cache.height;
        }
        if (gameMode == 3) {
            this.barrierPairs[barrierPairCount - 1].primary.index = 1;
            barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
            barrierPairs[barrierPairCount - 1].primary.cache.width = blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].primary.cache.height = blockSprites[1].height;
            barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - barrierPairs[barrierPairCount - 1].primary.cache.height;
        } else if (gameMode != 0) {
            int j = randomInRange(0, frameSetCount - 1);
            this.barrierPairs[barrierPairCount - 1].primary.index = j;
            barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
            barrierPairs[barrierPairCount - 1].primary.cache.width = cellWidths[j];
            barrierPairs[barrierPairCount - 1].primary.cache.height = cellHeights[j];
            barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - cellHeights[j];
        } else {
            final int j = randomInRange(0, frameSetCount - 2);
            boolean i = false;
            // Occasionally places the bonus piece (frame 7) on this side
            if (!bonus.done && distance / interval > spawnCount) {
                spawnCount++;
                bonus.kind = (byte) randomInRange(0, 1);
                if (bonus.kind == 0) {
                    i = true;
                    bonus.done = true;
                    this.barrierPairs[barrierPairCount - 1].primary.index = 7;
                    barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
                    barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - cellHeights[7];
                    barrierPairs[barrierPairCount - 1].primary.cache.width = cellWidths[7];
                    barrierPairs[barrierPairCount - 1].primary.cache.height = cellHeights[7];
                    bonus.data.x = barrierPairs[barrierPairCount - 1].primary.cache.x;
                    bonus.data.y = barrierPairs[barrierPairCount - 1].primary.cache.y;
                    bonus.data.width = cellWidths[7];
                    bonus.data.height = cellHeights[7];
                } else {
                    spawnCount--;
                    bonus.reset();
                }
            }
            if (!i) {
                this.barrierPairs[barrierPairCount - 1].primary.index = j;
                barrierPairs[barrierPairCount - 1].primary.cache.x = barrierPairs[barrierPairCount - 2].primary.cache.x;
                barrierPairs[barrierPairCount - 1].primary.cache.width = cellWidths[j];
                barrierPairs[barrierPairCount - 1].primary.cache.height = cellHeights[j];
                barrierPairs[barrierPairCount - 1].primary.cache.y = barrierPairs[barrierPairCount - 2].primary.cache.y - cellHeights[j];
            }
        }
    }

    // Shifts the right column down from index and appends a new piece on top
    private void addRightTile(int index) {
        int n;
        for (n = index; n < barrierPairCount - 1; n++) {
            this.barrierPairs[n].secondary.index = (barrierPairs[n + 1].secondary.index);
            barrierPairs[n].secondary.cache.x = barrierPairs[n + 1].secondary.cache.x;
            barrierPairs[n].secondary.cache.y = barrierPairs[n + 1].secondary.cache.y;
            barrierPairs[n].secondary.cache.width = barrierPairs[n + 1].secondary.cache.width;
            barrierPairs[n].secondary.cache.height = barrierPairs[n + 1].secondary.cache.height;
        }
        if (gameMode == 3) {
            this.barrierPairs[barrierPairCount - 1].secondary.index = 1;
            barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].secondary.cache.width = blockSprites[1].width;
            barrierPairs[barrierPairCount - 1].secondary.cache.height = blockSprites[1].height;
            barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - blockSprites[1].height;
        } else if (gameMode != 0) {
            int j = randomInRange(0, frameSetCount - 1);
            this.barrierPairs[barrierPairCount - 1].secondary.index = j;
            barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - cellWidths[j];
            barrierPairs[barrierPairCount - 1].secondary.cache.width = cellWidths[j];
            barrierPairs[barrierPairCount - 1].secondary.cache.height = cellHeights[j];
            barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - cellHeights[j];
        } else {
            final int j = randomInRange(0, frameSetCount - 2);
            boolean i = false;
            // Occasionally places the bonus piece (frame 7) on this side
            if (!bonus.done && distance / interval > spawnCount) {
                spawnCount++;
                bonus.kind = (byte) randomInRange(0, 1);
                if (bonus.kind == 1) {
                    i = true;
                    bonus.done = true;
                    this.barrierPairs[barrierPairCount - 1].secondary.index = (7);
                    barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - cellWidths[7];
                    barrierPairs[barrierPairCount - 1].secondary.cache.width = cellWidths[7];
                    barrierPairs[barrierPairCount - 1].secondary.cache.height = cellHeights[7];
                    barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - cellHeights[7];
                    bonus.data.x = barrierPairs[barrierPairCount - 1].secondary.cache.x;
                    bonus.data.y = barrierPairs[barrierPairCount - 1].secondary.cache.y;
                    bonus.data.width = cellWidths[7];
                    bonus.data.height = cellHeights[7];
                } else {
                    spawnCount--;
                    bonus.reset();
                }
            }
            if (!i) {
                this.barrierPairs[barrierPairCount - 1].secondary.index = j;
                barrierPairs[barrierPairCount - 1].secondary.cache.x = GameCore.screenWidth - cellWidths[j];
                barrierPairs[barrierPairCount - 1].secondary.cache.width = cellWidths[j];
                barrierPairs[barrierPairCount - 1].secondary.cache.height = cellHeights[j];
                barrierPairs[barrierPairCount - 1].secondary.cache.y = barrierPairs[barrierPairCount - 2].secondary.cache.y - cellHeights[j];
            }
        }
    }

    // Shifts the middle column down from index and appends a new tile on top
    private void addTopTile(int index) {
        int n;
        for (n = index; n < fallingItemCount - 1; n++) {
            fallingItems[n].index = fallingItems[n + 1].index;
            fallingItems[n].cache.x = fallingItems[n + 1].cache.x;
            fallingItems[n].cache.y = fallingItems[n + 1].cache.y;
            fallingItems[n].cache.width = fallingItems[n + 1].cache.width;
            fallingItems[n].cache.height = fallingItems[n + 1].cache.height;
        }
        fallingItems[fallingItemCount - 1].index = spriteKind;
        fallingItems[fallingItemCount - 1].cache.width = tileWidth;
        fallingItems[fallingItemCount - 1].cache.height = difficulty;
        fallingItems[fallingItemCount - 1].cache.y = fallingItems[fallingItemCount - 2].cache.y - fallingItems[fallingItemCount - 1].cache.height;
        fallingItems[fallingItemCount - 1].cache.x = fallingItems[fallingItemCount - 2].cache.x;
    }

    private void setupScreen(int index, boolean b) {
        if (index == -1) {
            index = 0;
            currentMenu = 0;
            b = true;
        }
        currentMenu = index;
        menuUi.setVisibleCount(7);
        menuUi.setMode(0);
        if (b) {
            menuUi.rowSlots[index].reset();
        }
        menuUi.layoutPanel(5);
        switch (index) {
        case 0: {
            int[] items = { 24, 25, GameCore.soundLabelId, 17, 26 };
            int[] links = { -1, 1, 0, 2, 3 };
            int count = items.length;
            menuUi.setRow(index, items, links, -1, -1, count, -1, -1, -1, -1);
            menuUi.setRowItems(index, items, count);
            return;
        }
        case 1:
            GameCanvas.gui.layout(GameCanvas.renderer, GameCanvas.bundleA.getText(48), GameCore.screenWidth - (MenuPanel.padding << 1));
            MenuPanel.footerHeight = GameCanvas.gui.getHeight();
            MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;
            menuUi.setRow(index, null, null, -1, -1, 0, -1, 0, 2, 3);
            return;
        case 2: {
            int n = (menuUi.layout.height - (GameCore.buttonHeight << 1)) / GameCore.lineSpacing;
            final String s = GameCanvas.bundleA.getText(104);
            display.menu.setText(s, n);
            menuUi.setRow(index, null, null, 17, -1, 0, -1, 0, -1, -1);
            break;
        }
        case 3:
            GameCanvas.gui.layout(GameCanvas.renderer, GameCanvas.bundleA.getText(49), GameCore.screenWidth - (MenuPanel.padding << 1));
            MenuPanel.footerHeight = GameCanvas.gui.getHeight();
            MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;
            menuUi.setRow(index, null, null, -1, -1, 0, -1, 0, 2, 3);
            return;
        default:
            break;
        }
    }

    private void runSelectedAction() {
        boolean handled = false;
        menuUi.rowSlots[currentMenu].selectedIndex = GameCanvas.selectedSlot;

        switch (currentMenu) {
        case 0:
            if (menuUi.itemSlots[menuUi.rowSlots[currentMenu].selectedIndex].action != -1 &&
                menuUi.itemSlots[menuUi.rowSlots[currentMenu].selectedIndex].action != -2) {

                switch (menuUi.itemSlots[menuUi.rowSlots[currentMenu].selectedIndex].action) {
                case 10:
                    // Sound on -> off
                    GameCore.soundLabelId = 11;
                    GameCanvas.soundEnabled = false;
                    display.releaseKeys();
                    break;
                case 11:
                    // Sound off -> on
                    GameCore.soundLabelId = 10;
                    GameCanvas.soundEnabled = true;
                    display.releaseKeys();
                    display.pressKey((byte) 1);
                    break;
                case 24:
                    handled = true;
                    GameCore.worldTimer.reset();
                    GameCore.stage = 3;
                    display.pressKey((byte) 5);
                    GameCore.pointerX = -1;
                    GameCore.pointerY = -1;
                    break;
                default:
                    break;
                }
            }
            break;
        case 1:
            beginLoading();
            GameCore.stage = 1;
            GameCore.loadingScreenCount = 2;
            GameCore.loadingProgress = 0;
            break;
        case 3:
            clearGame();
            MenuScreen.selection = 0;
            GameCore.frameCounter = 0;
            Screen.setGameState(1, true);
            break;
        default:
            break;
        }
        if (!handled && menuUi.hasIcon(currentMenu)) {
            final int next = menuUi.getIcon(currentMenu);
            final boolean refresh = next != currentMenu;
            setupScreen(next, refresh);
        }
    }

    private void handleBack() {
        if (currentMenu == 0) {
            GameCore.stage = 3;
            return;
        }
        if (menuUi.hasBadge(currentMenu)) {
            setupScreen(menuUi.getBadge(currentMenu), false);
        }
    }

    public final void handleKey(int n) {
        if (GameCore.stage != 2) {
            if (GameCore.stage != 1) {
                // Key 10 skips to the level-complete screen when enabled
                if (n == 10 && GameMIDlet.cheatEnabled) {
                    GameCore.stage = 13;
                    display.pressKey((byte) 4);
                    layoutTitleText();
                    return;
                }
                switch (GameCore.stage) {
                case 3:
                    switch (n) {
                    case 2:
                    case 20:
                        leftHeld = true;
                        downHeld = false;
                        if (GameCore.playMode == 0 && GameCore.level == 0) {
                            leftVisible = false;
                        }
                        return;
                    case 5:
                    case 22:
                        downHeld = true;
                        leftHeld = false;
                        if (GameCore.playMode == 0 && GameCore.level == 0) {
                            downEnabled = false;
                        }
                        return;
                    case 27:
                        display.releaseKeys();
                        GameCore.stage = 2;
                        setupScreen(0, true);
                        return;
                    default:
                        return;
                    }
                case 4:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.ui.checkSlot(score, GameCore.playMode)) {
                            if (score > 0) {
                                GameCore.ui.useSlot(score);
                                GameCore.stage = 6;
                                return;
                            }
                            GameCore.stage = 7;
                            return;
                        }
                        return;
                    case 29:
                        GameCore.stage = 12;
                        break;
                    default:
                        break;
                    }
                    return;
                case 5:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            if (GameCore.level < 11) {
                                GameCore.lastScore = score;
                                GameCore.level++;
                                if (GameCore.levelCounter < GameCore.level) {
                                    GameCore.levelCounter = GameCore.level;
                                }
                                GameCore.ui.save();
                                GameCore.playMode = 0;
                                MenuScreen.load();
                                GameCore.stage = 14;
                                GameCanvas.clickCooldown = GameCanvas.cooldownMax;
                                startLevelIntro();
                                return;
                            }
                            GameCore.ready = false;
                            if (GameCore.ui.checkSlot(score, GameCore.playMode)) {
                                if (score > 0) {
                                    GameCore.ui.useSlot(score);
                                    GameCore.stage = 6;
                                    GameCore.levelCounter = 0;
                                    return;
                                }
                                GameCore.stage = 7;
                                GameCore.levelCounter = 0;
                                break;
                            }
                        }
                        return;
                    default:
                        break;
                    }
                    return;
                case 6:
                    switch (n) {
                    case 29:
                        clearGame();
                        MenuScreen.selection = 0;
                        GameCore.frameCounter = 0;
                        Screen.setGameState(1, true);
                        break;
                    default:
                        break;
                    }
                    return;
                case 7:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            if (GameMIDlet.onlineEnabled.equals("true") && GameMIDlet.serverUrl != null
                                    && !GameMIDlet.serverUrl.equals("")) {
                                GameCore.stage = 10;
                                return;
                            }
                            return;
                        }
                        return;
                    case 29:
                        clearGame();
                        MenuScreen.selection = 0;
                        GameCore.frameCounter = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        return;
                    }
                case 8:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (HighScoreClient.statusMessage.equals("YES")) {
                            clearGame();
                            MenuScreen.selection = 0;
                            GameCore.frameCounter = 0;
                            Screen.setGameState(1, true);
                            return;
                        }
                        game.socialCircle.fetchPlayerId();
                        if (HighScoreClient.playerId != null && HighScoreClient.playerId.length() > 0) {
                            game.socialCircle.submitScore(GameCore.ui.name, new StringBuffer().append(GameCore.ui.score).toString());
                        }
                        game.socialCircle.fetchScoreBoard();
                        return;
                    case 29:
                        if (!HighScoreClient.statusMessage.equals("YES")) {
                            clearGame();
                            MenuScreen.selection = 0;
                            GameCore.frameCounter = 0;
                            Screen.setGameState(1, true);
                            break;
                        }
                        return;
                    default:
                        break;
                    }
                    return;
                case 9:
                    switch (n) {
                    case 4:
                    case 29:
                        if (ScrollText.canScrollDown) {
                            GameCore.stage = 3;
                            display.pressKey((byte) 5);
                            break;
                        }
                        return;
                    case 8:
                    case 21:
                    case 27:
                        GameCore.pointerX = -1;
                        GameCore.pointerY = -1;
                        GameCore.stage = 3;
                        display.pressKey((byte) 5);
                        return;
                    default:
                        break;
                    }
                    return;
                case 10:
                    switch (n) {
                    case 27:
                        game.socialCircle.fetchPlayerId();
                        if (HighScoreClient.playerId != null && HighScoreClient.playerId.length() > 0) {
                            game.socialCircle.submitScore(GameCore.ui.name, new StringBuffer().append(GameCore.ui.score).toString());
                        }
                        game.socialCircle.fetchScoreBoard();
                        GameCore.stage = 8;
                        break;
                    case 29:
                        clearGame();
                        MenuScreen.selection = 0;
                        GameCore.frameCounter = 0;
                        Screen.setGameState(1, true);
                        return;
                    default:
                        break;
                    }
                    return;
                case 11:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        display.releaseKeys();
                        GameCore.stage = 4;
                        return;
                    default:
                        return;
                    }
                case 12:
                    switch (n) {
                    case 27:
                        MenuScreen.load();
                        GameCore.stage = 14;
                        GameCanvas.clickCooldown = GameCanvas.cooldownMax;
                        startLevelIntro();
                        break;
                    case 29:
                        display.releaseKeys();
                        GameCore.stage = 4;
                        return;
                    default:
                        break;
                    }
                    return;
                case 13:
                    switch (n) {
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            if (GameCore.level == 11) {
                                GameCore.ready = true;
                                GameCore.ui.save();
                                Screen.setGameState(3, true);
                                return;
                            }
                            display.releaseKeys();
                            GameCore.stage = 5;
                            return;
                        }
                        return;
                    default:
                        return;
                    }
                case 14:
                    // Page carousel wrapping over three pages
                    switch (n) {
                    case 2:
                    case 20:
                        leftHeld = true;
                        if (pageIndex > 0) {
                            pageIndex--;
                        } else {
                            pageIndex = 2;
                        }
                        display.pressKey((byte) 3);
                        return;
                    case 5:
                    case 22:
                        leftHeld = true;
                        if (pageIndex < 2) {
                            pageIndex++;
                        } else {
                            pageIndex = 0;
                        }
                        display.pressKey((byte) 3);
                        break;
                    case 8:
                    case 21:
                    case 27:
                        if (GameCore.playMode == 0) {
                            GameCore.stage = 15;
                            return;
                        }
                        beginLoading();
                        GameCore.stage = 1;
                        GameCore.loadingScreenCount = 1;
                        GameCore.loadingProgress = 0;
                        return;
                    case 29:
                        return;
                    default:
                        break;
                    }
                    return;
                case 15:
                    // Level selection, limited to levels already reached
                    switch (n) {
                    case 2:
                    case 20:
                        if (GameCore.level != 0) {
                            GameCore.level--;
                            return;
                        }
                        return;
                    case 5:
                    case 22:
                        if (GameCore.levelCounter != 11 && GameCore.levelCounter > GameCore.level) {
                            GameCore.level++;
                            break;
                        }
                        return;
                    case 21:
                        beginLoading();
                        GameCore.stage = 1;
                        GameCore.loadingScreenCount = 1;
                        GameCore.loadingProgress = 0;
                        return;
                    default:
                        break;
                    }
                    return;
                case 16:
                    switch (n) {
                    case 27:
                        GameCore.stage = 6;
                        break;
                    default:
                        break;
                    }
                    return;
                default:
                    break;
                }
                return;
            }
        } else {
            switch (n) {
            case 1:
            case 18:
                if (currentMenu == 2) {
                    display.menu.scroll(true);
                    return;
                }
                menuUi.selectPrevious(currentMenu);
                return;
            case 6:
            case 24:
                if (currentMenu == 2) {
                    display.menu.scroll(false);
                    return;
                }
                menuUi.selectNext(currentMenu);
                return;
            case 21:
                if (currentMenu != 1 && currentMenu != 3) {
                    runSelectedAction();
                    return;
                }
                break;
            case 27:
                runSelectedAction();
                return;
            case 29:
                handleBack();
                break;
            default:
                break;
            }
        }
    }

    public final void handleSoftKey(int n) {
        switch (n) {
        case 1:
        case 18:
            return;
        case 2:
        case 20:
            leftHeld = false;
            return;
        case 5:
        case 22:
            downHeld = false;
            return;
        case 6:
        case 24:
            return;
        case 21:
            fireHeld = false;
            break;
        default:
            break;
        }
    }

    private void drawTitleScreen(final Graphics g) {

        g.setColor(-5460820);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        GameCanvas.renderer.setSprites(GameCanvas.spritesPrimary);

        GameCanvas.gui.layout(GameCanvas.renderer, GameCanvas.bundleA.getText(107), GameCore.screenWidth);
        MenuPanel.footerHeight = GameCanvas.gui.getHeight();
        MenuPanel.footerY = ((GameCore.screenHeight - GameCore.buttonHeight) - MenuPanel.footerHeight) >> 1;

        GameCore.drawTab(g, 0, MenuPanel.footerY - GameCore.buttonHeight, GameCore.screenWidth, MenuPanel.footerHeight
                        + (GameCore.buttonHeight << 1), GameCore.backColor);
        GameCanvas.gui.paint(g, MenuPanel.padding, MenuPanel.footerY, Graphics.TOP | Graphics.HCENTER);
        game.drawSoftKeys(43, -1, g, true);
    }

    private void drawGameBoard(final Graphics g) {
        switch (gameMode) {
        case 0:
            g.setColor(182, 158, 92);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

            for (int i = fallingItemCount - 1; i >= 0; --i) {
                tileSheet[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.cache.x + barrierPairs[i].primary.cache.width,
                                barrierPairs[i].primary.cache.y, 2);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.cache.x,
                                barrierPairs[i].secondary.cache.y, 0);
            }
            return;
        case 1:
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.cache.x, barrierPairs[i].primary.cache.y, 0);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.cache.x + barrierPairs[i].secondary.cache.width,
                                barrierPairs[i].secondary.cache.y, 2);
            }

            for (int i = fallingItemCount - 1; i >= 0; --i) {
                tileSheet[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }

            if (bonus.done) {
                switch (bonus.kind) {
                case 0:
                    return;
                default:
                    return;
                }
            }
            break;
        case 2:
            for (int i = fallingItemCount - 1; i >= 0; --i) {
                tileSheet[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                frameSets[barrierPairs[i].primary.index][0].draw(g, barrierPairs[i].primary.cache.x, barrierPairs[i].primary.cache.y, 0);
                frameSets[barrierPairs[i].secondary.index][0].draw(g, barrierPairs[i].secondary.cache.x + barrierPairs[i].secondary.cache.width,
                                barrierPairs[i].secondary.cache.y, 2);
            }
            if (bonus.done) {
                switch (bonus.kind) {
                case 0:
                    return;
                default:
                    return;
                }
            }
            break;
        case 3:
            g.setColor(211, 144, 82);
            g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

            for (int i = fallingItemCount - 1; i >= 0; --i) {
                blockSprites[fallingItems[i].index].draw(g, fallingItems[i].cache.x, fallingItems[i].cache.y, 0);
            }
            for (int i = barrierPairCount - 1; i >= 0; --i) {
                blockSprites[barrierPairs[i].primary.index].draw(g, barrierPairs[i].primary.cache.x, barrierPairs[i].primary.cache.y, 0);
                blockSprites[barrierPairs[i].secondary.index].draw(g, barrierPairs[i].secondary.cache.x + barrierPairs[i].secondary.cache.width,
                                barrierPairs[i].secondary.cache.y, 2);
            }

            for (int i = beltSpeed - 1; i >= 0; --i) {
                if (extras[i].done && extras[i].enabled) {
                    blockSprites[extras[i].kind + 2].draw(g, extras[i].data.x, extras[i].data.y, 0);
                }
            }
            break;
        default:
            break;
        }
    }

    private void drawMessages(final Graphics g) {
        if (player2.markers != null) {
            for (int i = player2.markers.size() - 1; i >= 0; --i) {
                final ItemSlot slot = (ItemSlot) player2.markers.elementAt(i);
                Painter.drawImage(g, foregroundImage, slot.data.x, slot.data.y, Graphics.TOP | Graphics.LEFT);
            }
            return;
        }
    }

    private static void setLevelLabel() {
        int n = 60;
        if (GameCore.playMode == 0) {
            // Levels 0..11 use text ids 60..71
            if (GameCore.level >= 0 && GameCore.level <= 11) {
                n = 60 + GameCore.level;
            }
        } else {
            n = 56;
        }
        GameCanvas.renderer.setSprites(GameCanvas.spritesSecondary);
        String str = GameCanvas.bundleA.getText(n);
        GameCanvas.gui.layout(GameCanvas.renderer, str, GameCore.screenWidth - (MenuPanel.padding << 1));
        MenuPanel.footerHeight = GameCanvas.gui.getHeight();
        MenuPanel.footerY = (GameCore.screenHeight + (GameCore.lineSpacing >> 1)) - MenuPanel.footerHeight >> 1;
    }

    private void drawLevelIntro(final Graphics g) {
        final int x = GameCore.screenWidth - MenuScreen.frames[pageIndex].getWidth() >> 1;
        GameCanvas.bundleA.getText(0);
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, GameCore.screenWidth, GameCore.screenHeight);

        Painter.drawImage(g, MenuScreen.splash, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
        Painter.drawImage(g, MenuScreen.frames[pageIndex], x, GameCore.screenHeight / 2 + GameCore.screenHeight / 3,
                        Graphics.BOTTOM | Graphics.LEFT);
        MenuPanel.paintDots(g, 3, pageIndex);

        GameCore.drawSoftKeyIcons(-1, -1, g);
    }

}
