/*
 * On every resize of its viewer, clears PanTool's static buffer, redraws the viewer's base image
 * and repaints it at once.
 */
package draw4free.tools;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ViewerResizeListener extends ComponentAdapter
{
	private ViewerPanel v;

	ViewerResizeListener(ViewerPanel v)
	{
		this.v = v;
	}
        
        public void componentResized(ComponentEvent ce)
        {
                PanTool.buffer=null;

                ViewerPanel.redrawCache(v);
                v.repaint();
        }
}
