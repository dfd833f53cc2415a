package draw4free.tools;

import java.awt.Component;
import java.util.EventObject;

/**
 * Carries a selection region from a component. The region is stored exactly as given.
 */
public final class RegionEvent extends EventObject {

	/** The region bounds within which selected objects should be found. */
	private Bounds region;

	/**
	 * Creates a new instance of RegionEvent
	 */
	public RegionEvent(Component source, Bounds region) {
		super (source);
		
		this.region = region;
	}

	/** Returns the region bounds within which selected objects should be found. 
	*	@return a <CODE>Bounds</CODE> object which specifies the formal region. */
	public Bounds getRegion() {
		return region;
	}


}
