/*
 * Holds a menu's item slots, per-row state and a sliding window of visible items, and paints rows
 * in fixed styles chosen by row id. allocate must run before any method that touches the arrays,
 * because it builds the layout rectangle, seven window positions, itemCount item slots and
 * rowCount row slots. A typical path is setRow to copy one row's ids and targets into the item
 * slots, layoutPanel to size the panel, and setRowItems to place the visible items and publish
 * their geometry to the canvas. After that, selectNext and selectPrevious move the selection and
 * scroll visibleIndex, and paint or paintItems draw the result. Only one row's items are held at a
 * time, since setRow resets every item slot.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stores the components needed to make a standard menu: the item slots,
 * the per-row state and the window of currently visible items.
 */
public final class MenuPanel
{
	/**
	 * Shared by all rows; setRow overwrites them, so they describe only the most recently set row.
	 */
	public ItemSlot[] itemSlots;
	/**
	 * One entry per row id, indexed by rowID, holding the selection, item count, targets, title
	 * text id and soft keys.
	 */
	public RowSlot[] rowSlots;
	/**
	 * Capacity of the visible window; allocate sets it to 7 and sizes the window arrays to match,
	 * and setVisibleCount only accepts values up to 7.
	 */
	public int visibleCount;
	/**
	 * Maps each window position to an item slot index, with -1 for an empty position; scrolling
	 * rewrites this array rather than moving items.
	 */
	public int[] visibleIndex;
	public Point[] visiblePoints;

	/**
	 * Only mode 0, the vertical stack, has layout and navigation code; setMode accepts 0 or 1.
	 */
	public int mode;
	public int itemCount; //total item slots
	public int rowCount;
	/**
	 * Number of window positions laid out by setRowItems; selectNext uses it to find the last
	 * visible position.
	 */
	public int visibleItems;

	public Rect mPanelLayout;

  public GameCore game;

	/**
	 * Right shift applied to the item height to get the gap: 1 (half the height) on screens taller
	 * than 220 px, otherwise 2 (a quarter).
	 */
	public int gapShift;

  /**
   * Read when the panel is constructed, so GameCanvas.instance must already be set by then.
   */
  public GameCanvas canvas = GameCanvas.instance;

  /**
   * Scratch values that setRowItems and the paint methods overwrite each time they measure a
   * string.
   */
  public String menuText;
  public int width;
  public int height;

	public MenuPanel(GameCore game)
	{
		this.game = game;
		itemSlots = null;
		rowSlots = null;
		visibleIndex = null;
		visiblePoints = null;
		mode = 0;
		visibleCount = 7;
		// lockIcon is an instance field, so each new panel loads it; dot and selectedDot are
		// static and loaded only by the first panel.
		if(lockIcon == null)
		{
			lockIcon = ImageLoader.getImage(4100);
		}
		if(dot == null)
		{
			dot = ImageLoader.getImage(41985);
		}
		if(selectedDot == null)
		{
			selectedDot = ImageLoader.getImage(41986);
		}
		if(GameCore.screenHeight > 220)
		{
			gapShift = 1;
		}
		else
		{
			gapShift = 2;
		}
		// At this point every array is still null, so reset only zeroes visibleItems; allocate
		// builds the arrays later.
		reset();
		// Padding is one fiftieth of the screen width by integer division, e.g. 240 / 50 = 4 px.
		padding = GameCore.screenWidth / 50;
	}

	/**
	 * Per-item data: the string id to draw (-1 for empty, -2 when the row was given no item list),
	 * an optional target and the measured box on screen.
	 */
	static class ItemSlot
	{
	    /**
	     * Constructor
	     */
	    public ItemSlot()
	    {
	        reset();
	    }

	    /**
	     * Reset the item
	     */
		public void reset()
	    {
		     label = null;
		     itemId = -1;
		     target = -1;
		     x = 0;
		     y = 0;
		     width = 0;
		     height = 0;
	    }

	    public String label = null;
	    public int itemId;
	    public int target;

	    public int x, y;
	    public int width, height;
	}

	/**
	 * Per-row state; -1 in the target, text and key fields means none is set.
	 */
	static class RowSlot
	{
	    /**
	     * Constructor
	     */
	    public RowSlot()
	    {
	        reset();
	    }

	    /**
	     * Reset the vars
	     */
	    public void reset()
	    {
	        selected = 0;
	        count = 0;
  	    defaultTarget = -1;
  	    backTarget = -1;
  	    textId = -1;
  	    leftKey = -1;
  	    rightKey = -1;
	    }

	    /**
	     * Index into itemSlots of the highlighted item; setRow and the navigation wraps keep it
	     * between 0 and count - 1.
	     */
	    public int selected;
	    /**
	     * Number of non-empty items in the row, after setRow or setRowItems subtract the -1
	     * entries.
	     */
	    public int count;
	    public int defaultTarget;
	    public int backTarget;

	    public int textId;
	    public int leftKey;
	    public int rightKey;
	}

	/**
	 * Window positions use (-1, -1) to mark an unset point.
	 */
	static class Point
	{
	    public int x, y;

	    public void set(int x, int y)
	    {
	        this.x = x;
	        this.y = y;
	    }
	}

    /**
     * Drops every array reference so allocate can rebuild them; the loop bounds come from the
     * stored counts, not from the array lengths.
     */
    private void destroy()
    {
        if (visibleIndex != null)
        {
          visibleIndex = null;
        }

        if (visiblePoints != null)
        {
          for (int i = visibleCount - 1; i >= 0; i--)
          {
            visiblePoints[i] = null;
          }
          visiblePoints = null;
        }

        if (itemSlots != null)
        {
          for (int i = itemCount - 1; i >= 0; i--)
          {
            if (itemSlots[i] != null)
            {
              itemSlots[i] = null;
            }
          }
          itemSlots = null;
        }

        if( rowSlots != null)
        {
					for(int i = rowCount - 1; i >= 0; i--)
					{
            if (rowSlots[i] != null)
            {
              rowSlots[i] = null;
            }
					}
		    	rowSlots = null;
        }
    }

    /**
     * Returns the slots to their defaults without reallocating; each array is skipped while it is
     * still null.
     */
    private void reset()
    {
        if (visibleIndex != null)
        {
          clearVisible();
        }
        visibleItems = 0;

        if (itemSlots != null)
        {
          for(int i = itemCount - 1; i >= 0; i--)
          {
            itemSlots[i].reset();
          }
        }

        if (rowSlots != null)
        {
					for(int i = rowCount - 1; i >= 0; i--)
					{
            rowSlots[i].reset();
					}
        }
    }

    /**
     * Marks every window position empty; it needs visiblePoints to be allocated whenever
     * visibleIndex is, which allocate ensures.
     */
    private void clearVisible()
    {
      for (int i = visibleCount - 1; i >= 0; i--)
      {
        visibleIndex[i] = -1;
        visiblePoints[i].set( -1, -1);
      }
      visibleItems = 0;
    }

    /**
     * Points the window at the first items, position i to item i; positions at or past itemCount
     * keep their old value. With itemCount 5 and visibleCount 7, positions 0 to 4 become 0 to 4
     * and positions 5 and 6 are untouched.
     */
    private void fillVisible()
    {
      for (int i = 0; i < visibleCount; ++i)
      {
        if (i < itemCount)
        {
          visibleIndex[i] = i;
        }
      }
    }

    /**
     * Computes the panel rectangle: full screen width, a height from the item count clamped to
     * leave room for arrows, and vertical centring. mPanelLayout exists only after allocate.
     */
    public final void layoutPanel(int visibleMenuOptions)
    {
        mPanelLayout.reset();

        if(visibleMenuOptions > visibleCount)
        {
          visibleMenuOptions = visibleCount;
        }

      // Odd button heights are rounded up to even, e.g. 25 becomes 26.
      final int roughItemHeight = GameCore.buttonHeight%2 != 0?GameCore.buttonHeight+1:GameCore.buttonHeight;
        final int itemGap = roughItemHeight >> gapShift;
        // The arrow allowance is twice the button height rounded down to even, e.g. 25 gives 48.
        final int maxArrowHeight = (GameCore.buttonHeight%2 != 0?GameCore.buttonHeight-1:GameCore.buttonHeight) << 1;

        mPanelLayout.x = 0;
        mPanelLayout.width = GameCore.screenWidth;
        // One extra item height of margin, plus each item, plus one gap between each pair of
        // neighbours. Example: button height 20, gapShift 1 and 5 items give a gap of 10 and a
        // height of 20 + 100 + 40 = 160.
        mPanelLayout.height = roughItemHeight+(roughItemHeight*visibleMenuOptions+((visibleMenuOptions-1)*(itemGap)));
        
        // Example: with screen height 176 and an arrow allowance of 40, any height over 136 is cut
        // to 136.
        if(mPanelLayout.height>GameCore.screenHeight-maxArrowHeight)
        {
            mPanelLayout.height = GameCore.screenHeight-maxArrowHeight;
        }
        //Ensures the layout height is always even
        if(mPanelLayout.height%2!=0)
            mPanelLayout.height -= 1;
        // The even height makes the halving exact; e.g. screen 320 and height 160 give y = 80.
        mPanelLayout.y = (GameCore.screenHeight-mPanelLayout.height)>>1;
    }

    /**
     * Sets the items in visible slots
     * rowID, row to fill
     * items, item ids of the row (-1 for empty)
     * visible, number of items passed in
     */
    public final void setRowItems( int rowID, int[] items, int visible)
    {
        // Resets the window to the first items before laying out, so any earlier scroll position
        // is lost.
        fillVisible();
        // The count starts as the raw number passed in, and empty entries are subtracted from it
        // below.
        rowSlots[rowID].count = visible;

        if (visible > visibleCount)
        {
          visible = visibleCount;
        }

        // Out-of-range rows, empty requests, or more entries than there are item slots return
        // before anything is laid out.
        if ((rowID < 0 || rowID >= rowCount) || visible <= 0 || visible > itemCount)
        {
          return;
        }

      final int roughItemHeight = GameCore.buttonHeight%2 != 0?GameCore.buttonHeight+1:GameCore.buttonHeight;
        final int itemGap = roughItemHeight >> gapShift;
        int startRow = 0;

        /**
         * Items in the passed list that are empty (-1)
         */
        int emptyItems = 0;
        // Counts the -1 entries among the first visible ones.
        if (items != null)
        {
          for (int i = 0; i < visible; ++i)
          {
            if (items[i] == -1)
              ++emptyItems;

          }
          // empty entries past the window hold no item either
          for (int i = rowSlots[rowID].count - 1; i >= visible; --i)
            if (items[i] == -1)
              --rowSlots[rowID].count;
        }

        /**
         * Items that are actually used
         */
        final int usedItems = visible - emptyItems;

        // Example: visible 5 with items {3, -1, 7, 9, -1} gives emptyItems 2, so count becomes 3
        // and three items are laid out.
        rowSlots[rowID].count -= emptyItems;

        // Only mode 0 lays items out; in mode 1 the positions and visibleItems from before are
        // kept.
        switch (mode)
        {
            //Vertically stacked
            case 0:
                {
                    visibleItems = usedItems;

                    // Items are indented by a tenth of the screen width and start a quarter of an
                    // item height below the panel top.
                    final int indent = GameCore.screenWidth / 10;
                    int baseX = mPanelLayout.x + indent;
                    int baseY = (roughItemHeight>>2) + mPanelLayout.y;

                    // New arrays are handed to the canvas on each call, sized to the number of
                    // items actually drawn.
                    canvas.slotTops = new int[usedItems];
                    canvas.slotWidths = new int[usedItems];
                    canvas.slotHeights = new int[usedItems];
          for (int i = 0; i < usedItems; ++i)
          {
            // Items are laid out from slot 0 because setRow packs non-empty ids to the front, so
            // skipped -1 entries leave no gaps.
            itemSlots[startRow + i].x = baseX;
            itemSlots[startRow + i].y = baseY;
            // Each item is measured with the canvas font, so the slot's width and height match the
            // drawn string.
            menuText = canvas.soundBank.getString(itemSlots[startRow+i].itemId);
            width = canvas.font.stringWidth(menuText);
            height = canvas.font.stringHeight(menuText);
            itemSlots[startRow + i].width = width;
            itemSlots[startRow + i].height = height;
            // On screen id 2, slotBaseX centres the item using its own width; otherwise it uses
            // the indented x. It is overwritten for each item, so only the last item's value
            // remains.
            if(GameCore.screenId == 2)
            {
              canvas.slotBaseX = GameCore.screenWidth / 2 - itemSlots[startRow+i].width / 2;
            }
            else
            {
              canvas.slotBaseX = itemSlots[startRow+i].x;
            }
            canvas.slotTops[i] = itemSlots[startRow+i].y;
            canvas.slotWidths[i] = itemSlots[startRow+i].width;
            canvas.slotHeights[i] = itemSlots[startRow+i].height;

            visiblePoints[i].x = itemSlots[startRow + i].x;
            visiblePoints[i].y = itemSlots[startRow + i].y;
            // Each step down is one item height plus the gap, e.g. 26 + 13 = 39 px with gapShift
            // 1.
            baseY += roughItemHeight + itemGap;
          }
            }
          break;
        }
    }

    /**
     * Replaces the item slots with one row's entries: every slot is reset, non-empty ids are
     * packed to the front with their matching targets, and the row's count, keys, text and targets
     * are stored. A rowID outside 0 to rowCount - 1 is ignored.
     */
    public final void setRow(int rowID, int[] items, int[] targets, int textId, int mainIcon, int visible, int defaultTarget, int backTarget, int rightKey, int leftKey)
    {
        if(rowID < 0 || rowID >= rowCount)
        {

          return;
        }

      // Clearing the window and every item slot discards whatever row was held before.
      clearVisible();
      for(int i = 0; i < itemCount; i++)
      {
        itemSlots[i].reset();
          }

          //Keep track of the menu String to use
          rowSlots[rowID].textId = textId;

          rowSlots[rowID].leftKey = leftKey;
          rowSlots[rowID].rightKey = rightKey;

        //Move over the item id's
        int empty = 0;
        if (items != null)
        {
          int slotCount = 0;
          for (int iCurrent = 0; iCurrent < visible; ++iCurrent)
          {
            //Check is not empty(-1)
            if (items[iCurrent] != -1)
            {
              // Targets are taken by source index, not by packed index, so targets[i] stays paired
              // with items[i]. Example: items {4, -1, 6} and targets {10, 11, 12} put 4 with 10 in
              // slot 0 and 6 with 12 in slot 1.
              itemSlots[slotCount].itemId = items[iCurrent];
                        //Assign its target if we have one

                        if(targets != null && iCurrent < targets.length)
                        {
                          itemSlots[slotCount].target = targets[iCurrent];
                        }

              ++slotCount;
              // Once the last slot is reached, further ids overwrite that slot instead of running
              // past the array.
              if(slotCount >= itemSlots.length)
                slotCount = itemSlots.length-1;
                    }
            else
            {
              ++empty;
            }
          }
        }
        else
          {
            // A null item list marks every slot -2, which the paint methods treat as a row with
            // nothing to draw.
            for(int i = itemCount-1; i >= 0; i--)
              {
                itemSlots[i].itemId = -2;
              }
        }

        if (items != null)
        {
          // The visible count minus the -1 entries, e.g. 3 - 1 = 2 for the example above.
          rowSlots[rowID].count = visible - empty;
        }
        else
        {
          rowSlots[rowID].count = 0;
        }

          // The previous selection is kept when it still fits the new count; otherwise it snaps to
          // the first item.
          if ((rowSlots[rowID].selected < 0 || rowSlots[rowID].selected >= rowSlots[rowID].count))
          {
            rowSlots[rowID].selected = 0;
          }

        rowSlots[rowID].defaultTarget = defaultTarget;
        rowSlots[rowID].backTarget = backTarget;
    }

  /**
   * Sets the selected item to one below the current item
   */
    public final void selectNext(int rowID)
    {
        // Navigation on row 1 does nothing until high scores exist.
        if(rowID == 1 && !GameCore.highScores.hasScores())
        {
          return;
        }

        if(mode == 0)
        {
            // Moves down one item, or wraps to the top when already on the last item.
            if(rowSlots[rowID].selected < (rowSlots[rowID].count - 1))
              {
                ++rowSlots[rowID].selected;
                /**
                 * We need to update all visible items to adhere to the next line
                 */
                if (rowSlots[rowID].selected <= visibleIndex[visibleItems - 1])
                {
                  return;
                }

                /**
                 * So our first visible item will now equal rows count minus max visible
                 */
                int first = (rowSlots[rowID].selected - (visibleItems - 1));
                // Scrolls so that the selection becomes the last visible position. Example: with
                // visibleItems 4 and count 6, moving to item 4 gives first = 1, visibleIndex
                // becomes 1, 2, 3, 4, 5, -1, -1, and the first four positions are drawn.
                for (int i = 0; i < visibleCount; i++)
                {
                  if ((first + i) < rowSlots[rowID].count)
                  {
                    visibleIndex[i] = first + i;
                  }
                  else
                  {
                    visibleIndex[i] = -1;
                  }
                }
              }
            else
              {
                // Wraps to the first item; fillVisible resets the window so item 0 is on screen.
                rowSlots[rowID].selected = 0;
                /**
                 * This updates so that when we wrap the menu to go to the top
                 * item it does not think the bottom item will still be on the last
                 * line
                 */
                if (rowSlots[rowID].count > 0)
                {
                  fillVisible();
                }
              }
        }
    }

    /**
     * Mirror of selectNext: moves up one item and scrolls so the selection becomes the first
     * visible position. From the top it wraps to the last item, but only when the row has more
     * than one item.
     */
    public final void selectPrevious(int rowID)
    {
        if(rowID == 1 && !GameCore.highScores.hasScores())
        {
          return;
        }

        if(mode == 0)
        {
            if(rowSlots[rowID].selected > 0)
            {
              --rowSlots[rowID].selected;

              // The selection is still at or below the top visible item, so no scroll is needed.
              if (rowSlots[rowID].selected >= visibleIndex[0])
              {
                return;
              }
              int first = rowSlots[rowID].selected;

              for(int i = 0; i < visibleCount; i++)
              {
                  if( (first+i) < rowSlots[rowID].count )
                      visibleIndex[i] = first+i;
                  else
                      visibleIndex[i] = -1;
              }
            }
            else
            {
              // A row with a single item stays at 0 rather than wrapping.
              if (rowSlots[rowID].count > 1)
              {
                rowSlots[rowID].selected = rowSlots[rowID].count - 1;
                /**
                 * We now need to perform the inverse of select next.
                 *
                 * For each of the visible items we just need to step back one
                 */
                if (rowSlots[rowID].selected <= (visibleItems - 1))
                {
                  return;
                }

                int rowTop = rowSlots[rowID].selected;

                for (int i = visibleCount - 1; i >= 0; i--)
                {
                  visibleIndex[i] = rowTop--;
                }
              }
            }
        }
    }

    public final boolean hasTarget(int rowID)
    {
      // True when the selected item has its own target or the row has a default target.
      return itemSlots[rowSlots[rowID].selected].target != -1 || rowSlots[rowID].defaultTarget != -1? true : false;
    }

    public final boolean hasBackTarget(int rowID)
    {
    return rowSlots[rowID].backTarget!=-1? true : false;
    }

    public final int getTarget(int rowID)
    {
      // The selected item's target wins over the row default, and the result is -1 when neither is
      // set. Example: item target -1 and default 5 return 5.
      return itemSlots[rowSlots[rowID].selected].target != -1
             ? itemSlots[rowSlots[rowID].selected].target
             : rowSlots[rowID].defaultTarget != -1 ? rowSlots[rowID].defaultTarget : -1;
    }

    public final int getBackTarget(int rowID)
    {
    return rowSlots[rowID].backTarget!=-1? rowSlots[rowID].backTarget : -1;
    }

  /**
   * Paints the panel for the given row
   */
  public final void paint(Graphics g, int rowID)
  {
    if (rowID == -1)
    {
      return;
    }

    if(rowID == 2)
    {
      // The title box is 12 px wider and 5 px taller than the text, placed 7 px to its left and 4
      // px above the panel top.
      if(rowSlots[rowID].textId != -1)
      {
        g.setColor(GameCore.backColor);
        Painter.fillRect(
          g, 0, 0, GameCore.screenWidth, GameCore.screenHeight);
              
            canvas.font.setGlyphs(canvas.spritesPrimary);
              String text = canvas.soundBank.getString(rowSlots[rowID].textId);
              width =  canvas.font.stringWidth(text);
        height = canvas.font.stringHeight(text);
        int x = (GameCore.screenWidth / 2) - (width / 2);
        
        g.setColor(249, 134, 58);
        g.fillRoundRect(x - 7, mPanelLayout.y - 4, width + 12, height + 5, 11, 11);
        g.setColor(204, 80, 0);
        g.drawRoundRect(x - 7, mPanelLayout.y - 4, width + 12, height + 5, 11, 11);
            canvas.font.drawString(g, canvas.soundBank.getString(rowSlots[rowID].textId), x, mPanelLayout.y - 2, Graphics.TOP | Graphics.LEFT);
      }

            // Scrolling text starts two button heights below the panel top; the clip is then set
            // back to the full screen for the key icons drawn next.
            canvas.scrollText.paintText(g, mPanelLayout.y + (GameCore.buttonHeight << 1));
            g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      }
      else if(rowID != 1
		  && rowID != 3)
	  {
		canvas.font.setGlyphs(canvas.spritesSecondary);
		final int rowHeight = canvas.font.getHeight();

        g.setColor(GameCore.backColor);
        // The background starts 2 * padding above the layout top and is inset by padding on each
        // side.
        Painter.fillRoundRect(
          g,
          mPanelLayout.x + padding,
          mPanelLayout.y - (padding << 1),
          mPanelLayout.width - (padding<<1),
          mPanelLayout.height + (padding),
          25,
          25
        );
		 g.setColor(0xFFACACAC);
         Painter.drawRoundRect(
          g,
          mPanelLayout.x + padding,
          mPanelLayout.y - (padding << 1),
          mPanelLayout.width - (padding<<1),
          mPanelLayout.height + (padding),
          25,
          25
        );

        int drawCount = visibleItems;
        // A row set with no item list, where slot 0 holds -2 and has no label, draws no items.
        if((itemSlots[0].itemId == -2
        && itemSlots[0].label == null))
        {
          drawCount = 0;
        }
        for(int i = 0; i < drawCount; i++)
        {
          // The first empty window position or -1 item ends the loop, since items are packed to
          // the front.
          if(visibleIndex[i] == -1
          || itemSlots[visibleIndex[i]].itemId == -1)
          {
            break;
          }

          int itemIndex = visibleIndex[i];
          canvas.font.setGlyphs(canvas.spritesPrimary);
          if((itemSlots[itemIndex].itemId == -2
          && itemSlots[itemIndex].label == null)
          || itemSlots[itemIndex].itemId == -1
          || itemSlots[itemIndex].itemId == -2)
          {
                        continue;
          }

          // The selected item gets a frame across the panel width, starting 2 px above its text.
          if(rowSlots[rowID].selected == itemIndex)
          {
            paintFrame(g,
                       mPanelLayout.x + padding,
                       visiblePoints[i].y - 2,
                       mPanelLayout.width - (padding<<1),
                       GameCore.buttonHeight
            );
          }

          String label = canvas.soundBank.getString(itemSlots[itemIndex].itemId);
          canvas.font.drawString(g, label, GameCore.screenWidth>>1, visiblePoints[i].y, Graphics.TOP | Graphics.HCENTER);

        }
      }
      else
      {
            // The tab starts padding + 2 px above footerY and is 2 * padding taller than
            // footerHeight.
            GameCore.drawTab(g,
                        padding,
                        footerY-padding-2,
                        GameCore.screenWidth-(padding<<1),
                             footerHeight+(padding<<1), GameCore.backColor);
        canvas.font.setGlyphs(canvas.spritesPrimary);
        canvas.uiScreen.paint(g, padding,footerY, Graphics.TOP | Graphics.HCENTER);
      }
        //Paint soft key icons
        if(rowID == 2
        || rowID == 0)
        {
          GameCore.drawSoftKeyIcons(rowSlots[rowID].rightKey, rowSlots[rowID].leftKey, g);
        }
        else
      {
                GameCore.drawCenterKeys(rowSlots[rowID].rightKey, rowSlots[rowID].leftKey, g, true);
      }
    }

    /**
     * Draws a grey block 2 px lower, then the border-coloured fill over it, then a grey outline;
     * in this order the fill covers all but the bottom 2 px of the grey block.
     */
    private static void paintFrame(Graphics g, int x, int y, int width, int height)
    {
        //Paint off set
        g.setColor(0xFFACACAC);
        Painter.fillRect(
          g,
          x,
          y + 2,
          width,
          height
        );

        //Change to border color
        g.setColor(GameCore.borderColor);
        Painter.fillRect(
          g,
          x,
          y,
          width,
          height
        );

        //Change to highlight color
        g.setColor(0xFFACACAC);
        Painter.drawRect(
          g,
          x,
          y,
          width,
          height
        );
    }
    public static Image selectedDot;
    public static Image dot;
    /**
     * Draws count dots centred horizontally, 40 px above the screen bottom, spaced by the selected
     * dot's width plus 3. The selected dot is raised by half the height difference so both share a
     * centre line, e.g. heights 10 and 6 raise it 2 px. Both images are loaded by the MenuPanel
     * constructor, so a panel must exist first.
     */
    public static void  paintDots(Graphics g, int count, int selected)
    {
        int y = GameCore.screenHeight - 40;
        // Example: dot width 8, count 5 and screen width 240 give a step of 11 and x = (240 - 55)
        // / 2 = 92.
        int x = (GameCore.screenWidth - (count * (selectedDot.getWidth() + 3))) / 2;
        for(int i = 0;i < count;i++)
        {
            if(i != selected)
            {
                Painter.drawImage(g, dot, x + ((selectedDot.getWidth() + 3) * i), y, Graphics.TOP | Graphics.LEFT);
            }
            else
            {
                Painter.drawImage(g, selectedDot, x + ((selectedDot.getWidth() + 3) * i), y - ((selectedDot.getHeight() >> 1)- (dot.getHeight() >> 1)), Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Set by each constructor to screenWidth / 50; it is static, so the most recent panel's value
     * is shared by all of them.
     */
    public static int padding;
    public Image lockIcon;
    /**
     * Read when drawing the footer tab and the canvas UI screen in paint and paintItems.
     */
    public static int footerHeight;
    public static int footerY;

    /**
     * Draws the items in the correct format and highlights selected item
     * in current row
     */
    public final void paintItems(Graphics g, int rowID)
    {
        if(rowID == -1)
        {
          return;
        }

        // Rows 2 and 3 show a left-aligned title and scrolling text, rows 4, 9 and 11 show only
        // the canvas UI screen, and every other row draws its items as a list.
        if(rowID == 2 || rowID == 3)
        {
          if(rowSlots[rowID].textId != -1)
          {
                        canvas.font.setGlyphs(canvas.spritesPrimary);
                        canvas.font.drawString(g, canvas.soundBank.getString(rowSlots[rowID].textId), mPanelLayout.x + canvas.scrollText.margin, mPanelLayout.y - 2, Graphics.TOP | Graphics.LEFT);
          }

                    canvas.scrollText.paintText(g, mPanelLayout.y + (GameCore.buttonHeight << 1));
                    g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
        }
        else if(rowID == 4
                || rowID == 9
                || rowID == 11
        )
        {
                    canvas.font.setGlyphs(canvas.spritesPrimary);
                    canvas.uiScreen.paint(g, 0, footerY, Graphics.TOP | Graphics.HCENTER);
        }
        else
        {
        //Reset to top
        GameCore.selectedRow = rowSlots[rowID].selected;
        // The selected index has just been copied to GameCore; drawCount drops to 0 for a row set
        // with no item list.
        int drawCount = visibleItems;
        if((itemSlots[0].itemId == -2
        && itemSlots[0].label == null))
        {
          drawCount = 0;
        }
        for(int i = 0; i < drawCount; i++)
        {
          if(visibleIndex[i] == -1
          || itemSlots[visibleIndex[i]].itemId == -1)
          {
            break;
          }

          int itemIndex = visibleIndex[i];
          canvas.font.setGlyphs(canvas.spritesPrimary);
          if((itemSlots[itemIndex].itemId == -2 && itemSlots[itemIndex].label == null) || itemSlots[itemIndex].itemId == -1 || itemSlots[itemIndex].itemId == -2)
          {
            continue;
          }

          menuText = canvas.soundBank.getString(itemSlots[itemIndex].itemId);
          width = canvas.font.stringWidth(menuText);
          height = canvas.font.stringHeight(menuText);

          // The highlight box is 7 px left of and 3 px above the text, and 12 px wider and 7 px
          // taller than it.
          if(rowSlots[rowID].selected == itemIndex )
          {
              g.setColor(249, 134, 58);
              g.fillRoundRect(visiblePoints[i].x - 7, visiblePoints[i].y - 3, width + 12, height + 7, 11, 11);
              g.setColor(204, 80, 0);
              g.drawRoundRect(visiblePoints[i].x - 7, visiblePoints[i].y - 3, width + 12, height + 7, 11, 11);
          }

          canvas.font.drawString(g, menuText, visiblePoints[i].x, visiblePoints[i].y, Graphics.TOP | Graphics.LEFT);
          // Until high scores exist, the second item of row 1 is drawn locked, with a lock icon to
          // its left and a 1 px line across the text near half the button height.
          if(rowID == 1 && itemIndex == 1 && !GameCore.highScores.hasScores())
          {
              Painter.drawImage(g, lockIcon, visiblePoints[i].x - 3, visiblePoints[i].y, Graphics.TOP | Graphics.RIGHT);
              g.setColor(0xFF6F170B);
              Painter.drawRect(g, visiblePoints[i].x, visiblePoints[i].y + (GameCore.buttonHeight>>1) - 2, canvas.font.stringWidth(menuText) , 1);
          }
        }
        }

        // Rows 4, 9 and 11 get centre keys and stop here; the rows listed next get soft key icons,
        // and any other row id draws no keys.
        if(rowID == 9
           || rowID == 4
           || rowID == 11
        )
        {
          GameCore.drawCenterKeys(rowSlots[rowID].rightKey, rowSlots[rowID].leftKey, g, false);
          return;
        }
        if(
           rowID == 1
           || rowID == 0
           || rowID == 8
           || rowID == 2
           || rowID == 3
           || rowID == 7
           || rowID == 10
        )
        {
        GameCore.drawSoftKeyIcons(rowSlots[rowID].rightKey, rowSlots[rowID].leftKey, g);
        }
    }


//--------------------------------------------------- mutators

  /**
   * Sets the number of visible menu items to be displayed at a time
   * maxVisible, the maximum number of visible items
   */
    public final void setVisibleCount( int maxVisible)
    {
        // Values above 7 are ignored because the window arrays hold 7 entries; smaller values
        // shorten every loop over the window.
        if(maxVisible <= 7)
            visibleCount = maxVisible;
  }

    public final void setMode(int mode)
    {
        // Only 0 and 1 are accepted; any other value keeps the current mode.
        if(mode >= 2 || mode < 0)
            return;

        this.mode = mode;
    }

  /**
   * Allocates the memory for the maximum number of items on all panels and resets
   * them to their default state
   * maxItems, the maximum number of items on the biggest panel
   * maxPanels, the maximum number of panels
   */
    public final void allocate( int maxItems, int maxPanels)
    {
        // A zero size leaves any existing arrays and their state untouched.
        if(maxItems == 0 || maxPanels == 0)
          return;

        // Existing arrays are dropped first, so all row and item state is lost.
        destroy();

        mPanelLayout = new Rect();

        // The window is always rebuilt with capacity 7, which undoes any earlier setVisibleCount.
        visibleCount = 7;
        visibleIndex = new int[visibleCount];
        visiblePoints = new Point[visibleCount];

        for (int i = visibleCount - 1; i >= 0; i--)
        {
          visiblePoints[i] = new Point();
        }

        itemCount = maxItems;
        itemSlots = new ItemSlot[maxItems];
        for(int i = itemCount - 1; i >= 0; i--)
        {
          itemSlots[i] = new ItemSlot();
        }
        rowCount = maxPanels;
        rowSlots = new RowSlot[maxPanels];

        for (int i = maxPanels - 1; i >= 0; i--)
        {
          rowSlots[i] = new RowSlot();
        }

        // reset gives each new slot its defaults and sets every window position to -1.
        reset();
    }
}
