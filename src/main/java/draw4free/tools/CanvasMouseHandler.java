package draw4free.tools;

import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tracks mouse state for one ViewerPanel. It keeps the drag rectangles in world and raw world
 * coordinates and the screen path of the drag, and it runs a background thread that repaints the
 * panel.
 */
public final class CanvasMouseHandler {

	/**
	 * Every listener stores its event here, and the modifier queries read it, so those queries
	 * need at least one event to have arrived.
	 */
	private MouseEvent lastEvent;

	/** The parent pane. */
	private ViewerPanel canvas;

	/** Indicator of whether or not a drag is in progress. */
	boolean pressed = false;

	/** The drag rectangle in world coordinates. */
	protected Bounds dragRect = new Bounds();

	/** The drag rectangle measured against the raw world coordinates. */
	protected Bounds selectionRect = new Bounds();

	/** The world coordinate of the initial press. */
	protected double[] pressPoint;

	/** The raw world coordinate of the initial press. */
	protected double[] dragEnd;

	/** The screen coordinates of the start point and the current point of the drag. */
	protected int[][] pathCoords = new int[2][2];

	/** The previous coordinates during the drag. */
	protected int[][] previousCoords = new int[2][2];

	/** The starting point of the mouse drag. */
	protected int[] startPoint;

	/** The repaint thread. */
	private RepaintThread repaintThread;

	/** Whether the next repaint request may be served. */
	private boolean needsRepaint = true;

	/** The current screen coordinate during the drag. */
	protected int[] currentPoint = new int[] { 0, 0 };

	/** The current world coordinate during the drag. */
	protected double[] currentWorld = new double[] { 0, 0 };

	/** The current world coordinate as a point. */
	protected GPoint worldPoint = new GPoint(0, 0);

	/** Indicator of whether or not a drag has only just been started. */
	protected boolean active = false;

	/** The current raw world coordinate. */
	protected double[] endWorld = new double[] { 0, 0 };

	/**
	 * Written by the repaint thread on every tick. It is true while Globals.toolMode is -1, the
	 * mode that PanTool and ZoomOutTool report.
	 */
	boolean dragged = false;

	/**
	 * Set by requestRepaint. The repaint thread clears it and skips one tick in return.
	 */
	private boolean repaintPending = false;

	/**
	 * Initializes a new custom Mouse Listener
	 */
	public CanvasMouseHandler(ViewerPanel canvas) {

		// The thread runs until finalize halts it.
		repaintThread = new RepaintThread();

		repaintThread.start();

		this.canvas = canvas;

		this.canvas.addMouseListener(new MouseAdapter() {

			public final void mousePressed(MouseEvent evt) {

				lastEvent = evt;

				onPress(evt.getX(), evt.getY());

			}// end mousePressed(MouseEvent)

			public final void mouseClicked(MouseEvent evt) {
				lastEvent = evt;
				onClick(evt.getX(), evt.getY());
			}// end mouseClicked(MouseEvent)

			public final void mouseReleased(MouseEvent evt) {

				lastEvent = evt;
				// The drag is updated before onRelease clears pressed, so the rectangles and path
				// include the release point.
				updateDrag(evt.getX(), evt.getY());

				onRelease();

			}// end mouseReleased(MouseEvent)

			public final void mouseEntered(MouseEvent evt) {

				lastEvent = evt;

				refresh();
			}// end mouseEntered(MouseEvent)

			public final void mouseExited(MouseEvent evt) {

				lastEvent = evt;

				refresh();
			}// end mouseExited(MouseEvent)

		});// end addMouseListener

	}// end CanvasMouseHandler(ViewerPanel)

	public final GPoint getWorldPoint() {
		return worldPoint;
	}// end getWorldPoint()

	public final int[] getScreenPoint() {
		return currentPoint;

	}// end getScreenPoint()

	private void setScreenPoint(int x, int y) {
		currentPoint[0] = x;
		currentPoint[1] = y;
	}// end setScreenPoint(int,int)

	public final int[][] getPathCoords() {
		return pathCoords;
	}// end getPathCoords()

	public final int[][] getPreviousCoords() {
		return previousCoords;
	}// end getPreviousCoords()

	private void requestRepaint() {
		setRepaintPending();
	}// end requestRepaint()

	/**
	 * This gate allows at most one direct repaint until the repaint thread sets needsRepaint back
	 * to true.
	 */
	private void repaintIfNeeded() {
		if (needsRepaint) {
			needsRepaint = false;
			canvas.repaint();
		}
	}// end repaintIfNeeded()

	/**
	 * Updates the world coordinate.
	 * 
	 * @param x
	 *            the screen x
	 * @param y
	 *            the screen y
	 */
	private void updateWorld(int x, int y) {
		currentWorld = canvas.model.screenToWorld(x, y);
		worldPoint.setLocation(currentWorld[0], currentWorld[1]);
		// The raw world point feeds selectionRect and the pan distance in PanTool.
		endWorld = canvas.model.screenToRawWorld(x, y);
	}// end updateWorld(int,int)

	/**
	 * Handles a mouse click.
	 * 
	 * @param x
	 *            the horizontal screen coordinate
	 * @param y
	 *            the vertical screen coordinate
	 */
	protected final void onClick(int x, int y) {
		updateWorld(x, y);
		// A click ends any drag, so the next press starts a fresh one.
		pressed = false;
	}// end onClick(int,int)

	/**
	 * Refreshes the draw overlay.
	 */
	protected final void refresh() {
		requestRepaint();
		repaintIfNeeded();
	}// end refresh()

	private void onMove(int x, int y) {
		setScreenPoint(x, y);
		updateWorld(x, y);
		requestRepaint();
		repaintIfNeeded();
	}// end onMove(int,int)

	/**
	 * Clearing pressed first makes updateDrag take its start branch, even if no release arrived
	 * for the previous drag.
	 */
	protected final void onPress(int x, int y) {
		requestRepaint();
		pressed = false;
		updateDrag(x, y);
	}// end onPress(int,int)

	protected final void onRelease() {
		pressed = false;
		requestRepaint();
	}// end onRelease()

	/**
	 * Updates the rectangles used for drag-sizing.
	 * 
	 * @param x
	 *            the horizontal screen coordinate
	 * @param y
	 *            the vertical screen coordinate
	 */
	protected final void updateDrag(int x, int y) {

		setScreenPoint(x, y);
		updateWorld(x, y);

		// pressPoint, dragEnd and startPoint are only set in the else branch, so this branch
		// relies on an earlier press.
		if (pressed == true) {

			/*
			 * A drag is in progress: both rectangles span from the press point
			 * to the current point.
			 */
			active = false;

			// Selection area should go from top left to bottom right.
			dragRect.x = Math.min(pressPoint[0], currentWorld[0]);

			dragRect.y = Math.min(pressPoint[1], currentWorld[1]);

			// Example: a press at world (10, 40) and a current point of (4, 50) give x 4, y 40,
			// width 6 and height 10.
			dragRect.width = Math.abs(currentWorld[0]
					- pressPoint[0]);

			dragRect.height = Math.abs(currentWorld[1]
					- pressPoint[1]);

			/*
			 * The selection rectangle uses the raw world coordinate of the
			 * current point.
			 */
			selectionRect.x = Math.min(dragEnd[0], endWorld[0]);

			selectionRect.y = Math.min(dragEnd[1], endWorld[1]);

			selectionRect.width = Math.abs(endWorld[0] - dragEnd[0]);

			selectionRect.height = Math.abs(endWorld[1] - dragEnd[1]);

			/*
			 * Keep the previous screen coordinates.
			 */
			previousCoords[0][0] = pathCoords[0][0];
			previousCoords[0][1] = pathCoords[0][1];
			previousCoords[1][0] = pathCoords[1][0];
			previousCoords[1][1] = pathCoords[1][1];

			/*
			 * The path runs from the starting point to the current point.
			 */
			pathCoords[0][0] = startPoint[0];
			pathCoords[0][1] = startPoint[1];
			pathCoords[1][0] = x;
			pathCoords[1][1] = y;

		} else {
			/*
			 * Start a new drag at the current point.
			 */
			pressed = true;
			// active is true only until the next updateDrag call of the same drag.
			active = true;
			/*
			 * Get the world coordinates of the initial press point. These stay
			 * constant during the drag.
			 */
			pressPoint = canvas.model.screenToWorld(x, y);
			dragEnd = canvas.model.screenToRawWorld(x, y);

			// This coordinate is the starting point of the drag.
			startPoint = new int[2];
			startPoint[0] = x;
			startPoint[1] = y;

			// These are the starting points for creating a rectangle as the
			// user drags the mouse.
			pathCoords[0][0] = x;
			pathCoords[0][1] = y;
			pathCoords[1][0] = x;
			pathCoords[1][1] = y;

			// Sets the selection rectangle to the raw world point.
			selectionRect.x = endWorld[0];
			selectionRect.y = endWorld[1];
			selectionRect.width = 0;
			selectionRect.height = 0;

			// Sets the drag rectangle that tracks the user's drag.
			dragRect.x = currentWorld[0];
			dragRect.y = currentWorld[1];
			dragRect.width = 0;
			dragRect.height = 0;

		}

	}// end updateDrag(int,int)

	/**
	 * Returns whether or not the mouse has been dragged.
	 * 
	 * @return <code>true</code> if the mouse has been dragged, <code>false</code> otherwise
	 */
	public final boolean isDragged() {
		/*
		 * If the difference between the x and y values for the two points on the
		 * line are 5 or bigger, we know that the mouse has been dragged.
		 */
		if (Math.abs(pathCoords[0][0] - pathCoords[1][0]) < 5
				|| Math.abs(pathCoords[0][1] - pathCoords[1][1]) < 5) {
			// Both axes must move by 5 pixels or more. A purely horizontal drag of 100 pixels with
			// a y change of 2 still counts as not dragged.
			return false;
		}
		return true;

	}// end isDragged()

	/**
	 * Returns whether or not a drag has only just been started.
	 * 
	 * @return <code>true</code> if the drag has only just been started
	 */
	public final boolean isActive() {
		return this.active;
	}// end isActive()

	public final void finalize() {
		repaintThread.halt();
	}// end finalize()

	public final boolean isShiftDown() {
		return lastEvent.isShiftDown();
	}// end isShiftDown()

	public final boolean isControlDown() {
		return lastEvent.isControlDown();
	}// end isControlDown()

	public final boolean isAltDown() {
		int i = lastEvent.getModifiers();
		// Meta counts as Alt here.
		if ((i & (InputEvent.ALT_MASK | InputEvent.META_MASK)) != 0) {
			return true;
		} else {
			return false;
		}
	}// end isAltDown()

	private void setRepaintPending() {
		repaintPending = true;
	}// end setRepaintPending()

	/**
	 * Handle the mouse moved state
	 * 
	 * @param evt
	 *            the mouse event
	 */
	public final void handleMouseMove(MouseEvent evt) {
		lastEvent = evt;
		onMove(evt.getX(), evt.getY());
	}// end handleMouseMove(MouseEvent)

	/**
	 * Handle the mouse dragging state
	 * 
	 * @param evt
	 *            the mouse event
	 */
	public final void handleMouseDrag(MouseEvent evt) {
		lastEvent = evt;
		updateDrag(evt.getX(), evt.getY());
		// A drag repaints directly only when Theme.enabled is set and Theme.robotOk is not.
		// Otherwise repainting is left to the thread.
		if (Theme.enabled) {
			if (Theme.robotOk) {
				return;
			}
			requestRepaint();
			repaintIfNeeded();
		}
	}// end handleMouseDrag(MouseEvent)

	/**
	 * Thread that repaints the canvas whenever no repaint is pending.
	 */
	private final class RepaintThread extends Thread {

		private volatile boolean halted = false;

		public final void halt() {
			halted = true;
		}// end halt()

		/**
		 * On each tick the thread skips when a request is pending, when a mode -1 drag is in
		 * progress, or when the gate is still closed. It clears the pending flag when it skips.
		 * Otherwise it reopens the gate and repaints. A direct request therefore delays the next
		 * thread repaint by one tick.
		 */
		public final void run() {

			while (!halted) {
				try {
					sleep(canvas.repaintDelay);

					/* Update the drag flag from the current tool mode. */
					dragged = (Globals.toolMode == -1) ? true
							: false;

					if ((repaintPending || (pressed && dragged) || needsRepaint)) {
						repaintPending = false;
					} else {
						needsRepaint = true;
						canvas.repaint();
					}
				} catch (InterruptedException ignored) {
				} catch (Exception ignored) {
				}
			}// end while(!halted)
		}// end run()
	}// end RepaintThread

}// end CanvasMouseHandler
