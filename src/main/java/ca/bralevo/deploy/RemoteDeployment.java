/*
 * Edits the remote-host deployment settings in a Swing panel and keeps them mirrored into the
 * Properties object obtained from the Deploy instance. The constructor first fills the fields,
 * either with defaults for a newly created properties file or from the stored keys. Only then does
 * it build the layout and attach listeners, so the initial filling fires no listener. After that,
 * any text edit in a listened field rewrites every key through setProperties, while the two
 * checkboxes and the two Select buttons write single keys. The active checkbox enables or disables
 * the other controls, and paint draws a two-tone frame around them that breaks for the checkbox.
 */
package ca.bralevo.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.SizedPanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Acts as its own listener: ActionListener for the two Select buttons, DocumentListener for the
 * seven text and password fields, and ItemListener for the two checkboxes; setupGUI registers all
 * of them.
 */
public class RemoteDeployment extends JPanel implements ActionListener, DocumentListener, ItemListener {

	/**
	 * Supplies the shared Properties store that every change is written to, and the frame used as
	 * parent of the file chooser.
	 */
	Deploy deployment ;
	
	/**
	 * Inner grid that holds every control except the active checkbox; setupGUI places it below the
	 * checkbox and paint frames it.
	 */
	JPanel panel = new JPanel(new GridBagLayout()) ;
	
	JCheckBox active = new JCheckBox("Deploy To Remote Host", false) ;
	JLabel hostnameLabel = new JLabel("Hostname:") ;
	JTextField hostname = new JTextField(32) ;
	JLabel portLabel = new JLabel("Port:") ;
	JTextField port = new JTextField(5) ;
	
	JLabel keystoreLabel = new JLabel("Client Keystore:") ;
	JTextField keystore = new JTextField(32) ;
	JButton selectKeystore = new JButton("Select") ;

	JLabel truststoreLabel = new JLabel("Client Truststore:") ;
	JTextField truststore = new JTextField(32) ;
	JButton selectTruststore = new JButton("Select") ;

	JLabel keystorePassLabel = new JLabel("Keystore Password:") ;
	JPasswordField keystorePass = new JPasswordField(32) ;
	JLabel truststorePassLabel = new JLabel("Truststore Password:") ;
	JPasswordField truststorePass = new JPasswordField(32) ;
	JCheckBox showPasses = new JCheckBox("Show Passwords") ;
	
	JLabel serverPathLabel = new JLabel("Server Path:") ;
	JTextField serverPath = new JTextField(32) ;
	
	/**
	 * Default masking character, captured when the field is built so setEchoChar can restore
	 * masking after passwords were shown with a zero echo char.
	 */
	char echoChar = keystorePass.getEchoChar() ;
	
	public RemoteDeployment(Deploy deployment) {
		this.deployment = deployment ;
		
		// A newly created properties file gets the defaults, otherwise the saved values are loaded.
		if(deployment.getProperties().wasCreated())	doInitialSetup() ;
		else										getProperties(deployment.getProperties()) ;
		// setupGUI runs after the fields are filled, so none of the setText calls above reach the
		// document listeners, which are attached only there.
		setupGUI() ;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String store ;
		
		// Both buttons share this handler and are told apart by event source; a cancelled chooser
		// returns null and leaves the field and stored key unchanged.
		if(e.getSource() == selectKeystore) {
			store = getStore("Select A Keystore") ;
			if(store != null) {
				keystore.setText(store) ;
				// The setText above already fires the document listener, which writes every key;
				// this set stores the same path once more.
				deployment.getProperties().set(Data.REMOTE_KEYSTORE, store) ;
			}
		}
		else if(e.getSource() == selectTruststore) {
			store = getStore("Select A Truststore") ;
			if(store != null) {
				truststore.setText(store) ;
				deployment.getProperties().set(Data.REMOTE_TRUSTSTORE, store) ;
			}
		}
	}

	@Override
	public void changedUpdate(DocumentEvent arg0) {
		// Every edit to any listened field rewrites the whole key set, not just the field that
		// changed.
		setProperties(deployment.getProperties()) ;
	}
	
	/**
	 * Once setupGUI has attached the listeners, each setText on a non-empty field fires
	 * removeUpdate and rewrites all keys; the two explicit sets then store empty passwords
	 * whatever MAKE_SECURE holds.
	 */
	public void clear() {
		keystorePass.setText("") ;
		truststorePass.setText("") ;
		deployment.getProperties().set(Data.REMOTE_KEYSTORE_PASS,"") ;
		deployment.getProperties().set(Data.REMOTE_TRUSTSTORE_PASS,"") ;
	}
	
	/**
	 * Runs before any listener is attached, so the closing setProperties call is what first writes
	 * these defaults into the store, including REMOTE_SHOW_PASSES as true.
	 */
	public void doInitialSetup() {
		active.setSelected(false) ;
		hostname.setText("localhost") ;
		port.setText("52820") ;
		keystore.setText(ProjectPath.getSecurityPath() + "keystore_client") ;
		truststore.setText(ProjectPath.getSecurityPath() + "truststore_client") ;
		keystorePass.setText("") ;
		truststorePass.setText("") ;
		serverPath.setText("/var/www/html/java/downloads/release/") ;
		showPasses.setSelected(true) ;
		// Calls the overridden setEnabled below, disabling the dependent controls to match the
		// unchecked active box.
		setEnabled(false) ;
		setProperties(deployment.getProperties()) ;
	}
	
	/**
	 * JPasswordField returns a fresh array on each call, so the caller can zero it after use
	 * without touching the field.
	 */
	public char[] getKeystorePassword() {
		return keystorePass.getPassword() ;
	}
	
	public char[] getTruststorePassword() {
		return truststorePass.getPassword() ;
	}
	
	/**
	 * Shows a modal open dialog limited to files, starting in the documents path and parented to
	 * the deployment frame; any result other than approval returns null.
	 */
	public String getStore(String title) {
		String selection = null ;
		JFileChooser fc = new JFileChooser() ;
		fc.setCurrentDirectory(new File(ProjectPath.getDocumentsPath())) ;
		fc.setDialogTitle(title) ;
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY) ;
		
		fc.setAcceptAllFileFilterUsed(false) ;
		
		int returnVal = fc.showOpenDialog(deployment.getTFrame()) ;
		if(returnVal == JFileChooser.APPROVE_OPTION)
			selection = fc.getSelectedFile().toString() ;
		return selection ;
	}
	
	/**
	 * Must run while the document listeners are detached, as it is from the constructor; otherwise
	 * the first setText would trigger setProperties and write the not-yet-loaded fields over the
	 * stored keys.
	 */
	public void getProperties(ca.bralevo.Properties properties) {
		// A missing key yields null, and the section then stays off.
		Boolean isActive = properties.getBoolean(Data.REMOTE_ACTIVE) ;
		if(isActive == null)
			isActive = false ;
		active.setSelected(isActive) ;
		// Enables the dependent controls from the checkbox state just set, so a missing key leaves
		// them disabled.
		setEnabled(active.isSelected()) ;
		hostname.setText(properties.getString(Data.REMOTE_HOST)) ;
		port.setText(properties.getString(Data.REMOTE_PORT)) ;
		keystore.setText(properties.getString(Data.REMOTE_KEYSTORE)) ;
		truststore.setText(properties.getString(Data.REMOTE_TRUSTSTORE)) ;
		keystorePass.setText(properties.getString(Data.REMOTE_KEYSTORE_PASS)) ;
		truststorePass.setText(properties.getString(Data.REMOTE_TRUSTSTORE_PASS)) ;
		serverPath.setText(properties.getString(Data.REMOTE_PATH)) ;
		Boolean showPassword = properties.getBoolean(Data.REMOTE_SHOW_PASSES) ;
		if(showPassword == null)
			showPassword = false ;
		showPasses.setSelected(showPassword) ;
		// Needed after showPasses is set, because setEnabled above ran setEchoChar with the
		// checkbox's previous state.
		setEchoChar() ;
	}
	
	@Override
	public void insertUpdate(DocumentEvent arg0) {
		setProperties(deployment.getProperties()) ;
	}

	@Override
	public void itemStateChanged(ItemEvent arg0) {
		// The active checkbox stays usable in either state because setEnabled never touches it, so
		// it can always turn the section back on.
		if(arg0.getSource() == active) {
			deployment.getProperties().set(Data.REMOTE_ACTIVE,active.isSelected()) ;
			setEnabled(active.isSelected()) ;
		}
		else if(arg0.getSource() == showPasses) {
			// Checking sets a zero echo char so the text shows plainly; unchecking restores the
			// saved echoChar.
			setEchoChar() ;
			deployment.getProperties().set(Data.REMOTE_SHOW_PASSES, showPasses.isSelected()) ;
		}
	}
	
	@Override
    public void paint(Graphics g) {
		super.paint(g) ;
		int offset = 10 ;
		int top = active.getY()+active.getHeight()/2+1 ;
		int leftBottom = offset ;
		int x = offset+10+active.getWidth()+5 ;
		int right = getSize().width-offset ;
		// Left, right and bottom edges sit 10 pixels inside the panel's bounds and are recomputed
		// on each paint, so the frame follows resizing.
		int bottomY = getSize().height-offset ;
		int rightBottom = getSize().width-offset ;
		
		g.setColor(Color.gray) ;
		g.drawLine(leftBottom, top, leftBottom+5, top) ;
		g.drawLine(x, top, right, top) ;
		g.drawLine(leftBottom, top, leftBottom, bottomY) ;
		g.drawLine(right, top, rightBottom, bottomY) ;
		g.drawLine(leftBottom, bottomY, rightBottom, bottomY) ;
		
		g.setColor(Color.lightGray) ;
		g.drawLine(leftBottom+1, top+1, leftBottom+5, top+1) ;
		g.drawLine(x, top+1, right-1, top+1) ;
		g.drawLine(leftBottom+1, top+1, leftBottom+1, bottomY-1) ;
		g.drawLine(right+1, top, rightBottom+1, bottomY) ;
		g.drawLine(leftBottom, bottomY+1, rightBottom+1, bottomY+1) ;

	}

	@Override
	public void removeUpdate(DocumentEvent arg0) {
		// setText on a non-empty field fires this first and then insertUpdate for the new text, so
		// one setText can write the keys twice.
		setProperties(deployment.getProperties()) ;
	}
	
	public void secure() {
		// The listeners are taken off meanwhile, so blanking the fields writes nothing.
		keystorePass.getDocument().removeDocumentListener(this) ;
		truststorePass.getDocument().removeDocumentListener(this) ;
		keystorePass.setText("") ;
		truststorePass.setText("") ;
		// Listeners are reattached so later typing writes keys again; the stored passwords are
		// left as they were.
		keystorePass.getDocument().addDocumentListener(this) ;
		truststorePass.getDocument().addDocumentListener(this) ;
	}
	
	public void setEchoChar() {
		if(showPasses.isSelected()) {
			// A zero echo char makes JPasswordField show its text unmasked.
			keystorePass.setEchoChar((char)0) ;
			truststorePass.setEchoChar((char)0) ;
		}
		else {
			keystorePass.setEchoChar(echoChar) ;
			truststorePass.setEchoChar(echoChar) ;
		}
	}
	
	@Override
	public void setEnabled(boolean active) {
		hostnameLabel.setEnabled(active) ;
		hostname.setEnabled(active) ;
		portLabel.setEnabled(active) ;
		port.setEnabled(active) ;
		keystoreLabel.setEnabled(active) ;
		keystore.setEnabled(active) ;
		selectKeystore.setEnabled(active) ;
		truststoreLabel.setEnabled(active) ;
		truststore.setEnabled(active) ;
		selectTruststore.setEnabled(active) ;
		keystorePassLabel.setEnabled(active) ;
		keystorePass.setEnabled(active) ;
		truststorePassLabel.setEnabled(active) ;
		truststorePass.setEnabled(active) ;
		serverPathLabel.setEnabled(active) ;
		serverPath.setEnabled(active) ;
		showPasses.setEnabled(active) ;
		setEchoChar() ;
	}
	
	/**
	 * Password text is written only when MAKE_SECURE is stored as false; a missing MAKE_SECURE
	 * counts as true. For example, with MAKE_SECURE absent and keystorePass holding text,
	 * REMOTE_KEYSTORE_PASS is still written as an empty string.
	 */
	public void setProperties(ca.bralevo.Properties properties) {
		properties.set(Data.REMOTE_ACTIVE, active.isSelected()) ;
		properties.set(Data.REMOTE_HOST,hostname.getText()) ;
		properties.set(Data.REMOTE_PORT, port.getText()) ;
		properties.set(Data.REMOTE_KEYSTORE, keystore.getText()) ;
		properties.set(Data.REMOTE_TRUSTSTORE, truststore.getText()) ;
		Boolean makeSecure = properties.getBoolean(Data.MAKE_SECURE) ;
		if(makeSecure == null) makeSecure = true ;
		if(!makeSecure) {
			properties.set(Data.REMOTE_KEYSTORE_PASS, keystorePass.getText()) ;
			properties.set(Data.REMOTE_TRUSTSTORE_PASS, truststorePass.getText()) ;
		}
		else {
			properties.set(Data.REMOTE_KEYSTORE_PASS, "") ;
			properties.set(Data.REMOTE_TRUSTSTORE_PASS, "") ;
		}
		properties.set(Data.REMOTE_PATH, serverPath.getText()) ;
		properties.set(Data.REMOTE_SHOW_PASSES, showPasses.isSelected()) ;
	}

	/**
	 * In the inner grid, column 0 holds spacers, labels span columns 1 and 2, column 3 is a
	 * 10-pixel gap, inputs span columns 4 to 7, and the Select buttons and showPasses span columns
	 * 8 and 9. Inputs sit on the odd rows 1 to 13, with spacer panels on the rows between them.
	 */
	public void setupGUI() {
		setLayout(new GridBagLayout()) ;
		GridBagConstraints gbc = new GridBagConstraints() ;

		// Top Panel.
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 0 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		// Spacer in row 0 opens space above the first input row.
		panel.add(new SizedPanel(20,20,getBackground()),gbc) ;

		//Establish row size.
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 1 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;

		//Hostname:
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 1 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(hostnameLabel,gbc) ;
		
		//Establish column size.
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 1 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;

		//Hostname Value.
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 1 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		// Only this field carries horizontal weight, so columns 4 to 7 take all extra width and
		// every input that fills horizontally stretches with it.
		gbc.weightx = 1 ;
		panel.add(hostname,gbc) ;
		hostname.getDocument().addDocumentListener(this) ;

		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 2 ;				
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;

		//Port:
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 3 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(portLabel,gbc) ;
		
		//Establish respective size.;
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 2 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 3 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(port,gbc) ;
		port.getDocument().addDocumentListener(this) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 4 ;				
		// Rows 4, 12 and 14 carry vertical weight, so extra height goes to these spacer rows
		// rather than to the input rows.
		gbc.weighty = 1 ;
		panel.add(new SizedPanel(20,20,getBackground()),gbc) ;

		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 5 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		//Keystore Path:
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 5 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(keystoreLabel,gbc) ;
	
		//Establish respective size.;
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 1 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 5 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(keystore,gbc) ;
		keystore.getDocument().addDocumentListener(this) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 8 ;
		gbc.gridy = 5 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(selectKeystore,gbc) ;
		selectKeystore.addActionListener(this) ;

		gbc = new GridBagConstraints() ;
		gbc.gridy = 6 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(15,15,getBackground()),gbc) ;

		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 7 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		//Truststore Path:
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 7 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(truststoreLabel,gbc) ;
	
		//Establish respective size.;
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 1 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 7 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(truststore,gbc) ;
		truststore.getDocument().addDocumentListener(this) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 8 ;
		gbc.gridy = 7 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(selectTruststore,gbc) ;
		selectTruststore.addActionListener(this) ;

		
		gbc = new GridBagConstraints() ;
		gbc.gridy = 8 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(15,15,getBackground()),gbc) ;

		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 9 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;

		//Keystore Password
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 9 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(keystorePassLabel,gbc) ;

		//Establish respective size.;
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 1 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 9 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(keystorePass,gbc) ;
		keystorePass.getDocument().addDocumentListener(this) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 8 ;
		gbc.gridy = 9 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(showPasses,gbc) ;
		// showPasses shares the keystore password row, in the button column beside that field.
		showPasses.addItemListener(this) ;

		
		gbc = new GridBagConstraints() ;
		gbc.gridy = 10 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(15,15,getBackground()),gbc) ;

		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 11 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;

		//Truststore Password
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 11 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(truststorePassLabel,gbc) ;

		//Establish respective size.;
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 1 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 11 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.HORIZONTAL ;
		panel.add(truststorePass,gbc) ;
		truststorePass.getDocument().addDocumentListener(this) ;
		
		
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 12 ;				
		gbc.weighty = 1 ;
		panel.add(new SizedPanel(20,20,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 13 ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		
		//Server Path:
		gbc = new GridBagConstraints() ;
		gbc.gridx = 1 ;
		gbc.gridy = 13 ;
		gbc.gridwidth = 2 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(serverPathLabel,gbc) ;

		//Establish respective size.;
		gbc = new GridBagConstraints() ;
		gbc.gridx = 3 ;
		gbc.gridy = 1 ;				
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		panel.add(new SizedPanel(10,10,getBackground()),gbc) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 4 ;
		gbc.gridy = 13 ;
		gbc.gridwidth = 4 ;
		gbc.gridheight = 1 ;
		gbc.fill = GridBagConstraints.BOTH ;
		gbc.anchor = GridBagConstraints.LINE_START ;
		panel.add(serverPath,gbc) ;
		serverPath.getDocument().addDocumentListener(this) ;

		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 14 ;				
		gbc.weighty = 1 ;
		panel.add(new SizedPanel(20,20,getBackground()),gbc) ;


		// The outer grid holds only the active checkbox at the top left and the inner panel
		// beneath it; the panel takes all extra space through its weights and gets 5 pixels of
		// internal padding each way.
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 0 ;
		gbc.anchor = GridBagConstraints.NORTHWEST ;
		gbc.fill = GridBagConstraints.NONE ;
		gbc.gridwidth = 1 ;
		gbc.gridheight = 1 ;
		add(active,gbc) ;
		active.addItemListener(this) ;
		
		gbc = new GridBagConstraints() ;
		gbc.gridx = 0 ;
		gbc.gridy = 1 ;
		gbc.fill = GridBagConstraints.BOTH ;
		gbc.gridwidth = 10 ;
		gbc.gridheight = 4 ;
		gbc.ipadx = 5 ;
		gbc.ipady = 5 ;
		gbc.weightx = 1 ;
		gbc.weighty = 1 ;
		add(panel,gbc) ;
	}
	
}
