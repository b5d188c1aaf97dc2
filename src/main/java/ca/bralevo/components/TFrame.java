/*
 * A JFrame that saves its location and size to a Properties file and restores them on
 * construction. Each instance gets a key prefix of "TFrame" plus a running count, so the first
 * frame built uses keys such as TFrame1.window.x. All instances share one static properties
 * filename and a static instance list. Constructors load the Properties, run finishSetup to seed
 * defaults and apply the stored bounds, and then attach the listeners that write later moves and
 * resizes back.
 */
package ca.bralevo.components;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class TFrame extends JFrame implements ActionListener, ComponentListener, WindowListener
{
    private static final long serialVersionUID = -6814973102322448668L;
    private static String className = "TFrame";
    /**
     * Incremented once per instance as its fields initialise. A frame's key prefix therefore
     * depends on construction order, and stored keys match only if frames are built in the same
     * order.
     */
    private static int frameNum = 0;
    /**
     * The prefix used for this frame's keys in the properties file
     */
    private String name = className+(++frameNum);
    
    /**
     * The filename of the properties file used for storing the TFrame's properties
     */
    public static String propertiesFilename;
    
    private Properties properties;
    /**
     * The last seen location and size, so the listeners write only when a value actually changed.
     */
    int oldX=0,oldY=0;
    int oldWidth=0,oldHeight=0;
    /**
     * Set to true, so resize and first-run messages print to standard output.
     */
    boolean debug = true;
    
    /**
     * The no-argument, String and Properties constructors add to this list; toFront walks it.
     */
    public static List<TFrame> instances = new ArrayList<TFrame>();
    /**
     * This constructor is for incidental sub-classes
     *
     */
    public TFrame()
    {
        // properties stays null here, and setSize and setVisible both read it, so a subclass must
        // call _TFrame_default_finishSetup before using them.
        super();
        instances.add(this);
    }
    
    /**
     * Finishes a frame built with the no-argument constructor, in the same order as the String
     * constructor: load the properties, apply the bounds, then attach the listeners.
     */
    public void _TFrame_default_finishSetup(String propsFilename)
    {
    	propertiesFilename = propsFilename;
    	properties = new Properties(propertiesFilename);
    	while (properties == null) { } // force-wait
    	finishSetup();
        addComponentListener(this);
        addWindowListener(this);
    }
    
    public TFrame(String propsFilename)
    {
        // The properties filename also becomes the window title.
        super(propsFilename);
        instances.add(this);
    	propertiesFilename = propsFilename;
    	properties = new Properties(propertiesFilename);
        while (properties == null) { } // force-wait
        finishSetup();
        addComponentListener(this);
        addWindowListener(this);
    }
    
    public TFrame(Properties props, String propsFilename)
    {
        super(propsFilename);
        instances.add(this);
        // The filename is taken from props, so the propsFilename argument only sets the title.
        propertiesFilename = props.getPropertiesFilename();
        properties = props;
        finishSetup();
        addComponentListener(this);
        addWindowListener(this);
    }
    
    public TFrame(File propsFilename, String title)
    {
        super(title);
        properties = new Properties(propsFilename.getAbsolutePath());
        propertiesFilename = propsFilename.getAbsolutePath();
        finishSetup();
        addComponentListener(this);
        addWindowListener(this);
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {};
    /**
     * Empty hook that windowClosing and windowClosed call after disposal; subclasses override it
     * to run their own shutdown.
     */
    public void close() {};			// Allows TFrame to keep default windowClosing() method
    @Override
    public void componentHidden(ComponentEvent arg0) {};
    
    @Override
    	public void componentMoved(ComponentEvent ce) {
	// Comparing against oldX and oldY skips writes when the position did not change; the old
	// values are refreshed either way.
	if ((getLocation().x != oldX) || (getLocation().y != oldY))
	{
	    // Properties.set writes the file itself, unless a delayed write is pending.
	    properties.set(name+".window.x", getLocation().x);
	    properties.set(name+".window.y", getLocation().y);
	};
	oldX = getLocation().x;
	oldY = getLocation().y;
    }
    
    @Override
    	public void componentResized(ComponentEvent ce) {
	int width = getWidth();
	int height = getHeight();
	// The overridden setSize already stores sizes set in code, so this mainly records sizes the
	// user drags to.
	if ((width != oldWidth) || (height != oldHeight))
	{
	    if (debug) { System.out.println("Setting TFrame size: "+width+","+height); };
	    properties.set(name+".window.width", width);
	    properties.set(name+".window.height", height);
	};
	oldWidth = width;
	oldHeight = height;
    }
    
    @Override
    public void componentShown(ComponentEvent arg0) {}
 
 	public void doInitialSetup()
 	{
 	    int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
 	    int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
 	    // Centres a 640x480 window; on a 1920x1080 screen x = 960-320 = 640 and y = 540-240 = 300.
 	    properties.set(name+".window.x", (screenWidth/2)-(640/2));
 	    properties.set(name+".window.y", (screenHeight/2)-(480/2));
 	    properties.set(name+".window.width", 640);
 	    properties.set(name+".window.height", 480);
 	}
    
    public void finishSetup()
    {
	// Defaults are seeded only on the run that created the file.
	if (properties.wasCreated())  // No properties file yet
	{
	    if (debug) { System.out.println("Properties created. Calling TFrame.doInitalSetup"); };
	    doInitialSetup();
	};
    	Integer w = properties.getInt(name+".window.width");
    	Integer h = properties.getInt(name+".window.height");
    	// A missing width or height falls back to 640 or 480.
    	if (w == null) { w = 640; };
    	if (h == null) { h = 480; };
    	// A missing x falls back to (w/2)-320. That is 0 for the default width of 640, and
    	// negative for narrower frames: w=400 gives -120. The same rule applies to y with h.
    	setLocation(
		properties.getInt(name+".window.x")==null?(w/2)-(640/2):properties.getInt(name+".window.x"),
		properties.getInt(name+".window.y")==null?(h/2)-(480/2):properties.getInt(name+".window.y"));
		// Goes through the overridden setSize, which writes the width and height back to the
		// properties.
		setSize(w,h);
		// Each constructor that runs finishSetup ends with EXIT_ON_CLOSE; call another setter
		// after construction to change it.
		this.setExitOnClose();
    }
    
    /**
     * getPropertiesFilename
     * @return TFrame Instances' filename of the .properties file
     */
    public static String getPropertiesFilename()
    {
		// Static, so this returns the filename last set by any frame, not necessarily this one.
		return propertiesFilename;
    }
    
    public Properties getProperties()
    {
		return properties;
    }
    
    public Integer getWindowHeight()
    {
		return properties.getInt(name+".window.height");
    }
    
    public Integer getWindowWidth()
    {
		return properties.getInt(name+".window.width");
    }
    
    public static void main(String []args)
    {
		ProjectPath.setProjectDir("bralevo-0.2.0");
		// Opens a demo frame whose properties file is named after the class under the project's
		// properties path.
		new TFrame(ProjectPath.getPropertiesPath()+className).setVisible(true);
    }
    
    /** requestPassword
     *	Shows a modal PasswordRequest dialog and returns what was entered.
     *  @param parentFrame - reference to the calling parent TFrame
     *  @return - a char [] array containing user-raw text entered 
     */
    public static char []requestPassword(TFrame parentFrame)
    {
    	return requestPassword(parentFrame, "Enter a password...");
    }
    
    public static char[] requestPassword(TFrame parentFrame, String title)
    {
	// The PasswordRequest constructor shows a modal dialog and blocks until it is hidden, so the
	// password is read after the user has finished.
	PasswordRequest pr = new PasswordRequest(parentFrame, title);
	pr.toFront();
	return pr.getPassword();
    }

    /**
     * Same effect as setExitOnClose; both select EXIT_ON_CLOSE.
     */
    public TFrame setCloseOnExit()
    {
	this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
	return this;
    }

    public TFrame setDisposeOnClose()
    {
	this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	return this;
    }

    public TFrame setDoNothingOnClose()
    {
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        return this;
    }

    public TFrame setExitOnClose()
    {
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        return this;
    }

    public TFrame setHideOnClose()
    {
        this.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        return this;
    }
    
    public void setPropertiesFilename(String name)
    {
	propertiesFilename = name;
	properties = new Properties(propertiesFilename);
    }
    
    @Override
    public void setSize(int w, int h)
    {
	// Every size change is stored before it is applied, including those made by finishSetup and
	// setVisible.
	properties.set(name+".window.width",w);
	properties.set(name+".window.height",h);
	super.setSize(w,h);
    }
    
    @Override
    public void setVisible(boolean visible)
    {
	// On showing, the stored size is applied again, or 640x480 if either dimension is missing;
	// hiding skips this step.
	if (visible)
	{
	    Integer w = properties.getInt(name+".window.width");
	    Integer h = properties.getInt(name+".window.height");
	    if ((w != null) && (h != null))
	    {
	    	setSize(w,h);
	    }
	    else
	    {
	    	setSize(640,480);
	    }
	};
	super.setVisible(visible);
    }
    
    @Override
    public void toFront()
    {
    	// Raises every visible registered frame, newest first, then this one, so it ends in front.
    	for (int ii=instances.size()-1; ii>=0; ii--)
    	{
    		if (instances.get(ii).isVisible())
    		{
    			instances.get(ii).bringSelfToFront();
    		}
    	}
    	bringSelfToFront();
    }
    
    // Raises only this frame, without cycling through all instances again
    private void bringSelfToFront()
    {
    	super.toFront();
    }
    
	@Override
	public void windowClosing(WindowEvent we)
	{
		// JFrame runs its listeners before applying its default close operation, so this dispose
		// and close still happen before an EXIT_ON_CLOSE exit. close can run again from
		// windowClosed after disposal, so an override should tolerate repeated calls.
		dispose();
		close();
	}
	
	@Override
	public void windowIconified(WindowEvent arg0)
	{
	}
	
	@Override
	public void windowDeiconified(WindowEvent arg0)
	{
	}
	
	@Override
	public void windowOpened(WindowEvent arg0)
	{
	}
	
	@Override
	public void windowClosed(WindowEvent arg0)
	{
	    close();
	}
	
	@Override
	public void windowActivated(WindowEvent arg0)
	{
	}
	
	@Override
	public void windowDeactivated(WindowEvent arg0)
	{
	}
}
