/*
 * Supplies projected world bounds and forward and inverse coordinates for ScreenMapper.
 */
package draw4free.tools.projections;

import draw4free.tools.Bounds;

public interface Projection
{
	public Bounds getProjectedWorld();
	public Bounds getProjectedWorldCopy();
	public double[] getForwardCoords();
	public double[] getInverseCoords();
}
