package draw4free.tools;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

/**
 * The view panning tool.
 * 
 */
public final class PanTool extends DrawTool {

	/**
	 * Shared by every PanTool and reused while the viewport size stays the same.
	 */
	static Image buffer;
	/**
	 * Determines whether or not the model can be panned *outside* the view
	 * limits.
	 */
	boolean alwaysPan = true;

	/**
	 * Returns the cursor associated with the pan tool.
	 * 
	 * @return the current cursor
	 */
	public final Cursor getCursor() {
		return new Cursor(Cursor.HAND_CURSOR);
	}// end getCursor()

	/**
	 * Renders the current view shifted by the distance dragged so far.
	 */
	public final void drawPreview() {

		/* Draw the shifted view into the buffer. */
		graphics.setPaintMode();
		
		Rectangle bounds = viewport.getBounds();

		// The buffer is only recreated when it is missing or the viewport has been resized.
		if (buffer == null || buffer.getWidth(viewport) != bounds.width
				|| buffer.getHeight(viewport) != bounds.height) {
			buffer = viewport.createImage(bounds.width, bounds.height);
		}		
		Graphics imgGraphics = buffer.getGraphics();
		imgGraphics.setColor(viewport.getBackground());
		imgGraphics.fillRect(0, 0, bounds.width,bounds.height);
		
		// The last rendered view is drawn offset by the screen distance dragged. A start of
		// (100,100) and a current point of (130,90) shift it 30 right and 10 up.
		imgGraphics.drawImage(viewport.getBuffer(),
				selection.currentPoint[0] - selection.startPoint[0],
				selection.currentPoint[1] - selection.startPoint[1], viewport);
		
		imgGraphics.dispose();
		graphics.drawImage(buffer, 0, 0, viewport);

		// This leaves the graphics in blue XOR mode for the drawing that follows.
		graphics.setXORMode(Color.blue);
		

	}// end drawPreview()

	/**
	 * Moves the world bounds of the model by the distance dragged.
	 */
	public final void drawing() {
		
		Bounds currentBounds = viewport.model.getRawWorld();
		// The origin moves by the press point minus the current raw world point. Dragging from raw
		// x 10 to 14 lowers x by 4, so the content follows the cursor.
		Bounds newBounds = new Bounds(currentBounds.x
				+ (selection.dragEnd[0] - selection.endWorld[0]), currentBounds.y
				+ (selection.dragEnd[1] - selection.endWorld[1]), currentBounds.width, currentBounds.height);
		/*
		 * If the model can always pan, the world is replaced; otherwise only
		 * when the new bounds intersect the view limits.
		 */
		if(alwaysPan||viewport.world.intersects(newBounds)) {
		   viewport.model.replaceWorld(newBounds);
		}
	}// end drawing()

	/**
	 * Returns the current selected run mode.
	 * 
	 * @return the run mode ID
	 */
	public final int    getMode() {
		// -1 is the value the repaint thread in CanvasMouseHandler compares Globals.toolMode with.
		return -1;
	}// end getMode()

	/**
	 * Returns the name associated with the pan tool.
	 * 
	 * @return the label name
	 */
	public final String getName() {
		return "pan";
	}// end getName()

}// end PanTool
