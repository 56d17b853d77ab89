package unnamed;
import java.util.Vector;
import javax.microedition.lcdui.CommandListener;

public final class GameCanvas2 extends Screen implements CommandListener {
    public int difficulty;
    public Glyph[] blockSprites;
    public int frameSetCount;
    public SaveSlots[] barrierPairs;
    public int barrierPairCount;
    public int[] cellWidths;
    public int[] cellHeights;

    public ByteVector controlRect;

    public byte gameMode;
    public int distance;
    public Actor[] enemies;
    public int interval;
    public int levelSize;
    public SaveState bonus;
    public Rect mirrorBox;
    public Glyph[] beltSheet;
    public int beltLength;
    public int beltOffset;
    public int beltSpeed;
    public SaveState[] extras;
    public SaveState[] barShapes;
    public ByteVector leftBag;
    public ByteVector rightBag;
    public boolean showHelp;

    public Rect leftBorder;
    public Rect rightBorder;
    public Vector effects;

    public int extraCount;

    // Shifts the left column down from the given slot and fills the top slot with a new entry.
    private void advanceLeft(int start) {
        switch (gameMode) {
            case 0:
                for (int k = start; k < beltSpeed - 1; k++) {
                    extras[k].done = extras[k + 1].done;
                    extras[k].enabled = extras[k + 1].enabled;
                    extras[k].kind = extras[k + 1].kind;
                    extras[k].data.x = extras[k + 1].data.x;
                    extras[k].data.y = extras[k + 1].data.y;
                    extras[k].data.width = extras[k + 1].data.width;
                    extras[k].data.height = extras[k + 1].data.height;
                }

                int slot = randomInRange(0, leftBag.elementCount - 1);
                extras[beltSpeed - 1].kind = leftBag.get(slot);
                leftBag.removeAt(slot);
                extras[beltSpeed - 1].done = true;
                extras[beltSpeed - 1].data.width = beltSheet[extras[beltSpeed - 1].kind].width;
                extras[beltSpeed - 1].data.height = beltSheet[extras[beltSpeed - 1].kind].height;
                if (extras[beltSpeed - 1].kind == 1)
                    extras[beltSpeed - 1].data.x = 14;
                else
                    extras[beltSpeed - 1].data.x = leftBorder.x + leftBorder.width - beltSheet[extras[beltSpeed - 1].kind].width;

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - (beltOffset >> 1)
                            - (beltOffset >> 1) + (((beltOffset >> 1) - extras[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - extras[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 0) {
                    if (overlaps(extras[beltSpeed - 1].data, bonus.data)) {
                        extras[beltSpeed - 1].enabled = false;
                        return;
                    }
                    extras[beltSpeed - 1].enabled = true;
                    return;
                }
                break;

            case 1:
            case 2:
                for (int k = start; k < beltSpeed - 1; k++) {
                    extras[k].done = extras[k + 1].done;
                    extras[k].enabled = extras[k + 1].enabled;
                    extras[k].kind = extras[k + 1].kind;
                    extras[k].data.x = extras[k + 1].data.x;
                    extras[k].data.y = extras[k + 1].data.y;
                    extras[k].data.width = extras[k + 1].data.width;
                    extras[k].data.height = extras[k + 1].data.height;
                }

                int slot2 = randomInRange(0, leftBag.elementCount - 1);
                extras[beltSpeed - 1].kind = leftBag.get(slot2);
                leftBag.removeAt(slot2);
                extras[beltSpeed - 1].done = true;
                extras[beltSpeed - 1].data.width = beltSheet[extras[beltSpeed - 1].kind].width;
                extras[beltSpeed - 1].data.height = beltSheet[extras[beltSpeed - 1].kind].height;
                if (extras[beltSpeed - 1].kind == 0 || extras[beltSpeed - 1].kind == 3)
                    extras[beltSpeed - 1].data.x = cellWidths[0] - beltSheet[extras[beltSpeed - 1].kind].width
                            - randomInRange(5, 10);
                else
                    extras[beltSpeed - 1].data.x = cellWidths[0] - beltSheet[extras[beltSpeed - 1].kind].width;

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - (beltOffset >> 1)
                            - (beltOffset >> 1) + (((beltOffset >> 1) - extras[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - extras[beltSpeed - 2].data.height) >> 1;
                    extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - extras[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 1) {
                    // bonus box mirrored vertically against the distance
                    mirrorBox.x = bonus.data.x;
                    mirrorBox.y = distance - bonus.data.y;
                    mirrorBox.width = bonus.data.width;
                    mirrorBox.height = bonus.data.height;
                    if (overlaps(extras[beltSpeed - 1].data, mirrorBox)) {
                        extras[beltSpeed - 1].enabled = false;
                        return;
                    }

                    extras[beltSpeed - 1].enabled = true;
                    return;
                }
                break;

            case 3:
                for (int k = start; k < beltSpeed - 1; k++) {
                    extras[k].done = extras[k + 1].done;
                    extras[k].enabled = extras[k + 1].enabled;
                    extras[k].kind = extras[k + 1].kind;
                    extras[k].data.x = extras[k + 1].data.x;
                    extras[k].data.y = extras[k + 1].data.y;
                    extras[k].data.width = extras[k + 1].data.width;
                    extras[k].data.height = extras[k + 1].data.height;
                }

                extras[beltSpeed - 1].kind = (byte) randomInRange(0, 1);
                extras[beltSpeed - 1].done = true;
                extras[beltSpeed - 1].data.width = blockSprites[extras[beltSpeed - 1].kind + 2].width;
                extras[beltSpeed - 1].data.height = blockSprites[extras[beltSpeed - 1].kind + 2].height;
                extraCount++;
                // alternate between the left and right half of the screen
                if (extraCount % 2 == 0)
                    extras[beltSpeed - 1].data.x = randomInRange(10, GameCore.screenWidth >> 1);
                else
                    extras[beltSpeed - 1].data.x = randomInRange((GameCore.screenWidth >> 1) + 10,
                            GameCore.screenWidth - extras[beltSpeed - 1].data.width);
                int gap = ((beltOffset >> 1) - extras[beltSpeed - 2].data.height) >> 1;
                extras[beltSpeed - 1].data.y = extras[beltSpeed - 2].data.y - gap - (beltOffset >> 1)
                        - (beltOffset >> 1) + (((beltOffset >> 1) - extras[beltSpeed - 1].data.height) >> 1);
                break;
        }
    }

    // Shifts the right column down from the given slot and fills the top slot with a new entry.
    private void advanceRight(int start) {
        switch (gameMode) {
            case 0:
                for (int k = start; k < beltSpeed - 1; k++) {
                    barShapes[k].done = barShapes[k + 1].done;
                    barShapes[k].enabled = barShapes[k + 1].enabled;
                    barShapes[k].kind = barShapes[k + 1].kind;
                    barShapes[k].data.x = barShapes[k + 1].data.x;
                    barShapes[k].data.y = barShapes[k + 1].data.y;
                    barShapes[k].data.width = barShapes[k + 1].data.width;
                    barShapes[k].data.height = barShapes[k + 1].data.height;
                }

                int slot = randomInRange(0, rightBag.elementCount - 1);
                barShapes[beltSpeed - 1].kind = rightBag.get(slot);
                rightBag.removeAt(slot);
                barShapes[beltSpeed - 1].done = true;
                barShapes[beltSpeed - 1].data.width = beltSheet[barShapes[beltSpeed - 1].kind].width;
                barShapes[beltSpeed - 1].data.height = beltSheet[barShapes[beltSpeed - 1].kind].height;
                if (barShapes[beltSpeed - 1].kind == 1)
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - 14;
                else
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - mirrorBox.width;

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + (((beltOffset >> 1) - barShapes[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - barShapes[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 1) {
                    if (overlaps(barShapes[beltSpeed - 1].data, bonus.data)) {
                        barShapes[beltSpeed - 1].enabled = false;
                        return;
                    }

                    barShapes[beltSpeed - 1].enabled = true;
                    return;
                }
                break;

            case 1:
            case 2:
                for (int k = start; k < beltSpeed - 1; k++) {
                    barShapes[k].done = barShapes[k + 1].done;
                    barShapes[k].enabled = barShapes[k + 1].enabled;
                    barShapes[k].kind = barShapes[k + 1].kind;
                    barShapes[k].data.x = barShapes[k + 1].data.x;
                    barShapes[k].data.y = barShapes[k + 1].data.y;
                    barShapes[k].data.width = barShapes[k + 1].data.width;
                    barShapes[k].data.height = barShapes[k + 1].data.height;
                }

                int slot2 = randomInRange(0, rightBag.elementCount - 1);
                barShapes[beltSpeed - 1].kind = rightBag.get(slot2);
                rightBag.removeAt(slot2);
                barShapes[beltSpeed - 1].done = true;
                barShapes[beltSpeed - 1].data.width = beltSheet[barShapes[beltSpeed - 1].kind].width;
                barShapes[beltSpeed - 1].data.height = beltSheet[barShapes[beltSpeed - 1].kind].height;
                if (barShapes[beltSpeed - 1].kind == 0 || barShapes[beltSpeed - 1].kind == 3)
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - cellWidths[0] + randomInRange(5, 10);
                else
                    barShapes[beltSpeed - 1].data.x = GameCore.screenWidth - cellWidths[0];

                if (showHelp) {
                    int gap = ((beltOffset >> 1) - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + (((beltOffset >> 1) - barShapes[beltSpeed - 1].data.height) >> 1);
                } else {
                    int gap = (beltOffset - barShapes[beltSpeed - 2].data.height) >> 1;
                    barShapes[beltSpeed - 1].data.y = barShapes[beltSpeed - 2].data.y - gap - beltOffset
                            + ((beltOffset - barShapes[beltSpeed - 1].data.height) >> 1);
                }

                if (bonus.done && bonus.kind == 0) {
                    // bonus box mirrored vertically against the distance
                    mirrorBox.x = bonus.data.x;
                    mirrorBox.y = distance - bonus.data.y;
                    mirrorBox.width = bonus.data.width;
                    mirrorBox.height = bonus.data.height;
                    if (overlaps(barShapes[beltSpeed - 1].data, mirrorBox)) {
                        barShapes[beltSpeed - 1].enabled = false;
                        return;
                    }

                    barShapes[beltSpeed - 1].enabled = true;
                    return;
                }
                break;
        }

    }

    // Builds the side barriers and the initial columns for the current game mode.
    private void layout() {
        int limit;

        if (gameMode == 3) {
            if (GameCore.screenHeight % blockSprites[1].height == 0)
                barrierPairCount = (GameCore.screenHeight / blockSprites[1].height) + 2;
            else
                barrierPairCount = (GameCore.screenHeight / blockSprites[1].height) + 3;
            barrierPairs = new SaveSlots[barrierPairCount];

            for (int index = 0; index < barrierPairCount; index++) {
                barrierPairs[index] = new SaveSlots();
                barrierPairs[index].left.index = 1;
                barrierPairs[index].left.bounds.x = 0;
                if (index == 0)
                    barrierPairs[index].left.bounds.y = GameCore.screenHeight - blockSprites[1].height;
                else
                    barrierPairs[index].left.bounds.y = barrierPairs[index - 1].left.bounds.y - blockSprites[1].height;
                barrierPairs[index].left.bounds.width = blockSprites[1].width;
                barrierPairs[index].left.bounds.height = blockSprites[1].height;
                barrierPairs[index].right.index = 1;
                barrierPairs[index].right.bounds.x = GameCore.screenWidth - blockSprites[1].width;
                if (index == 0)
                    barrierPairs[index].right.bounds.y = GameCore.screenHeight - blockSprites[1].height;
                else
                    barrierPairs[index].right.bounds.y = barrierPairs[index - 1].right.bounds.y - blockSprites[1].height;
                barrierPairs[index].right.bounds.width = blockSprites[1].width;
                barrierPairs[index].right.bounds.height = blockSprites[1].height;
            }
        } else {
            levelSize = difficulty;
            interval = levelSize * 100;
            if (GameCore.screenHeight % difficulty == 0)
                barrierPairCount = (GameCore.screenHeight / cellHeights[0]) + 2;
            else
                barrierPairCount = (GameCore.screenHeight / cellHeights[0]) + 3;
            barrierPairs = new SaveSlots[barrierPairCount];

            for (int index = 0; index < barrierPairCount; index++) {
                barrierPairs[index] = new SaveSlots();

                if (gameMode == 0)
                    limit = frameSetCount - 2;
                else
                    limit = frameSetCount - 1;

                // pick frames that differ from the previous row and from each other
                int idx1 = randomInRange(0, limit);
                if (index > 0) {
                    while (idx1 == barrierPairs[index - 1].left.index) {
                        idx1 = randomInRange(0, limit);
                    }
                }

                int idx2 = randomInRange(0, limit);
                if (index > 0) {
                    while (idx2 == barrierPairs[index - 1].right.index) {
                        idx2 = randomInRange(0, limit);
                    }
                }

                while (idx1 == idx2) {
                    idx2 = randomInRange(0, limit);
                }

                barrierPairs[index].left.index = idx1;
                barrierPairs[index].left.bounds.x = 0;
                if (index == 0)
                    barrierPairs[index].left.bounds.y = GameCore.screenHeight - cellHeights[idx1];
                else
                    barrierPairs[index].left.bounds.y = barrierPairs[index - 1].left.bounds.y - cellHeights[idx1];
                barrierPairs[index].left.bounds.width = cellWidths[idx1];
                barrierPairs[index].left.bounds.height = cellHeights[idx1];
                barrierPairs[index].right.index = idx2;
                barrierPairs[index].right.bounds.x = GameCore.screenWidth - cellWidths[idx2];
                if (index == 0)
                    barrierPairs[index].right.bounds.y = GameCore.screenHeight - cellHeights[idx2];
                else
                    barrierPairs[index].right.bounds.y = barrierPairs[index - 1].right.bounds.y - cellHeights[idx2];
                barrierPairs[index].right.bounds.width = cellWidths[idx2];
                barrierPairs[index].right.bounds.height = cellHeights[idx2];
            }
        }

        switch (gameMode) {
            case 0: {
                beltOffset = GameCore.screenHeight;
                showHelp = true;
                beltSpeed = GameCore.screenHeight / beltOffset;
                if (GameCore.screenHeight % beltOffset == 0)
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 1;
                else
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 2;

                extras = new SaveState[beltSpeed];
                barShapes = new SaveState[beltSpeed];
                leftBag = new ByteVector(beltLength);
                rightBag = new ByteVector(beltLength);

                byte bV = 0;
                while (bV < beltLength) {
                    leftBag.add(bV);
                    rightBag.add(bV);

                    bV++;
                }

                for (int index = 0; index < beltSpeed; index++) {
                    extras[index] = new SaveState();
                    int idx1 = randomInRange(0, leftBag.elementCount - 1);
                    extras[index].kind = leftBag.get(idx1);
                    leftBag.removeAt(idx1);
                    extras[index].done = true;
                    extras[index].enabled = true;
                    extras[index].data.width = beltSheet[extras[index].kind].width;
                    extras[index].data.height = beltSheet[extras[index].kind].height;
                    extras[index].data.x = cellWidths[0] - beltSheet[extras[index].kind].width;
                    if (showHelp)
                        extras[index].data.y = (beltOffset - ((index + 1) * beltOffset)) + (beltOffset >> 1)
                                + (((beltOffset >> 1) - extras[index].data.height) >> 1);
                    else
                        extras[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - extras[index].data.height) >> 1);

                    barShapes[index] = new SaveState();
                    int idx2 = randomInRange(0, rightBag.elementCount - 1);
                    bV = rightBag.get(idx2);
                    if (rightBag.elementCount > 1)
                        while (bV == extras[index].kind) {
                            idx2 = randomInRange(0, rightBag.elementCount - 1);
                            bV = rightBag.get(idx2);
                        }

                    barShapes[index].kind = bV;
                    rightBag.removeAt(idx2);
                    barShapes[index].done = true;
                    barShapes[index].enabled = true;
                    barShapes[index].data.width = beltSheet[barShapes[index].kind].width;
                    barShapes[index].data.height = beltSheet[barShapes[index].kind].height;
                    barShapes[index].data.x = GameCore.screenWidth - cellWidths[0];
                    if (showHelp)
                        barShapes[index].data.y = (beltOffset - ((index + 1) * beltOffset))
                                + (((beltOffset >> 1) - barShapes[index].data.height) >> 1);
                    else
                        barShapes[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - barShapes[index].data.height) >> 1);
                }

                break;
            }
            case 1:
            case 2: {
                beltOffset = GameCore.screenHeight;
                if (beltOffset > beltSheet[4].height)
                    showHelp = true;
                else
                    showHelp = false;
                beltSpeed = GameCore.screenHeight / beltOffset;
                if (GameCore.screenHeight % beltOffset == 0)
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 1;
                else
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 2;

                extras = new SaveState[beltSpeed];
                barShapes = new SaveState[beltSpeed];
                leftBag = new ByteVector(beltLength);
                rightBag = new ByteVector(beltLength);

                byte bV = 0;
                while (bV < beltLength) {
                    leftBag.add(bV);
                    rightBag.add(bV);

                    bV++;
                }

                for (int index = 0; index < beltSpeed; index++) {
                    extras[index] = new SaveState();
                    int idx1 = randomInRange(0, leftBag.elementCount - 1);
                    extras[index].kind = leftBag.get(idx1);
                    leftBag.removeAt(idx1);
                    extras[index].done = true;
                    extras[index].enabled = true;
                    extras[index].data.width = beltSheet[extras[index].kind].width;
                    extras[index].data.height = beltSheet[extras[index].kind].height;
                    if (extras[index].kind == 0 || extras[index].kind == 3)
                        extras[index].data.x = cellWidths[0] - beltSheet[extras[index].kind].width
                                - randomInRange(5, 10);
                    else
                        extras[index].data.x = cellWidths[0] - beltSheet[extras[index].kind].width;

                    if (showHelp)
                        extras[index].data.y = (beltOffset - ((index + 1) * beltOffset)) + (beltOffset >> 1)
                                + (((beltOffset >> 1) - extras[index].data.height) >> 1);
                    else
                        extras[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - extras[index].data.height) >> 1);

                    barShapes[index] = new SaveState();
                    int idx2 = randomInRange(0, rightBag.elementCount - 1);
                    bV = rightBag.get(idx2);
                    if (rightBag.elementCount > 1)
                        while (bV == extras[index].kind) {
                            idx2 = randomInRange(0, rightBag.elementCount - 1);
                            bV = rightBag.get(idx2);
                        }

                    barShapes[index].kind = bV;
                    rightBag.removeAt(idx2);
                    barShapes[index].done = true;
                    barShapes[index].enabled = true;
                    barShapes[index].data.width = beltSheet[barShapes[index].kind].width;
                    barShapes[index].data.height = beltSheet[barShapes[index].kind].height;
                    if (barShapes[index].kind == 0 || barShapes[index].kind == 3)
                        barShapes[index].data.x = GameCore.screenWidth - cellWidths[0] + randomInRange(5, 10);
                    else
                        barShapes[index].data.x = GameCore.screenWidth - cellWidths[0];
                    if (showHelp)
                        barShapes[index].data.y = (beltOffset - ((index + 1) * beltOffset))
                                + (((beltOffset >> 1) - barShapes[index].data.height) >> 1);
                    else
                        barShapes[index].data.y = GameCore.screenHeight - ((index + 1) * beltOffset)
                                + ((beltOffset - barShapes[index].data.height) >> 1);
                }

                break;
            }
            case 3: {
                beltOffset = GameCore.screenHeight >> 2;
                beltSpeed = GameCore.screenHeight / beltOffset;
                if (GameCore.screenHeight % beltOffset == 0)
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 1;
                else
                    beltSpeed = (GameCore.screenHeight / beltOffset) + 2;

                extras = new SaveState[beltSpeed];
                for (int index = 0; index < beltSpeed; index++) {
                    extras[index] = new SaveState();
                    byte bV = (byte) randomInRange(0, 1);
                    extras[index].kind = bV;
                    extras[index].done = true;
                    extras[index].enabled = true;
                    extras[index].data.width = blockSprites[extras[index].kind + 2].width;
                    extras[index].data.height = blockSprites[extras[index].kind + 2].height;
                    if (index % 2 == 0)
                        extras[index].data.x = randomInRange(10, GameCore.screenWidth >> 1);
                    else
                        extras[index].data.x = randomInRange((GameCore.screenWidth >> 1) + 10,
                                GameCore.screenWidth - extras[index].data.width);
                    extras[index].data.y = (beltOffset - ((index + 1) * beltOffset)) + (beltOffset >> 1)
                            + (((beltOffset >> 1) - extras[index].data.height) >> 1);
                }

                break;
            }
        }

    }

    private void releaseSlots() {
        if (barrierPairs != null) {
            for (int idx = 0; idx < barrierPairs.length; idx++) {
                barrierPairs[idx].releaseBuffers();
                barrierPairs[idx] = null;
            }
            barrierPairs = null;
        }

        if (extras != null) {
            for (int idx = 0; idx < extras.length; idx++) {
                extras[idx].release();
                extras[idx] = null;
            }
            extras = null;
        }

        if (barShapes != null) {
            for (int idx = 0; idx < barShapes.length; idx++) {
                barShapes[idx].release();
                barShapes[idx] = null;
            }
            barShapes = null;
        }

        if (leftBag != null) {
            leftBag.removeAllElements();
            leftBag = null;
        }
        if (rightBag != null) {
            rightBag.removeAllElements();
            rightBag = null;
        }
    }

    private void releaseAll() {
        if (bonus != null)
            bonus = null;

        if (mirrorBox != null)
            mirrorBox = null;

        if (leftBorder != null)
            leftBorder = null;

        if (rightBorder != null)
            rightBorder = null;

        if (controlRect != null) {
            controlRect.removeAllElements();
            controlRect = null;
        }

        if (effects != null) {
            effects.removeAllElements();
            effects = null;
        }

        if (enemies != null) {
            for (int idx = 0; idx < enemies.length; idx++) {
                enemies[idx].release();
                enemies[idx] = null;
            }
            enemies = null;
        }

        releaseSprites();
        releaseSlots();
    }
}
