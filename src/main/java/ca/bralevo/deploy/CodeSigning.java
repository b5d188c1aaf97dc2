/*
 * Builds the Code Signing tab and keeps the deployment properties in step with every field. The
 * constructor either seeds defaults for a newly created properties file or loads the saved values,
 * and attaches listeners only after that. Each text change reaches edited(), which rewrites all
 * signing keys and refreshes the read-only sample name. The check boxes write only their own key.
 * Both passwords are stored only while the Make Secure property is explicitly false; otherwise
 * both are stored empty.
 */
package ca.bralevo.deploy;

import ca.bralevo.Platform;
import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.GroupedPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Jar signing options: jarsigner signs the built jar into the prefixed file name through the
 * timestamp authority. Every edit is written straight into the deployment properties.
 */
public class CodeSigning extends GroupedPanel implements ActionListener, DocumentListener, ItemListener {
  /**
   * Supplies the shared properties, the frame used by the keystore dialog and the output file name
   * shown in the sample.
   */
  Deploy deployment;

  JCheckBox active = new JCheckBox("Sign Jar", false);
  JLabel prefixLabel = new JLabel("Signed Prefix:");
  JTextField prefix = new JTextField(24);
  JLabel tsaLabel = new JLabel("Timestamp Authority:");
  JTextField tsa = new JTextField(24);
  JLabel keystoreLabel = new JLabel("Keystore:");
  JTextField keystore = new JTextField(24);
  JButton selectKeystore = new JButton("Select");
  JLabel keystorePassLabel = new JLabel("Keystore Password:");
  JPasswordField keystorePass = new JPasswordField(24);
  JCheckBox showPass = new JCheckBox("Show Passwords");
  JLabel aliasLabel = new JLabel("Alias:");
  JTextField alias = new JTextField(24);
  JLabel keyPassLabel = new JLabel("Key Password:");
  JPasswordField keyPass = new JPasswordField(24);
  JLabel sampleLabel = new JLabel("Signed Filename:");
  JTextField sample = new JTextField(24);

  /**
   * The password field's starting mask character, saved before anything changes it so setEchoChar
   * can restore it when Show Passwords is cleared; field initializers run in order, so
   * keystorePass already exists here.
   */
  char echoChar = keystorePass.getEchoChar();

  public CodeSigning(Deploy deployment) {
    super("Code Signing");
    this.deployment = deployment;

    // A newly created properties file gets defaults, which doInitialSetup also writes back; an
    // existing one is read into the fields.
    if (deployment.getProperties().wasCreated()) {
      doInitialSetup();
    }
    else {
      getProperties(deployment.getProperties());
    }

    // Listeners are attached here, after the fields are filled, so loading does not write back.
    setupGUI();
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == selectKeystore) {
      // A null result leaves the keystore field unchanged.
      String store = Platform.requestFile(deployment.getTFrame(), new File(ProjectPath.getSecurityPath()), "Select A Keystore");
      if (store != null) {
        // Setting the text fires the document listener, so the chosen path is stored through
        // edited().
        keystore.setText(store);
      }
    }
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    edited();
  }

  /**
   * Listeners are attached by now, so emptying a non-empty field also runs edited(); the two set
   * calls then leave both password keys empty whatever Make Secure says.
   */
  public void clear() {
    keystorePass.setText("");
    keyPass.setText("");
    deployment.getProperties().set(Data.SIGNING_KEYSTORE_PASS, "");
    deployment.getProperties().set(Data.SIGNING_KEY_PASS, "");
  }

  public void disableComponent() {
    setComponentsEnabled(false);
  }

  /**
   * Defaults for a fresh properties file: signing off, and nothing to sign with yet.
   */
  public void doInitialSetup() {
    // Listeners are not attached yet, so none of these setText calls reach edited(); that is why
    // setProperties is called explicitly at the end.
    active.setSelected(false);
    prefix.setText("signed-");
    tsa.setText("");
    keystore.setText("");
    keystorePass.setText("");
    alias.setText("");
    keyPass.setText("");
    showPass.setSelected(false);
    setEchoChar();
    setProperties(deployment.getProperties());
    filenameUpdated();
  }

  /**
   * Stores the edited fields and refreshes the sample, whose name follows the prefix.
   */
  public void edited() {
    // Every field is written, not only the one that changed, so the stored keys always mirror the
    // whole panel.
    setProperties(deployment.getProperties());
    filenameUpdated();
  }

  public void enableComponent() {
    setComponentsEnabled(true);
  }

  public void filenameUpdated() {
    sample.setText(getSignedFilename());
  }

  public char[] getKeyPassword() {
    return keyPass.getPassword();
  }

  public char[] getPassword() {
    return keystorePass.getPassword();
  }

  public void getProperties(Properties properties) {
    Boolean signing = properties.getBoolean(Data.SIGNING_ACTIVE);
    // getBoolean gives null for a key that is absent; null is shown as unchecked.
    active.setSelected(signing != null && signing);
    prefix.setText(properties.get(Data.SIGNING_PREFIX));
    tsa.setText(properties.get(Data.SIGNING_TSA));
    keystore.setText(properties.get(Data.SIGNING_KEYSTORE));
    // Under Make Secure the stored password is empty, so this field loads empty.
    keystorePass.setText(properties.get(Data.SIGNING_KEYSTORE_PASS));
    alias.setText(properties.get(Data.SIGNING_ALIAS));
    keyPass.setText(properties.get(Data.SIGNING_KEY_PASS));
    Boolean show = properties.getBoolean(Data.SIGNING_SHOW_PASS);
    showPass.setSelected(show != null && show);
    setEchoChar();
    filenameUpdated();
  }

  /**
   * The signing prefix put before the output file name.
   */
  public String getSignedFilename() {
    // Example: prefix "signed-" and output name "app.jar" give "signed-app.jar"; an empty prefix
    // gives the output name unchanged.
    return prefix.getText() + deployment.getOutput().getCurrentFilename();
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    edited();
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    if (e.getSource() == active) {
      // Check boxes write just their own key, unlike text edits, which rewrite every signing key.
      deployment.getProperties().set(Data.SIGNING_ACTIVE, active.isSelected());
    }
    else if (e.getSource() == showPass) {
      setEchoChar();
      deployment.getProperties().set(Data.SIGNING_SHOW_PASS, showPass.isSelected());
    }
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    edited();
  }

  public void setComponentsEnabled(boolean enabled) {
    JComponent[] components = { active, prefixLabel, prefix, tsaLabel, tsa, keystoreLabel, keystore, selectKeystore,
        keystorePassLabel, keystorePass, showPass, aliasLabel, alias, keyPassLabel, keyPass, sampleLabel, sample };
    for (int i = 0; i < components.length; i++) {
      components[i].setEnabled(enabled);
    }
  }

  public void setEchoChar() {
    // An echo character of zero makes a JPasswordField show its text; otherwise the saved mask is
    // restored.
    char echo = showPass.isSelected() ? (char)0 : echoChar;
    keystorePass.setEchoChar(echo);
    keyPass.setEchoChar(echo);
  }

  /**
   * As on the Remote Host tab, the passwords are stored only while Make Secure is off.
   */
  public void setProperties(Properties properties) {
    properties.set(Data.SIGNING_ACTIVE, active.isSelected());
    properties.set(Data.SIGNING_PREFIX, prefix.getText());
    properties.set(Data.SIGNING_TSA, tsa.getText());
    properties.set(Data.SIGNING_KEYSTORE, keystore.getText());
    properties.set(Data.SIGNING_ALIAS, alias.getText());
    Boolean makeSecure = properties.getBoolean(Data.MAKE_SECURE);
    // A missing Make Secure value counts as on, so passwords are written only when the key is
    // present and false.
    if (makeSecure == null || makeSecure) {
      properties.set(Data.SIGNING_KEYSTORE_PASS, "");
      properties.set(Data.SIGNING_KEY_PASS, "");
    }
    else {
      properties.set(Data.SIGNING_KEYSTORE_PASS, keystorePass.getText());
      properties.set(Data.SIGNING_KEY_PASS, keyPass.getText());
    }
    properties.set(Data.SIGNING_SHOW_PASS, showPass.isSelected());
  }

  /**
   * One row a field: label in column 0, field in column 1, and a button or box in column 2.
   */
  public void addRow(JPanel panel, int row, JComponent... cells) {
    for (int i = 0; i < cells.length; i++) {
      GridBagConstraints c = new GridBagConstraints();
      c.gridx = i;
      c.gridy = row;
      c.anchor = GridBagConstraints.LINE_START;
      // Only column 1 gets weightx 1.0 and horizontal fill, so the text fields take all spare
      // width while labels, buttons and boxes keep their preferred size.
      if (i == 1) {
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
      }
      panel.add(cells[i], c);
    }
  }

  public void setupGUI() {
    setLayout(new GridBagLayout());

    JPanel panel = new JPanel(new GridBagLayout());
    addRow(panel, 0, active);
    addRow(panel, 1, prefixLabel, prefix);
    addRow(panel, 2, tsaLabel, tsa);
    addRow(panel, 3, keystoreLabel, keystore, selectKeystore);
    addRow(panel, 4, keystorePassLabel, keystorePass, showPass);
    addRow(panel, 5, aliasLabel, alias);
    addRow(panel, 6, keyPassLabel, keyPass);
    addRow(panel, 7, sampleLabel, sample);
    // The sample only shows getSignedFilename and is never typed into.
    sample.setEditable(false);

    active.addItemListener(this);
    showPass.addItemListener(this);
    selectKeystore.addActionListener(this);
    // The sample is left out of this list, so setting its text in filenameUpdated does not call
    // edited() again.
    JTextField[] fields = { prefix, tsa, keystore, keystorePass, alias, keyPass };
    for (int i = 0; i < fields.length; i++) {
      fields[i].getDocument().addDocumentListener(this);
    }

    GridBagConstraints c = new GridBagConstraints();
    c.fill = GridBagConstraints.BOTH;
    // Insets run top, left, bottom, right: 20 pixels around the inner panel, 10 below it.
    c.insets = new Insets(20, 20, 10, 20);
    c.weightx = 1.0;
    add(panel, c);
  }
}
