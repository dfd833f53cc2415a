package draw4free.frame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/*
 * To represent the icon of color and line for the button. 
 */
public final class ColorIcon implements Icon {
    protected Color borderColor; // border color
    protected Color fillColor;     // fill color
    /**
     * Alpha 1 of 255 makes this nearly transparent, so a null border or fill paints as almost
     * nothing.
     */
    protected Color nullColor;   // color that defines empty line/fill
    protected int borderWidth;   // line width in points
    protected int width;         // icon width
    protected int height;         // icon height

    public ColorIcon(Color borderColor, Color fillColor,
                      int width, int height,int borderWidth) {
    	this.fillColor = fillColor;
		this.borderWidth = borderWidth;
		this.width = width;
		this.height = height;
		this.nullColor = new Color(10, 10, 10, 1);  
		this.borderColor = borderColor;
	}
	public ColorIcon(Color borderColor, Color fillColor) {
		this(borderColor, fillColor, 24, 24, 1);
	}
	public final int getIconWidth() {
		return width;
	}
	public final int getIconHeight() {
		return height;
	}

	/**
	 * Layers: black border borderWidth pixels thick, five rectangles in the border colour, then
	 * the fill. With the 24x24, width-1 defaults the fill is 12x12 at offset 6.
	 */
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		int i;
		Color oldColor = g.getColor();
		if (this.borderWidth > 0)
		{
			// black outer border
			g.setColor(Color.BLACK);
			for (i = 0; i < this.borderWidth; ++i)
				g.drawRect(x + i, y + i, this.width - 2 * i - 1, this.height - 2 * i - 1);
		}
		// draw 5 nested rectangles in the line color
		if (this.borderColor == null) {
			g.setColor(this.nullColor);
		} else {
			g.setColor(this.borderColor);
		}
		for(i=1; i<6; i++)
		{
				g.drawRect(x + i*this.borderWidth , y + i*this.borderWidth, width - 2 * i - 1, height - 2 * i - 1);
		}
		//Filling of icon
		if (this.fillColor == null) {
			g.setColor(this.nullColor);
		} else {
			g.setColor(this.fillColor);
		}
		g.fillRect(x + 6*this.borderWidth , y + 6*this.borderWidth , width - 2 * 6*this.borderWidth , height - 2 * 6*this.borderWidth);
		// Restores the caller's colour, since the Graphics is shared with other painting.
		g.setColor(oldColor);
	}
}
