/*
 * Carries a percentage from a source object as an AWT event with id 0; getPercent returns it
 * unchanged.
 */
package ca.bralevo.components;

import java.awt.AWTEvent;

public class ProgressEvent extends AWTEvent
{
    private static final long serialVersionUID = 5019185059458726316L;
    int percent=0;
    
    public ProgressEvent(Object source, int percent)
    {
	super(source,0);
	this.percent = percent;
    }
    
    public int getPercent()
    {
	return percent;
    }

}
