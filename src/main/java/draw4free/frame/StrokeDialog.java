/*
 * A dialog for editing a BasicStroke. Radio buttons pick the cap and the join, text fields hold
 * the miter limit and the dash phase, four vertical sliders set the dash pattern and a horizontal
 * slider sets the width. Each listened-to change calls refresh, which rebuilds a stroke from the
 * controls and repaints a zigzag preview drawn with it. The constructor shows the dialog itself,
 * so a modal dialog returns only after OK, Cancel or closing the window. Callers then read
 * getStroke: it holds the built stroke after OK and null otherwise. The stroke passed in must be a
 * BasicStroke, because it seeds every control.
 */
package draw4free.frame;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.GeneralPath;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

@SuppressWarnings("serial")
final class StrokeDialog extends JDialog 
{
	/**
	 * While the dialog is open this is the preview stroke; after it closes it is the OK result or
	 * null.
	 */
	public final Stroke getStroke() 
	{
		return stroke;
	}

	public final void setStroke(Stroke stroke) 
	{
		this.stroke = stroke;
	}

	StrokeDialog(Component parent, String title, boolean modal, Stroke s) 
	{
		// The owner is the frame that contains parent, so the dialog is tied to that window.
		super(JOptionPane.getFrameForComponent(parent), title, modal);
		addWindowListener(new WindowAdapter() 
		{
			public final void windowClosing(WindowEvent e) 
			{
				// Closing the window counts as Cancel, so the result is cleared before the dialog
				// is disposed.
				setStroke(null); 
				e.getWindow().setVisible(false);
				e.getWindow().dispose();
			}
		});

		mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout());
		getContentPane().add(mainPanel);

		// This must be set before any control is built, since each control reads its starting
		// state from this stroke.
		setStroke(s);

		JPanel sp = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		// Row 1 holds the caps, row 2 the joins, row 3 the miter and phase fields, row 4 the dash
		// sliders and row 7 the width; the radio buttons span two columns each.
		gbc.gridx = 0; gbc.gridy = 1;
		capLabel = new JLabel("Cap");
		sp.add(capLabel,gbc);
		gbc.gridx = 1; gbc.gridy = 1;				
		gbc.gridwidth = 2;
		ButtonGroup capGroup = new ButtonGroup();
		buttCapButton = new JRadioButton("Butt");
		// Only the button that matches the stroke's end cap starts selected, and the ButtonGroup
		// keeps the three caps exclusive.
		buttCapButton.setSelected(((BasicStroke)getStroke()).getEndCap() == BasicStroke.CAP_BUTT);
		buttCapButton.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this); 
			}
		});
		capGroup.add(buttCapButton);
		sp.add(buttCapButton,gbc);
		gbc.gridx = 3; gbc.gridy = 1;
		roundCapButton = new JRadioButton("Round");
		roundCapButton.setSelected(((BasicStroke)getStroke()).getEndCap() == BasicStroke.CAP_ROUND);
		roundCapButton.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this);
			}
		});
		capGroup.add(roundCapButton);
		sp.add(roundCapButton,gbc);
		gbc.gridx = 5; gbc.gridy = 1;
		squareCapButton = new JRadioButton("Square");
		squareCapButton.setSelected(((BasicStroke)getStroke()).getEndCap() == BasicStroke.CAP_SQUARE);
		squareCapButton.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this);
			}
		});
		capGroup.add(squareCapButton);
		sp.add(squareCapButton,gbc);

		gbc.gridx = 0; gbc.gridy = 2;
		gbc.gridwidth = 1;
		joinLabel = new JLabel("Join");
		sp.add(joinLabel,gbc);
		ButtonGroup joinGroup = new ButtonGroup();
		gbc.gridx = 1; gbc.gridy = 2;
		gbc.gridwidth = 2;
		bevelJoinButton = new JRadioButton("Bevel");
		bevelJoinButton.setSelected(((BasicStroke)getStroke()).getLineJoin() == BasicStroke.JOIN_BEVEL);
		bevelJoinButton.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this);
			}
		});
		joinGroup.add(bevelJoinButton);
		sp.add(bevelJoinButton,gbc);
		gbc.gridx = 3; gbc.gridy = 2;
		miterJoinButton = new JRadioButton("Miter");
		miterJoinButton.setSelected(((BasicStroke)getStroke()).getLineJoin() == BasicStroke.JOIN_MITER);
		miterJoinButton.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this); 
			}
		});
		joinGroup.add(miterJoinButton);
		sp.add(miterJoinButton,gbc);
		gbc.gridx = 5; gbc.gridy = 2;
		roundJoinButton = new JRadioButton("Round");
		roundJoinButton.setSelected(((BasicStroke)getStroke()).getLineJoin() == BasicStroke.JOIN_ROUND);
		roundJoinButton.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this);
			}
		});
		joinGroup.add(roundJoinButton);
		sp.add(roundJoinButton,gbc);

		gbc.gridx = 0; gbc.gridy = 3;
		gbc.gridwidth = 1;
		miterLabel = new JLabel("Miter");
		sp.add(miterLabel,gbc);
		gbc.gridx = 1; gbc.gridy = 3;
		// The miter limit shown may be fractional, for example 10.0; pressing Enter here rebuilds
		// the preview.
		miterField = new JTextField(""+((BasicStroke)getStroke()).getMiterLimit(),3);
		miterField.addActionListener(new ActionListener() 
		{
			public final void actionPerformed(ActionEvent ae) 
			{
				refresh(StrokeDialog.this);
			}
		});
		sp.add(miterField,gbc);
		gbc.gridx = 3; gbc.gridy = 3;
		gbc.gridwidth = 1;
		startLabel = new JLabel("Start at");
		sp.add(startLabel,gbc);
		gbc.gridx = 4; gbc.gridy = 3;
		// The phase is read only when some other control triggers a rebuild.
		phaseField = new JTextField(""+((BasicStroke)getStroke()).getDashPhase(),3);
		sp.add(phaseField,gbc);

		gbc.gridx = 0; gbc.gridy = 4;
		dashLabel = new JLabel("Dashing Pattern");
		sp.add(dashLabel,gbc);
		dashSliders = new JSlider[4];

		for (int x = 0; x < dashSliders.length; x++) 
		{
			gbc.gridx = x+1; gbc.gridy = 4;
			// Dash sliders run from 0 to 15, five less than the width slider's top value of 20.
			dashSliders[x] = new JSlider(sliderMin,sliderMax-5);
			// Sliders past the end of the stroke's dash array start at 0, which ends the pattern;
			// for a solid stroke every slider starts at 0.
			if (((BasicStroke)getStroke()).getDashArray() != null
				&& ((BasicStroke)getStroke()).getDashArray().length > x) 
			{
				// Dash lengths are truncated to whole units, so a dash of 2.7 starts its slider at
				// 2.
				initSlider(dashSliders[x],(int)(((BasicStroke)getStroke()).getDashArray()[x]));
			} 
			else 
			{
				initSlider(dashSliders[x],0);
			}
			// Inverting a vertical slider puts its minimum at the top.
			invertSlider(dashSliders[x]);
			dashSliders[x].addChangeListener(new ChangeListener() 
			{
				public final void stateChanged(ChangeEvent ce) 
				{
					refresh(StrokeDialog.this);
					// The dash text is read from the stroke that refresh has just rebuilt, so this
					// line must run after refresh.
					getDashField(StrokeDialog.this).setText(getDashText(StrokeDialog.this));
				}
			});
			sp.add(dashSliders[x],gbc);
		}
		gbc.gridx = 6; gbc.gridy = 4; gbc.gridwidth = 2;
		// This field only displays the pattern; for dashes of 4 and 2 it shows "4,2".
		dashField = new JTextField(formatDashArray(),8);
		dashField.setEditable(false);
		sp.add(dashField,gbc);

		gbc.gridx = 0; gbc.gridy = 7;
		widthLabel = new JLabel("Width");
		sp.add(widthLabel,gbc);
		gbc.gridx = 1; gbc.gridy = 7; gbc.gridwidth = 5;
		widthSlider = new JSlider(sliderMin,sliderMax);
		// The width is truncated to a whole number, the same way the dash lengths are.
		initSlider(widthSlider,(int)(((BasicStroke)getStroke()).getLineWidth()));
		widthField = new JTextField(""+widthSlider.getValue(),3);
		widthField.setEditable(false);
		widthSlider.addChangeListener(new ChangeListener() 
		{
			public final void stateChanged(ChangeEvent ce) 
			{
				// The field is updated before refresh because buildStroke parses the width from
				// this field, not from the slider.
				getWidthField(StrokeDialog.this).setText(""+getWidthSlider(StrokeDialog.this).getValue());
				refresh(StrokeDialog.this);
			}
		});
		sp.add(widthSlider,gbc);
		gbc.gridx = 7; gbc.gridy = 7; gbc.gridwidth = 1;
		sp.add(widthField,gbc);
		mainPanel.add(sp,BorderLayout.NORTH);
	
		previewPanel = new JPanel() 
		{
			public final void paintComponent(Graphics g) 
			{
				super.paintComponent(g);
				Graphics2D g2d = (Graphics2D)g;
				g2d.setStroke(getStroke());
				GeneralPath gp = new GeneralPath();
				// The path runs right from (100,30) to (300,30), back down to (100,70) and right
				// again to (300,70). Its two sharp turns show the join and its two ends show the
				// cap.
				gp.moveTo(100,30);
				gp.lineTo(300,30);
				gp.lineTo(100,70);
				gp.lineTo(300,70);
				g2d.draw(gp);
			}
		};
		previewPanel.setPreferredSize(new Dimension(400,100));
		previewPanel.setBackground(Color.WHITE);
		mainPanel.add(previewPanel,BorderLayout.CENTER);
		// This rebuilds the stroke from the controls that were just set up.
		updatePreview();

		sp = new JPanel();
		sp.add(okButton = createButton("OK"));
		okButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent ae) {
				// OK keeps a stroke rebuilt from the controls as they stand at that moment.
				setStroke(getBuiltStroke(StrokeDialog.this));
				StrokeDialog.this.dispose();
				StrokeDialog.this.setVisible(false);
			}
		});
		sp.add(cancelButton = createButton("Cancel")); 
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent ae) {
				setStroke(null);
				StrokeDialog.this.dispose();
				StrokeDialog.this.setVisible(false);
			}
		});
		mainPanel.add(sp,BorderLayout.SOUTH);

		pack();
		setResizable(false);
		setLocationRelativeTo(parent);
		// For a modal dialog this call blocks until the dialog is hidden, so the updatePreview
		// below runs after the user has finished.
		setVisible(true);
		updatePreview();
	}

	// Local data

	private JLabel widthLabel,capLabel,joinLabel,miterLabel,dashLabel,startLabel;
	private JRadioButton buttCapButton,roundCapButton,squareCapButton,bevelJoinButton,miterJoinButton,roundJoinButton;
	private JTextField widthField,miterField,dashField,phaseField;
	private JPanel mainPanel,previewPanel;
	static private JButton okButton,cancelButton;
	private Stroke stroke;
	private JSlider widthSlider;
	/**
	 * The width slider uses 0 to 20 and the dash sliders use 0 to 15.
	 */
	private int sliderMin = 0,sliderMax = 20;
	private JSlider dashSliders[];
	// definition of stroke
	private float strokeWidth;
	private int capStyle;
	private int joinStyle;
	private float miterLimit;
	private float dashPhase;
	private float dashArray[];
	String text;

	// local functions

	private static JButton createButton(String name) 
	{
		JButton button = new JButton(name);
		button.setPreferredSize(new Dimension(80,20));
		return button;
	}

	// construct stroke
	private Stroke buildStroke() 
	{
	  // initialize stroke
		text = widthField.getText();
		if (text == null || text == "") return null;
		// The width field mirrors the slider, so it always holds a whole number such as "3".
		strokeWidth = Float.parseFloat(text);
		if (buttCapButton.isSelected()) capStyle = BasicStroke.CAP_BUTT;
		else if (roundCapButton.isSelected()) capStyle = BasicStroke.CAP_ROUND;
		else if (squareCapButton.isSelected()) capStyle = BasicStroke.CAP_SQUARE;
		if (bevelJoinButton.isSelected()) joinStyle = BasicStroke.JOIN_BEVEL;
		else if (miterJoinButton.isSelected()) joinStyle = BasicStroke.JOIN_MITER;
		else if (roundJoinButton.isSelected()) joinStyle = BasicStroke.JOIN_ROUND;

		// The miter limit matters only for miter joins; other joins use 1, the smallest value
		// BasicStroke accepts.
		if (joinStyle != BasicStroke.JOIN_MITER) 
			miterLimit = 1.0f;
		else 
		{
			text = miterField.getText();
			if (text != null && text != "") 
			{
				try 
				{
					// Values below 1 are raised to 1 and text that does not parse falls back to 1,
					// so "0.5" gives 1 and "10" gives 10.
					miterLimit = Math.max(1.0f, Float.parseFloat(text));
				} 
				catch (Exception e) 
				{ 
					miterLimit = 1.0f; 
				}
			}
		}

	  // for following loop: find first slider with zero-value
		int index = 1;
		// The scan starts at the second slider and stops at the first zero, and that index becomes
		// the pattern length. Sliders 4,2,0,3 give a length of 2; with no zero the length is 4.
		while( index < dashSliders.length ) 
		{
			if( dashSliders[index].getValue() == 0 ) break;
			index++;
		}
		dashArray = new float[index];
		for( int x = 0; x < dashSliders.length; x++ ) // doesn't allow continuation of pattern if there is a 0-value !!!
		{
			// A zero in the first slider is kept and copying goes on; after that, copying stops at
			// the same zero that set the array length.
			if(x == 0 && dashSliders[x].getValue() == 0) dashArray[0] = 0.0f;
			else if( dashSliders[x].getValue() == 0 ) break;
			dashArray[x] = dashSliders[x].getValue();
		}
		text = phaseField.getText();
		if (text != null && text != "") 
		{
			try 
			{
				// A negative phase becomes 0 and text that does not parse gives 0; an empty field
				// keeps the previous phase.
				dashPhase = Math.max(0.0f, Float.parseFloat(text));
			} 
			catch (Exception e) 
			{
				dashPhase = 0.0f;
			}
		}
		// A zero first dash means no dashing, so sliders 0,3,2,0 give a solid line built without a
		// dash array.
		if( dashArray[0] == 0. )
			return new BasicStroke(strokeWidth,capStyle,joinStyle,miterLimit);
		else
			return new BasicStroke(strokeWidth,capStyle,joinStyle,miterLimit,dashArray,dashPhase);
	}

	private void updatePreview() 
	{
		Stroke newStroke = buildStroke();
		// The null check keeps a cancelled or closed result at null when this runs again after the
		// dialog has closed.
		if (newStroke != null && getStroke() != null) 
		{
			setStroke(newStroke);
			previewPanel.getGraphics();
			previewPanel.repaint();
		}
	}

	/**
	 * Minor ticks every unit with snapping keep values whole, and major ticks carry labels every
	 * 5.
	 */
	private static void initSlider(JSlider s,int value) 
	{
		s.setPaintLabels(true);
		s.setPaintTicks(true);
		s.setMinorTickSpacing(1);
		s.setSnapToTicks(true);
		s.setMajorTickSpacing(5);
		s.setPaintLabels(true);
		s.setValue(value);
	}

	private static void invertSlider(JSlider s) 
	{
		s.setInverted(true);
		s.setOrientation(SwingConstants.VERTICAL);
	}

	/**
	 * Joins the current stroke's dash lengths with commas as whole numbers, so {4.0, 2.5} gives
	 * "4,2"; a solid stroke gives an empty string.
	 */
	private String formatDashArray() 
	{
		if (((BasicStroke)getStroke()).getDashArray() == null) return "";
		String s = "";
		for (int x = 0; x < ((BasicStroke)getStroke()).getDashArray().length; x++) 
		{
			if (s.equals("")) s = ""+(int)(((BasicStroke)getStroke()).getDashArray()[x]);
			else s += ","+(int)(((BasicStroke)getStroke()).getDashArray()[x]);
		}
		return s;
	}

	// accessors used by the anonymous listeners

	static void refresh(StrokeDialog sd) {
		sd.updatePreview();
	}

	static String getDashText(StrokeDialog sd) {
		return sd.formatDashArray();
	}

	static JTextField getDashField(StrokeDialog sd) {
		return sd.dashField;
	}

	static JSlider getWidthSlider(StrokeDialog sd) {
		return sd.widthSlider;
	}

	static JTextField getWidthField(StrokeDialog sd) {
		return sd.widthField;
	}

	static Stroke getBuiltStroke(StrokeDialog sd) {
		// Returns a fresh stroke without storing it; the OK handler stores it itself.
		return sd.buildStroke();
	}
}
