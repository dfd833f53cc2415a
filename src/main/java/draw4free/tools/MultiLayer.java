/*
 * Keeps a tree of drawing layers. The constructor places a ShapeContainer at index 0 that holds
 * this layer's own objects, and nested MultiLayers are added after it, each linked back through
 * its parent and given an index. Object edits are passed to that base container, recorded in the
 * application history when an Application instance exists, and followed by a bounds recomputation
 * up the parent chain, because cached bounds only ever grow through include. Changes to the layer
 * structure fire change code 2 unless suppressed. A layer event with code 1 rebuilds the bounds,
 * and every layer event is passed on upward. Painting walks the list from first to last, while hit
 * tests walk it from last to first.
 */
package draw4free.tools;

import draw4free.frame.Application;
import draw4free.frame.DrawControl;
import draw4free.styling.SelectionStyle;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class MultiLayer extends ListenableLayer implements LayerEventListener
{

    /**
     * A new layer starts hidden with empty bounds, and adding the base container already fires
     * change event 2.
     */
    public MultiLayer()
    {
        visible = false;
        bounds = new Bounds();
        layers = new ArrayList();
        addLayer(new ShapeContainer());
    }

    public final void addLayer(Layer addme)
    {
        insertLayer(addme, false);
    }

    /**
     * A nested MultiLayer gets index max + 1 (for example, sub-layers with indices 0 and 3 give
     * the new one 4) and this layer as its parent. The bounds only grow, by including the new
     * layer's extent.
     */
    public void insertLayer(Layer addme, boolean suppressEvent)
    {
        if(addme instanceof MultiLayer)
        {
            ((MultiLayer)addme).setIndex(getMaxIndex() + 1);
            ((MultiLayer)addme).setParent(this);
        }
        bounds.include(addme.getBounds());
        layers.add(addme);
        addme.attachTo(this);
        if(!suppressEvent)
            fireChange(2);
    }

    public final void removeLayer(Layer dellayer)
    {
        detachLayer(dellayer, false);
    }

    /**
     * While an Application instance exists, the layer is first dropped from the selection manager,
     * which casts it to MultiLayer. Bounds are then rebuilt from the remaining layers, since
     * include alone cannot shrink them.
     */
    public final void detachLayer(Layer dellayer, boolean suppressEvent)
    {
        Application app;
        if((app = Application.getInstance()) != null)
        {
            app.getControl().getSelectionManager().removeLayer((MultiLayer)dellayer);
        }
        layers.remove(dellayer);
        dellayer.detachFrom(this);
        bounds = new Bounds();
        for(int i = 0; i < layers.size(); i++)
            bounds.include(((Layer)layers.get(i)).getBounds());

        if(!suppressEvent)
            fireChange(2);
    }

    public final boolean raiseLayer(MultiLayer l, boolean suppressEvent)
    {
        int index;
        // Refuses a missing layer (-1), the base container (0) and the layer at 1, so the base
        // container keeps index 0. Otherwise the layer moves one slot toward index 1 and so paints
        // earlier.
        if((index = indexOfLayer(l)) <= 1)
        {
            return false;
        } else
        {
            swapLayers(index - 1, index);
            if(!suppressEvent)
                fireChange(2);
            return true;
        }
    }

    public final boolean lowerLayer(MultiLayer layer, boolean suppressEvent)
    {
        int i;
        // Moves the layer one slot toward the end of the list, so it paints later; the last layer
        // or a missing one is refused.
        if((i = indexOfLayer(layer)) >= 0 && i < layers.size() - 1)
        {
            swapLayers(i, i + 1);
            if(!suppressEvent)
                fireChange(2);
            return true;
        } else
        {
            return false;
        }
    }

    public final boolean sendLayerToBack(MultiLayer layer, boolean suppressEvent)
    {
        int i;
        if((i = indexOfLayer(layer)) <= 1)
            return false;
        MultiLayer temp = (MultiLayer)layers.get(i);
        // Shifts the entries from 1 up to i - 1 one slot up and puts the layer at 1: with [base,
        // A, B, C], C gives [base, C, A, B].
        for(int j = i; j >= 2; j--)
            layers.set(j, (MultiLayer)layers.get(j - 1));

        layers.set(1, temp);
        if(!suppressEvent)
            fireChange(2);
        return true;
    }

    public final boolean bringLayerToFront(MultiLayer layer, boolean suppressEvent)
    {
        int i;
        if((i = indexOfLayer(layer)) >= 0 && i < layers.size() - 1)
        {
            MultiLayer temp = (MultiLayer)layers.get(i);
            // Shifts the later entries one slot down and puts the layer last: with [base, A, B,
            // C], A gives [base, B, C, A].
            for(int j = i; j < layers.size() - 1; j++)
                layers.set(j, (MultiLayer)layers.get(j + 1));

            layers.set(layers.size() - 1, temp);
            if(!suppressEvent)
                fireChange(2);
            return true;
        } else
        {
            return false;
        }
    }

    private void swapLayers(int i, int j)
    {
        MultiLayer temp = (MultiLayer)layers.get(i);
        layers.set(i, (MultiLayer)layers.get(j));
        layers.set(j, temp);
    }

    /**
     * Object ordering works only within this layer's base container; objects in sub-layers are not
     * affected.
     */
    public final boolean moveBackward(DrawObject object, boolean suppressEvent)
    {
        return getBaseLayer().moveBackward(object, suppressEvent);
    }

    public final boolean moveForward(DrawObject object, boolean suppressEvent)
    {
        return getBaseLayer().moveForward(object, suppressEvent);
    }

    public final boolean sendToFront(DrawObject object, boolean suppressEvent)
    {
        return getBaseLayer().sendToFront(object, suppressEvent);
    }

    public final boolean sendToBack(DrawObject object, boolean suppressEvent)
    {
        return getBaseLayer().sendToBack(object, suppressEvent);
    }

    protected final int indexOfLayer(MultiLayer l)
    {
        return layers.indexOf(l);
    }

    public final List getLayers()
    {
        // Returns the live list, so changes made through it skip the bounds update and the change
        // events.
        return layers;
    }

    public final void paint(Graphics g, ScreenMapper screen_mapper, Marker m, DefaultLayerName dl, SelectionManager selection_mngr, Globals gl, ThemeState ts)
    {
        Bounds wrld;
        wrld = screen_mapper.getWorld();
        // Only layers whose bounds meet the visible world area are painted, in list order, so
        // later layers cover earlier ones.
        for(int i = 0; i < layers.size(); i++)
            if(((Layer)layers.get(i)).getBounds().intersects(wrld))
                ((Layer)layers.get(i)).paint(g, screen_mapper, m, dl, selection_mngr, gl, ts);

    }

    /**
     * lockedLayer must be non-null because equals is called on it. When this layer is the locked
     * one and visible, a frame around the union of its layers' bounds is drawn; after that, a
     * locked direct sub-layer is framed and then every layer in view is painted.
     */
    public final void drawLayersWithSelection(Graphics g, ScreenMapper screen_mapper, Marker m, DefaultLayerName dl, SelectionManager selection_mngr, Globals gl, ThemeState ts, MultiLayer lockedLayer, 
            SelectionStyle style)
    {
        Bounds wrld;
        wrld = screen_mapper.getWorld();
        if(lockedLayer.equals(this) && lockedLayer.isVisible())
        {
            Bounds temp = new Bounds();
            for(int i = 0; i < lockedLayer.layers.size(); i++)
                temp.include(((Layer)lockedLayer.layers.get(i)).getBounds());

            drawBounds(temp, g, screen_mapper, wrld, style);
        }
        for(int i = 0; i < layers.size(); i++)
        {
            if(lockedLayer.equals(layers.get(i)))
                drawBounds(((Layer)layers.get(i)).getBounds(), g, screen_mapper, wrld, style);
            if(((Layer)layers.get(i)).getBounds().intersects(wrld))
                if(i == 0)
                    ((ShapeContainer)layers.get(i)).paintLayer(g, screen_mapper, lockedLayer);
                else
                    ((MultiLayer)layers.get(i)).drawLayersWithSelection(g, screen_mapper, m, dl, selection_mngr, gl, ts, lockedLayer, style);
        }

    }

    protected final void drawBounds(Bounds bnds, Graphics g, ScreenMapper screen_mapper, Bounds wrld, SelectionStyle style)
    {
        // The frame is skipped when the bounds lie wholly outside the visible world area.
        if(bnds.intersects(wrld))
        {
            Graphics2D g2d;
            (g2d = (Graphics2D)g).setColor(style.getLineColor());
            g2d.setStroke(style.getStroke());
            getBaseLayer();
            ShapeContainer.drawBoundsFrame(bnds, screen_mapper, g2d);
        }
    }

    public final void paintSelected(Graphics g, ScreenMapper screen_mapper, int selected[], SelectionStyle style, Marker marker, ThemeState ts)
    {
        Bounds wrld;
        wrld = screen_mapper.getWorld();
        for(int i = 0; i < layers.size(); i++)
            if(((Layer)layers.get(i)).getBounds().intersects(wrld))
                ((Layer)layers.get(i)).paintSelected(g, screen_mapper, selected, style, marker, ts);

    }

    /**
     * Searches from the last layer to the first, so the layer painted last wins a hit; returns
     * null when no layer has a shape at the point.
     */
    public final DrawObject findShape(double x, double y)
    {
        DrawObject ret = null;
        for(int i = layers.size() - 1; i >= 0; i--)
            if((ret = ((Layer)layers.get(i)).findShape(x, y)) != null)
                return ret;

        return ret;
    }

    public final DrawObject findObjectAtPoint(GPoint p)
    {
        return findShape(p.x, p.y);
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final String getLayerName()
    {
        return layerName;
    }

    public final void setLayerName(String layerName)
    {
        this.layerName = layerName;
    }

    /**
     * Scans only the sub-layers from index 1 and returns -1 when there are none, so the first
     * inserted sub-layer gets index 0.
     */
    public final int getMaxIndex()
    {
        int max;
        max = -1;
        for(int i = 1; i < layers.size(); i++)
            if((layers.get(i) instanceof MultiLayer) && ((MultiLayer)layers.get(i)).getIndex() > max)
                max = ((MultiLayer)layers.get(i)).getIndex();

        return max;
    }

    public final Bounds getBounds()
    {
        // When visible and settings are loaded, the cached bounds are grown to the options'
        // x_min..x_max by y_min..y_max box, with width x_max - x_min (x from 0 to 100 gives width
        // 100). Because the cache itself is changed, that extent remains after the layer is
        // hidden, until recalculateBounds runs. The four keys must hold Double values.
        if(isVisible() && DrawControl.settings != null)
        {
            Hashtable options = (Hashtable)DrawControl.settings.get("options");
            bounds.include(new Bounds(((Double)options.get("x_min")).doubleValue(), ((Double)options.get("y_min")).doubleValue(), ((Double)options.get("x_max")).doubleValue() - ((Double)options.get("x_min")).doubleValue(), ((Double)options.get("y_max")).doubleValue() - ((Double)options.get("y_min")).doubleValue()));
        }
        return bounds;
    }

    public final boolean isVisible()
    {
        return visible;
    }

    public final void setVisible(boolean visible)
    {
        this.visible = visible;
    }

    public final void recalculateBounds()
    {
        // Rebuilds from the children; a visible child MultiLayer adds the settings box through its
        // own getBounds.
        bounds = new Bounds();
        for(int i = 0; i < layers.size(); i++)
            bounds.include(((Layer)layers.get(i)).getBounds());

    }

    /**
     * Recomputes every ancestor but not this layer, from the nearest parent up to the root, so
     * each parent sees its already updated child.
     */
    public final void refreshBoundsUpward()
    {
        MultiLayer m;
        m = this;
        while(m.getParent() != null)
        {
            m = m.getParent();
            m.recalculateBounds();
        }
    }

    public final void onLayerEvent(LayerEvent layer_evt)
    {
        // Only code 1 triggers a bounds rebuild; every code is forwarded unchanged to this layer's
        // own listeners.
        if(layer_evt.getIndex() == 1)
            recalculateBounds();
        fireChange(layer_evt.getIndex());
    }

    /**
     * Concatenates results from the last layer to the first, so a hit in a later layer comes
     * first: a top layer with 2 hits and a base with 3 give 5, with the top's 2 first. Each step
     * copies the whole array built so far.
     */
    public final DrawObject[] selectShapes(Bounds bnds, int mode)
    {
        DrawObject ret[] = new DrawObject[0];
        DrawObject found[] = null;
        for(int i = layers.size() - 1; i >= 0; i--)
        {
            found = ((Layer)layers.get(i)).selectShapes(bnds, mode);
            DrawObject temp[] = ret;
            ret = new DrawObject[found.length + ret.length];
            System.arraycopy(temp, 0, ret, 0, temp.length);
            System.arraycopy(found, 0, ret, temp.length, found.length);
        }

        return ret;
    }

    public final MultiLayer getParent()
    {
        return parent;
    }

    public final void setParent(MultiLayer parent)
    {
        this.parent = parent;
    }

    public final ShapeContainer getBaseLayer()
    {
        return (ShapeContainer)layers.get(0);
    }

    public final int getObjectIndex(DrawObject obj)
    {
        // Offsets the base container's visible index by the number of sub-layers: 2 sub-layers and
        // a visible index of 4 give 6.
        return getBaseLayer().visibleIndex(obj) + (layers.size() - 1);
    }

    public final void addObject(DrawObject o)
    {
        replaceWith(o, false);
    }

    public final void replaceWith(DrawObject obj, boolean recordable)
    {
        getBaseLayer().getSize();
        appendObject(obj, recordable);
    }

    /**
     * The owner is set before the object is added, the history records it at position -1, and then
     * the bounds chain is recomputed without asking the base container to update its own bounds.
     */
    public final void appendObject(DrawObject obj, boolean recordable)
    {
        obj.setLayer(this);
        getBaseLayer().addShape(obj, recordable);
        notifyAdded(obj);
        refresh(false);
    }

    public final void removeGroup(GGroup gr, boolean recordable)
    {
        // Unlike removeObject, this leaves the group's children in the base container and does not
        // refresh any bounds.
        getBaseLayer().removeShape(gr, recordable);
        notifyChanged(gr);
    }

    public final void removeObject(DrawObject n, boolean recordable)
    {
        // A group's children are removed first, always as recordable, whatever recordable says for
        // the group.
        if(n instanceof GGroup)
            detachGroupChildren((GGroup)n);
        getBaseLayer().removeShape(n, recordable);
        notifyChanged(n);
        refresh(true);
    }

    /**
     * A null array does nothing. Every removal is recorded, and each object is saved to the
     * history only after all of them have been removed.
     */
    public final void removeObjects(DrawObject children[])
    {
        if(children == null)
            return;
        for(int i = 0; i < children.length; i++)
            if(children[i] instanceof GGroup)
                detachGroupChildren((GGroup)children[i]);

        getBaseLayer().removeShapes(children, true);
        for(int i = 0; i < children.length; i++)
            notifyChanged(children[i]);

        refresh(true);
    }

    public final void refresh(boolean updateLayer)
    {
        // With updateLayer the base container first recomputes its own bounds, which is needed
        // after removals or transforms because include never shrinks them.
        if(updateLayer)
            getBaseLayer().updateBounds();
        recalculateBounds();
        refreshBoundsUpward();
    }

    public final void detachGroupChildren(GGroup g)
    {
        List children = g.getChildren();
        for(int i = 0; i < children.size(); i++)
            getBaseLayer().removeShape((DrawObject)children.get(i), true);

    }

    /**
     * With an Application instance, the whole ancestry from the root to this layer is saved before
     * the object itself.
     */
    public final void notifyChanged(DrawObject obj)
    {
        if(Application.getInstance() != null)
        {
            MultiLayer affectedLayers[];
            if((affectedLayers = getAncestry()) != null)
                Application.history().saveLayers(affectedLayers);
            Application.history().saveObject(obj);
        }
    }

    /**
     * The object is saved at position -1; for a group each child is also saved and the history is
     * committed, while a single object is left uncommitted.
     */
    public static void notifyAdded(DrawObject obj)
    {
        if(Application.getInstance() != null)
        {
            Application.history().saveObjectAt(obj, -1);
            if(obj instanceof GGroup)
            {
                List temp = ((GGroup)obj).getChildren();
                for(int i = 0; i < temp.size(); i++)
                    Application.history().saveObject((DrawObject)temp.get(i));

                Application.history().commit();
            }
        }
    }

    /**
     * Each object is replaced in the base container using the transform, and then the bounds are
     * rebuilt from the base container upward.
     */
    public final void transformObjects(DrawObject objects[], boolean recordable, AffineTransform at)
    {
        if(objects == null)
            return;
        for(int i = 0; i < objects.length; i++)
            getBaseLayer().replaceShape(objects[i], recordable, at);

        refresh(true);
    }

    /**
     * Depth first, every object in the base container gets this layer as its owner and every
     * sub-layer gets this layer as its parent.
     */
    public final void relinkLayers()
    {
        for(int i = 0; i < layers.size(); i++)
            if(i == 0)
            {
                Vector shapes = ((ShapeContainer)layers.get(i)).copyShapes();
                for(int j = 0; j < shapes.size(); j++)
                    ((DrawObject)shapes.get(j)).setLayer(this);

            } else
            {
                ((MultiLayer)layers.get(i)).setParent(this);
                ((MultiLayer)layers.get(i)).relinkLayers();
            }

    }

    /**
     * Objects are numbered 0, 1, ... in container order, and sub-layers get their list position
     * minus one, so the first sub-layer is 0.
     */
    public final void reindexLayers()
    {
        for(int i = 0; i < layers.size(); i++)
            if(i == 0)
            {
                Vector shapes = ((ShapeContainer)layers.get(i)).copyShapes();
                for(int j = 0; j < shapes.size(); j++)
                    ((DrawObject)shapes.get(j)).setIndex(j);

            } else
            {
                ((MultiLayer)layers.get(i)).setIndex(i - 1);
                ((MultiLayer)layers.get(i)).reindexLayers();
            }

    }

    /**
     * The result gets its own base container filled with this layer's flattened objects, added as
     * recordable, plus recursive clones of the sub-layers inserted without events. Its visibility
     * and index are not copied.
     */
    public final MultiLayer cloneLayer()
    {
        MultiLayer ret;
        ret = new MultiLayer();
        ret.setLayerName(getLayerName());
        for(int i = 0; i < layers.size(); i++)
            if(i == 0)
            {
                ret.addObjects(getObjects());
                ret.bounds.include(ret.getBaseLayer().getBounds());
            } else
            {
                MultiLayer l = ((MultiLayer)layers.get(i)).cloneLayer();
                ret.insertLayer(l, true);
            }

        return ret;
    }

    public final Vector getObjects()
    {
        return getBaseLayer().flattenShapes();
    }

    public final void addObjects(Vector nobjects)
    {
        for(int i = 0; i < nobjects.size(); i++)
            getBaseLayer().addShape((DrawObject)nobjects.get(i), true);

    }

    public final Vector moveObjectsFrom(MultiLayer source)
    {
        Vector objs;
        objs = source.getObjects();
        int bl;
        // Objects from the source's flattened list are renumbered from the base container's next
        // level onward after their owner is set to this layer.
        bl = getBaseLayer().getNextLevel();
        for(int i = 0; i < objs.size(); i++)
            ((DrawObject)objs.get(i)).setLayer(this);

        Vector sobjs = getBaseLayer().renumber(objs, bl);
        refresh(false);
        return sobjs;
    }

    public static Vector filterSelectable(Vector objects)
    {
        // A null input gives an empty Vector; only objects that are not grouped are kept.
        if(objects == null)
            return new Vector(0);
        Vector fobjects = new Vector(0);
        for(int i = 0; i < objects.size(); i++)
            if(!((DrawObject)objects.get(i)).isGrouped())
                fobjects.add((DrawObject)objects.get(i));

        return fobjects;
    }

    public final boolean hasSubLayers()
    {
        // True when there is any MultiLayer child or a non-empty ShapeContainer; a layer with only
        // an empty base container gives false.
        boolean ret;
        ret = false;
        for(int i = 0; i < layers.size(); i++)
            if(layers.get(i) instanceof MultiLayer)
            {
                ret = true;
                break;
            }
            else
            if((layers.get(i) instanceof ShapeContainer) && ((ShapeContainer)layers.get(i)).getSize() > 0)
            {
                ret = true;
                break;
            }

        return ret;
    }

    /**
     * Returns the chain from the root down to this layer, never null: for root → A → this the
     * result is [root, A, this].
     */
    public final MultiLayer[] getAncestry()
    {
        Vector temp;
        temp = new Vector();
        temp.add(this);
        for(MultiLayer m = this; m.getParent() != null; temp.add(0, m))
            m = m.getParent();

        return (MultiLayer[])temp.toArray(new MultiLayer[temp.size()]);
    }

    public final boolean hasAncestor(MultiLayer m)
    {
        // A layer counts as its own ancestor, and null never matches.
        if(m == null)
            return false;
        if(equals(m))
            return true;
        MultiLayer temp;
        temp = this;
        while(temp.getParent() != null) 
        {
            temp = temp.getParent();
            if(temp.equals(m))
                return true;
        }
        return false;
    }

    /**
     * Read by isVisible; when true, getBounds adds the settings extent.
     */
    private boolean visible;
    protected int index;
    /**
     * Index 0 holds the base ShapeContainer and later positions hold child layers; the order is
     * the paint order.
     */
    private List layers;
    protected MultiLayer parent;
    /**
     * Cached union of the layers' bounds; include only grows it, so shrinking needs
     * recalculateBounds or refresh.
     */
    private Bounds bounds;
    private String layerName;
}
