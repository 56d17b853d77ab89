/*
 * Shows a centred image with scrolling text whose arrows are drawn below it. setPaused(false) sets
 * up the layout and the text. Each render frame advances a slide of panel.x from the right screen
 * edge to 0. Losing focus drops the image and the panel. Keys 8, 21 and 27 leave the screen, to
 * state 2 when the core is ready and to state 4 otherwise.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class IntroScreen extends Screen {

    public int resourceId;
    public Image image;
    public Rect panel;
    public byte state; /** 1 - appear */
    public int startY;
    public int endY;
    public int spaceY;
    public GameCanvas canvas;
    
    public IntroScreen() {
    	this.settings.delay = 70L;
    	this.settings.repeatRedraw = true;
    	this.canvas = GameCanvas.instance;
    }
    
    private void releaseImage() {
		if (this.image != null) {
			this.image = null;
		}
    }
    
    public final void destroy() {
    	if (this.panel != null) {
    		this.panel = null;
    	}
    	this.releaseImage();
    }

	private void init() {
		this.startY = GameCore.lineSpacing;
		this.state = 1;
		this.panel = new Rect();
		this.image = ImageLoader.getImage(23552);
		this.panel.setBounds(GameCore.screenWidth, this.startY, this.image.getWidth(), this.image.getHeight());
		// The text gets as many lines as fit below the image. With lineSpacing 16, an image height
		// of 100 and a screen height of 320, endY is 132, spaceY is 320 - 148 - 16 = 156 and lines
		// is 9.
		this.endY = this.startY + this.image.getHeight() + GameCore.lineSpacing;
		this.spaceY = GameCore.screenHeight - (this.endY + GameCore.lineSpacing) - GameCore.lineSpacing;
		int lines = this.spaceY / GameCore.lineSpacing;
		this.canvas.scrollText.setTextById(this.resourceId, lines);
	}
	
	private void animateSlide() {
		switch (this.state) {
		case 0:
			this.panel.x = 0;
			break;
		case 1:
			// Moves a fifth of the width per frame. At 240 pixels, x goes 240, 192, and so on down
			// to 0; the frame after reaching or passing 0 clamps x to 0 and sets state 0.
			int step = GameCore.screenWidth / 5;
			if (this.panel.x > 0) {
				this.panel.x -= step;
				
			} else {
				this.panel.x = 0;
				this.state = 0;
			}
			break;
		default:
			break;
		}
	}
	
	private void paint(Graphics g) {
		Painter.drawImage(g, this.image, GameCore.screenWidth >> 1, GameCore.screenHeight >> 1, Graphics.VCENTER | Graphics.HCENTER);
		this.canvas.scrollText.paintArrows(g, this.endY, false);
	}
    
	public final void handleKey(int keyCode) {
		switch (keyCode) {
		case 1:
		case 18:
			break;
			
		case 6:
		case 24:
			break;
			
		case 8:
		case 21:
		case 27:
			if (GameCore.ready) {
				this.canvas.stopSounds();
				GameCore.layoutMode = 5;
				Screen.setGameState(2, true);

			} else {
				Screen.setGameState(4, true);
			}
			break;
		}
	}

    public final void handleKeyRelease(int softKeyCode) {
    }
    
    public final void setFocus(boolean focus) {

        if (!focus) this.destroy();
    }
    
    public final void setPaused(boolean paused) {

		if (!paused) {
			// When the core is ready, repeats init's layout and also calls soundBank.load with
			// resourceId.
			if (GameCore.ready) {
				this.startY = GameCore.lineSpacing;
				this.state = 1;
				this.panel = new Rect();
				this.image = ImageLoader.getImage(23552);
				GameCanvas.soundBank.load(this.resourceId);
				this.panel.setBounds(GameCore.screenWidth, this.startY, this.image.getWidth(), this.image.getHeight());
				this.endY = this.startY + this.image.getHeight() + GameCore.lineSpacing;
				this.spaceY = GameCore.screenHeight - (this.endY + GameCore.lineSpacing) - GameCore.lineSpacing;
				int lines = this.spaceY / GameCore.lineSpacing;
				this.canvas.scrollText.setTextById(this.resourceId, lines);
				
			} else this.init();
		}
    }

    public final void render(Graphics g)
    {
    	this.animateSlide();
    	this.paint(g);
    }
}
