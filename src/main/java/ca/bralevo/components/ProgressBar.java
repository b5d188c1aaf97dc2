/*
 * Shows a non-modal dialog whose title holds a label and a percentage, and whose panel fills green
 * from the left in proportion to that percentage. The constructor sizes and shows the dialog at
 * once. setPercent then draws straight onto the panel's current graphics rather than through a
 * paint method. main runs a demo from 1 to 100.
 */
package ca.bralevo.components;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ProgressBar extends JDialog
{
	private static final long serialVersionUID = 8659757660611452414L;
	JFrame app;
	JPanel indicator = new JPanel(new BorderLayout(0, 0));
	
	public ProgressBar(JFrame parent)
	{
	    super(parent);
	    app = parent;
	    setupGui();
	}
	
	public void setupGui()
	{
		// The height depends on the exact OS name string, and any unmatched name gets 52; the
		// width is always 320.
		String osName = System.getProperty("os.name");
		if (osName.equals("Windows 7"))
		{
			this.setSize(320,56);
		}
		else if (osName.equals("Windows 10"))
		{
			this.setSize(320,56);
		}
		else if (osName.equals("Mac OS X"))
		{
			this.setSize(320,46);
		}
		else
		{
			this.setSize(320,52);
		}
		this.setLocationRelativeTo(app);
		this.setLayout(new BorderLayout(0, 0));
		this.add(indicator,BorderLayout.CENTER);
		this.validate();
		this.setVisible(true);
	}
	
	public void setTitlePercent(String title, int percent)
	{
		this.setTitle(title+percent+"%");
		this.setPercent(percent);
	}
	
	public void setPercent(int percent)
	{
		Graphics g = indicator.getGraphics();
		Dimension size = indicator.getSize();
		// A 310-px panel gives 3.1 pixels per percent, so 99% draws 306 px.
		float blksize = size.width / 100f;
		float p = blksize * percent;
		int width = (int)p;
		if (percent == 100) { width = size.width; }; // Compensate for rounding errors
		if (this.isVisible())
		{
			g.setColor(Color.green);
			g.fillRect(0, 0, width, size.height);
		}
		if (g != null) g.dispose();
	}
	
	public static void main(String[] args)
	{
		JFrame app = new JFrame();
		ProgressBar progress = new ProgressBar(app);
		app.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		
		// Steps 1 to 100 at 250 ms each, about 25 seconds, then keeps the full bar up for 2
		// seconds before exiting.
		for (int ii=1; ii<=100; ii++)
		{
			progress.setTitlePercent("Progress: ",ii);
			
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
			}
		}
		
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
		
		progress.setVisible(false);
		app.setVisible(false);
		System.exit(0);
	}
}
