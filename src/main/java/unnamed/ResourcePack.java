package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Resource pack loader and indexer. Manages multi-part packs and provides
 * helpers to extract, stream and reference resources contained in pack files.
 */
public final class ResourcePack
{
	/** Currently loaded pack (or -1 for none). */
	private static int currentPack = -1;
	
	/** True when the pack data is kept in memory. */
	public boolean inMemory;
	
	/** True when the pack data block is read along with the index. */
	public boolean hasExtraData;
	
	/** Per-resource sizes. Null when not indexed. */
	public int[] sizes;
	
	/** Per-resource flags. Null when not indexed. */
	public byte[] flags;
	
	/** Packed resource data when loaded into memory. */
	public byte[] data;
	
	/** Cached path builder to reduce allocations. */
	private static StringBuffer pathBuilder = new StringBuffer( 8 );
	
	/**
	 * Creates an image resource from this pack by extracting the relevant slice.
	 *
	 * @param part part identifier containing the resource
	 * @param palette palette bytes swapped into the image while it is decoded
	 * @return a new Image instance
	 */
	public final Image createImage( int part, byte[] palette )
	{
		Image img = null;
		loadPack( part );
		// A part id holds the pack number above bit 10 and the index inside the pack in the low 10
		// bits, e.g. id 2049 is pack 2, index 1. loadPack needs the full id, so masking comes
		// after it.
		part &= 0x3ff;
		byte[] buf = resolveBytes( part );
		int off = offsetOf( part );
		// The palette is swapped before decoding and swapped again with the same arguments
		// afterwards, so the pack buffer does not keep this palette.
		ImageLoader.swapPalette( buf, off, palette );
		img = ImageLoader.createImage( buf, off, sizes[part] );
		ImageLoader.swapPalette( buf, off, palette );
		return img;
	}
	
	/**
	 * Returns the bytes for a resource. If the pack is in memory the internal
	 * buffer is used, otherwise the bytes are read from a separate resource file.
	 *
	 * @param part part identifier containing the resource
	 * @return byte array of the resource
	 */
	public final byte[] readBytes( int part )
	{
		loadPack( part );
		part &= 0x3ff;
		byte[] result = new byte[sizes[part]];
		if( inMemory )
		{
			System.arraycopy( data, offsetOf( part ), result, 0, result.length );
		}
		else
		{
			readInto( part, result );
		}
		return result;
	}
	
	/**
	 * Reads a resource directly from its part file into the provided buffer.
	 *
	 * @param part part identifier containing the resource
	 * @param dst destination buffer (must be sized to hold the resource)
	 */
	private void readInto( int part, byte[] dst )
	{
		// A missing part file gives a null stream, and the resulting exception is also rethrown as
		// a RuntimeException.
		DataInputStream dis = openResource( partPath( currentPack, part ) );
		try
		{
			// Throws if the file is shorter than the indexed size.
			dis.readFully( dst, 0, dst.length );
		}
		catch( Exception e )
		{
			throw new RuntimeException( e.toString() );
		}
		finally
		{
			try
			{
				dis.close();
			}
			catch( Exception e )
			{
			}
		}
	}
	
	/**
	 * Opens a {@link DataInputStream} for a resource identified by part id.
	 *
	 * @param part part identifier containing the resource
	 * @return input stream positioned at the start of the resource
	 */
	public final DataInputStream openStream( int part )
	{
		loadPack( part );
		part &= 0x3ff;
		byte[] pack = resolveBytes( part );
		int off = offsetOf( part );
		return ImageLoader.openBytes( pack, off, sizes[part] );
	}
	
	/**
	 * Computes the byte offset inside the pack for a given resource part id.
	 * When the pack is not in memory, offset is computed relative to the
	 * resource only (0).
	 *
	 * @param part part identifier containing the resource
	 * @return byte offset relative to the pack buffer
	 */
	private int offsetOf( int part )
	{
		int offset = 0;
		loadPack( part );
		part &= 0x3ff;
		if( inMemory )
		{
			// The offset is the sum of the sizes of all earlier resources, e.g. sizes {10, 20, 5}
			// give index 2 an offset of 30. Each call costs one pass over them.
			for( ; --part >= 0; offset += sizes[part] )
				;
		}
		
		return offset;
	}
	
	/**
	 * @param part part identifier containing the resource
	 * @return resource flags byte
	 */
	public final byte getFlag( int part )
	{
		loadPack( part );
		return flags[part & 0x3ff];
	}
	
	/**
	 * @param part part identifier containing the resource
	 * @return resource size in bytes
	 */
	public final int getSize( int part )
	{
		loadPack( part );
		return sizes[part & 0x3ff];
	}
	
	/**
	 * Resolves the backing byte array and loads the pack if necessary.
	 *
	 * @param part part identifier containing the resource
	 * @return byte array containing pack data
	 */
	private byte[] resolveBytes( int part )
	{
		loadPack( part );
		return inMemory ? data : readBytes( part );
	}
	
	/**
	 * Clears internal caches and indices.
	 */
	public final void clear()
	{
		sizes = null;
		flags = null;
		data = null;
		currentPack = -1;
	}
	
	/**
	 * Ensures the pack holding the requested resource is loaded into memory and indexed.
	 *
	 * @param part part identifier containing the resource
	 */
	private void loadPack( int part )
	{
		int newPack;
		// Ids in pack 0 never trigger a load, and ids in the pack already loaded skip the reload.
		if( ( newPack = part >> 10 ) != 0 && newPack != currentPack )
		{
			clear();
			if( newPack > 0 )
			{
				try
				{
					DataInputStream dis;
					// Errors are swallowed, and currentPack is still set, so a pack that failed to
					// load is not read again on the next call.
					if( ( dis = openPack( newPack ) ) != null )
					{
						readIndex( dis );
						dis.close();
					}
				}
				catch( Exception e )
				{
				}
				currentPack = newPack;
			}
		}
	}
	
	/**
	 * Reads pack index (sizes, flags and optional data) from the given stream.
	 *
	 * @param dis input stream positioned at the start of the pack index
	 * @return true when the index was successfully read
	 */
	private boolean readIndex( DataInputStream dis )
	{
		clear();
		// loadPack overwrites this with the real pack number once the index is read.
		currentPack = 0;
		boolean ok = false;
		try
		{
			// The shift applies to the sum, so the low bit selects 2 or 4 bytes per size: (1 + 0)
			// << 1 = 2, (1 + 1) << 1 = 4.
			int nbytes = 1 + ( dis.read() & 1 ) << 1;
			// The count is an unsigned 16-bit value, from 0 to 65535.
			char count = dis.readChar();
			byte[] rawSizes = new byte[nbytes * count];
			dis.readFully( rawSizes );
			sizes = new int[count];
			int base = 0;
			for( int i = 0; i < count; i++ )
			{
				for( int j = nbytes - 1; j >= 0; j-- )
				{
					// Sizes are stored big-endian, e.g. bytes 0x01 0x02 give 258.
					sizes[i] |= ( 0xff & rawSizes[base++] ) << ( j << 3 );
				}
			}
			
			flags = new byte[count];
			dis.readFully( flags );
			if( hasExtraData )
			{
				data = new byte[dis.readInt()];
				dis.readFully( data );
			}
			ok = true;
		}
		catch( Exception e )
		{
			// On any failure all indices are cleared and currentPack is reset to -1.
			clear();
		}
		return ok;
	}
	
	/**
	 * Opens the classpath resource located at the given path.
	 */
	private DataInputStream openResource( String path )
	{
		DataInputStream dis = null;
		InputStream is;
		if( ( is = getClass().getResourceAsStream( path ) ) != null )
			dis = new DataInputStream( is );
		return dis;
	}
	
	/**
	 * Opens the pack input stream for the given pack index and marks the pack for in-memory use.
	 */
	private DataInputStream openPack( int packIdx )
	{
		// These flags are always set, so every pack opened here is kept in memory along with its
		// data block.
		inMemory = true;
		hasExtraData = true;
		return openResource( partPath( packIdx, -1 ) );
	}
	
	/**
	 * Builds the pack path with the default extension for the given pack and optional part.
	 */
	private String partPath( int packIdx, int resIdx )
	{
		return buildPath( packIdx, resIdx, null );
	}
	
	/**
	 * Constructs a classpath-style path for a pack/resource combination.
	 *
	 * @param packIdx pack identifier
	 * @param sub resource id within pack (or -1 for none)
	 * @param ext override file extension (null to use the default)
	 * @return path starting with '/'
	 */
	private static String buildPath( int packIdx, int sub, String ext )
	{
		// The builder is reused across calls; toString returns a new String, so later calls do not
		// change earlier results.
		pathBuilder.setLength( 0 );
		pathBuilder.append( '/' );
		pathBuilder.append( "RP" );
		Painter.appendNumber( pathBuilder, packIdx );
		if( sub != -1 )
		{
			pathBuilder.append( "part" );
			Painter.appendNumber( pathBuilder, sub );
		}
		pathBuilder.append( '.' );
		if( ext == null )
			ext = "rp";
		pathBuilder.append( ext );
		return pathBuilder.toString();
	}
}
