package draw4free.tools;

import draw4free.frame.FrameListener;

import java.util.Vector;

/**
 * The <code>RootLayer</code>. An independent type of <code>MultiLayer</code> containing one or more <code>Layer</code>s.
 *
 */
public final class RootLayer
      extends MultiLayer {

   /**
    * Every constructor call replaces this, so it holds the most recently built root.
    */
   static RootLayer instance;

   /** The listeners told of the content moved out of the root. */
   private Vector frameListeners = new Vector();

   public RootLayer() {
      instance = this;
   }// end RootLayer()

   /**
    * Initializes the root layer with a <code>ShapeContainer</code>.
    */
   private void initRoot() {

      // After a clear, the root starts with this ShapeContainer at index 0.
      insertLayer(new ShapeContainer(), true);
   }// end initRoot()

   /**
    * Returns an instance of root layer.
    * 
    * @return the RootLayer
    */
   public static synchronized RootLayer getInstance() {

      // The new root stores itself in instance through its constructor, so later calls return that
      // same root.
      if (instance == null) {
         return new RootLayer();
      } else {
         return instance;
      }
   }// end getInstance()

   /**
    * Adds a layer to the tree node list.
    * 
    * @param l the layer to add
    * @param suppressEvent not used by the root layer
    */
   public final void insertLayer(Layer l, boolean suppressEvent) {

      // suppressEvent is ignored. The layer is always appended at the end and no event is fired.
      getLayers().add(l);
   }// end insertLayer(Layer,boolean)

   /**
    * Adds an object to the base layer of the given layer.
    * 
    * @param c the object to add
    * @param l the layer whose base layer receives the object
    */
   public static void addCurveTo(DrawObject c, MultiLayer l) {
      l.appendObject(c, true);
   }// end addCurveTo(DrawObject,MultiLayer)

   /**
    * Empties the root of all layers.
    */
   public final void clearChildren() {

      getLayers().clear();
      // Clearing always refills the root, so it is never left without its ShapeContainer.
      initRoot();
   }// end clearChildren()

   /**
    * Loads the given layer into the root layer as a clone.
    * 
    * @param l the layer to load
    */
   public final void loadLayer(MultiLayer l) {

      clearChildren();

      // The clone goes in after the fresh ShapeContainer and becomes layer 1.
      insertLayer(l.cloneLayer(), true);
   }// end loadLayer(MultiLayer)

   /**
    * Loads the given array into the root layer.
    * 
    * @param c the shape list to load
    */
   public final void loadCurves(DrawObject[] c) {

      clearChildren();

      addObjects(ShapeContainer.flatten(c));
   }// end loadCurves(DrawObject[])

   /**
    * Moves the objects of the root's first layer into the target root and
    * inserts clones of all further layers into it.
    * 
    * @param targetRoot the layer receiving the content
    */
   public final void copyTo(MultiLayer targetRoot) {

      for (int i = 0; i < getLayers().size(); i++) {
         // Layer 0 has its objects moved, not cloned. Listeners receive a clone of the selectable
         // subset of the moved objects.
         if (i == 0) {
            Vector v = targetRoot.moveObjectsFrom(this);

            fireChange(filterSelectable(v).clone(), "shapes");

         } else {
            MultiLayer l = ((MultiLayer) getLayers().get(i)).cloneLayer();
            targetRoot.insertLayer(l, true);
            // Update the layer indices for each layer.
            l.reindexLayers();

            l.relinkLayers();

            fireChange(l, "layer");
         }
      }// end foreach layer
      
      // This event is sent once, after all content has been transferred.
      targetRoot.onLayerEvent(new LayerEvent(this, 1));
   }// end copyTo(MultiLayer)

   /**
    * Exports the content of every layer of the root that is not a
    * <code>ShapeContainer</code> into the target root: the objects of its shape
    * containers are moved and clones of its other child layers are inserted.
    * 
    * @param targetRoot the layer receiving the content
    */
   public final void exportTo(MultiLayer targetRoot) {

      for (int i = 0; i < getLayers().size(); i++) {

         // ShapeContainers directly under the root are not exported.
         if (!(getLayers().get(i) instanceof ShapeContainer)) {

            MultiLayer l = (MultiLayer) getLayers().get(i);
            
            // With several exported layers, the target ends up with the name of the last one.
            targetRoot.setLayerName(l.getLayerName());
            
            fireChange(null, "rootName");
            
            for (int j = 0; j < l.getLayers().size(); j++) {
               if (l.getLayers().get(j) instanceof ShapeContainer) {

                  Vector v = targetRoot.moveObjectsFrom(l);

                  fireChange(filterSelectable(v).clone(), "shapes");

               } else {
                  MultiLayer LayerToInsert = ((MultiLayer) l.getLayers().get(j)).cloneLayer();
                  targetRoot.insertLayer(LayerToInsert, true);
                  // Update the layer indices for each layer.
                  LayerToInsert.reindexLayers();

                  LayerToInsert.relinkLayers();

                  fireChange(LayerToInsert, "layer");
               }
            }// end foreach kid layer of each(i) layer.getlayers()
         }// end if layer is NOT <tt>ShapeContainer</tt>
      }// end foreach layer of RootLayer
      targetRoot.onLayerEvent(new LayerEvent(this, 1));
   }// end exportTo(MultiLayer)

   /**
    * Adds a listener to the list of registered listeners.
    * 
    * @param fl the object to listen to viewer panel events.
    */
   public final void addFrameListener(FrameListener fl) {
      frameListeners.addElement(fl);
   }

   /**
    * Fires a notification to all listeners.
    * 
    * @param value the value sent with the event
    * @param command the name of the change
    */
   private void fireChange(Object value, String command) {

      PropertyEvent pe = new PropertyEvent(this, value, command);
      Vector targets;
      // Listeners are notified from a copy taken under the lock, so a listener that adds another
      // during dispatch does not change this loop.
      synchronized (this) {
         targets = (Vector) frameListeners.clone();
      }

      for (int i = 0; i < targets.size(); i++) {
         FrameListener target = (FrameListener) targets.elementAt(i);

         target.propertyChanged(pe);
      }

   }// end fireChange(Object,String)

}// end RootLayer
