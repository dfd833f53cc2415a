package draw4free.tools;

import java.util.Vector;

/**
 * The selection, lock and hit state are static and shared by every manager. Only the listener list
 * belongs to each instance. Building a manager resets the shared selection.
 */
public final class SelectionManager {

	/**
	 * Integers that index into the base layer of selectedLayer. All selected objects lie in that
	 * one layer.
	 */
	protected static Vector selectedIndices = new Vector();

	/** The shapes currently in the selection. */
	protected static DrawObject[] curves;

	Vector listeners = new Vector();

	/** The layer holding the selected objects. */
	static MultiLayer selectedLayer;

	/**
	 * In "style" mode hitTest always reports a miss.
	 */
	public static String mode = "";

	/** The curve currently being hit-tested. */
	public static DrawObject currentCurve;

	/** The index of the control point hit by the mouse. */
	public static int hitIndex;

	/** The object hit by the mouse. */
	public static DrawObject hitCurve = null;

	/** The index of the curve point hit by the mouse. */
	public static int hitPointIndex = -1; // Presumes that the point cannot be
											// hit.

	/** The amount of pixels from the cursor tip to count as a hit. */
	public static int tolerance = 5;

	/**
	 * Every selection change through setSelection, toggleSelection or clearSelection unlocks.
	 */
	private static boolean locked = false;

	public static MultiLayer lockedLayer = null;

	/** Creates a manager with an empty selection. */
	public SelectionManager() {
		// This clears state that other SelectionManager instances also see.
		selectedIndices = new Vector();
		selectedLayer = null;
		unlock();

	}// end SelectionManager()

	/**
	 * Sets the currently selected objects to the given values.
	 * 
	 * @param idx
	 *            the selected indices
	 * @param layers
	 *            the layers holding the objects at those indices
	 * @param state
	 *            the visibility state of the layers
	 */
	public final void setSelection(int[] idx, MultiLayer[] layers,
			ThemeState state) {

		unlock();

		int[] i = idx;
		MultiLayer[] l = layers;

		selectedIndices = new Vector();
		selectedLayer = null;

		// Null or empty arguments leave the selection empty, and listeners are still notified.
		if (i != null && i.length != 0 && l != null && l.length != 0) {
			// The selection was just emptied, so this always picks the first visible layer in l.
			selectMatchingLayer(l, state);

			if (selectedLayer != null) {
				for (int j = 0; j < i.length; j++) {
					// idx and layers are parallel, so layers needs at least idx.length entries.
					// Example: idx {3,7} with layers {A,B} and only A visible selects {3}.
					if (selectedLayer.equals(l[j])) {
						selectedIndices.addElement(new Integer(i[j]));
					}
				}
			}
		}
		updateCurves();
		fireChange();

	}// end setSelection(int[],MultiLayer[],ThemeState)

	/**
	 * Updates the SelectionManager with a list of indices to toggle on/off.
	 * 
	 * @param idx
	 *            the list of selected indices
	 * @param layers
	 *            the layers holding the objects at those indices
	 * @param state
	 *            the visibility state of the layers
	 */
	public final void toggleSelection(int[] idx, MultiLayer[] layers,
			ThemeState state) {

		unlock();

		int[] i = idx;
		MultiLayer[] l = layers;

		if (i != null && i.length != 0 && l != null && l.length != 0) {

			// A layer is chosen only when nothing is selected yet. Otherwise the current layer
			// stays and indices from other layers are ignored.
			selectMatchingLayer(l, state);

			if (selectedLayer != null) {

				for (int j = 0; j < i.length; j++) {

					if (selectedLayer.equals(l[j])) {

						if (!selectedIndices.contains(new Integer(i[j]))) {
							// If the object isn't selected as yet, add its
							// index.
							selectedIndices.addElement(new Integer(i[j]));
						} else {
							// If it's already selected:
							if (i.length == 1) {
								// If it's a click, remove the object.
								selectedIndices.removeElement(new Integer(i[j]));
								// Once the selection is empty the layer is released, so the next
								// toggle may choose another one.
								if (getSelectionSize() == 0) {
									selectedLayer = null;
								}// end if the selection is empty
							}// end if it's a click
						}// end if already selected
					}// end check selectedLayer.equals(l[j])
				}// end foreach index
			}// end if selectedLayer != null
		}// end if the selection is not empty
		updateCurves();

		fireChange();
	}// end toggleSelection(int[],MultiLayer[],ThemeState)

	/**
	 * The branch or leaf being removed triggers this method. Checks to see if
	 * the selected layer is the removed layer or lies below it. The selected
	 * indices and layer are reset if this is the case.
	 * 
	 * @param l
	 *            the layer being removed
	 */
	public final void removeLayer(MultiLayer l) {

		/* If neither a layer nor a selection is given, do nothing. */
		if (l == null && selectedLayer == null) {
			return;
		}

		/*
		 * If the selected layer equals the removed layer or has it as an
		 * ancestor, the selection must be cleared.
		 */
		if (selectedLayer != null && selectedLayer.hasAncestor(l)) {
			/* Both selectedIndices and selectedLayer need to be reset. */
			clearSelection();

		}// end if the selected layer has the removed layer as an ancestor

		if (selectedIndices.size() == 0) {
		}

		// The event fires whether or not the selection was cleared.
		fireChange();

	}// end removeLayer(MultiLayer)

	/**
	 * Returns whether or not the shape at the specified index of the specified
	 * layer is selected.
	 * 
	 * @param idx
	 *            the shape's index
	 * @param l
	 *            the parent container
	 * @return whether or not the shape is selected
	 */
	public final boolean isSelected(int idx, MultiLayer l) {

		if (l != null && selectedLayer != null && selectedLayer.equals(l)
				&& selectedIndices.contains(new Integer(idx))) {
			return true;
		} else {
			return false;
		}

	}// end isSelected(int,MultiLayer)

	/**
	 * Empty the selection.
	 */
	public final void clearSelection() {

		selectedIndices = new Vector();
		selectedLayer = null;

		unlock();
		updateCurves();
		fireChange();

	}// end clearSelection()

	/**
	 * Returns the indices that are currently selected.
	 * 
	 * @return an integer array containing the selected indices
	 */
	public static int[] getSelectedIndices() {

		// The indices are returned in the order they were added.
		int[] idx = new int[selectedIndices.size()];
		for (int i = 0; i < selectedIndices.size(); i++) {
			idx[i] = ((Integer) selectedIndices.elementAt(i)).intValue();
		}
		return idx;

	}// end getSelectedIndices()

	/**
	 * Selects the first visible of the given layers when nothing is selected
	 * yet.
	 * 
	 * @param l
	 *            the candidate layers
	 * @param state
	 *            the visibility state of the layers
	 */
	private void selectMatchingLayer(MultiLayer[] l, ThemeState state) {

		// With a non-empty selection the layer is kept, which keeps every selected object in a
		// single layer.
		if (getSelectionSize() == 0) {
			for (int i = 0; i < l.length; i++) {
				if (state.isVisible(l[i])) {
					selectedLayer = l[i];
					return;
				}
			}
		}
		return;

	}// selectMatchingLayer(MultiLayer[], ThemeState)

	/**
	 * Returns the curves in the current selection.
	 * 
	 * @return an array containing the selected curves
	 */
	public static DrawObject[] getCurves() {
		return curves;
	}

	/**
	 * Returns whether or not the selection is empty.
	 * 
	 * @return <code>true</code> if the selection is empty
	 */
	public static boolean isSelectionEmpty() {
		if (selectedIndices.isEmpty()) {
			return true;
		} else {
			return false;
		}
	}// end isSelectionEmpty()

	/**
	 * Returns the number of objects currently selected.
	 * 
	 * @return the number of objects selected as an integer
	 */
	private static int getSelectionSize() {
		return selectedIndices.size();
	}// end getSelectionSize()

	/**
	 * Returns the currently selected layer.
	 * 
	 * @return the selected layer
	 */
	public static MultiLayer getSelectedLayer() {
		return selectedLayer;
	}

	/**
	 * Adds a listener to the list.
	 * 
	 * @param se
	 *            the listener to add
	 */
	public final synchronized void addListener(SelectionListener se) {
		listeners.addElement(se);
	}// end addListener(SelectionListener)

	/**
	 * Removes a listener from the list.
	 * 
	 * @param se
	 *            the listener to remove
	 */
	public final synchronized void removeListener(SelectionListener se) {
		listeners.removeElement(se);
	}// end removeListener(SelectionListener)

	/**
	 * Fires an event to all listeners when the selection changes.
	 */
	private void fireChange() {

		LayerIndexEvent evt = new LayerIndexEvent(this, getSelectedIndices(),
				getSelectedLayer());

		Vector targets;
		synchronized (this) {
			targets = (Vector) listeners.clone();
		}

		for (int i = 0; i < targets.size(); i++) {
			SelectionListener target = (SelectionListener) targets.elementAt(i);
			/*
			 * Send the event to the listener.
			 */
			target.onSelect(evt);
		}

	}// end fireChange()

	/**
	 * Updates the curves array with shapes from the current base layer, i.e.
	 * the layer that holds the shapes.
	 * 
	 */
	private void updateCurves() {
		if (getSelectedLayer() != null) {
			
			// This array must be refreshed after every index change, since hitTest reads it.
			curves = getSelectedLayer().getBaseLayer().findShapes(
					getSelectedIndices());
			
		} else {
			curves = new DrawObject[0];
		}

	}// end updateCurves()

	/**
	 * Returns a square around the point, used for hit testing.
	 * 
	 * @param point
	 *            the point clicked
	 * @param cs
	 *            the canvas used for converting to world coordinates
	 * @return the box around the point
	 */
	private static Bounds hitBox(int[] point, ScreenMapper cs) {
		// Integer division halves the tolerance: 5 / 2 is 2. So for point (100,60) the box corner
		// is screen (98,58). The box is tolerance pixels wide in world units and reaches down from
		// the corner in world y.
		double[] d = cs.screenToWorld(point[0] - tolerance / 2, point[1] - tolerance
				/ 2);
		double size = cs.pixelLengthToWorld(tolerance);
		return new Bounds(d[0], d[1] - size, size, size);
	}// end hitBox(int[],ScreenMapper)

	/**
	 * Tests to see if the specified point hits a control point of a curve.
	 * 
	 * @param point
	 *            the click point
	 * @param viewPane
	 *            the parent canvas
	 * @return <code>true</code> if a point was hit, <code>false</code> otherwise
	 */
	public static boolean hitTest(int[] point, ViewerPanel viewPane) {

		// curves stays null until the first selection change.
		if (curves == null) {
			return false;
		} else if (mode.equals("style")) {
			return false;
		}

		Vector v;
		Bounds bb = hitBox(point, viewPane.model);
		int hitIdx = -1;

		/* Loop through the cached array of selected shapes. */
		for (int curveIndex = 0; curveIndex < curves.length; curveIndex++) {
			currentCurve = curves[curveIndex];

			/* Eliminate any objects in the selection that are not hit. */
			if (!bb.intersects(currentCurve.getBounds())) {
				continue;
			}
			/* Get the control points for this particular curve. */

			v = currentCurve.getControlPoints();

			/*
			 * For each point, test whether or not the click point hit a child
			 * object of the curve, namely, one of its control points.
			 */
			hitIdx = findHitIndex(v, bb);
			// A control point hit wins over a curve point hit, so hitPointIndex is reset.
			if (hitIdx != -1) {
				/*
				 * If a hit was detected at this point, set the current index of
				 * the point hit and the particular curve and return true to
				 * proceed with any further code.
				 */
				hitIndex = hitIdx;
				hitPointIndex = -1;
				hitCurve = currentCurve;

				return true;
			}

			/*
			 * If the current curve is the curve hit before, check to see if a
			 * point on the curve was hit.
			 */
			if (isHoveredCurve(currentCurve)) {
				/* Check to see if the curve was hit. */
				hitPointIndex = hitCurvePoint(currentCurve, bb);
				if (hitPointIndex == -1) {
					continue;
				} else {
					hitCurve = currentCurve;
					return true;
				}// end if hitPointIndex==-1
			}// end if at previous index
		}// end foreach drawn curve

		/* If no hit was detected, reset the hit values to default. */
		hitIndex = hitIdx;
		hitPointIndex = -1;
		hitCurve = null;

		return false;
	}// end hitTest(int[],ViewerPanel)

	/**
	 * Tests whether or not a point on the specified curve was hit.
	 * 
	 * @param curve
	 *            the curve to test
	 * @param bb
	 *            the box around the click point
	 * @return the index of the curve point that was hit
	 */
	private static int hitCurvePoint(DrawObject curve, Bounds bb) {

		// The cast holds because isHoveredCurve admitted only a GCurve.
		return findHitIndex(((GCurve) curve).listControlPoints(hitIndex), bb);

	}// end hitCurvePoint(DrawObject,Bounds)

	/**
	 * Returns whether or not the current curve is the same as the curve
	 * previously hit.
	 * 
	 * @param curve
	 *            the curve to check
	 * @return <code>true</code> if the curve is the same as the one previously
	 *         hit, and if its type is a GCurve
	 */
	private static boolean isHoveredCurve(DrawObject curve) {
		if (hitCurve != null && hitCurve.equals(curve)
				&& curve instanceof GCurve) {
			return true;
		} else {
			return false;
		}
	} // end isHoveredCurve(DrawObject)

	/**
	 * Returns the index of the point hit. If no point was hit, a value of -1 is
	 * returned representing a miss.
	 * 
	 * @param v
	 *            the vector of control points for the curve
	 * @param bb
	 *            the hit bounds
	 * @return the index, 0-based, of the point hit
	 */
	private static int findHitIndex(Vector v, Bounds bb) {

		for (int i = 0; i < v.size(); i++) {
			// Null entries are skipped, and the first point inside the box wins.
			if (v.get(i) != null) {
				if (bb.contains((GPoint) v.get(i))) {
					return i;
				}// end if the point is inside the bounds
			}// end if points != null
		}// end for(i)
		return -1;
	}// end findHitIndex

	/**
	 * Returns whether the manager has been locked to a specific layer. If the
	 * manager is locked {@code lockedLayer} holds that layer.
	 * 
	 * @return {@code true} if the manager is locked
	 */
	public static boolean isLocked() {
		if (locked) {
			return true;
		} else {
			return false;
		}
	}// end isLocked()

	/**
	 * Locks the selection manager to the specified layer and empties the
	 * selection.
	 * 
	 * @param l
	 *            the layer to lock to
	 */
	public final void lockToLayer(MultiLayer l) {
		// Locking empties the selection and the curves cache.
		lockedLayer = l;
		locked = true;
		selectedIndices = new Vector();
		selectedLayer = null;
		curves = new DrawObject[0];
		fireChange();
	}// end lockToLayer(MultiLayer)

	/**
	 * Unlock the selection manager.
	 */
	private static void unlock() {
		locked = false;
		lockedLayer = null;
	}// end unlock()
}// end SelectionManager
