/*
 * Asks for a password in a modal dialog with a field, a "Show Password" toggle and an OK button.
 * The constructor wires the listeners, lays out one row and shows the dialog, which blocks until
 * OK, Enter or the close control hides it. The caller then reads the entry with getPassword. This
 * works because closing only hides the dialog, so the field and its text remain available.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class PasswordRequest extends JDialog implements ActionListener, ItemListener, WindowListener
{
    JFrame app;
    JPasswordField passField = new JPasswordField(16);
    JCheckBox showPass = new JCheckBox("Show Password");
    JButton ok = new JButton("OK");

    public PasswordRequest(JFrame parent, String title)
    {
        super(parent, title, true);
        this.app = parent;
        this.addWindowListener(this);
        showPass.addItemListener(this);
        ok.addActionListener(this);
        this.setSize(400,90);
        this.setLayout(new BorderLayout());
        JPanel pp = new JPanel(false);
        pp.setLayout(new GridBagLayout());

        // Row 0 spans eight grid columns: the label takes 0–1, the field 2–5 and the checkbox 6–7.
        // Only the field has a horizontal weight, so it takes any extra width.
        GridBagConstraints c = new GridBagConstraints();
    	c.gridx = 0;
    	c.gridy = 0;
    	c.gridwidth = 2;
    	c.gridheight = 1;
    	c.fill = GridBagConstraints.HORIZONTAL;
    	pp.add(new JLabel("Password: "),c);

        c = new GridBagConstraints();
    	c.gridx = 2;
    	c.gridy = 0;
    	c.gridwidth = 4;
    	c.gridheight = 1;
        c.weightx = 1.0;
    	c.fill = GridBagConstraints.HORIZONTAL;
    	pp.add(passField,c);
    	passField.addKeyListener(new KeyAdapter()
            {
                @Override
	        public void keyPressed(KeyEvent e)
                {
                    // Enter hides the dialog just as OK does.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER)
                    {
                        close();
                    }
                }
            });

        c = new GridBagConstraints();
	c.gridx = 6;
	c.gridy = 0;
	c.gridwidth = 2;
	c.gridheight = 1;
	c.fill = GridBagConstraints.HORIZONTAL;
	pp.add(showPass,c);

        this.add(pp, BorderLayout.NORTH);
        this.add(ok, BorderLayout.SOUTH);
        setLocationRelativeTo(parent);
        // The dialog is modal, so this call blocks until close() hides it.
        this.setVisible(true);
    }

    public void close()
    {
        // Hiding rather than disposing ends the modal wait in setVisible while leaving passField
        // readable by getPassword.
        this.setVisible(false);
    }

    public char []getPassword()
    {
        return this.passField.getPassword();
    }

    @Override
    public void windowDeactivated(WindowEvent e) {
    }

    @Override
    public void windowActivated(WindowEvent e) {
    }

    @Override
    public void windowDeiconified(WindowEvent e) {
    }

    @Override
    public void windowIconified(WindowEvent e) {
    }

    @Override
    public void windowClosed(WindowEvent e) {
        close();
    }

    /**
     * Both windowClosing and windowClosed only hide the dialog, so the typed text stays in the
     * field.
     */
    @Override
    public void windowClosing(WindowEvent e) {
        close();
    }

    @Override
    public void windowOpened(WindowEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        close();
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {
        if (showPass.isSelected())
        {
            // An echo char of 0 makes the field show the typed characters as plain text;
            // unchecking the box restores '*' masking.
            passField.setEchoChar((char)0);
        }
        else
        {
            passField.setEchoChar('*');
        }
        
    }
}
