package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Plays one track of model frames and moves x/y by each frame's offset change, mirrored or swapped
 * by flip.
 */
public final class AnimatedSprite extends GlyphBase {

	// track
	public short index = -1; 
	public char length;// number of frames in track (up to 1023)
	private char base; // base frame index for animation
	public short frame; // current frame
	private short shownFrame; // frame that is painted
	// frame position
	private short prevX, prevY; 
	/**
	 * Loops left before the track stops; negative means endless and is never decremented.
	 */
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
		// Track word: bits 0-9 frame count, bits 10-15 signed repeat count (-32..31), bits 16-31
		// first frame index.
		int v = model.tracks[index];
		length = (char)(v  & 1023);
		base = (char)(v >>>16);
		repeats = (byte)(v << 16 >> 26);
		seekFrame(0);
		prevX = prevY = 0;
	}


	public final void seekFrame(int pos)
	{
		// Frame word: bits 12-21 and 2-11 are signed 10-bit x and y offsets (-512..511) from the
		// track's first frame.
		int v = model.frames[base + pos];
		int x = (v<<10)>>22;
		int y = (v<<20)>>22;
		subTick = (char)0;
		prevX = (short)x;
		prevY = (short)y;
		frame = (short)pos;
		shownFrame = frame;
		// Bits 6-7 of the timing byte are the frame's priority; bits 0-5 index model.durations.
		priority = (byte)(model.frameTimings[base + shownFrame] >> 6 & 3);	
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
		int bestFrame = frame;
		int duration;
		// Whole frame durations are consumed here; the remainder, below the current duration, is
		// kept in subTick.
		while( dt >= ( duration = model.durations[model.frameTimings[base + frame] & 63]) )
		{
			dt -= duration;
			if( ++frame == length )
			{
				if(repeats > 0)
				{
					if( --repeats == 0) {
						// reached to last position of last frame
						frame--;
						// dt equal to duration makes the interpolation ratio 4096, so the last
						// frame's end position is reached exactly.
						dt = duration;
						break;
					}
				}
				
				// go back to first frame
				frame = 0;
				
				// update movement
				int v = model.frames[base + length-1];
				// Offsets restart from frame 0 on wrap, so the last frame's offset is taken off
				// prev to keep dx continuous.
				prevX -= (v<<10)>>22;
				prevY -= (v<<20)>>22;
			}

			// choose the most priority frame along the adjacent frames of the current displayed frame
			int framePriority = model.frameTimings[base + frame] >> 6 & 3;
			
			if(priority > framePriority) {
				// current more priority frame
				continue;
			}
			priority = (byte)framePriority;
			bestFrame = frame;
			
			// highest priority frame found, stop and use it
			if( priority == 3) 
			{				
				break; 
			}
		}

		// interpolation
		int v = model.frames[base + frame];
		int newX = (v<<10)>>22;
		int newY = (v<<20)>>22;
		// Only frames with bits 0-1 set interpolate, and never the last frame of the final loop.
		boolean interpolate = (v&3) > 0 && repeats != 0 && !(frame+1 == length && repeats == 1);
		if( interpolate){
			int targetX, targetY, i;
			// Past the last frame the target is frame 0 of the next loop, shifted by the last
			// frame's offset.
			if( frame+1 == length){				
				i=0; targetX=newX; targetY=newY;
			}else{
				i=frame+1; targetX=targetY=0;
			}
			v = model.frames[base + i];
			targetX += (v<<10)>>22;
			targetY += (v<<20)>>22;
			// Fixed point with 12 fraction bits: dt 25 of duration 100 gives 1024, a quarter of
			// the way.
			i = (4096 * dt) / duration;			
			newX += ((targetX - newX) * i) >> 12;
			newY += ((targetY - newY) * i) >> 12;
		}

		// update movement
		int dx = newX - prevX;
		int dy = newY - prevY;

		subTick = (char)dt;
		prevX = (short)newX;
		prevY = (short)newY;
		shownFrame = (short)bestFrame;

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
					int v = model.frames[base + shownFrame] >>> 22;
					model.drawTiles( g, v & 1023, x , y, flip );
				// Resetting priority lets the next advance pick among only the frames passed since
				// this paint.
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
	public final void setFlip( int flip ) {
		this.flip = (byte)flip;
	}
}
