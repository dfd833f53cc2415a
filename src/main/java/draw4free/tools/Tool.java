/*
 * Contract for a tool that is bound to a panel, paints itself and supplies a cursor and a name.
 */
package draw4free.tools;

import java.awt.Cursor;
import java.awt.Graphics;

public interface Tool {
	void setTarget(ViewerPanel panel);
	void paint(Graphics g, int type);
	Cursor getCursor();
	String getName();
}
