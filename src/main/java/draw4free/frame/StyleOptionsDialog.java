/*
 * Shows a dialog with Outline and Fill radio buttons in one group and No Outline and No Fill check
 * boxes, and encodes the choice as a number in a static result. The constructor arguments set
 * which boxes start checked. When colorProperty is true, the title's ending, lineColor or
 * fillColor, disables the other half. While the dialog is open, the check box listeners keep the
 * radios in line with the boxes. OK stores outline 1 + fill 2 + no outline 4 + no fill 8, Cancel
 * stores 0, and getResult returns the value after the dialog closes.
 */
package draw4free.frame;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class StyleOptionsDialog extends JDialog 
{
	private JPanel main_panel;
	/**
	 * Static, so each new dialog replaces these references with its own buttons.
	 */
	private static JButton ok_button, cancel_button;
	private JRadioButton outlineRadio, fillRadio;
	private JCheckBox no_outline_check, no_fill_check;

	/**
	 * Shared by all instances and kept until the next OK or Cancel, so it holds the answer of the
	 * last dialog closed that way.
	 */
	private static int result;

	public static int getResult() {
		return StyleOptionsDialog.result;
	}

	public static void setResult( int result ) 
	{
		StyleOptionsDialog.result = result;
	}

	private static JButton createButton( String label ) {
		JButton button = new JButton( label);
		button.setPreferredSize(new Dimension (80, 20));
		return button;
	}

	/**
	 * noOutline and noFill check their boxes and disable the matching radio. With colorProperty
	 * true, a title ending in lineColor or fillColor limits the dialog to that side. The dialog is
	 * shown at the end, so a modal one blocks in this constructor.
	 */
	public StyleOptionsDialog( Component parent, final String title, boolean modal, boolean noOutline, boolean noFill, final boolean colorProperty ) {
		super( JOptionPane.getFrameForComponent( parent ), title, modal );
		this.getContentPane().setLayout( new BorderLayout() );
		this.main_panel = new JPanel();
		this.main_panel.setLayout( new BorderLayout() );
		this.getContentPane().add( this.main_panel, BorderLayout.CENTER );

		JPanel radio_panel = new JPanel(new GridLayout(2,2));

		ButtonGroup buttonGroup = new ButtonGroup();

		this.outlineRadio = new JRadioButton( "Outline" );
		// Outline starts selected; selecting Fill later through the group deselects it.
		this.outlineRadio.setSelected( true );
		radio_panel.add( this.outlineRadio );

		buttonGroup.add( this.outlineRadio );

		this.no_outline_check = new JCheckBox( "No Outline" );
		if( noOutline ) {
			this.no_outline_check.setSelected( true );
		}

		this.fillRadio = new JRadioButton( "Fill" );
		
		this.no_outline_check.addActionListener( new ActionListener()
		{
			public final void actionPerformed( ActionEvent event )
			{
				// For a lineColor dialog, checking No Outline moves the choice to Fill and clears
				// No Fill, and unchecking re-enables and reselects Outline. With colorProperty
				// true and a title ending in neither suffix, neither block runs. Every branch in
				// both listeners clears the other check box.
				if(colorProperty==true && title.endsWith("lineColor"))
				{
					if( StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).isSelected() ) 
					{
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setEnabled( false );
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setSelected( false );
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setSelected(true);
						StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).setSelected( false );
					} 
					else 
					{
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setEnabled( true );
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setSelected( true );
						StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).setSelected( false );	
					}
				}
				
				// With colorProperty false both sides stay active: checking No Outline disables
				// Outline, then enables and selects Fill.
				if(colorProperty==false)
				{
					if( StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).isSelected() ) 
					{
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setEnabled( false );
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setSelected(true);
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setEnabled( true );
						StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).setSelected( false );
					} 
					else 
					{
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setEnabled( true );
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setSelected( true );
						StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).setSelected( false );	
					}
				}
			}
		});
		
		radio_panel.add( this.no_outline_check );
		radio_panel.add( this.fillRadio );
		buttonGroup.add( this.fillRadio );

		this.no_fill_check = new JCheckBox( "No Fill" );
		if( noFill ) {
			this.no_fill_check.setSelected( true );
		}

		this.no_fill_check.addActionListener( new ActionListener()
		{
			public final void actionPerformed( ActionEvent event )
			{
				// Mirror of the No Outline logic for a fillColor dialog: checking No Fill moves
				// the choice to Outline, and unchecking restores Fill.
				if(colorProperty==true && title.endsWith("fillColor"))
				{
					if( StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).isSelected() ) 
					{
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setEnabled( false );
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setSelected( false );
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setSelected(true);
						StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).setSelected( false );
					} 
					else 
					{
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setEnabled( true );
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setSelected( true );
						StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).setSelected( false );	
					}
				}
				
				// With colorProperty false, checking No Fill disables Fill, then enables and
				// selects Outline.
				if(colorProperty==false)
				{
					if( StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).isSelected() ) 
					{
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setEnabled( false );
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setSelected(true);
						StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).setEnabled( true );
						StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).setSelected( false );
					} 
					else 
					{
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setEnabled( true );
						StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).setSelected( true );
						StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).setSelected( false );
					}
				}
			}
		});

		// The presets disable a radio but leave the group's selection alone. With noOutline true,
		// noFill false, colorProperty false and nothing changed, Outline stays selected and OK
		// gives 1 + 4 = 5.
		if( noFill ) {
			this.fillRadio.setEnabled( false );
		}

		if( noOutline ) {
			this.outlineRadio.setEnabled( false );
		}

		radio_panel.add( this.no_fill_check );

		if( colorProperty ) 
		{
			if( title.endsWith( "lineColor" ) )
			{
				// A lineColor dialog locks the whole fill side.
				this.fillRadio.setEnabled( false );
				this.no_fill_check.setEnabled( false );
			}

			if( title.endsWith( "fillColor" ) ) 
			{
				this.outlineRadio.setEnabled( false );
				this.no_outline_check.setEnabled( false );

				// Selecting Fill deselects Outline through the group; with noFill set, Outline
				// stays selected even though it is disabled.
				if( !noFill ) 
				{
					this.fillRadio.setSelected( true );
				}
			}
		}

		this.main_panel.add( radio_panel );

		/////////////////////////////////////

		JPanel button_panel = new JPanel();

		StyleOptionsDialog.ok_button = StyleOptionsDialog.createButton( "OK" );
		button_panel.add( StyleOptionsDialog.ok_button );
		StyleOptionsDialog.ok_button.addActionListener( new ActionListener() {
			public final void actionPerformed( ActionEvent event ) {
				// Example: Fill selected with No Outline checked gives 2 + 4 = 6. Because the
				// radios share a group, 1 and 2 never appear together.
				int answer = 0;

				if( StyleOptionsDialog.getOutlineRadio( StyleOptionsDialog.this ).isSelected() ) {
					answer = 1;
				}

				if( StyleOptionsDialog.getFillRadio( StyleOptionsDialog.this ).isSelected() ) {
					answer += 2;
				}

				if( StyleOptionsDialog.getNoOutlineCheck( StyleOptionsDialog.this ).isSelected() ) {
					answer += 4;
				}

				if( StyleOptionsDialog.getNoFillCheck( StyleOptionsDialog.this ).isSelected() ) {
					answer += 8;
				}

				StyleOptionsDialog.setResult( answer );
				// dispose also hides the dialog, which lets a modal constructor return.
				StyleOptionsDialog.this.dispose();
				StyleOptionsDialog.this.setVisible( false );
			}
		} );

		StyleOptionsDialog.cancel_button = StyleOptionsDialog.createButton( "Cancel" );
		button_panel.add( StyleOptionsDialog.cancel_button );
		StyleOptionsDialog.cancel_button.addActionListener( new ActionListener() {
			public final void actionPerformed( ActionEvent event ) {
				// 0 marks cancel; OK can give 0 only when no radio and no box is set.
				StyleOptionsDialog.setResult( 0 );
				StyleOptionsDialog.this.dispose();
				StyleOptionsDialog.this.setVisible( false );
			}
		} );

		this.getContentPane().add( button_panel, BorderLayout.SOUTH );

		/////////////////////////////////////

		this.pack();
		this.setResizable( false );
		this.setLocationRelativeTo( parent );
		this.setVisible( true );
	}
	
	
	
	////////////////////////////////////////////////////////////
	static JCheckBox getNoOutlineCheck(StyleOptionsDialog obj)
	{
		// Gives the anonymous listeners access to their dialog's components.
		return obj.no_outline_check;
	}
	
	static JRadioButton getOutlineRadio(StyleOptionsDialog obj)
	{
		return obj.outlineRadio;
	}
	
	static JRadioButton getFillRadio(StyleOptionsDialog obj)
	{
		return obj.fillRadio;
	}
	
	static JCheckBox getNoFillCheck(StyleOptionsDialog obj)
	{
		return obj.no_fill_check;
	}
}
