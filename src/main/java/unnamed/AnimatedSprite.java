package unnamed;

import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends GlyphBase {

	// track
	public short index = -1; 
	public char length;// number of frames in track (up to 1023)
	private char base; // base frame index for animation
	public short frame; // current frame
	private short prevFrame; // frame that is painted
	// frame position
	private short prevX, prevY; 
	private byte repeats;
	
	// movement
	private char subTick; 
	private byte priority;
	
	// data
	public TileMap model;
	// position
	public short x, y;
	public byte flip;


	public AnimatedSprite(){}
        


	public final void setSequence(int index)
	{
		this.index = (short)index;
		int v = model.tileFlags[index];
		length = (char)(v  & 1023);
		base = (char)(v >>>16);
		repeats = (byte)(v << 16 >> 26);
		seekFrame(0);
		prevX = prevY = 0;
	}


	public final void seekFrame(int pos)
	{
		int v = model.tilePos[base + pos];
		int x = (v<<10)>>22;
		int y = (v<<20)>>22;
		subTick = (char)0;
		prevX = (short)x;
		prevY = (short)y;
		frame = (short)pos;
		prevFrame = frame;
		priority = (byte)(model.tileIds[base + prevFrame] >> 6 & 3);	
	}
	
	
	/** @return times this Glyph repeats (-1 = infinite) */
	public final int getRepeats() {
		return repeats < 0 ? -1 : (int)repeats;
	}


	/**
	 * Moves the cursor.
	 * @param dt the delta tick
	 * @return false if the track has reached its end, otherwise true
	 */
	public final boolean advance( int dt )
	{				
		if( repeats == 0 ) {
			return false;
		}
		if( length == 0 ) {
			return false;
		}
		
		//frame advancing
		dt += subTick;
		int oldFrameIx = frame;
		int dist;
		while( dt >= ( dist = model.extras[model.tileIds[base + frame] & 63]) )
		{
			dt -= dist;
			if( ++frame == length )
			{
				if(repeats > 0)
				{
					if( --repeats == 0) {
						// reached to last position of last frame
						frame--;
						dt = dist;
						break;
					}
				}
				
				// go back to first frame
				frame = 0;
				
				// update movement
				int v = model.tilePos[base + length-1];
				prevX -= (v<<10)>>22;
				prevY -= (v<<20)>>22;
			}

			// choose the most priority frame along the adjacent frames of the current displayed frame
			int prFrameIx = model.tileIds[base + frame] >> 6 & 3;
			
			if(priority > prFrameIx) {
				// current more priority frame
				continue;
			}
			priority = (byte)prFrameIx;
			oldFrameIx = frame;
			
			// highest priority frame found, stop and use it
			if( priority == 3) 
			{				
				break; 
			}
		}

		// interpolation
		int v = model.tilePos[base + frame];
		int newX = (v<<10)>>22;
		int newY = (v<<20)>>22;
		boolean repOff = (v&3) > 0 && repeats != 0 && !(frame+1 == length && repeats == 1);
		if( repOff){
			int xo, yo, i;
			if( frame+1 == length){				
				i=0; xo=newX; yo=newY;
			}else{
				i=frame+1; xo=yo=0;
			}
			v = model.tilePos[base + i];
			xo += (v<<10)>>22;
			yo += (v<<20)>>22;
			i = (4096 * dt) / dist;			
			newX += ((xo - newX) * i) >> 12;
			newY += ((yo - newY) * i) >> 12;
		}

		// update movement
		int dx = newX - prevX;
		int dy = newY - prevY;

		subTick = (char)dt;
		prevX = (short)newX;
		prevY = (short)newY;
		prevFrame = (short)oldFrameIx;

		// bit 2 swaps the axes, bits 1 and 0 negate them
		if( flip == 0 )
		{
			x += dx; 
			y += dy; 
		}
		else if( (flip & 4) == 0 )
		{
			x += (flip & 2) == 0 ? dx : -dx; 
			y += (flip & 1) == 0 ? dy : -dy; 
		}
		else
		{
			x += (flip & 1) == 0 ? dy : -dy; 
			y += (flip & 2) == 0 ? dx : -dx; 
		}
		return 0 != repeats;

	}
			
	
	public final void paint(Graphics g) {
		if (model != null) {
			if (length != 0) {
					int v = model.tilePos[base + prevFrame] >>> 22;
					model.drawTiles( g, v & 1023, x , y, flip );
				priority = 0;
			}
		}
	}	
	
	public final void setX( int x ) {
		this.x = (short)x;
	}
	
	public final void setY( int y ) {
		this.y = (short)y;
	}
	public final void setCurrentFrame( int type ) {
		this.flip = (byte)type;
	}
}
