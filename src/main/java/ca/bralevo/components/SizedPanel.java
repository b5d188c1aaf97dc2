/*
 * A JPanel that remembers a requested width and height and reports them as its preferred size, so
 * layouts that honour preferred sizes keep it at that size. paintComponent fills it with its
 * background colour. When an outline colour is set, it also draws a border and both diagonals.
 * Trace flags can print each paint call together with the label from setVariableName.
 */
package ca.bralevo.components;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class SizedPanel extends JPanel
{
    private static final long serialVersionUID = -1495087442680309094L;
    public boolean trace = false;
    public boolean tracePaint = false;
    public boolean debug = false;
    boolean outlineX = false;
	Color outlineColor = null;
	String variableName = "";
    /**
     * Assigned only by the setSize override and read by getPreferredSize.
     */
    int width, height;
    public SizedPanel(int width, int height)
    {
		super();
		// Calls the overridden setSize, which also records width and height for getPreferredSize.
		this.setSize(width,height);
		this.setBackground(Color.decode("#DCDCDC"));
    }
    
    public SizedPanel(int w, int h, Component component)
    {
		super();
		this.setSize(w,h);
		this.setBackground(component.getBackground());
    }
    
    public SizedPanel(int w, int h, Color color)
    {
    	// Delegates to the two-int constructor, then replaces its default grey background.
    	this(w,h);
		super.setBackground(color);
    }
    
    public SizedPanel(Rectangle box)
    {
		this(box.width,box.height);
    }
    
    public boolean getDebug()
    {
    	return debug;
    }
    
    public boolean getTrace()
    {
    	return trace;
    }
    
    public boolean getTracePaint()
    {
    	return tracePaint;
    }
    
    @Override
    public Dimension getPreferredSize()
    {
    	return new Dimension(width,height);
    }
    
    public void setDebug(boolean enable)
    {
    	debug = enable;
    }
    
    /**
     * Passing null turns the outline and diagonals off again.
     */
    public void setOutlineX(Color color)
    {
    	outlineColor = color;
    }
    
    @Override
    public void paintComponent(Graphics g)
    {
    	// Printing needs both trace and tracePaint to be true.
    	if (trace && tracePaint)
    	{
    		System.out.println("SizedPanel.paintComponent: Location: "+variableName+", OutlineX: "+outlineX+", Color: "+outlineColor);
    	}
    	super.paintComponent(g);
    	doPaint(g);
    }
    
    @Override
    public void paint(Graphics g)
    {
    	if (trace && tracePaint)
    	{
    		System.out.println("SizedPanel.paint         : Location: "+variableName+", OutlineX: "+outlineX+", Color: "+outlineColor);
    	}
    	super.paint(g);
    }
    
    public void doPaint(Graphics g)
    {
    	g.setColor(getBackground());
    	g.fillRect(0,0,getWidth(),getHeight());
    	if (outlineColor != null)
    	{
	        g.setColor(outlineColor);
	        // Outline
	        g.drawRect(0,0,getWidth()-1, getHeight()-1);
	    	// Diagonal TL -> BR
	    	g.drawLine(0, 0, getWidth()-1, getHeight()-1);
	    	// Diagonal BL -> TR
	        g.drawLine(0,getHeight()-1, getWidth()-1, 0);
    	};
    }
    
    /**
     * Returns this so the call can be chained after construction.
     */
    public SizedPanel setColor(Color color)
    {
    	super.setBackground(color);
    	return this;
    }
    
    @Override
    public void setSize(int w, int h)
    {
    	super.setSize(w,h);
		width = w;
		height = h;
    }
    
    public void setTrace(boolean enable)
    {
    	trace = enable;
    }
    
    public void setTracePaint(boolean enable)
    {
    	tracePaint = enable;
    }
    
    public void setVariableName(String name)
    {
    	variableName = name;
    }
}
