package ca.bralevo.components;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Paints its title near the top-left and a two-tone frame inset from the panel edges. The top edge
 * is broken where the title text sits.
 */
public class GroupedPanel extends JPanel
{
    private static final long serialVersionUID = 5593334428193670153L;
    String groupTitle;
    JPanel holder = new JPanel(false);
    
    public GroupedPanel(String title)
    {
        super();
        groupTitle = title;
    }
    
    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
	JLabel label = new JLabel();
	Font f = label.getFont();
	g.setFont(f);
        // The baseline sits at 5 plus the font size, and the text starts at x=20. The top line
        // resumes at 20 + title width + 10, leaving a gap around the text.
        g.drawString(this.groupTitle, 20, 5+f.getSize());
        int titleExtent = g.getFontMetrics().stringWidth(this.groupTitle);

        int x1 = 5, y1 = f.getSize();
        int x2 = 20 + titleExtent + 10, right = this.getSize().width-10;
        int x3 = 5, y3 = this.getSize().height-10;
        int x4 = this.getSize().width-10, y4 = this.getSize().height-10;
        
        g.setColor(Color.gray);
        g.drawLine(x1, y1, x1 + 5, y1);
        g.drawLine(x2, y1, right, y1);			// Top horizontal line
        g.drawLine(x1,y1, x3, y3);			// Top to left vertical line 
        g.drawLine(right, y1, x4, y4);			// Top to right vertical line
        g.drawLine(x3, y3, x4, y4); 		// Bottom horizontal line
        // Each edge is drawn again in light grey, one pixel inside or below the grey one.
        g.setColor(Color.lightGray);
        g.drawLine(x1+1, y1+1, x1 + 5, y1+1);
        g.drawLine(x2, y1+1, right-1, y1+1);			// Top horizontal line
        g.drawLine(x1+1, y1+1, x1+1, y3-1);			// Top to left vertical line 
        g.drawLine(right+1, y1, x4+1, y4);			// Top to right vertical line
        g.drawLine(x3, y3+1, x4+1, y4+1); 		// Bottom horizontal line
    }
}
