/*
 * Holds per-layer options for a theme, where any layer present as a key in the options table is
 * hidden. It also keeps Theme listeners and notifies each of them through fireChange with an
 * IndexEvent.
 */
package draw4free.tools;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds per-layer options of a theme; a layer listed in the options is not visible.
 *
 */
public final class ThemeState implements Serializable {
	
	Vector listeners;

	Hashtable options;
	
	ThemeState() {

		listeners = new Vector();
		
		options = new Hashtable();
		
	}
	
	/**
	 * Only key presence matters; the stored value is ignored.
	 */
	public boolean isVisible(MultiLayer lay) {
		
		if (options.containsKey(lay))
			return false;
		
		return true;
		
	}
	
	/**
	 * Copies the table, so later edits to the caller's table do not affect visibility.
	 */
	public void setOptions(Hashtable options) {
		
		this.options = new Hashtable(options);
		
	}

    public void removeListener(Theme el) {
        
        listeners.removeElement(el);
        
    }

    public void addListener(Theme el) {
        
        listeners.addElement(el);
        
    }

    /**
     * Clones the listeners under the lock, then calls onIndexChanged on each with the given code.
     */
    public void fireChange(int code) {
		
		IndexEvent ev = new IndexEvent(this, code);
		
		Vector snapshot;
		
		synchronized (this) {
			
			snapshot = (Vector)listeners.clone();
		}
	            
		   
		for (int loop = 0; loop < snapshot.size(); loop++) {
			   
		   ((Theme)snapshot.elementAt(loop)).onIndexChanged(ev);

	   }
		
	}

	
}
