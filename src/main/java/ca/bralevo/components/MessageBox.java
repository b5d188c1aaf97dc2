/*
 * Shows a modal message dialog with an OK button that disposes it when pressed.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class MessageBox extends JDialog implements ActionListener
{
    JFrame app;
    JLabel label;
    JButton ok = new JButton("OK");
    
    public MessageBox(JFrame parent, String message)
    {
	super(parent,"Message",true);
	app = parent;
	this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	setLayout(new BorderLayout());
	label = new JLabel(message);
	label.setBorder(new EmptyBorder(10,10,10,10));
	add(label,BorderLayout.CENTER);
	add(ok,BorderLayout.SOUTH);
	ok.addActionListener(this);
	pack();
	setLocationRelativeTo(parent);
	// The dialog is modal, so this call blocks and the constructor returns only after OK or the
	// close control disposes the dialog.
	setVisible(true);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
	dispose();
    }

}
