package draw4free.tools;

import draw4free.styling.SelectionStyle;

import java.awt.Graphics;

/**
 * A layer of a drawing: it holds shapes, paints them and finds them.
 */
public interface Layer {

	/**
	 * Returns the bounds of all shapes in the layer.
	 * 
	 * @return the bounds
	 */
	Bounds getBounds();

	/**
	 * Makes the parent hear the changes of this layer.
	 * 
	 * @param parent the layer holding this one
	 */
	void attachTo(MultiLayer parent);

	/**
	 * Stops the parent hearing the changes of this layer.
	 * 
	 * @param parent the layer that held this one
	 */
	void detachFrom(MultiLayer parent);

	/**
	 * Paints the shapes of the layer.
	 */
	void paint(Graphics g, ScreenMapper v, Marker r, DefaultLayerName dln,
			SelectionManager m, Globals globals, ThemeState theme);

	/**
	 * Paints the selected shapes of the layer in the selection style.
	 */
	void paintSelected(Graphics g, ScreenMapper v, int[] selected,
			SelectionStyle s, Marker r, ThemeState theme);

	/**
	 * Finds the topmost shape containing a point.
	 * 
	 * @param x the world x
	 * @param y the world y
	 * @return the shape, or null
	 */
	DrawObject findShape(double x, double y);

	/**
	 * Finds the shapes in a region.
	 * 
	 * @param query the region
	 * @param mode 0 for the shapes inside it, 1 for the shapes crossing it
	 * @return the shapes
	 */
	DrawObject[] selectShapes(Bounds query, int mode);

}// end Layer
