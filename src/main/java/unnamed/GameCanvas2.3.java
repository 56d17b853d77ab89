package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Screen implements CommandListener {
    public int spriteKind;
    public Glyph[] frameSet;
    public TileMap frameAnim;
    public Actor player2;
    public int cursorX;
    public int cursorY;
    public static boolean leftHeld;
    public static boolean downHeld;
    public static boolean fireHeld;
    public ByteVector controlRect;     // columns 1..4 that no enemy has taken yet
    public Rect playfield;
    public TileMap bonusTiles;
    public TileMap coinAnim;
    public TileMap alternateFrame;
    public Image foregroundImage;
    public Image bubbleImage;
    public boolean bubbleShown;
    public int distance;
    public Actor[] enemies;
    public int[] stripeX;            // width of every enemy kind
    public int[] stripeY;           // height of every enemy kind
    public int spawnCount;
    public SaveState bonus;
    public Rect mirrorBox;
    public Rect leftBorder;
    public Rect rightBorder;
    public int energyValue;
    public int healthValue;
    public byte layoutMode;
    public int animPhase;
    public int animTicks;
    public int animLimit;
    public int blinkTimer;
    public int shakeX;
    public int ringCount;
    public int shakeTicks;
    public Vector effects;
    public int messageIndex;
    public int columnTickCount;
    public int streakCount;
    public int fadeStep;
    public int columnSpacing;
    public int scrollOffset;
    public int collisionCount;
    public int score;
    public int extraCount;
    public int extraIndex;            // number of enemies in the level
    public boolean bossActive;
    public int coinsCollected;
    public boolean leftVisible = true;
    public boolean downEnabled = true;
    public boolean gameOver;
    public int hitCount;             // shots fired
    public Rect bounds = new Rect();
    public int pendingTimer;
    public int speedUpTimer;

    private void initGame() {
        Globals.optionD = 0;

        gameOver = false;
        animPhase = columnSpacing = animTicks = animLimit = extraCount = blinkTimer = messageIndex = columnTickCount = streakCount = fadeStep = score = distance = spawnCount = speedUpTimer = collisionCount = 0;
        leftHeld = downHeld = fireHeld = bubbleShown = false;
        pendingTimer = shakeX = coinsCollected = 0;

        bonus = new SaveState();
        bonus.reset();
        mirrorBox = new Rect();
        leftBorder = new Rect();
        rightBorder = new Rect();


        scrollOffset = Globals.screenHeight + (Globals.screenHeight >> 1);

        spriteKind = 0;

        bossActive = true;
        extraIndex = 2;
        effects = new Vector(5, 5);

        layoutSprites();
        layout();
        if (Globals.optionC == 0) {
            cursorY = 9;
        } else {
            cursorY = 7;
        }

        gameOver = false;
        cursorX = 0;
        player2 = new Actor();
        player2.kind = layoutMode;
        player2.moveType = 4;
        player2.state = 0;
        player2.position.x = (Globals.screenWidth >> 1) - (frameSet[0].width >> 1);
        player2.position.y = Globals.screenHeight - cursorX - frameSet[0].height;
        player2.position.width = frameSet[0].width;
        player2.position.height = frameSet[0].height;
        player2.fireMode = 3;

        player2.speed = 2;

        player2.active = true;
        player2.animator.tiles = coinAnim;
        player2.shooting = true;
        player2.hits = 5;
        player2.bursts = 5;
        player2.shotsLeft = 12;
        player2.bullets = new Vector(5, 5);

        if (player2.kind == 1 || player2.kind == 2 || player2.kind == 0) {

            if (player2.sprite.tiles == null)
            {
                player2.sprite.tiles = frameAnim;
            }

            player2.sprite.setFrame(0);
            player2.sprite.setSequence(0);
            player2.sprite.setX(player2.position.x);
            player2.sprite.setY(player2.position.y);
        }
        energyValue = 62 / player2.hits;
        healthValue = 10;
        controlRect = new ByteVector(4);
        controlRect.add((byte) 1);
        controlRect.add((byte) 2);
        controlRect.add((byte) 3);
        controlRect.add((byte) 4);
        Globals.optionD = 0;
        enemies = new Actor[4];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new Actor();
        }
        spawnInitialEnemies();
    } // initGame

    /** Initializes the level. */
    private void setupLevel() {

        hitCount = 0;
        Globals.ready = false;

        gameOver = false;
        animPhase = columnSpacing = animTicks = animLimit = extraCount = blinkTimer = messageIndex = columnTickCount = streakCount = fadeStep = score = 0;
        distance = spawnCount = speedUpTimer = collisionCount = 0;
        leftHeld = downHeld = fireHeld = bubbleShown = false;
        pendingTimer = 0x0000;
        shakeX = 0;
        coinsCollected = 0;

        bonus = new SaveState();
        bonus.reset();
        mirrorBox = new Rect();
        leftBorder = new Rect();
        rightBorder = new Rect();


        scrollOffset = Globals.screenHeight + (Globals.screenHeight >> 1);

        spriteKind = 0;

        bossActive = false;
        switch (Globals.optionA) {
            case 0:
                leftVisible = downEnabled = true;
                bossActive = 0 == 1;
                extraIndex = 2;
                break;

            case 1:
                bossActive = 0 == 0;
                columnSpacing = 1000;
                extraIndex = 3;
                break;

            case 2:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 3:
                bossActive = 0 == 0;
                columnSpacing = 1000;
                fadeStep = 550;
                extraIndex = 2;
                break;

            case 4:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 5:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 4;
                break;

            case 6:
                bossActive = 0 == 0;
                columnSpacing = 650;
                fadeStep = 550;
                extraIndex = 4;
                break;

            case 7:
                bossActive = 0 == 0;
                fadeStep = 375;
                extraIndex = 1;
                break;

            case 8:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 9:
                bossActive = 0 == 0;
                columnSpacing = 500;
                fadeStep = 000;
                extraIndex = 3;
                break;

            case 10:
                bossActive = 0 == 0;
                columnSpacing = 750;
                fadeStep = 550;
                extraIndex = 3;
                break;

            case 11:
                bossActive = 0 == 0;
                extraIndex = 1;
                fadeStep = 275;
                break;
        }
        if (bossActive) {
            effects = new Vector(5, 5);
        }
        layoutSprites();
        layout();
        createPlayer();
        layoutSlider();

        energyValue = 62 / player2.hits;
        healthValue = 10;
        controlRect = new ByteVector(4);
        controlRect.add((byte) 1);
        controlRect.add((byte) 2);
        controlRect.add((byte) 3);
        controlRect.add((byte) 4);

        enemies = new Actor[extraIndex];
        for (int i = 0; i < enemies.length; ++i) {
            enemies[i] = new Actor();
        }
        spawnLevelEnemies();
    } // setupLevel

    /** Creates the hero at the start of a level. */
    private void createPlayer() {
        gameOver = false;
        cursorX = 0;
        player2 = new Actor();
        player2.kind = layoutMode;
        player2.moveType = 4;
        player2.state = 0;
        player2.position.x = (Globals.screenWidth >> 1) - (frameSet[0].width >> 1);
        player2.position.y = Globals.screenHeight - cursorX - frameSet[0].height;
        player2.position.width = frameSet[0].width;
        player2.position.height = frameSet[0].height;
        player2.fireMode = 3;

        player2.speed = 2;
        player2.active = true;
        player2.animator.tiles = coinAnim;

        switch (Globals.optionA) {
            case 0:
                player2.shooting = false;
                cursorY = 7;
                player2.hits = 10;
                break;
            case 4:
                player2.bursts = 0;
                player2.shotsLeft = 6;
                player2.shooting = true;
                cursorY = 7;
                player2.hits = 10;
                break;
            case 11:
                player2.bursts = 5;
                player2.shotsLeft = 6;
                player2.shooting = true;
                cursorY = 7;
                player2.hits = 10;
                break;
            case 1:
                player2.shooting = false;
                cursorY = 9;
                player2.hits = 4;
                player2.bursts = 5;
                break;
            case 2:
                player2.shooting = true;
                cursorY = 7;
                player2.hits = 10;
                player2.bursts = 0;
                player2.shotsLeft = 10;
                break;
            case 3:
                player2.shooting = true;
                cursorY = 9;
                player2.hits = 10;
                player2.bursts = 5;
                player2.shotsLeft = 12;
                break;
            case 5:
            case 6:
            case 8:
                player2.shooting = true;
                cursorY = 5;
                player2.hits = 6;
                player2.bursts = 0;
                player2.shotsLeft = 6;
                break;
            case 7:
                player2.shooting = true;
                cursorY = 5;
                player2.hits = 10;
                player2.bursts = 3;
                player2.shotsLeft = 6;
                player2.fireMode = 4;
                break;
            case 9:
                player2.shooting = false;
                cursorY = 7;
                player2.hits = 6;
                player2.bursts = 0;
                player2.shotsLeft = 0;
                break;
            case 10:
                player2.shooting = true;
                cursorY = 5;
                player2.hits = 6;
                player2.bursts = 2;
                player2.shotsLeft = 6;
                break;
        }

        if (player2.shooting) {
            player2.bullets = new Vector(5, 5);
        }

        if (player2.kind == 1 || player2.kind == 2 || player2.kind == 0) {

            if (player2.sprite.tiles == null)
            {
                player2.sprite.tiles = frameAnim;
            }

            player2.sprite.setFrame(0);
            player2.sprite.setSequence(0);
            player2.sprite.setX(player2.position.x);
            player2.sprite.setY(player2.position.y);
        }

    } //createPlayer

    private void updateBubble() {
        if (player2.shotsLeft > 0) {
            if (!bubbleShown) { // prevent from spawning of new bubble

                hitCount++;
                player2.shotsLeft--;
                bubbleShown = true;

                ItemSlot bubble = new ItemSlot();
                bubble.data.width = foregroundImage.getWidth();
                bubble.data.height = foregroundImage.getHeight();
                bubble.data.x = player2.position.x + (player2.position.width >> 1) + (bubbleImage.getWidth() - foregroundImage.getWidth() >> 1);
                bubble.data.y = player2.position.y - bubbleImage.getHeight() - bubble.data.height - 5;
                bubble.flags = (byte) cursorY;
                player2.bullets.addElement(bubble);
            }
        } else {
            player2.shooting = false;
            bubbleShown = false;
        }


    }

    private void updateSpreadBullets() {
        if (player2.bullets != null) {
            for (int i = (player2.bullets.size() - 1); i >= 0; --i) {
                ItemSlot bubble = (ItemSlot) player2.bullets.elementAt(i);
                bubble.data.y -= bubble.flags;
                if (bubble.data.y >= 0) {
                    for (int k = enemies.length - 1; k >= 0; --k) {
                        if ((enemies[k].active) && (enemies[k].state == 0)) {
                            bounds.x = enemies[k].position.x + Layout.buttonWidth;
                            bounds.y = enemies[k].position.y + Layout.buttonHeight;
                            if (overlaps(bubble.data, this.bounds)) {
                                player2.bullets.removeElementAt(i);
                                enemies[k].hits--;
                                if (enemies[k].hits <= 0) {
                                    // destroyed
                                    enemies[k].deathTimer = 2;
                                    countPickup(enemies[k].kind);
                                    enemies[k].state = 2;
                                    enemies[k].fireMode = 0;
                                    enemies[k].speed = 0;
                                    if ((enemies[k].animator.tiles == null) || (enemies[k].animator.tiles != this.alternateFrame)) {
                                        enemies[k].animator.tiles = this.alternateFrame;
                                    }
                                    enemies[k].animator.setFrame(1);
                                    enemies[k].animator.setSequence(0);
                                    enemies[k].animator.setX(enemies[k].position.x);
                                    enemies[k].animator.setY(enemies[k].position.y);
                                    enemies[k].animator.setFlags(0);
                                } else {
                                    enemies[k].state = 1;
                                }
                            }
                        }
                    }
                } else {
                    player2.bullets.removeElementAt(i);
                }
            }
        }
    }

    private void updateHalfBullets() {

        if (player2.bullets != null) {
            for (int i = (player2.bullets.size() - 1); i >= 0; --i) {
                ItemSlot bubble = (ItemSlot) player2.bullets.elementAt(i);
                bubble.data.y -= bubble.flags;
                if (bubble.data.y >= 0) {
                    for (int k = enemies.length - 1; k >= 0; --k) {
                        if ((enemies[k].active) && (enemies[k].state == 0)) {
                            if (overlaps(bubble.data, enemies[k].position)) {
                                player2.bullets.removeElementAt(i);
                                enemies[k].hits--;
                                if (enemies[k].hits <= 0) {
                                    // destroyed
                                    enemies[k].deathTimer = 2;
                                    countPickup(enemies[k].kind);
                                    enemies[k].state = 2;
                                    enemies[k].fireMode = 0;
                                    enemies[k].speed = 0;
                                    TileMap tiles = enemies[k].animator.tiles;
                                    if ((enemies[k].kind == 1) || (enemies[k].kind == 10)) {
                                        if ((tiles == null) || (tiles != this.alternateFrame)) {
                                            enemies[k].animator.tiles = this.alternateFrame;
                                        }
                                    } else {
                                        if ((tiles == null) || (tiles != this.coinAnim)) {
                                            enemies[k].animator.tiles = this.coinAnim;
                                        }
                                    }
                                    if (enemies[k].kind == 10) {
                                        enemies[k].animator.setFrame(1);
                                    } else {
                                        enemies[k].animator.setFrame(0);
                                    }

                                    enemies[k].animator.setSequence(0);
                                    enemies[k].animator.setX(enemies[k].position.x);
                                    enemies[k].animator.setY(enemies[k].position.y);
                                    enemies[k].animator.setFlags(0);
                                } else {
                                    enemies[k].state = 1;
                                }
                            }
                        }
                    }
                } else {
                    player2.bullets.removeElementAt(i);
                }
            }
        }
    } //updateHalfBullets

    private void countPickup(byte kind) {
        switch (kind) {
            case 0:
                animPhase++;
                break;
            case 6:
                animPhase++;
                break;
            case 7:
                animPhase++;
                break;
            case 8:
                coinsCollected++;
                shakeTicks++;
                break;
            case 1:
                shakeX++;
                break;
            case 2:
                ringCount++;
                coinsCollected++;
                break;
            case 3:
                animTicks++;
                coinsCollected++;
                break;
            case 4:
                animLimit++;
                coinsCollected++;
                break;
            case 5:
                blinkTimer++;
                coinsCollected++;
                break;
        }
    } //countPickup

    private void countHit(byte kind) {
        switch (kind) {
            case 0:
                animPhase++;
                break;
            case 6:
                animPhase++;
                break;
            case 7:
                animPhase++;
                break;
            case 1:
                shakeX++;
                break;
        } // update hit count
    } // countHit


    private void configureEnemy(int kind, int SPEC_ENEMY) {
        switch (Globals.optionD) {
            case 0:
                switch (kind) {
                    case 0:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].moveType = 1;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].phase = 1;
                        break;
                    case 6:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 7:
                        enemies[SPEC_ENEMY].moveType = 1;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                } // switch kind
                break;

            case 1:
                switch (kind) {
                    case 0:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 1:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = 2;
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 2;
                        enemies[SPEC_ENEMY].bursts = 2;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].moveType = 1;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].phase = 1;
                        break;
                    case 5:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].shooting = true;
                        enemies[SPEC_ENEMY].bullets = new Vector(5, 5);
                        enemies[SPEC_ENEMY].shotsLeft = 15;
                        enemies[SPEC_ENEMY].phase = 2;
                        break;
                    case 6:
                        enemies[SPEC_ENEMY].moveType = 1;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                    case 7:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                } // switch kind
                break;

            case 2:
                switch (kind) {
                    case 1:
                        enemies[SPEC_ENEMY].moveType = 3;
                        enemies[SPEC_ENEMY].speed = 2;
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 2;
                        enemies[SPEC_ENEMY].bursts = 2;
                        break;
                    case 3:
                        enemies[SPEC_ENEMY].moveType = (byte) randomInRange(1, 3);

                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);

                        enemies[SPEC_ENEMY].fireMode = 0;

                        if (enemies[SPEC_ENEMY].moveType != 3) {
                            enemies[SPEC_ENEMY].fireMode = 2;
                        } else {
                            enemies[SPEC_ENEMY].fireMode = 0;
                        }
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].hits = 1;
                        break;
                    case 5:
                        enemies[SPEC_ENEMY].moveType = 1;
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 0;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        enemies[SPEC_ENEMY].shooting = true;
                        enemies[SPEC_ENEMY].bullets = new Vector(5, 5);
                        enemies[SPEC_ENEMY].shotsLeft = 15;
                        break;
                    case 4:
                        enemies[SPEC_ENEMY].moveType = (byte) randomInRange(1, 3);
                        enemies[SPEC_ENEMY].speed = randomInRange(1, 2);
                        enemies[SPEC_ENEMY].fireMode = 2;
                        enemies[SPEC_ENEMY].hits = 1;
                        enemies[SPEC_ENEMY].bursts = 1;
                        break;
                } // switch kind
                break;
        }

    } // configureEnemy

    private void spawnInitialEnemies() {
        if (controlRect.isEmpty()) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            if (!enemies[i].active) {
                enemies[i].active = true;
                enemies[i].state = 0;
                switch (Globals.optionD) {
                    case 0:
                        enemies[i].kind = new byte[]{0, 6,
                            4, 7}[
                            randomInRange(0, 3)];
                        break;
                    case 1:
                        enemies[i].kind = new byte[]{0, 4,
                            1, 6, 7, 5}[
                            randomInRange(0, 5)];
                        break;
                    case 2:
                        enemies[i].kind = new byte[]{4, 1,
                            5, 4, 5, 3}[
                            randomInRange(0, 5)];
                        break;
                }
                int arrIndex = randomInRange(0, controlRect.elementCount - 1);
                enemies[i].slot = controlRect.get(arrIndex);
                controlRect.removeAt(arrIndex);
                enemies[i].position.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                        + ((playfield.width >> 1) - (stripeX[enemies[i].kind] >> 1));
                enemies[i].position.y = -(Globals.screenHeight + (i * (Globals.screenHeight >> 1)));
                enemies[i].position.width = stripeX[enemies[i].kind];
                enemies[i].position.height = stripeY[enemies[i].kind];
                configureEnemy(enemies[i].kind, i); // set values

                if (enemies[i].sprite.tiles == null)
                {
                    enemies[i].sprite.tiles = bonusTiles;
                }
                enemies[i].sprite.setFrame(enemies[i].kind);
                enemies[i].sprite.setSequence(0);
                enemies[i].sprite.setX(enemies[i].position.x);
                enemies[i].sprite.setY(enemies[i].position.y);
                enemies[i].sprite.setFlags(0);
            }
        } // for i

    } // spawnInitialEnemies

    private void spawnLevelEnemies() {
        if (controlRect.isEmpty()) {
            return;
        }
        for (int i = 0; i < enemies.length; ++i) {
            if (enemies[i].active == false) {
                enemies[i].active = true;
                enemies[i].state = 0;


                switch (Globals.optionA) {
                    case 0:
                        enemies[i].kind = new byte[]{0, 6,
                            7
                        }[
                            randomInRange(0, 2)];
                        break;
                    case 1:
                        enemies[i].kind = new byte[]{0, 1, 6,
                            7
                        }[
                            randomInRange(0, 3)];
                        break;
                    case 2:
                        enemies[i].kind = new byte[]{4,
                            5
                        }[
                            randomInRange(0, 1)];
                        break;
                    case 3:
                        enemies[i].sideways = false;
                        enemies[i].kind = 8;
                        break;
                    case 4:
                        enemies[i].kind = new byte[]{0, 6,
                            7, 1, 5
                        }[
                            randomInRange(0, 4)];
                        break;
                    case 5:
                        enemies[i].kind = new byte[]{0, 5, 6, 5, 7, 5, 3}[
                            randomInRange(0, 6)];
                        break;
                    case 6:
                    case 8:
                    case 10:


                        enemies[i].kind = (new byte[]{1,
                                5,
                                3
                            })[
                            randomInRange(0, 2)];
                        break;
                    case 7:
                        enemies[i].kind = 10;
                        break;
                    case 9:
                        enemies[i].kind = new byte[]{0, 6, 5, 1, 7, 5,
                            3
                        }[
                            randomInRange(0, 6)];
                        break;
                    case 11:
                        enemies[i].kind = 9;
                        break;
                } // switch kind


                if (Globals.optionA == 3) {
                    if (i == 0) {
                        enemies[i].slot = 1;
                    } else {
                        enemies[i].slot = 3;
                    }
                    controlRect.removeAt(enemies[i].slot - 1);
                    enemies[i].position.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                            + ((playfield.width >> 1) - (stripeX[enemies[i].kind] >> 1));
                    enemies[i].position.y = Globals.screenHeight >> 3;
                    enemies[i].position.width = stripeX[5];
                    enemies[i].position.height = stripeY[5];
                } else {
                    if (enemies[i].kind == 10) {
                        enemies[i].position.x = (Globals.screenWidth - stripeX[0]) >> 1;
                        enemies[i].position.y = Globals.screenHeight >> 3;
                        enemies[i].position.width = stripeX[0];
                        enemies[i].position.height = stripeY[0];
                    } else if (enemies[i].kind == 9) {
                        enemies[i].position.x = (Globals.screenWidth - stripeX[0]) >> 1;
                        enemies[i].position.y = Layout.topOffset;
                        enemies[i].position.width = stripeX[0];
                        enemies[i].position.height = stripeY[0];
                    } else {
                        int arrIndex = randomInRange(0, controlRect.elementCount - 1);
                        enemies[i].slot = controlRect.get(arrIndex);

                        controlRect.removeAt(arrIndex);
                        enemies[i].position.x = playfield.x + ((enemies[i].slot - 1) * playfield.width)
                                + ((playfield.width >> 1) - (stripeX[enemies[i].kind] >> 1));
                        enemies[i].position.y = -(Globals.screenHeight + (i * (Globals.screenHeight >> 1)));
                        enemies[i].position.width = stripeX[enemies[i].kind];
                        enemies[i].position.height = stripeY[enemies[i].kind];
                    }
                }
                configureLevelEnemy(enemies[i].kind, i); // set values

                if (enemies[i].sprite.tiles == null)
                {
                    enemies[i].sprite.tiles = bonusTiles;
                }
                if ((enemies[i].kind != 10) && (enemies[i].kind != 9)) {
                    try {
                        enemies[i].sprite.setFrame(enemies[i].kind);
                    } catch (NullPointerException ne) {
                        ne.printStackTrace();
                        System.err.println("ne== " + ne);
                    }
                } else {
                    enemies[i].sprite.setFrame(0);
                }
                enemies[i].sprite.setSequence(0);
                enemies[i].sprite.setX(enemies[i].position.x);
                enemies[i].sprite.setY(enemies[i].position.y);
                enemies[i].sprite.setFlags(0);
            }
        } // for i

    } //void spawnLevelEnemies()

} // class GameCanvas2
