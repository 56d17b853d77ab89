package unnamed;

/**
 * Lightweight string helper routines used by the game.
 */
public final class StringUtil
{
	private StringUtil()
	{
		
	}
	
	/**
	 * Replace all occurrences of a substring in the given {@link StringBuffer}.
	 * Does nothing if the target string is empty.
	 *
	 * @param sb buffer to modify (in place)
	 * @param target substring to replace
	 * @param replacement string used to substitute each occurrence
	 */
	public static void replaceAll( StringBuffer sb, String target, String replacement )
	{
		int nTarget;
		if( ( nTarget = target.length() ) == 0 )
			return;
		int nRepl = replacement.length();
		int idx = indexOf( sb, target, 0 );
		while( idx != -1 )
		{
			sb.delete( idx, idx + nTarget );
			sb.insert( idx, replacement );
			idx = indexOf( sb, target, idx + nRepl );
		}
	}
	
	/**
	 * Returns the index of the first occurrence of the substring starting at a given offset,
	 * or -1 if none found.
	 */
	private static int indexOf( StringBuffer source, String needle, int fromIndex )
	{
		int i;
		int sourceLen = source.length();
		int subLen = needle.length();
		
		if( fromIndex >= sourceLen )
		{
			return subLen == 0 ? sourceLen : -1;
		}
		
		if( fromIndex < 0 )
		{
			fromIndex = 0;
		}
		
		if( subLen == 0 )
			return fromIndex;
			
		char first = needle.charAt( 0 );
		int max = sourceLen - subLen;
		
		for( i = fromIndex; i <= max; i++ )
		{
			if( source.charAt( i ) != first )
			{
				while( ++i <= max && source.charAt( i ) != first )
					;
			}
			
			if( i <= max )
			{
				int j = i + 1;
				int end = j + subLen - 1;
				
				for( int k = 1; j < end && source.charAt( j ) == needle.charAt( k ); j++, k++ )
					;
				
				if( j == end )
					return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Case-insensitive equality test for two strings.
	 *
	 * @param a first string
	 * @param b second string
	 * @return true when a and b are equal ignoring case
	 */
	public static boolean equalsIgnoreCase( String a, String b )
	{
		return a == b ? true : ( b != null && b.length() == a.length() && compareIgnoreCase( a, b ) == 0 );
	}
	
	/**
	 * Lexicographic, case-insensitive string comparison.
	 * Note: non-ASCII characters are lowercased using Character.toLowerCase,
	 * which is only a rough approximation of full Unicode case-insensitive comparison.
	 */
	private static int compareIgnoreCase( String a, String b )
	{
		int aLen = a.length();
		int bLen = b.length();
		
		int minLen = Math.min( aLen, bLen );
		int result = 0;
		
		for( int i = 0; i < minLen; i++ )
		{
			char x = a.charAt( i );
			char y = b.charAt( i );
			
			if( x != y )
			{
				if( x >= 65 && x <= 90 )
					x = (char)( x + 32 );
				else if( x > 0x7f )
					x = Character.toLowerCase( x );
				if( y >= 65 && y <= 90 )
				{
					y = (char)( y + 32 );
				}
				else if( y > 0x7f )
				{
					y = Character.toLowerCase( y );
				}
				if( x != y )
				{
					result = x - y;
					break;
				}
			}
		}
		if( result == 0 )
		{
			result = aLen - bLen;
		}
		
		return result;
	}
	
	/**
	 * Returns the last index of a character within a slice of the string, or -1.
	 *
	 * @param source string to search
	 * @param target character to find
	 * @param start inclusive lower bound
	 * @param end inclusive upper bound
	 * @return last index of target in range, or -1
	 */
	public static int lastIndexOf( String source, char target, int start, int end )
	{
		int result = -1;
		for( int i = end; i >= start; i-- )
		{
			if( source.charAt( i ) == target )
			{
				result = i;
				break;
			}
		}
		return result;
	}
	
}
