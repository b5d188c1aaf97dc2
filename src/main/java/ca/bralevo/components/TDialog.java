package ca.bralevo.components;

import ca.bralevo.File;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;

import java.awt.Toolkit;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

//functions similar to TFrame with JDialog as base-class
public class TDialog extends JDialog implements ComponentListener, WindowListener
{
    /**
     * A modal dialog that keeps its position and size in a properties file. Its keys are prefixed
     * with name, for example "setupdialog.x" for "setup.properties".
     */
    private static final long serialVersionUID = -6814973102322448668L;
    
    /**
     * The name derived from the properties filename, used as key prefix
     */
    protected String name;
    
    /**
     * The filename of the properties file used for storing the dialog's properties
     */
    private String propsFilename;
    
    /**
     * The TFrame reference
     */
	public TFrame frame;
	
	private Properties properties;
	int oldX=0,oldY=0;
	int oldWidth=0,oldHeight=0;
	boolean debug = false;
	boolean exitOnClose = false;
	
    public TDialog(TFrame parent, String filename)
    {
    	super(parent,filename,true);
    	String fn = new File(filename).getName();
    	// The name is the filename without its extension, if it has one.
    	name = fn.lastIndexOf(".") < 0 ? fn : fn.substring(0,fn.lastIndexOf("."));
    	frame = parent;
    	addComponentListener(this);
    	addWindowListener(this);
    	propsFilename = ProjectPath.getPropertiesPath()+filename;
    	if (!File.getExtension(propsFilename).equals("properties"))
		{
    		propsFilename += ".properties";
		}
    	if (debug) { System.out.println("PropsFilename : "+propsFilename); };
		properties = new Properties(propsFilename);
    	// A freshly created file gets centred 640x480 defaults before the reads below, so those
    	// keys exist.
    	if (properties.wasCreated()) { doInitialSetup(); };
    	// Any missing key falls back to 0.
    	int x = properties.getInt(name+"dialog.x")==null?0:properties.getInt(name+"dialog.x");
    	int y = properties.getInt(name+"dialog.y")==null?0:properties.getInt(name+"dialog.y");
    	int w = properties.getInt(name+"dialog.width")==null?0:properties.getInt(name+"dialog.width");
    	int h = properties.getInt(name+"dialog.height")==null?0:properties.getInt(name+"dialog.height");
	setLocation(x,y);
	setSize(w,h);		
    }
    
    /**
     * Deletes this dialog's properties file.
     */
    public void deleteProperties()
    {
		new File(propsFilename).delete();
    }
    
    /** doInitialSetup
	 *	Performed after the properties file is created; stores a default
	 *  640x480 bounds centred on the screen.
	 */
	public void doInitialSetup()
	{
	    int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
	    int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
	    // On a 1920x1080 screen this gives x=640, y=300.
	    properties.set(name+"dialog.x", (screenWidth/2)-(640/2));
	    properties.set(name+"dialog.y", (screenHeight/2)-(480/2));
	    properties.set(name+"dialog.width", 640);
	    properties.set(name+"dialog.height", 480);
	    properties.write();
	}
    
    /** getFrame
     * 	@return Our TFrame reference
     */
    public TFrame getFrame() { return frame; };
    
    /** setExitOnClose
     *  Modifies the close behaviour such that
     *  closing the dialog terminates the application
     *  @return self-reference, to permit method-chaining
     */
    public TDialog setExitOnClose()
    {
        // JDialog takes no EXIT_ON_CLOSE, so windowClosing exits.
        exitOnClose = true;
        return this;
    }
    
    /** setDoNothingOnClose
     *  Modifies the close behaviour such that
     *  closing the dialog does nothing. If this is a chosen
     *  behaviour, then the programmer should implement his own
     *  means of closing the dialog.
     *  @return self-reference, to permit method-chaining
     */
    public TDialog setDoNothingOnClose()
    {
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        return this;
    }
    
    /**
     *  Default behaviour for closing the TDialog is to dispose of it, unless it is set to exit or
     *  to do nothing.
     */
    @Override
    public void windowClosing(WindowEvent e)
    {
        if (exitOnClose) System.exit(0);
        if (getDefaultCloseOperation() != WindowConstants.DO_NOTHING_ON_CLOSE) dispose();
    }
    @Override
    public void windowIconified(WindowEvent e) { }
    @Override
    public void windowDeiconified(WindowEvent e) { }
    @Override
    public void windowOpened(WindowEvent e) { }
    @Override
    public void windowClosed(WindowEvent e) { }
    @Override
    public void windowActivated(WindowEvent e) { }
    @Override
    public void windowDeactivated(WindowEvent e) { }
    @Override
    public void componentShown(ComponentEvent e) {}
    @Override
    public void componentHidden(ComponentEvent e) {}
    
    @Override
    public void componentMoved(ComponentEvent ce) {
	// The file is written only when the location actually changed. The old values are updated
	// either way.
	if ((getLocation().x != oldX) || (getLocation().y != oldY))
	{
	    properties.set(name+"dialog.x", getLocation().x);
	    properties.set(name+"dialog.y", getLocation().y);
	    properties.write();
	};
	oldX = getLocation().x;
	oldY = getLocation().y;
    }
    
    @Override
    public void componentResized(ComponentEvent ce) {
	// Same rule for size: writes happen only when width or height differs from the last seen
	// value.
	if ((getWidth() != oldWidth) || (getHeight() != oldHeight))
	{
		properties.set(name+"dialog.width", getWidth());
		properties.set(name+"dialog.height", getHeight());
		properties.write();
	};
	oldWidth = getWidth();
	oldHeight = getHeight();
    }

	public void printPropertiesFilename()
	{
		System.out.println("Properties File: "+propsFilename);
	}
	
	public Properties getProperties()
	{
		return properties;
	}
}
