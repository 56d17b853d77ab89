/*
 * Wraps a block of text to the screen width and shows a fixed number of its lines, scrolled one
 * line at a time with either a scroll bar or up and down arrows. setText or setTextById must run
 * before painting: they wrap the text, set the scroll limit and the bar step, and start at the
 * top. scroll moves scrollOffset in font-height steps between 0 and minus the hidden lines' height
 * and updates two static flags that paintText and paintArrows read to decide what to draw. Those
 * flags are static, so every instance shares them and the last one set or scrolled decides.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScrollText
{
  public int margin;
  public int textWidth;
  private int visibleLines;
  private WrappedText wrapped;
  public int fontHeight;
  public int scrollOffset;
  private GameCanvas owner;
  public static boolean canScrollUp;
  public static boolean canScrollDown;
  private boolean scrollable;
  public int maxScroll;
  public int scrollStep;
  public int barOffset;
  public int barRange;
  public Rect bounds;

  public ScrollText(GameCanvas canvas)
  {
    this.visibleLines = 10;
    this.fontHeight = 0;
    this.scrollOffset = 0;
    this.scrollable = false;
    this.maxScroll = 0;
    this.scrollStep = 0;
    this.barOffset = 0;
    this.barRange = 0;
    this.owner = canvas;
    this.bounds = new Rect();
    new Rect();

    // Screens wider than 240, or from 176 to 240 wide, get a 10-pixel margin, and narrower ones
    // get 4; the text area is the width less both margins, e.g. 240 - 20 = 220.
    if (GameCore.screenWidth > 240)
    {
      this.margin = 10;
    }
    else if ((GameCore.screenWidth < 176) || (GameCore.screenWidth > 240))
    {
      this.margin = 4;
    }
    else
    {
      this.margin = 10;
    }

    this.textWidth = (GameCore.screenWidth - this.margin * 2);
    this.bounds.width = (GameCore.screenWidth - this.margin * 2);
    resetScroll();
  }

  private void resetScroll()
  {
    this.scrollOffset = 0;
    this.scrollable = false;
  }

  public final void paintText(Graphics g, int y)
  {
    // Text is clipped to visibleLines rows and drawn shifted by scrollOffset, which is zero or
    // negative, so earlier lines move up out of the clip.
    int x = (GameCore.screenWidth - this.textWidth >> 1);
    GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
    g.setClip(x, y, this.textWidth, this.fontHeight * this.visibleLines);
    this.wrapped.paint(g, (GameCore.screenWidth >> 1) - (this.textWidth >> 1), y + this.scrollOffset, Graphics.LEFT);

    if ((canScrollUp) || (canScrollDown))
    {
      g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);

      // Tiles the track glyph down the full text height, clipped to the bar column, then draws the
      // top cap and the thumb at barOffset with the clip reset to the whole screen.
      for (int i = 0; i < this.fontHeight * this.visibleLines; i += GameCanvas.scrollBarGlyphs[0].height)
      {
        g.setClip(GameCore.screenWidth - (GameCanvas.scrollBarGlyphs[0].width << 1), y, GameCanvas.scrollBarGlyphs[0].width,
            this.fontHeight * this.visibleLines);
        GameCanvas.scrollBarGlyphs[0].draw(g, GameCore.screenWidth - (GameCanvas.scrollBarGlyphs[0].width << 1), y + i, 0);
      }

      g.setClip(0, 0, GameCore.screenWidth, GameCore.screenHeight);
      GameCanvas.scrollBarGlyphs[1].draw(g, GameCore.screenWidth - (GameCanvas.scrollBarGlyphs[0].width << 1), y + GameCanvas.scrollBarGlyphs[1].height - 2, 1);
      GameCanvas.scrollBarGlyphs[2].draw(g, GameCore.screenWidth - (GameCanvas.scrollBarGlyphs[0].width << 1) + 1 -
          (GameCanvas.scrollBarGlyphs[1].width >> 1), y + this.barOffset, 0);
    }
  }

  public final void paintArrows(Graphics g, int y, boolean showArrows)
  {
    // The down arrow is placed using lineSpacing while the clip uses the font height, so it sits
    // lineSpacing * visibleLines pixels below y.
    int textHeight = GameCore.lineSpacing * this.visibleLines;
    int x = GameCore.screenWidth - this.bounds.width >> 1;
    GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
    g.setClip(x, y, this.bounds.width, GameCanvas.font.getHeight() * this.visibleLines);
    this.wrapped.paint(g, (GameCore.screenWidth >> 1) - (this.bounds.width >> 1), y + this.scrollOffset, Graphics.LEFT);

    if (!showArrows)
    {
      return;
    }

    if (canScrollUp)
    {
      drawArrow(g, GameCore.screenWidth - (GameCore.arrowImage.getWidth() >> 1) >> 1,
          y - (GameCore.arrowImage.getHeight() << 1) + 0, true);
    }

    if (canScrollDown)
    {
      drawArrow(g, GameCore.screenWidth - (GameCore.arrowImage.getWidth() >> 1) >> 1, y + textHeight, false);
    }
  }

  public final void setText(String text, int lines)
  {
    this.visibleLines = lines;

    if (this.wrapped == null)
    {
      this.wrapped = new WrappedText(this.owner);
    }
    else
    {
      resetScroll();
      this.wrapped.reset();
    }

    GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
    this.fontHeight = GameCanvas.font.getHeight();
    StringBuffer buf = new StringBuffer(text);
    StringUtil.replaceAll(buf, "<br>", "\n");
    this.wrapped.wrap(GameCanvas.font, buf.toString(), this.textWidth);

    // Scrolling is enabled only when the wrapped lines outnumber visibleLines, and the view always
    // restarts at the top.
    if (this.fontHeight * this.wrapped.getLineCount() > this.fontHeight * this.visibleLines)
    {
      this.scrollable = true;
      canScrollUp = false;
      canScrollDown = true;
    }
    else
    {
      this.scrollable = false;
      canScrollUp = false;
      canScrollDown = false;
    }

    this.scrollOffset = 0;
    this.maxScroll = 0;
    this.scrollStep = 0;
    this.barOffset = 0;
    this.barRange = 0;
    // Example: 15 wrapped lines in 10 visible rows of 12-pixel text with a 20-pixel thumb give
    // maxScroll 5, barRange 100 and scrollStep 20, so five steps carry the thumb to the bottom.
    // scrollStep stays 0 when nothing is hidden.
    this.maxScroll = (this.wrapped.getLineCount() - this.visibleLines);
    this.barRange = (this.fontHeight * this.visibleLines - GameCanvas.scrollBarGlyphs[2].height);

    if (this.maxScroll > 0)
    {
      this.scrollStep = (this.barRange / this.maxScroll);
    }
  }

  /**
   * Same steps as setText, but the text is fetched by id from GameCanvas.soundBank.
   */
  public final void setTextById(int resId, int lines)
  {
    this.visibleLines = lines;

    if (this.wrapped == null)
    {
      this.wrapped = new WrappedText(this.owner);
    }
    else
    {
      resetScroll();
      this.wrapped.reset();
    }

    GameCanvas.font.setGlyphs(GameCanvas.spritesSecondary);
    this.fontHeight = GameCanvas.font.getHeight();
    StringBuffer buf = new StringBuffer(GameCanvas.soundBank.getString(resId));
    StringUtil.replaceAll(buf, "<br>", "\n");
    this.wrapped.wrap(GameCanvas.font, buf.toString(), this.textWidth);

    if (this.fontHeight * this.wrapped.getLineCount() > this.fontHeight * this.visibleLines)
    {
      this.scrollable = true;
      canScrollUp = false;
      canScrollDown = true;
    }
    else
    {
      this.scrollable = false;
      canScrollUp = false;
      canScrollDown = false;
    }

    this.scrollOffset = 0;
    this.maxScroll = 0;
    this.scrollStep = 0;
    this.barOffset = 0;
    this.barRange = 0;
    this.maxScroll = (this.wrapped.getLineCount() - this.visibleLines);
    this.barRange = (this.fontHeight * this.visibleLines - GameCanvas.scrollBarGlyphs[2].height);

    if (this.maxScroll > 0)
    {
      this.scrollStep = (this.barRange / this.maxScroll);
    }
  }

  public final void scroll(boolean up)
  {
    if (!this.scrollable) {
      return;
    }

    if (up)
    {
      // Scrolling up raises the offset toward 0, and the thumb moves only if it was not already at
      // the top; reaching 0 clamps there and stops further up moves.
      this.scrollOffset += this.fontHeight;

      if (canScrollUp)
      {
        this.barOffset -= this.scrollStep;
      }

      if (this.scrollOffset >= 0)
      {
        this.scrollOffset = 0;
        canScrollDown = true;
        canScrollUp = false;

        return;
      }

      canScrollUp = true;
      canScrollDown = true;
    }
    else
    {
      this.scrollOffset -= this.fontHeight;

      if (canScrollDown)
      {
        this.barOffset += this.scrollStep;
      }

      // With 15 lines, 10 visible and 12-pixel rows the lower limit is -60; an offset at or past
      // it is clamped there and down scrolling stops.
      if (this.scrollOffset <= -(this.fontHeight * (this.wrapped.getLineCount() - this.visibleLines)))
      {
        canScrollDown = false;
        canScrollUp = true;
        this.scrollOffset = -(this.fontHeight * (this.wrapped.getLineCount() - this.visibleLines));
      }
      else
      {
        canScrollUp = true;
        canScrollDown = true;
      }
    }
  }

  /**
   * The arrow image holds two frames side by side and the clip shows half its width; the down
   * arrow is drawn shifted left so its right half shows.
   */
  private static void drawArrow(Graphics g, int x, int y, boolean up)
  {
    g.setClip(x, y, GameCore.arrowImage.getWidth() >> 1, GameCore.arrowImage.getHeight());

    if (up)
    {
      Painter.drawImage(g, GameCore.arrowImage, x, y, Graphics.TOP | Graphics.LEFT);
    }
    else
    {
      Painter.drawImage(g, GameCore.arrowImage, x - (GameCore.arrowImage.getWidth() >> 1), y, Graphics.TOP | Graphics.LEFT);
    }
  }
}
