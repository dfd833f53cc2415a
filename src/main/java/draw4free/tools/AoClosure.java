package draw4free.tools;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class AoClosure extends ComponentAdapter
{
	private ViewerPanel v;

	AoClosure(ViewerPanel v)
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
