/*
 * An event object that carries an AffineTransform from its source, read back through getTransform.
 */
package draw4free.frame;

import java.awt.geom.AffineTransform;
import java.util.EventObject;

@SuppressWarnings("serial")
public final class TransformEvent extends EventObject 
{
	private AffineTransform transform;

	public TransformEvent(Object source, int id, AffineTransform transform) 
	{
		super(source);
		// The transform is kept by reference, so later changes to the caller's transform show
		// through getTransform.
		this.transform = transform;
	}

	public final AffineTransform getTransform() 
	{
		return transform;
	}
}
