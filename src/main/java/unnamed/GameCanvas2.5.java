package unnamed;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas2 extends Screen implements CommandListener {
    public Actor[] enemies;
    public int hitCount2;
    public int idleLimit = 5000;
    public int idleTicks;
    public boolean confirmed;
    public int fireTimer;
    public int fireInterval = 100;
    public int collisionCount;
    public int bulletWidth;
    public int bulletHeight;
    public Actor player2;
    public Animation coinAnim;
    public Rect leftBorder;
    public Rect rightBorder;

    private static void drawLeftGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall, actor.bounds.y, LayoutMetrics.gapSmall, LayoutMetrics.thumbSize);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 1, actor.bounds.y + 1, LayoutMetrics.gapSmall - 2, LayoutMetrics.thumbSize - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 2, actor.bounds.y + 2 + (LayoutMetrics.lineSpacing - actor.health * LayoutMetrics.spacingTiny), LayoutMetrics.gapSmall - 4, LayoutMetrics.lineSpacing - (LayoutMetrics.lineSpacing - actor.health * LayoutMetrics.spacingTiny));
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 2, actor.bounds.y + 4 + LayoutMetrics.lineSpacing, 3, 1);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.gapSmall + 3, actor.bounds.y + 3 + LayoutMetrics.lineSpacing, 1, 3);
    }

    private static void drawRightGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall, actor.bounds.y, LayoutMetrics.marginSmall, LayoutMetrics.panelWidth);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 1, actor.bounds.y + 1, LayoutMetrics.marginSmall - 2, LayoutMetrics.panelWidth - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 2, actor.bounds.y + 2 + (LayoutMetrics.panelHeight - actor.health * LayoutMetrics.marginTiny), LayoutMetrics.marginSmall - 4, LayoutMetrics.panelHeight - (LayoutMetrics.panelHeight - actor.health * LayoutMetrics.marginTiny));
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 2, actor.bounds.y + 4 + LayoutMetrics.panelHeight, 3, 1);
        Painter.fillRect(g, actor.bounds.x - LayoutMetrics.marginSmall + 3, actor.bounds.y + 3 + LayoutMetrics.panelHeight, 1, 3);
    }

    private static void drawCenterGauge(Graphics g, Actor actor) {
        g.setColor(LayoutMetrics.colorWhite);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap, LayoutMetrics.smallButtonHeight + actor.bounds.y, LayoutMetrics.tileGap, LayoutMetrics.rowHeight);
        g.setColor(LayoutMetrics.colorBlack);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 1, LayoutMetrics.smallButtonHeight + actor.bounds.y + 1, LayoutMetrics.tileGap - 2, LayoutMetrics.rowHeight - 2);
        g.setColor(LayoutMetrics.colorGreen);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 2, LayoutMetrics.smallButtonHeight + actor.bounds.y + 2 + (LayoutMetrics.labelWidth - actor.health * LayoutMetrics.marginTiny), LayoutMetrics.tileGap - 4, LayoutMetrics.labelWidth - (LayoutMetrics.labelWidth - actor.health * LayoutMetrics.borderWidth));
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 2, LayoutMetrics.smallButtonHeight + actor.bounds.y + 4 + LayoutMetrics.labelWidth, 3, 1);
        Painter.fillRect(g, LayoutMetrics.smallButtonWidth + actor.bounds.x - LayoutMetrics.tileGap + 3, LayoutMetrics.smallButtonHeight + actor.bounds.y + 3 + LayoutMetrics.labelWidth, 1, 3);
    }

    private void updateDroppingShooters() {
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    // every second elapsed idle period reverses the walking direction
                    this.idleTicks += GameCanvas.timerTick;
                    if (this.idleTicks >= this.idleLimit) {
                        this.idleTicks = 0;
                        if (this.confirmed) {
                            this.confirmed = false;
                            if (this.enemies[idx].direction == 2) {
                                this.enemies[idx].direction = 1;
                            } else {
                                this.enemies[idx].direction = 2;
                            }
                        } else {
                            this.confirmed = true;
                        }
                    }

                    if (this.enemies[idx].direction == 1) {
                        this.enemies[idx].bounds.x -= this.enemies[idx].speed;
                        if (this.enemies[idx].bounds.x < this.leftBorder.x + this.leftBorder.width) {
                            this.enemies[idx].bounds.x = this.leftBorder.x + this.leftBorder.width;
                            this.enemies[idx].direction = 2;
                        }
                    } else if (this.enemies[idx].direction == 2) {
                        this.enemies[idx].bounds.x += this.enemies[idx].speed;
                        if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width >= this.rightBorder.x) {
                            this.enemies[idx].bounds.x = this.rightBorder.x - this.enemies[idx].bounds.width;
                            this.enemies[idx].direction = 1;
                        }
                    }

                    this.enemies[idx].body.advance(GameCanvas.timerTick);
                    this.enemies[idx].body.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].body.setY(this.enemies[idx].bounds.y);
                    if ((this.enemies[idx].body.sequence == 1 || this.enemies[idx].body.sequence == 2) && this.enemies[idx].body.frame == this.enemies[idx].body.frameCount - 1 && this.enemies[idx].body.getCounter() == 0) {
                        this.enemies[idx].body.setSequence(0);
                        this.enemies[idx].body.setFrame(0);
                        this.enemies[idx].body.setCounter(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            if (this.hitCount2 == 0) {
                                if (this.enemies[idx].direction == 1) {
                                    this.enemies[idx].body.setSequence(2);
                                } else if (this.enemies[idx].direction == 2) {
                                    this.enemies[idx].body.setSequence(1);
                                }

                                this.fireTimer = this.fireInterval;
                                this.enemies[idx].body.setFrame(0);
                                this.enemies[idx].body.setCounter(0);
                            }

                            // a burst of three shots, one per fire interval
                            if (this.hitCount2 < 3) {
                                this.fireTimer += GameCanvas.timerTick;
                                if (this.fireTimer >= this.fireInterval) {
                                    this.fireTimer = 0;
                                    Bullet b = new Bullet();
                                    b.data.width = this.bulletWidth;
                                    b.data.height = this.bulletHeight;
                                    if (this.enemies[idx].direction == 1) {
                                        if (this.hitCount2 == 0) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillWidth;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.pillHeight;
                                        } else if (this.hitCount2 == 1) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.boxGap;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxHeight;
                                        } else if (this.hitCount2 == 2) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.spacingSmall;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxWidth;
                                        }
                                    } else if (this.enemies[idx].direction == 2) {
                                        if (this.hitCount2 == 0) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.spacingSmall;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxWidth;
                                        } else if (this.hitCount2 == 1) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.boxGap;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.boxHeight;
                                        } else if (this.hitCount2 == 2) {
                                            b.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillWidth;
                                            b.data.y = this.enemies[idx].bounds.y + LayoutMetrics.pillHeight;
                                        }
                                    }

                                    b.flags = 8;
                                    ++this.hitCount2;
                                    this.enemies[idx].bullets.addElement(b);
                                }
                            } else {
                                this.enemies[idx].shotTimer = 0;
                                this.hitCount2 = 0;
                            }
                        }
                    }
                } else if (this.enemies[idx].state == 2) {
                    this.enemies[idx].effect.advance(GameCanvas.timerTick);
                    this.enemies[idx].effect.setY(this.enemies[idx].bounds.y);
                    this.enemies[idx].body.advance(GameCanvas.timerTick);
                    this.enemies[idx].body.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].body.setY(this.enemies[idx].bounds.y);
                    if (this.enemies[idx].bullets.size() <= 0 && this.enemies[idx].effect.frame == this.enemies[idx].effect.frameCount - 1 && this.enemies[idx].effect.getCounter() == 0) {
                        this.enemies[idx].reset();
                        this.enemies[idx].effect.setX(-100);
                        this.enemies[idx].effect.setY(-GameCore.screenHeight);
                    }
                }

                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    if (this.enemies[idx].stateTimer >= 500) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = this.enemies[idx].bullets.size() - 1; n >= 0; --n) {
                        Bullet bullet = (Bullet) this.enemies[idx].bullets.elementAt(n);
                        bullet.data.y += bullet.flags + this.player2.fallSpeed;
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player2.active && this.player2.state == 0 && overlaps(bullet.data, this.player2.bounds)) {
                            ++this.collisionCount;
                            this.enemies[idx].bullets.removeElementAt(n);
                            if (this.player2.armor > 0) {
                                --this.player2.armor;
                            } else {
                                --this.player2.health;
                            }

                            if (this.player2.health <= 0) {
                                this.player2.state = 2;
                                this.player2.speed = 0;
                                this.player2.fallSpeed = 0;
                                if (this.player2.effect.next == null) {
                                    this.player2.effect.next = this.coinAnim;
                                }

                                this.player2.effect.setSequence(0);
                                this.player2.effect.setFrame(0);
                                this.player2.effect.setX(this.player2.bounds.x);
                                this.player2.effect.setY(this.player2.bounds.y);
                                this.player2.effect.setCounter(0);
                            } else {
                                this.player2.state = 1;
                                this.player2.fallSpeed = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    private void updateSpreadShooters() {
        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    this.idleTicks += GameCanvas.timerTick;
                    if (this.idleTicks >= LayoutMetrics.timeoutMs) {
                        this.idleTicks = 0;
                        if (this.confirmed) {
                            this.confirmed = false;
                            if (this.enemies[idx].direction == 2) {
                                this.enemies[idx].direction = 1;
                            } else {
                                this.enemies[idx].direction = 2;
                            }
                        } else {
                            this.confirmed = true;
                        }
                    }

                    // may walk 30 pixels past either screen edge
                    if (this.enemies[idx].direction == 1) {
                        this.enemies[idx].bounds.x -= this.enemies[idx].speed;
                        if (this.enemies[idx].bounds.x < -30) {
                            this.enemies[idx].bounds.x = -30;
                            this.enemies[idx].direction = 2;
                        }
                    } else if (this.enemies[idx].direction == 2) {
                        this.enemies[idx].bounds.x += this.enemies[idx].speed;
                        if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width >= GameCore.screenWidth + 30) {
                            this.enemies[idx].bounds.x = GameCore.screenWidth + 30 - this.enemies[idx].bounds.width;
                            this.enemies[idx].direction = 1;
                        }
                    }

                    this.enemies[idx].body.advance(GameCanvas.timerTick);
                    this.enemies[idx].body.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].body.setY(this.enemies[idx].bounds.y);
                    if ((this.enemies[idx].body.sequence == 1 || this.enemies[idx].body.sequence == 2) && this.enemies[idx].body.frame == this.enemies[idx].body.frameCount - 1 && this.enemies[idx].body.getCounter() == 0) {
                        this.enemies[idx].body.setSequence(0);
                        this.enemies[idx].body.setFrame(0);
                        this.enemies[idx].body.setCounter(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            if (this.hitCount2 == 0) {
                                this.enemies[idx].body.setSequence(1);
                                this.fireTimer = this.fireInterval;
                                this.enemies[idx].body.setFrame(0);
                                this.enemies[idx].body.setCounter(0);
                            }

                            // two volleys of two bullets each
                            if (this.hitCount2 < 2) {
                                this.fireTimer += GameCanvas.timerTick;
                                if (this.fireTimer >= this.fireInterval) {
                                    this.fireTimer = 0;
                                    Bullet b1 = new Bullet();
                                    Bullet b2 = new Bullet();
                                    b1.data.width = this.bulletWidth;
                                    b1.data.height = this.bulletHeight;
                                    b2.data.width = this.bulletWidth;
                                    b2.data.height = this.bulletHeight;
                                    if (this.hitCount2 == 0) {
                                        b1.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillGap;
                                        b1.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellWidth;
                                        b2.data.x = this.enemies[idx].bounds.x + LayoutMetrics.cellHeight;
                                        b2.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellGap;
                                    } else if (this.hitCount2 == 1) {
                                        b1.data.x = this.enemies[idx].bounds.x + LayoutMetrics.pillGap;
                                        b1.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellWidth;
                                        b2.data.x = this.enemies[idx].bounds.x + LayoutMetrics.cellHeight;
                                        b2.data.y = this.enemies[idx].bounds.y + LayoutMetrics.cellGap;
                                    }

                                    b1.flags = 8;
                                    b2.flags = 8;
                                    ++this.hitCount2;
                                    this.enemies[idx].bullets.addElement(b1);
                                    this.enemies[idx].bullets.addElement(b2);
                                }
                            } else {
                                this.enemies[idx].shotTimer = 0;
                                this.hitCount2 = 0;
                            }
                        }
                    }
                } else if (this.enemies[idx].state == 2) {
                    this.enemies[idx].effect.advance(GameCanvas.timerTick);
                    this.enemies[idx].effect.setY(this.enemies[idx].bounds.y);
                    this.enemies[idx].body.advance(GameCanvas.timerTick);
                    this.enemies[idx].body.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].body.setY(this.enemies[idx].bounds.y);
                    if (this.enemies[idx].bullets.size() <= 0 && this.enemies[idx].effect.frame == this.enemies[idx].effect.frameCount - 1 && this.enemies[idx].effect.getCounter() == 0) {
                        this.enemies[idx].reset();
                        this.enemies[idx].effect.setX(-100);
                        this.enemies[idx].effect.setY(-GameCore.screenHeight);
                    }
                }

                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    if (this.enemies[idx].stateTimer >= 500) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = this.enemies[idx].bullets.size() - 1; n >= 0; --n) {
                        Bullet bullet = (Bullet) this.enemies[idx].bullets.elementAt(n);
                        // bullets travel along a 260 degree heading with an extra downward drift
                        bullet.data.x += MathUtil.toInt((bullet.flags + this.player2.fallSpeed) * MathUtil.cos(MathUtil.toRadians(260)));
                        bullet.data.y -= MathUtil.toInt((bullet.flags + this.player2.fallSpeed) * MathUtil.sin(MathUtil.toRadians(260)));
                        bullet.data.y -= MathUtil.toInt(8 * MathUtil.sin(MathUtil.toRadians(20)));
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player2.active && this.player2.state == 0 && overlaps(bullet.data, this.player2.bounds)) {
                            ++this.collisionCount;
                            this.enemies[idx].bullets.removeElementAt(n);
                            if (this.player2.armor > 0) {
                                this.player2.armor -= this.enemies[idx].armor;
                                if (this.player2.armor < 0) {
                                    this.player2.health += this.player2.armor;
                                }
                            } else {
                                --this.player2.health;
                            }

                            if (this.player2.health <= 0) {
                                this.player2.state = 2;
                                this.player2.speed = 0;
                                this.player2.fallSpeed = 0;
                                if (this.player2.effect.next == null) {
                                    this.player2.effect.next = this.coinAnim;
                                }

                                this.player2.effect.setSequence(0);
                                this.player2.effect.setFrame(0);
                                this.player2.effect.setX(this.player2.bounds.x);
                                this.player2.effect.setY(this.player2.bounds.y);
                                this.player2.effect.setCounter(0);
                            } else {
                                this.player2.state = 1;
                                this.player2.fallSpeed = 0;
                            }
                        }
                    }
                }
            }
        }

    }

    private void updateHalfShooters() {
        // only the enemy on the player's half of the screen is engaged
        if (this.player2.bounds.x + (this.player2.bounds.width >> 1) < GameCore.screenWidth >> 1) {
            if (this.enemies[0].active && this.enemies[0].body.sequence == 8) {
                this.enemies[0].engaged = true;
            }

            if (this.enemies[1].active && this.enemies[1].body.sequence == 8) {
                this.enemies[1].engaged = false;
            }
        } else {
            if (this.enemies[1].active && this.enemies[1].body.sequence == 8) {
                this.enemies[1].engaged = true;
            }

            if (this.enemies[0].active && this.enemies[0].body.sequence == 8) {
                this.enemies[0].engaged = false;
            }
        }

        for (int idx = this.enemies.length - 1; idx >= 0; --idx) {
            if (this.enemies[idx].active) {
                if (this.enemies[idx].state != 2 && this.enemies[idx].engaged) {
                    if (idx == 0) {
                        if (this.enemies[idx].direction == 1) {
                            this.enemies[idx].bounds.x -= this.enemies[idx].speed;
                            if (this.enemies[idx].bounds.x < this.leftBorder.x + this.leftBorder.width) {
                                this.enemies[idx].bounds.x = this.leftBorder.x + this.leftBorder.width;
                                this.enemies[idx].direction = 2;
                            }
                        } else {
                            this.enemies[idx].bounds.x += this.enemies[idx].speed;
                            if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width >= GameCore.screenWidth >> 1) {
                                this.enemies[idx].bounds.x = (GameCore.screenWidth >> 1) - this.enemies[idx].bounds.width;
                                this.enemies[idx].direction = 1;
                            }
                        }
                    } else if (this.enemies[idx].direction == 1) {
                        this.enemies[idx].bounds.x -= this.enemies[idx].speed;
                        if (this.enemies[idx].bounds.x < GameCore.screenWidth >> 1) {
                            this.enemies[idx].bounds.x = GameCore.screenWidth >> 1;
                            this.enemies[idx].direction = 2;
                        }
                    } else {
                        this.enemies[idx].bounds.x += this.enemies[idx].speed;
                        if (this.enemies[idx].bounds.x + this.enemies[idx].bounds.width > this.rightBorder.x) {
                            this.enemies[idx].bounds.x = this.rightBorder.x - this.enemies[idx].bounds.width;
                            this.enemies[idx].direction = 1;
                        }
                    }

                    this.enemies[idx].body.advance(GameCanvas.timerTick);
                    this.enemies[idx].body.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].body.setY(this.enemies[idx].bounds.y);
                    if (this.enemies[idx].body.sequence == 10 && this.enemies[idx].body.frame == this.enemies[idx].body.frameCount - 1 && this.enemies[idx].body.getCounter() == 0) {
                        this.enemies[idx].body.setSequence(this.enemies[idx].sequence);
                        this.enemies[idx].body.setFrame(0);
                        this.enemies[idx].body.setCounter(0);
                    }

                    if (this.enemies[idx].state == 0) {
                        this.enemies[idx].shotTimer += GameCanvas.timerTick;
                        if (this.enemies[idx].shotTimer >= 1500) {
                            this.enemies[idx].shotTimer = 0;
                            this.enemies[idx].body.setSequence(10);
                            this.enemies[idx].body.setFrame(0);
                            this.enemies[idx].body.setCounter(0);
                            Bullet b = new Bullet();
                            b.data.width = this.bulletWidth;
                            b.data.height = this.bulletHeight;
                            b.data.x = this.enemies[idx].bounds.x + 2;
                            b.data.y = this.enemies[idx].bounds.y + this.enemies[idx].bounds.height - this.bulletHeight;
                            b.flags = 6;
                            this.enemies[idx].bullets.addElement(b);
                        }
                    }
                } else if (this.enemies[idx].state == 2) {
                    this.enemies[idx].effect.advance(GameCanvas.timerTick);
                    this.enemies[idx].effect.setY(this.enemies[idx].bounds.y);
                    this.enemies[idx].body.advance(GameCanvas.timerTick);
                    this.enemies[idx].body.setX(this.enemies[idx].bounds.x);
                    this.enemies[idx].body.setY(this.enemies[idx].bounds.y);
                    if (this.enemies[idx].bullets.size() <= 0 && this.enemies[idx].effect.frame == this.enemies[idx].effect.frameCount - 1 && this.enemies[idx].effect.getCounter() == 0) {
                        this.enemies[idx].reset();
                        this.enemies[idx].effect.setX(-100);
                        this.enemies[idx].effect.setY(-GameCore.screenHeight);
                    }
                }

                if (this.enemies[idx].state == 1) {
                    this.enemies[idx].stateTimer += GameCanvas.timerTick;
                    if (this.enemies[idx].stateTimer >= 200) {
                        this.enemies[idx].stateTimer = 0;
                        this.enemies[idx].state = 0;
                    }
                }

                if (this.enemies[idx].bullets.size() > 0) {
                    for (int n = 0; n < this.enemies[idx].bullets.size(); ++n) {
                        Bullet bullet = (Bullet) this.enemies[idx].bullets.elementAt(n);
                        bullet.data.y += bullet.flags + this.player2.fallSpeed;
                        if (bullet.data.y > GameCore.screenHeight) {
                            this.enemies[idx].bullets.removeElementAt(n);
                        } else if (this.player2.active && this.player2.state == 0 && overlaps(bullet.data, this.player2.bounds)) {
                            this.enemies[idx].bullets.removeElementAt(n);
                            ++this.collisionCount;
                            if (this.player2.armor > 0) {
                                --this.player2.armor;
                            } else {
                                --this.player2.health;
                            }

                            if (this.player2.health <= 0) {
                                this.player2.state = 2;
                                this.player2.speed = 0;
                                this.player2.fallSpeed = 0;
                                if (this.player2.effect.next == null) {
                                    this.player2.effect.next = this.coinAnim;
                                }

                                this.player2.effect.setSequence(0);
                                this.player2.effect.setFrame(0);
                                this.player2.effect.setX(this.player2.bounds.x);
                                this.player2.effect.setY(this.player2.bounds.y);
                                this.player2.effect.setCounter(0);
                            } else {
                                this.player2.state = 1;
                                this.player2.fallSpeed = 0;
                            }
                        }
                    }
                }
            }
        }

    }
}
