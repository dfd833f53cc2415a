/*
 * Shows a tabbed preferences dialog. Its controls take their starting values from a shared
 * settings Hashtable and write each change back into that same map as it happens. The constructor
 * stores the map, builds five tabs through the create methods, which read the map, then packs and
 * shows the dialog; for a modal dialog that last call blocks until the dialog is hidden. OK parses
 * the four dimension bounds into the map and closes; Cancel or closing the window sets settings to
 * null. Anonymous listeners and SelectionColorListener reach private fields through the static
 * accessors at the end.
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
import java.awt.Insets;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import draw4free.styling.SelectionStyle;

/**
 * <tt>PreferencesDialog</tt>is a dialog to set up some preferences of the program.
 * You can define the precision, the grip size, the selection line color and
 * selection line style, the highlight size, snapping, the dimension and the text style.
 */

final class PreferencesDialog extends JDialog 
{
	/**
	 * Root panel under the content pane, with the tabs in CENTER and the buttons in SOUTH; it is
	 * also the parent passed to the stroke and color choosers.
	 */
	private JPanel main_panel;
	/**
	 * Grip preview square. The grip slider listener repaints it, and its paint reads the slider
	 * value each time.
	 */
	private JPanel preview_panel;
	/**
	 * Only the small highlight preview; the constructor's local variable of the same name holds
	 * the whole Highlight tab instead.
	 */
	private JPanel highlight_panel;
	private JButton ok_button, cancel_button;
	/**
	 * Keys used here: precision, grip_size and highlight_size, read through their text as ints;
	 * snap and show_dimension, cast to Boolean; selection_style, cast to SelectionStyle; x_min,
	 * x_max, y_min and y_max, shown as text and stored as Double; takeDefaultTextStyle. The field
	 * is null after Cancel or a window close.
	 */
	private Hashtable settings;
	
	//- settings is a hashtable - get settings: the settings;
	//- set settings: set the new settings

	public final Hashtable getSettings() 
	{
		// Returns null after Cancel or a window close; otherwise it returns the map given to the
		// constructor, holding every edit made so far.
		return this.settings;
	}

	public final void setSettings( Hashtable settings ) 
	{
		this.settings=settings;
	}
	
	/**
	 * Taken from settings in createGripPanel. The stroke and color choosers change it in place and
	 * then put it back under selection_style.
	 */
	private SelectionStyle selectionStyle;
	/**
	 * Package-private so that SelectionColorListener can store the color picked on OK; it stays
	 * null until then.
	 */
	Color selectedColor;
	private JSlider grip_slider;
	/**
	 * Side in pixels of both preview panels; each preview centers its square inside it.
	 */
	private int preview_size = 30;

	private JSlider highlight_slider;

	private JCheckBox snap_check_box;

	private JTextField x_min_field;

	private JTextField x_max_field;

	private JTextField y_min_field;

	private JTextField y_max_field;

	private JCheckBox show_dimension_check_box;

	private JRadioButton take_default_radio;

	/**
	 * Fixes each button at 80 by 20 pixels so OK and Cancel have the same size.
	 */
	private static JButton createButton( String label ) {
		JButton button = new JButton( label);
		button.setPreferredSize(new Dimension (80, 20));
		return button;
	}

	/**
	 * Minor spacing 1 plus snapping makes the knob stop only on whole values, and labels appear at
	 * each major tick. setValue clamps to the range given to the JSlider, so a stored 15 on a 3 to
	 * 11 slider shows 11. Callers add their change listener only after this call, so the initial
	 * value is not written back into settings.
	 */
	private static void configureSlider( JSlider slider, int value, int major_tick_size ) {
		slider.setPaintLabels( true );
		slider.setPaintTicks( true );
		slider.setMinorTickSpacing( 1 );
		slider.setSnapToTicks( true );
		slider.setMajorTickSpacing( major_tick_size );
		slider.setPaintLabels( true );
		slider.setValue( value );
	}

	//- when cancel button is pushed, closing the dialog
	PreferencesDialog( Component parent, String title, boolean modal, Hashtable settings ) {
		// getFrameForComponent returns the Frame that holds parent, or Swing's shared default
		// frame, so the dialog always gets a frame owner.
		super( JOptionPane.getFrameForComponent( parent ), title, modal );

		// Closing through the window border counts as cancelling: settings becomes null before the
		// dialog is hidden and disposed.
		this.addWindowListener( new WindowAdapter() 
		{
			public final void windowClosing( WindowEvent event ) 
			{
				PreferencesDialog.this.setSettings( null );
				Window window = event.getWindow();
				window.setVisible( false );
				window.dispose();
			}
		} );

		this.main_panel = new JPanel();
		this.main_panel.setLayout( new BorderLayout() );
		this.getContentPane().add( this.main_panel );

		// Must run before the panels are built, because each create method reads its starting
		// values from this map.
		this.setSettings( settings );

		JPanel precision_panel=createPrecisionPanel();
		JPanel grip_panel=createGripPanel();
		JPanel highlight_panel=createHighlightPanel();
		JPanel x_y_panel=createDimensionPanel();
		JPanel text_panel=createTextPanel();
		
		// Tabs appear in the order they are added.
		JTabbedPane tab_panel=new JTabbedPane();

		tab_panel.add("Preferences", precision_panel);
		tab_panel.add("Selection", grip_panel);
		tab_panel.add("Highlight", highlight_panel);
		tab_panel.add("Dimension", x_y_panel);
		tab_panel.add("Text", text_panel);

		this.main_panel.add( tab_panel, BorderLayout.CENTER );

		JPanel button_panel = new JPanel();

		this.ok_button = createButton( "OK" );
		button_panel.add( this.ok_button );
		this.ok_button.addActionListener( new ActionListener() {
			public final void actionPerformed( ActionEvent event ) {
				try {
					// The bounds are parsed and stored one at a time, so if y_max fails to parse,
					// the first three are already in the map. The return keeps the dialog open so
					// the user can correct the text. Text such as "abc" or an empty field throws
					// NumberFormatException, while "1e3" parses to 1000.0.
					PreferencesDialog.this.getSettings().put( "x_min", Double.valueOf(PreferencesDialog.getXMinField( PreferencesDialog.this ).getText() ) );
					PreferencesDialog.this.getSettings().put( "x_max", Double.valueOf( PreferencesDialog.getXMaxField( PreferencesDialog.this ).getText() ) );
					PreferencesDialog.this.getSettings().put( "y_min", Double.valueOf( PreferencesDialog.getYMinField( PreferencesDialog.this ).getText() ) );
					PreferencesDialog.this.getSettings().put( "y_max", Double.valueOf( PreferencesDialog.getYMaxField( PreferencesDialog.this ).getText() ) );
				} catch( NumberFormatException nfex ) {
					//- a bound that is no number keeps the dialog open
					return;
				}
				PreferencesDialog.this.setSettings( PreferencesDialog.this.getSettings() );
				// dispose also hides the window, so a modal setVisible in the constructor returns
				// to its caller.
				PreferencesDialog.this.dispose();
				PreferencesDialog.this.setVisible( false );
			}
		} );

		this.cancel_button = createButton( "Cancel" );
		button_panel.add( this.cancel_button );
		this.cancel_button.addActionListener( new ActionListener() {
			public final void actionPerformed( ActionEvent event ) {
				// Only the field becomes null; values the sliders and boxes put while the dialog
				// was open are already in the caller's map object.
				PreferencesDialog.this.setSettings( null );
				PreferencesDialog.this.dispose();
				PreferencesDialog.this.setVisible( false );
			}
		} );

		this.main_panel.add( button_panel, BorderLayout.SOUTH );

		// pack sizes the dialog from the tabs' preferred sizes before resizing is turned off.
		// setVisible comes last, so for a modal dialog the constructor returns only once the
		// dialog is hidden.
		this.pack();
		this.setResizable( false );
		this.setLocationRelativeTo( parent );
		this.setVisible( true );
	}
	
		/**
		 * Builds one row: a label, a slider from 1 to 6, and a read-only field that echoes the
		 * slider. Each move stores the new value as an Integer under precision.
		 */
		private JPanel createPrecisionPanel()
		{
			// initiate precision_panel as a grid bag layout panel
			final JPanel precision_panel=new JPanel( new GridBagLayout() );
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			precision_panel.add( new JLabel( "precision" ), c );
			final JTextField precision_field;

			c.gridx = 1;
			c.gridy = 0;
			
			//- set the precision_slider and initiate its value from the settings
			final JSlider precision_slider = new JSlider(1,6);
			// The value goes through its text, so an Integer 4 and a String "4" both work; a
			// missing key gives the text "null", and parseInt throws NumberFormatException.
			int value=Integer.parseInt(""+this.getSettings().get("precision"));
			configureSlider( precision_slider, value, 1);

			//- initiate precision_field according to the previous precision_slider
			precision_field=new JTextField( ""+precision_slider.getValue(),3);
			// The slider is the only way to change precision; the field only mirrors it.
			precision_field.setEditable( false );

			//- generate a changeEvent when changing value
			//- update the value
			precision_slider.addChangeListener(new ChangeListener()
			{
				public final void stateChanged( ChangeEvent e )
				{
					// Sliders fire stateChanged during a drag as well, so the field and the map
					// follow every intermediate value.
					precision_field.setText( "" + precision_slider.getValue() );
					PreferencesDialog.this.getSettings().put( "precision", new Integer( precision_slider.getValue() ) );
				}
			}
			);
			precision_panel.add( precision_slider, c );

			c.gridx = 2;
			c.gridy = 0;
			precision_panel.add( precision_field );

			return  precision_panel;
		}
		/**
		 * Row 0 holds the grip slider and its preview. Row 1 holds the buttons for the selection
		 * line color and stroke, which edit the SelectionStyle taken from settings.
		 */
		private JPanel createGripPanel()
		{
			final JPanel grip_panel = new JPanel( new GridBagLayout() );
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			grip_panel.add( new JLabel( "grip size" ), c );

			//- choose the gripsize
			//- set the previous value
			c.gridx = 1;
			c.gridy = 0;

			this.grip_slider = new JSlider(3, 11);
			// Read through its text as precision is; a missing grip_size key makes parseInt throw.
			int previous_size = Integer.parseInt(""+this.getSettings().get("grip_size"));
			configureSlider( this.grip_slider, previous_size, 2 );
			this.grip_slider.addChangeListener( new ChangeListener() {
				public final void stateChanged( ChangeEvent event ) {
					// repaint only schedules a paint; paintComponent reads the slider again, so
					// the preview shows the latest value.
					PreferencesDialog.getPreviewPanel( PreferencesDialog.this ).repaint(); 
					PreferencesDialog.this.getSettings().put( "grip_size", new Integer( PreferencesDialog.getGripSlider( PreferencesDialog.this ).getValue() ) );
				}
			} );
			grip_panel.add( this.grip_slider, c );

			c.gridx = 2;
			c.gridy = 0;

			//- preview the grip as a blue filled square of the chosen size
			this.preview_panel = new JPanel() {
				public final void paintComponent( Graphics g ) {
					super.paintComponent( g );
					Graphics2D g2 = ( Graphics2D ) g;
					g2.setPaint( Color.BLUE );
					// Centers a filled square whose side is the grip size. For size 7 the corner
					// is at (30 - 7) / 2 = 11 with integer division, so the square covers pixels
					// 11 to 17.
					g2.fillRect( ( PreferencesDialog.getPreviewSize( PreferencesDialog.this ) - PreferencesDialog.getGripSlider( PreferencesDialog.this ).getValue() ) / 2, ( PreferencesDialog.getPreviewSize( PreferencesDialog.this ) - PreferencesDialog.getGripSlider( PreferencesDialog.this ).getValue() ) / 2, PreferencesDialog.getGripSlider( PreferencesDialog.this ).getValue(), PreferencesDialog.getGripSlider( PreferencesDialog.this ).getValue() );
				}
			};
			this.preview_panel.setPreferredSize( new Dimension( this.preview_size, this.preview_size ) );
			this.preview_panel.setBackground( Color.WHITE );
			grip_panel.add( this.preview_panel, c );
			// add selection style line to the pane
			this.selectionStyle = ( SelectionStyle ) this.getSettings().get( "selection_style" );

			c.gridx = 0;
			c.gridy = 1;

			grip_panel.add( new JLabel( "selection color" ), c );

			final JButton lineColorButton = new JButton();

			// Built from the current line color; the listener keeps this single chooser and reuses
			// it on every click of the button.
			ColorChooserDialog colorChooser = new ColorChooserDialog( this.selectionStyle.getLineColor() );
			lineColorButton.addActionListener( new SelectionColorListener( this, colorChooser ) );
			c.gridx = 1;
			c.gridy = 1;
			grip_panel.add( lineColorButton, c );

			c.gridx = 2;
			c.gridy = 1;
			grip_panel.add( new JLabel( "selection line" ), c );

			JButton selectionLineStyleButton = new JButton();

			selectionLineStyleButton.addActionListener( new ActionListener() {
				public final void actionPerformed( ActionEvent event ) {
					// Opens over the main panel, starting from the current stroke; a null result
					// leaves the style as it was.
					Stroke strokeStyle = StrokeChooser.chooseStroke( PreferencesDialog.getMainPanel( PreferencesDialog.this ), "Choose Stroke", PreferencesDialog.getSelectionStyle( PreferencesDialog.this ).getStroke() );
					if( strokeStyle == null ) {
						return;
					}
					// The result must be a BasicStroke for this cast. The same SelectionStyle
					// object is put back, so the map entry refers to the changed style.
					PreferencesDialog.getSelectionStyle( PreferencesDialog.this ).setStroke( ( BasicStroke ) strokeStyle );
					PreferencesDialog.this.getSettings().put( "selection_style", PreferencesDialog.getSelectionStyle( PreferencesDialog.this ) );
				}
			} );

			c.gridx = 3;
			c.gridy = 1;
			grip_panel.add( selectionLineStyleButton, c );
			return grip_panel;
		}
		/**
		 * Row 0 repeats the grip layout with its own slider and an outlined preview; row 1 holds
		 * the snap check box.
		 */
		private JPanel createHighlightPanel()
		{
			final JPanel panel = new JPanel( new GridBagLayout() );
			GridBagConstraints c = new GridBagConstraints();

			c.gridx = 0;
			c.gridy = 0;
			panel.add( new JLabel( "highlight size" ), c );

			//- choose the highlight size
			//- set the previous value
			c.gridx = 1;
			c.gridy = 0;

			this.highlight_slider = new JSlider(3, 11);
			// Parsed through its text; a missing highlight_size key makes parseInt throw.
			int previous_light_size = Integer.parseInt(""+this.getSettings().get("highlight_size"));
			configureSlider( this.highlight_slider, previous_light_size, 2 );
			this.highlight_slider.addChangeListener( new ChangeListener() {
				public final void stateChanged( ChangeEvent event ) {
					PreferencesDialog.getHighlightPanel( PreferencesDialog.this ).repaint(); 
					PreferencesDialog.this.getSettings().put( "highlight_size", new Integer( PreferencesDialog.getHighlightSlider( PreferencesDialog.this ).getValue() ) );
				}
			} );
			panel.add( this.highlight_slider, c );

			c.gridx = 2;
			c.gridy = 0;

			this.highlight_panel = new JPanel() {
				public final void paintComponent( Graphics g ) {
					super.paintComponent( g );
					Graphics2D g2 = ( Graphics2D ) g;
					g2.setPaint( new Color(255, 153, 0) );
					// drawRect spans one pixel more than its width. For a size of 5 the corner is
					// at (30 - 5) / 2 = 12, and the outline covers pixels 12 to 17.
					g2.drawRect( ( PreferencesDialog.getPreviewSize( PreferencesDialog.this ) - PreferencesDialog.getHighlightSlider( PreferencesDialog.this ).getValue() ) / 2, ( PreferencesDialog.getPreviewSize( PreferencesDialog.this ) - PreferencesDialog.getHighlightSlider( PreferencesDialog.this ).getValue() ) / 2, PreferencesDialog.getHighlightSlider( PreferencesDialog.this ).getValue(), PreferencesDialog.getHighlightSlider( PreferencesDialog.this ).getValue() );
				}
			};
			this.highlight_panel.setPreferredSize( new Dimension( this.preview_size, this.preview_size ) );
			this.highlight_panel.setBackground( Color.WHITE );
			panel.add( this.highlight_panel, c );

			c.gridx = 0;
			c.gridy = 1;

			panel.add( new JLabel( "snap" ), c );

			this.snap_check_box = new JCheckBox();
			// Unboxing throws NullPointerException if snap is missing, and the cast throws
			// ClassCastException for a non-Boolean such as the String "true".
			if((Boolean)this.getSettings().get("snap"))
			{
				this.snap_check_box.setSelected(true);
			}

			else
			{
				this.snap_check_box.setSelected(false);
			}

			// On a check box a ChangeListener also fires on rollover and press, not only on
			// toggles; each call rewrites the current state, so the extra calls change nothing.
			this.snap_check_box.addChangeListener( new ChangeListener() {
				public final void stateChanged( ChangeEvent event ) {
					if( PreferencesDialog.getSnapCheckBox( PreferencesDialog.this ).isSelected() ) {
						PreferencesDialog.this.getSettings().put( "snap", new Boolean( true ) );
					} else {
						PreferencesDialog.this.getSettings().put( "snap", new Boolean( false ) );
					}
				}
			} );

			c.gridx = 1;
			c.gridy = 1;
			panel.add( this.snap_check_box, c );

			return panel;
		}
		/**
		 * Row 0 holds the show_dimension box; rows 1 and 2 hold the x and y bound fields in a
		 * four-column grid.
		 */
		private JPanel createDimensionPanel()
		{
			final JPanel dim_panel = new JPanel( new GridBagLayout() );
			GridBagConstraints c = new GridBagConstraints();

			//- add the dimension
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 1;
			// Anchors matter only when a cell is wider than its component: the heading sits left,
			// "show it" right and the box left.
			c.anchor = GridBagConstraints.WEST;
			dim_panel.add( new JLabel( "dimension" ), c );

			c.gridx = 1;
			c.gridy = 0;
			c.anchor = GridBagConstraints.EAST;
			dim_panel.add( new JLabel( "show it" ), c );

			c.gridx = 2;
			c.gridy = 0;
			c.anchor = GridBagConstraints.WEST;
			this.show_dimension_check_box = new JCheckBox();
			// Same unboxing rule as snap: a missing show_dimension key throws
			// NullPointerException.
			if((Boolean)this.getSettings().get("show_dimension"))
			{
				this.show_dimension_check_box.setSelected(true);
			}

			else
			{
				this.show_dimension_check_box.setSelected(false);
			}

			// Fires on rollover and press too; each call just stores the box's current state as a
			// Boolean.
			this.show_dimension_check_box.addChangeListener( new ChangeListener() {
				public final void stateChanged( ChangeEvent event ) {
					if( PreferencesDialog.getShowDimensionCheckBox( PreferencesDialog.this ).isSelected() ) {
						PreferencesDialog.this.getSettings().put( "show_dimension", new Boolean( true ) );
					} else {
						PreferencesDialog.this.getSettings().put( "show_dimension", new Boolean( false ) );
					}
				}
			} );

			dim_panel.add( this.show_dimension_check_box, c );

			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 1;
			c.anchor = GridBagConstraints.WEST;
			// Because c is reused and never reset, these 10-pixel side insets apply to every later
			// cell in this panel.
			c.insets = new Insets( 0, 10, 0, 10 );
			dim_panel.add( new JLabel( "x min" ), c );

			c.gridx = 1;
			c.gridy = 1;
			// Shows the stored value through its text, so a Double 0.0 appears as "0.0" and a
			// missing key appears as "null", which OK then rejects.
			this.x_min_field = new JTextField( "" + this.getSettings().get( "x_min" ), 8 );
			//- change the x or y values
			this.x_min_field.addActionListener(new ActionListener()
			{
				public final void actionPerformed( ActionEvent event )
				{
					try 
					{
						// Pressing Enter stores the parsed Double. Text such as "1,5" fails to
						// parse, and the field goes back to the value already in the map.
						PreferencesDialog.this.getSettings().put( "x_min", Double.valueOf(PreferencesDialog.getXMinField( PreferencesDialog.this ).getText() ) );
						PreferencesDialog.getXMinField( PreferencesDialog.this ).setText(PreferencesDialog.getXMinField( PreferencesDialog.this ).getText());
					} 
					catch( NumberFormatException ex ) 
					{
						PreferencesDialog.getXMinField( PreferencesDialog.this ).setText(""+PreferencesDialog.this.getSettings().get("x_min"));
					}
				}
			});
			
			dim_panel.add( this.x_min_field, c );

			c.gridx = 2;
			c.gridy = 1;
			dim_panel.add( new JLabel( "x max" ), c );

			c.gridx = 3;
			c.gridy = 1;
			this.x_max_field = new JTextField( "" + this.getSettings().get( "x_max" ), 8 );
			this.x_max_field.addActionListener(new ActionListener()
			{
				public final void actionPerformed( ActionEvent event )
				{
					try 
					{
						// Same Enter handling as x_min, applied to x_max.
						PreferencesDialog.this.getSettings().put( "x_max", Double.valueOf( PreferencesDialog.getXMaxField( PreferencesDialog.this ).getText() ) );
					} catch( NumberFormatException ex ) 
					{
						PreferencesDialog.getXMaxField( PreferencesDialog.this ).setText(""+PreferencesDialog.this.getSettings().get("x_max"));
					}
				}
			});
			
			dim_panel.add( this.x_max_field, c );

			c.gridx = 0;
			c.gridy = 2;
			dim_panel.add( new JLabel( "y min" ), c );

			c.gridx = 1;
			c.gridy = 2;
			this.y_min_field = new JTextField( "" + this.getSettings().get( "y_min" ), 8 );
			this.y_min_field.addActionListener(new ActionListener()
			{
				public final void actionPerformed( ActionEvent event )
				{
					try 
					{
						// Same Enter handling as x_min, applied to y_min.
						PreferencesDialog.this.getSettings().put( "y_min", Double.valueOf(PreferencesDialog.getYMinField( PreferencesDialog.this ).getText() ) );
					} catch( NumberFormatException ex ) 
					{
						PreferencesDialog.getYMinField( PreferencesDialog.this ).setText(""+PreferencesDialog.this.getSettings().get("y_min"));
						
					}
				}
			});
			
			dim_panel.add( this.y_min_field, c );

			c.gridx = 2;
			c.gridy = 2;
			dim_panel.add( new JLabel( "y max" ), c );

			c.gridx = 3;
			c.gridy = 2;

			this.y_max_field = new JTextField( "" + this.getSettings().get( "y_max" ), 8 );
			this.y_max_field.addActionListener(new ActionListener()
			{
				public final void actionPerformed( ActionEvent event )
				{
					try 
					{
						// Same Enter handling as x_min, applied to y_max.
						PreferencesDialog.this.getSettings().put( "y_max", Double.valueOf(PreferencesDialog.getYMaxField( PreferencesDialog.this ).getText() ) );
					} catch( NumberFormatException ex ) 
					{
						PreferencesDialog.getYMaxField( PreferencesDialog.this ).setText(""+PreferencesDialog.this.getSettings().get("y_max"));
					}
				}
			});
			dim_panel.add( this.y_max_field, c );

			return dim_panel;
		}
		
		/**
		 * Builds one radio button with no group, so clicking it again clears it; its state is
		 * stored under takeDefaultTextStyle as a Boolean.
		 */
		private JPanel createTextPanel()
		{
			final JPanel textPanel=new JPanel(new GridBagLayout());
			GridBagConstraints c=new GridBagConstraints();

			c.gridx=0;
			c.gridy=0;
			textPanel.add(new JLabel("take default style for text"),c);

			c.gridx=1;
			c.gridy=0;
			this.take_default_radio= new JRadioButton("geometry");
			// Parsed from text, so Boolean true, "true" or "TRUE" select it; anything else,
			// including a missing key, leaves it cleared.
			this.take_default_radio.setSelected(Boolean.valueOf(""+this.getSettings().get("takeDefaultTextStyle")));

			this.take_default_radio.addChangeListener( new ChangeListener() {
				public final void stateChanged( ChangeEvent event ) {
					if( PreferencesDialog.getTakeDefaultRadio( PreferencesDialog.this ).isSelected() ) {
						PreferencesDialog.this.getSettings().put( "takeDefaultTextStyle", new Boolean( true ) );
					} else {
						PreferencesDialog.this.getSettings().put( "takeDefaultTextStyle", new Boolean( false ) );
					}
				}
			} );
			textPanel.add(this.take_default_radio,c);
			return textPanel;
		}
		
//////////////////////////////////////////////////////////////////		
		//- functions
		static JTextField getXMinField(PreferencesDialog obj)
		{
			return obj.x_min_field;
		}
		
		/**
		 * Static form of getSettings, used by SelectionColorListener; it returns the same field.
		 */
		static Hashtable getSettings(PreferencesDialog obj)
		{
			return obj.settings;
		}
		
		static JTextField getXMaxField(PreferencesDialog obj)
		{
			return obj.x_max_field;
		}
		
		static JTextField getYMinField(PreferencesDialog obj)
		{
			return obj.y_min_field;
		}
		
		static JTextField getYMaxField(PreferencesDialog obj)
		{
			return obj.y_max_field;
		}

		static JPanel getPreviewPanel(PreferencesDialog obj)
		{
			return obj.preview_panel;
		}
		
		static JSlider getGripSlider(PreferencesDialog obj)
		{
			return obj.grip_slider;
		}
		
		static JPanel getMainPanel(PreferencesDialog obj)
		{
			return obj.main_panel;
		}
		
		static SelectionStyle getSelectionStyle(PreferencesDialog obj)
		{
			return obj.selectionStyle;
		}
		
		static JPanel getHighlightPanel(PreferencesDialog obj)
		{
			return obj.highlight_panel;
		}
		
		static JSlider getHighlightSlider(PreferencesDialog obj)
		{
			return obj.highlight_slider;
		}
		
		static JCheckBox getSnapCheckBox(PreferencesDialog obj)
		{
			return obj.snap_check_box;
		}
		
		static JCheckBox getShowDimensionCheckBox(PreferencesDialog obj)
		{
			return obj.show_dimension_check_box;
		}
		
		static JRadioButton getTakeDefaultRadio(PreferencesDialog obj)
		{
			return obj.take_default_radio;
		}
		
		/**
		 * Read by both preview paints to center their squares.
		 */
		static int getPreviewSize(PreferencesDialog obj)
		{
			return obj.preview_size;
		}
}
