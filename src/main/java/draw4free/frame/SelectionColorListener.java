/*
 * Opens a modal color chooser over the preferences dialog's main panel when its button fires.
 * After the chooser closes, it applies the owner's selectedColor to the selection style and stores
 * that style under selection_style in the owner's settings.
 */
package draw4free.frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JColorChooser;
import javax.swing.JDialog;

final class SelectionColorListener implements ActionListener 
{
	private final PreferencesDialog owner;
	private final JColorChooser colorChooser;

	SelectionColorListener( PreferencesDialog owner, JColorChooser colorChooser ) {
		this.owner = owner;
		this.colorChooser = colorChooser;
	}

	//- create a color chooser dialog
	public final void actionPerformed( ActionEvent e ) 
	{
		ActionListener okListener=new ActionListener()
		{
			public final void actionPerformed( ActionEvent event )
			{
				SelectionColorListener.getOwner( SelectionColorListener.this ).selectedColor = SelectionColorListener.getColorChooser( SelectionColorListener.this ).getColor();
			}
		};
		
		// The chooser's OK copies its color into the owner's selectedColor; with no cancel
		// listener, Cancel changes nothing. The dialog is modal, so setVisible below blocks until
		// it closes.
		JDialog dialog = JColorChooser.createDialog( PreferencesDialog.getMainPanel(this.owner), "Choose selection color", true, this.colorChooser, okListener, null );

		//- open the dialog
		dialog.setVisible( true );
		
		// Null means no OK has stored a color yet; otherwise the color from the latest OK is
		// applied.
		if( this.owner.selectedColor == null ) 
		{
			return;
		}
		PreferencesDialog.getSelectionStyle(owner).setLineColor( this.owner.selectedColor );
		PreferencesDialog.getSettings(this.owner).put( "selection_style", PreferencesDialog.getSelectionStyle(owner) );
	}
	
	
////////////////////////////////////////////////////////////////////
	//- functions
		static PreferencesDialog getOwner(SelectionColorListener obj)
		{
			return obj.owner;
		}
		
		static JColorChooser getColorChooser(SelectionColorListener obj)
		{
			return obj.colorChooser;
		}
};
