package draw4free.tools;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class AoClosure extends ComponentAdapter
{
	boolean pending=false;
	
	private ViewerPanel v;
        
        public void componentResized(ComponentEvent ce)
        {
                PanTool.buffer=null;

                if(pending)
                {
                        return;
                }else
                {
                        ViewerPanel.redrawCache(v);
                        v.repaint();

                }
                pending=true;
        }
}
