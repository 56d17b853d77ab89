package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;

// Game screen: per-frame updates for enemies, their shots, pickups, the player and the level goals.
public final class GameCanvas2 extends Screen implements CommandListener {
    public GameCanvas display;
    public ResourceHolder[] fallingItems;
    public int fallingItemCount;
    public SaveSlots[] barrierPairs;
    public int barrierPairCount;
    public int bulletWidth;
    public int bulletHeight;
    public Actor player2;
    public int cursorY;
    public static boolean leftHeld;
    public static boolean downHeld;
    public static boolean fireHeld;
    public ByteVector controlRect;
    public TileMap coinAnim;
    public TileMap alternateFrame;
    public byte gameMode;
    public int distance;
    public Actor[] enemies;
    public SaveState bonus;
    public Glyph[] beltFrames;
    public TileMap beltTiles;
    public int beltSpeed;
    public SaveState[] extras;
    public SaveState[] barShapes;
    public ByteVector leftBag;
    public ByteVector rightBag;
    public Rect leftBorder;
    public Rect rightBorder;
    public Vector effects;
    public int messageIndex;
    public int columnTickCount;
    public int hitCount;
    public int fadeStep;
    public int columnSpacing;
    public int scrollOffset;
    public int collisionCount;
    public int coinsCollected;
    public boolean gameOver;
    public boolean dirty;
    public int speedUpTimer;
    public int pendingTimer;

    private void updateEnemies() {
        int h;
        for (int j = enemies.length - 1; j >= 0; j--) {
            if (enemies[j].active) {
                if (enemies[j].state != 2) {
                    enemies[j].rect.y += enemies[j].speedY + player2.speedY;
                    if (enemies[j].direction == 1) {
                        enemies[j].rect.x -= enemies[j].speedX;
                        if (enemies[j].rect.x < leftBorder.x + leftBorder.width) {
                            enemies[j].rect.x = leftBorder.x + leftBorder.width;
                            enemies[j].direction = 2;
                        }
                    } else if (enemies[j].direction == 2) {
                        enemies[j].rect.x += enemies[j].speedX;
                        if (enemies[j].rect.x + enemies[j].rect.width > rightBorder.x) {
                            enemies[j].rect.x = rightBorder.x - enemies[j].rect.width;
                            enemies[j].direction = 1;
                        }
                    }
                    enemies[j].sprite.setSpeed(GameCanvas.timerTick);
                    enemies[j].sprite.setX(enemies[j].rect.x);
                    enemies[j].sprite.setY(enemies[j].rect.y);
                    if (enemies[j].rect.y >= GameCore.screenHeight) {
                        controlRect.add(enemies[j].soundId);
                        enemies[j].reset();
                        enemies[j].sprite.setX(-100);
                        enemies[j].sprite.setY(-GameCore.screenHeight);
                        if (GameCore.flagB == 0) {
                            respawnEnemy();
                        } else {
                            respawnEnemyAlt();
                        }
                    } else {
                        if (!enemies[j].onScreen && enemies[j].rect.y + enemies[j].rect.height >= 0) {
                            enemies[j].onScreen = true;
                        }
                        if (enemies[j].onScreen) {
                            if (enemies[j].kind == 5 && enemies[j].sprite.sequence == 8 &&
                                    enemies[j].sprite.frameIndex == enemies[j].sprite.frameCount - 1 && enemies[j].sprite.currentFrame() == 0) {
                                enemies[j].sprite.setSequence(enemies[j].kind);
                                enemies[j].sprite.setStart(0);
                                enemies[j].sprite.setCurrentFrame(0);
                            }
                            if (enemies[j].shooting && enemies[j].state == 0) {
                                enemies[j].shotTimer += GameCanvas.timerTick;
                                if (enemies[j].shotTimer >= 700) {
                                    enemies[j].shotTimer = 0;
                                    if (enemies[j].ammo > 0) {
                                        if (enemies[j].kind == 5) {
                                            if (gameMode == 0) {
                                                enemies[j].sprite.setSequence(9);
                                            } else {
                                                enemies[j].sprite.setSequence(8);
                                            }
                                            enemies[j].sprite.setStart(0);
                                            enemies[j].sprite.setCurrentFrame(0);
                                        }
                                        enemies[j].ammo--;
                                        ItemSlot shot = new ItemSlot();
                                        shot.data.width = bulletWidth;
                                        shot.data.height = bulletHeight;
                                        shot.data.x = enemies[j].rect.x + 7;
                                        shot.data.y = enemies[j].rect.y + enemies[j].rect.height;
                                        shot.flags = 6;
                                        enemies[j].bullets.addElement(shot);
                                    } else {
                                        enemies[j].shooting = false;
                                    }
                                }
                            }
                        }
                        resolveEnemyOverlap(j);
                    }
                } else if (enemies[j].state == 2) {
                    enemies[j].rect.y += enemies[j].speedY + player2.speedY;
                    enemies[j].explosion.setSpeed(GameCanvas.timerTick);
                    enemies[j].explosion.setY(enemies[j].rect.y);
                    enemies[j].sprite.setSpeed(GameCanvas.timerTick);
                    enemies[j].sprite.setX(enemies[j].rect.x);
                    enemies[j].sprite.setY(enemies[j].rect.y);
                    if (enemies[j].kind != 5) {
                        if (enemies[j].explosion.frameIndex == enemies[j].explosion.frameCount - 1
                                && enemies[j].explosion.currentFrame() == 0) {
                            if (enemies[j].killedBy == 2) {
                                dropFromEnemy(j);
                            }
                            controlRect.add(enemies[j].soundId);
                            enemies[j].reset();
                            enemies[j].explosion.setX(-100);
                            enemies[j].explosion.setY(-GameCore.screenHeight);
                            if (GameCore.flagB == 0) {
                                respawnEnemy();
                            } else {
                                respawnEnemyAlt();
                            }
                        }
                    } else if (enemies[j].bullets.size() <= 0 && enemies[j].explosion.frameIndex == enemies[j].explosion.frameCount - 1
                            && enemies[j].explosion.currentFrame() == 0) {
                        if (enemies[j].killedBy == 2) {
                            dropFromEnemy(j);
                        }
                        controlRect.add(enemies[j].soundId);
                        enemies[j].reset();
                        enemies[j].explosion.setX(-100);
                        enemies[j].explosion.setY(-GameCore.screenHeight);
                        if (GameCore.flagB == 0) {
                            respawnEnemy();
                        } else {
                            respawnEnemyAlt();
                        }
                    }
                }
                if (enemies[j].state == 1) {
                    enemies[j].stateTimer += GameCanvas.timerTick;
                    if (enemies[j].stateTimer >= 200) {
                        enemies[j].stateTimer = 0;
                        enemies[j].state = 0;
                    }
                }
                if (enemies[j].bullets != null) {
                    for (h = enemies[j].bullets.size() - 1; h >= 0; h--) {
                        ItemSlot shot = (ItemSlot) enemies[j].bullets.elementAt(h);
                        shot.data.y += shot.flags + player2.speedY;
                        if (shot.data.y > GameCore.screenHeight) {
                            enemies[j].bullets.removeElementAt(h);
                        } else if (player2.active) {
                            if (player2.state == 0 && overlaps(shot.data, player2.rect)) {
                                collisionCount++;
                                enemies[j].bullets.removeElementAt(h);
                                if (player2.shield > 0) {
                                    player2.shield--;
                                } else {
                                    player2.hits--;
                                }
                                if (player2.hits <= 0) {
                                    player2.state = 2;
                                    player2.speedX = 0;
                                    player2.speedY = 0;
                                    if (player2.explosion.tiles == null) {
                                        player2.explosion.tiles = coinAnim;
                                    }
                                    player2.explosion.setSequence(0);
                                    player2.explosion.setStart(0);
                                    player2.explosion.setX(player2.rect.x);
                                    player2.explosion.setY(player2.rect.y);
                                    player2.explosion.setCurrentFrame(0);
                                } else {
                                    player2.state = 1;
                                    player2.speedY = 2;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void spawnRandomItems() {
        int kind = -1;
        switch (GameCore.flagB) {
            default:
                break;
            case 0:
                switch (GameCore.optionA) {
                    default:
                        break;
                    case 1:
                    case 9:
                        if ((distance + scrollOffset) / columnSpacing > columnTickCount) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            columnTickCount++;
                            kind = 1;
                        }
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 8:
                    case 10:
                        if ((distance + scrollOffset) / columnSpacing > columnTickCount) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            columnTickCount++;
                            kind = 1;
                        } else if ((distance + scrollOffset) / fadeStep > messageIndex) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            messageIndex++;
                            kind = 2;
                        }
                        break;
                    case 7:
                    case 11:
                        if ((distance + scrollOffset) / fadeStep > messageIndex) {
                            if (dirty) {
                                dirty = false;
                            } else {
                                dirty = true;
                            }
                            messageIndex++;
                            kind = 2;
                        }
                        break;
                }
                break;
            case 1:
                if (GameCore.optionD > 0) {
                    if ((distance + scrollOffset) / columnSpacing > columnTickCount) {
                        if (dirty) {
                            dirty = false;
                        } else {
                            dirty = true;
                        }
                        columnTickCount++;
                        kind = 1;
                    } else if ((distance + scrollOffset) / fadeStep > messageIndex) {
                        if (dirty) {
                            dirty = false;
                        } else {
                            dirty = true;
                        }
                        messageIndex++;
                        kind = 2;
                    }
                }
                break;
        }
        if (kind != -1) {
            Effect newEffect = new Effect();
            if (newEffect.anim.tiles == null) {
                newEffect.anim.tiles = beltTiles;
            }
            switch (kind) {
                default:
                    break;
                case 1:
                    newEffect.kind = 1;
                    newEffect.area.width = beltFrames[1].width;
                    newEffect.area.height = beltFrames[1].height;
                    if (dirty) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    break;
                case 2:
                    newEffect.kind = 2;
                    newEffect.area.width = beltFrames[3].width;
                    newEffect.area.height = beltFrames[3].height;
                    if (dirty) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    return;

                case 3:
                    newEffect.kind = 3;
                    newEffect.area.width = beltFrames[2].width;
                    newEffect.area.height = beltFrames[2].height;
                    if (dirty) {
                        newEffect.area.x = randomInRange(leftBorder.width + 10, GameCore.screenWidth >> 1);
                    } else {
                        newEffect.area.x = randomInRange((GameCore.screenWidth >> 1) + 10, rightBorder.x - 20);
                    }
                    newEffect.area.y = -(GameCore.screenHeight >> 1);
                    effects.addElement(newEffect);
                    break;
            }
        }
    }

    private void dropFromEnemy(int idx) {
        Effect newEffect2 = new Effect();
        if (newEffect2.anim.tiles == null) {
            newEffect2.anim.tiles = beltTiles;
        }
        switch (enemies[idx].side) {
            default:
                break;
            case 1:
                newEffect2.kind = 1;
                newEffect2.area.width = beltFrames[1].width;
                newEffect2.area.height = beltFrames[1].height;
                newEffect2.area.x = enemies[idx].rect.x + (enemies[idx].rect.width - newEffect2.area.width >> 1);
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                newEffect2.area.y = enemies[idx].rect.y - enemies[idx].rect.height - (enemies[idx].rect.height >> 1);
                effects.addElement(newEffect2);
                break;
            case 2:
                newEffect2.kind = 2;
                newEffect2.area.width = beltFrames[0].width;
                newEffect2.area.height = beltFrames[0].height;
                newEffect2.area.x = enemies[idx].rect.x + (enemies[idx].rect.width - newEffect2.area.width >> 1);
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                newEffect2.area.y = enemies[idx].rect.y - enemies[idx].rect.height - (enemies[idx].rect.height >> 1);
                effects.addElement(newEffect2);
                return;

            case 3:
                newEffect2.kind = 3;
                newEffect2.area.width = beltFrames[2].width;
                newEffect2.area.height = beltFrames[2].height;
                newEffect2.area.x = enemies[idx].rect.x + (enemies[idx].rect.width - newEffect2.area.width >> 1);
                if (newEffect2.area.x + newEffect2.area.width > rightBorder.x) {
                    newEffect2.area.x = rightBorder.x - newEffect2.area.width;
                } else if (newEffect2.area.x < leftBorder.width) {
                    newEffect2.area.x = leftBorder.width;
                }
                newEffect2.area.y = enemies[idx].rect.y - enemies[idx].rect.height - (enemies[idx].rect.height >> 1);
                effects.addElement(newEffect2);
                break;
        }
    }

    private void updatePlayer() {
        if (player2.state != 2) {
            player2.sprite.setSpeed(GameCanvas.timerTick);
            player2.sprite.setX(player2.rect.x);
            player2.sprite.setY(player2.rect.y);
            if (leftHeld) {
                player2.direction = 1;
            } else if (downHeld) {
                player2.direction = 2;
            }
            if (leftHeld) {
                player2.rect.x -= player2.speedX;
                if (player2.rect.x < leftBorder.x + leftBorder.width) {
                    player2.rect.x = leftBorder.x + leftBorder.width;
                }
            } else if (downHeld) {
                player2.rect.x += player2.speedX;
                if (player2.rect.x + player2.rect.width > rightBorder.x) {
                    player2.rect.x = rightBorder.x - player2.rect.width;
                }
            }
            if (player2.speedY < cursorY) {
                pendingTimer += GameCanvas.timerTick;
                if (pendingTimer >= 200) {
                    player2.speedY++;
                    pendingTimer = 0;
                }
            }
            distance += player2.speedY;
        }
        if (GameCore.flagB == 0) {
            if (GameCore.optionA == 11) {
                movePlayerTracked();
            } else {
                movePlayerFree();
            }
        } else {
            movePlayerFree();
        }
        if (player2.state == 0) {
            if (fireHeld && player2.shooting && !gameOver) {
                fireFromPlayer();
                gameOver = true;
            }
            if (gameOver) {
                speedUpTimer += GameCanvas.timerTick;
                if (speedUpTimer >= 200) {
                    speedUpTimer = 0;
                    gameOver = false;
                }
            }
        } else if (player2.state == 1) {
            player2.stateTimer += GameCanvas.timerTick;
            if (player2.stateTimer >= 1800) {
                player2.stateTimer = 0;
                player2.state = 0;
            }
        }
    }

    private void checkLevelEnd() {
        switch (GameCore.optionA) {
            default:
                return;
            case 0:
                if (distance > 7500) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 1:
                if (distance > 10000) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 2:
                if (hitCount >= 5) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 3:
                if (!enemies[0].active && !enemies[1].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 4:
            case 5:
            case 6:
            case 9:
                if (distance > 12500) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 7:
                if (!enemies[0].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 8:
                if (coinsCollected >= 9) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 10:
                if (distance > 15000) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;

            case 11:
                if (!enemies[0].active) {
                    GameCore.layoutMode = 13;
                    layoutTitleText();
                    display.pressKey((byte) 4);
                    computeScore();
                }
                return;
        }
    }

    private void checkEnemyCollisions() {
        for (int e = enemies.length - 1; e >= 0; e--) {
            if (enemies[e].active && enemies[e].state != 2 && enemies[e].onScreen && overlaps(player2.rect, enemies[e].rect)) {
                collisionCount++;
                if (player2.shield > 0) {
                    player2.shield -= enemies[e].shield;
                    if (player2.shield < 0) {
                        player2.hits += player2.shield;
                    }
                } else {
                    player2.hits -= enemies[e].shield;
                }
                if (player2.hits <= 0) {
                    player2.state = 2;
                    player2.speedY = 0;
                    player2.speedX = 0;
                    player2.explosion.setX(player2.rect.x);
                    player2.explosion.setY(player2.rect.y);
                    player2.explosion.setSequence(0);
                    player2.explosion.setStart(0);
                    player2.explosion.setCurrentFrame(0);
                } else {
                    player2.state = 1;
                    player2.speedY = 2;
                }
                enemies[e].killedBy = 1;
                applyHit(enemies[e].kind);
                enemies[e].state = 2;
                enemies[e].hits = 0;
                enemies[e].speedX = 0;
                enemies[e].speedY = 0;
                TileMap explosionTiles = enemies[e].explosion.tiles;
                if (enemies[e].kind == 1) {
                    if (explosionTiles == null || explosionTiles != alternateFrame) {
                        enemies[e].explosion.tiles = alternateFrame;
                    }
                } else if (explosionTiles == null || explosionTiles != coinAnim) {
                    enemies[e].explosion.tiles = coinAnim;
                }
                enemies[e].explosion.setSequence(0);
                enemies[e].explosion.setStart(0);
                enemies[e].explosion.setX(enemies[e].rect.x);
                enemies[e].explosion.setY(enemies[e].rect.y);
                enemies[e].explosion.setCurrentFrame(0);
            }
        }
    }

    private void resolveEnemyOverlap(int idx) {
        for (int i = enemies.length - 1; i >= 0; i--) {
            if (i != idx && enemies[i].state != 2 && overlaps(enemies[idx].rect, enemies[i].rect)) {
                switch (enemies[idx].direction) {
                    default:
                        break;
                    case 1:
                        if (enemies[i].direction == 2) {
                            enemies[idx].direction = 2;
                            enemies[idx].rect.x = enemies[i].rect.x + enemies[i].rect.width;
                            enemies[idx].sprite.setX(enemies[idx].rect.x);
                            enemies[i].direction = 1;
                        } else if (enemies[i].direction == 1) {
                            if (enemies[i].rect.x < enemies[idx].rect.x) {
                                enemies[idx].direction = 2;
                                enemies[idx].rect.x = enemies[i].rect.x + enemies[i].rect.width;
                                enemies[idx].sprite.setX(enemies[idx].rect.x);
                            } else {
                                enemies[i].direction = 2;
                                enemies[i].rect.x = enemies[idx].rect.x + enemies[idx].rect.width;
                                enemies[i].sprite.setX(enemies[i].rect.x);
                            }
                        } else if (enemies[i].direction == 3) {
                            if (enemies[i].rect.x < enemies[idx].rect.x) {
                                enemies[idx].direction = 2;
                                enemies[idx].rect.x = enemies[i].rect.x + enemies[i].rect.width;
                                enemies[idx].sprite.setX(enemies[idx].rect.x);
                            } else {
                                enemies[idx].rect.x = enemies[i].rect.x - enemies[idx].rect.width;
                                enemies[idx].sprite.setX(enemies[idx].rect.x);
                            }
                        }
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                    case 2:
                        if (enemies[i].direction == 1) {
                            enemies[idx].direction = 1;
                            enemies[idx].rect.x = enemies[i].rect.x - enemies[idx].rect.width;
                            enemies[idx].sprite.setX(enemies[idx].rect.x);
                            enemies[i].direction = 2;
                        } else if (enemies[i].direction == 3) {
                            if (enemies[i].rect.x < enemies[idx].rect.x) {
                                enemies[idx].rect.x = enemies[i].rect.x + enemies[i].rect.width;
                                enemies[idx].sprite.setX(enemies[idx].rect.x);
                            } else {
                                enemies[idx].direction = 1;
                                enemies[idx].rect.x = enemies[i].rect.x - enemies[idx].rect.width;
                                enemies[idx].sprite.setX(enemies[idx].rect.x);
                            }
                        } else if (enemies[i].direction == 2) {
                            if (enemies[i].rect.x < enemies[idx].rect.x) {
                                enemies[i].direction = 1;
                                enemies[i].rect.x = enemies[idx].rect.x - enemies[i].rect.width;
                                enemies[i].sprite.setX(enemies[i].rect.x);
                            } else {
                                enemies[idx].direction = 1;
                                enemies[idx].rect.x = enemies[i].rect.x - enemies[idx].rect.width;
                                enemies[idx].sprite.setX(enemies[idx].rect.x);
                            }
                        }
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                    case 3:
                        enemies[idx].hits--;
                        enemies[i].hits--;
                        break;
                }
                if (enemies[idx].hits <= 0) {
                    enemies[idx].killedBy = 3;
                    enemies[idx].state = 2;
                    enemies[idx].speedX = 0;
                    enemies[idx].speedY = 0;
                    TileMap explosionTiles = enemies[idx].explosion.tiles;
                    if (enemies[idx].kind == 1) {
                        if (explosionTiles == null || explosionTiles != alternateFrame) {
                            enemies[idx].explosion.tiles = alternateFrame;
                        }
                    } else if (explosionTiles == null || explosionTiles != coinAnim) {
                        enemies[idx].explosion.tiles = coinAnim;
                    }
                    enemies[idx].explosion.setSequence(0);
                    enemies[idx].explosion.setStart(0);
                    enemies[idx].explosion.setX(enemies[idx].rect.x);
                    enemies[idx].explosion.setY(enemies[idx].rect.y);
                    enemies[idx].explosion.setCurrentFrame(0);
                } else {
                    enemies[idx].state = 1;
                }
                if (enemies[i].hits <= 0) {
                    enemies[i].killedBy = 3;
                    enemies[i].state = 2;
                    enemies[i].speedX = 0;
                    enemies[i].speedY = 0;
                    TileMap explosionTiles = enemies[i].explosion.tiles;
                    if (enemies[i].kind == 1) {
                        if (explosionTiles == null || explosionTiles != alternateFrame) {
                            enemies[i].explosion.tiles = alternateFrame;
                        }
                    } else if (explosionTiles == null || explosionTiles != coinAnim) {
                        enemies[i].explosion.tiles = coinAnim;
                    }
                    enemies[i].explosion.setSequence(0);
                    enemies[i].explosion.setStart(0);
                    enemies[i].explosion.setX(enemies[i].rect.x);
                    enemies[i].explosion.setY(enemies[i].rect.y);
                    enemies[i].explosion.setCurrentFrame(0);
                } else {
                    enemies[i].state = 1;
                }
            }
        }
    }

    private void scrollFallingItems(int yAdjustment) {
        for (int i = fallingItemCount - 1; i >= 0; i--) {
            fallingItems[i].cache.y += yAdjustment;
            if (fallingItems[i].cache.y >= GameCore.screenHeight) {
                addTopTile(i);
            }
        }
    }

    private void scrollEntities(int yAdjustment) {
        for (int i = barrierPairCount - 1; i >= 0; i--) {
            barrierPairs[i].primary.cache.y += yAdjustment;
            if (gameMode == 0 && bonus.done && barrierPairs[i].primary.index == 7) {
                bonus.data.y = barrierPairs[i].primary.cache.y;
            }
            if (barrierPairs[i].primary.cache.y >= GameCore.screenHeight) {
                addLeftTile(i);
            }
            barrierPairs[i].secondary.cache.y += yAdjustment;
            if (gameMode == 0 && bonus.done && barrierPairs[i].secondary.index == 7) {
                bonus.data.y = barrierPairs[i].secondary.cache.y;
            }
            if (barrierPairs[i].secondary.cache.y > GameCore.screenHeight) {
                addRightTile(i);
            }
        }
        int i;
        if (gameMode == 3) {
            for (i = beltSpeed - 1; i >= 0; i--) {
                if (extras[i].done) {
                    extras[i].data.y += yAdjustment;
                    if (extras[i].data.y > GameCore.screenHeight) {
                        extras[i].reset();
                        advanceLeft(i);
                    }
                }
            }
        } else {
            for (i = beltSpeed - 1; i >= 0; i--) {
                if (extras[i].done) {
                    extras[i].data.y += yAdjustment;
                    if (extras[i].data.y > GameCore.screenHeight) {
                        leftBag.add(extras[i].kind);
                        extras[i].reset();
                        advanceLeft(i);
                    }
                    if (barShapes[i].done) {
                        barShapes[i].data.y += yAdjustment;
                        if (barShapes[i].data.y > GameCore.screenHeight) {
                            rightBag.add(barShapes[i].kind);
                            barShapes[i].reset();
                            advanceRight(i);
                        }
                    }
                }
            }
        }
        if (player2.shooting) {
            fireHeld = true;
        }
    }

}
