package draw4free.tools;

/**
 * The highlight drawn around the handle under the pointer.
 * 
 */
public final class Highlight {

	/** Size, in pixels, of the highlight (option "highlight_size"). */
	public static int size = 5;

}// end Highlight
