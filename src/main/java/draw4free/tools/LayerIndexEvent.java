/*
 * Event sent from a SelectionManager that carries its own copy of the given indices and the
 * MultiLayer they refer to.
 */
package draw4free.tools;

import java.util.EventObject;

public final class LayerIndexEvent extends EventObject
{
	private int[] indices;
	private int count;
	private MultiLayer layer;

	public LayerIndexEvent(SelectionManager source, int[] indices, MultiLayer layer)
	{
		super(source);
		// Throws NullPointerException when indices is null.
		count=indices.length;
		this.indices=new int[count];
		System.arraycopy(indices,0,this.indices,0,count);
		this.layer=layer;
	}

	public final int[] getIndices()
	{
		return indices;
	}

	public final MultiLayer getLayer()
	{
		return layer;
	}
}
