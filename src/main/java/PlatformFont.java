/**
 * A font format that works by measuring every string
 */
public final class PlatformFont extends Font2
{

	// The platform font handle used for measuring the text
	public Object key;
	/**
	 * Shared instance built with a null key. Its measurements pass that null key on to the
	 * platform font support.
	 */
	public static Font2 empty = new PlatformFont( null );

	
	public PlatformFont( int face, int style, int size) {
		// The font handle comes from the platform's font support and is created once, here. Every
		// later measurement reuses it.
		key = Platform.getInstance().fontSupport.createFont(face,style,size);
	}
	
	public PlatformFont( Object key ) 
	{
		this.key = key;
	}
	
	/**
	 * Every measurement delegates to the Platform singleton's font support, passing this
	 * instance's key.
	 */
	public final int charWidth( char c )
	{
		return Platform.getInstance().fontSupport.charWidth(key, c);
	}
	
	public final int charsWidth( char[] chars, int offset, int length )
	{
		return  Platform.getInstance().fontSupport.charsWidth(key, chars, offset, length);
	}

	public final int substringWidth( String str, int offset, int length )
	{
		// Measures a copy of the range from offset to offset plus length. A range outside the
		// string makes substring throw IndexOutOfBoundsException.
		return  Platform.getInstance().fontSupport.stringWidth(key, str.substring(offset, offset + length));
	}

	public final int stringWidth( String str )
	{
		return  Platform.getInstance().fontSupport.stringWidth(key, str);
	}
	
	public final int getHeight()
	{
		return Platform.getInstance().fontSupport.getHeight(key);
	}
	
	public final void drawChar(Painter g, char c,  int x, int y)
	{
	}
	
	public final void drawChars(
		Painter g,
		char[] chars,
		int offset,
		int length,
		int x,
		int y)
	{
	}
	
}
