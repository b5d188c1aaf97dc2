/*
 * Builds the output filename from a prefix with optional date and time suffixes, shows it in a
 * read-only sample field, and keeps the prefix and flags in the deployment's properties. The
 * suffixes are computed anew by setDateTime each time getFilename needs them. The flags are read
 * from properties rather than from the checkboxes. Each edit or checkbox change refreshes the
 * sample, tells the code-signing panel the filename changed, and stores the new value.
 */
package ca.bralevo.deploy;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.components.GroupedPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.Timestamp;
import java.time.LocalTime;
import java.util.Date;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class OutputOptions extends GroupedPanel implements DocumentListener, ItemListener {
  Deploy deployment;

  JTextField prefix = new JTextField(32);
  JCheckBox appendDate = new JCheckBox("Append Date (.yyyy.mm.dd)", false);
  JCheckBox appendTime = new JCheckBox("Append 24 hour time (.tttt)", false);
  JTextField sample = new JTextField(24);
  /**
   * Suffixes written by setDateTime, in the forms ".yyyy.mm.dd" and ".hhmm".
   */
  String date = "";
  String time = "";

  public OutputOptions(Deploy deployment) {
    super("Output Filename");
    this.deployment = deployment;

    // Loading happens before setupGUI attaches the listeners, so filling the fields here triggers
    // no property writes or code-signing updates.
    if (deployment.getProperties().wasCreated()) {
      doInitialSetup();
    }
    else {
      getProperties(deployment.getProperties());
    }

    setupGUI();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    sample.setText(getFilename());
    deployment.getCodeSigning().filenameUpdated();
    deployment.getProperties().set(Data.OUTPUT_PREFIX, prefix.getText());
  }

  public void doInitialSetup() {
    // An empty or never stored prefix is replaced by the project directory name.
    String stored = deployment.getProperties().get(Data.OUTPUT_PREFIX);
    if (stored == null || stored.equals("")) {
      prefix.setText(ProjectPath.getProjectDir(ProjectPath.getProjectPath()));
    }

    sample.setText(getCurrentFilename());
  }

  public void filenameUpdated() {
    sample.setText(getCurrentFilename());
  }

  /**
   * Adds ".jar" when the deployment creates a jar and ".zip" otherwise.
   */
  public String getCurrentFilename() {
    String ret = "";
    if (deployment.createJar()) {
      ret = getFilename() + ".jar";
    }
    else {
      ret = getFilename() + ".zip";
    }
    return ret;
  }

  /**
   * Returns the prefix followed by the date suffix and then the time suffix, as the stored flags
   * allow. With prefix "app" and both flags set at 09:05, the result is "app.yyyy.mm.dd.0905" with
   * the current date filled in. If either flag was never stored, only the prefix is returned.
   */
  public String getFilename() {
    String ret = prefix.getText();
    Properties props = deployment.getProperties();
    Boolean append_date = props.getBoolean(Data.OUTPUT_APPEND_DATE);
    Boolean append_time = props.getBoolean(Data.OUTPUT_APPEND_TIME);

    if (append_date == null || append_time == null) {
      return ret;
    }

    if (append_date || append_time) {
      setDateTime();
    }
    if (append_date) {
      ret += date;
    }
    if (append_time) {
      ret += time;
    }
    return ret;
  }

  public void getProperties(Properties properties) {
    prefix.setText(properties.get(Data.OUTPUT_PREFIX));
    Boolean append_date = properties.getBoolean(Data.OUTPUT_APPEND_DATE);
    Boolean append_time = properties.getBoolean(Data.OUTPUT_APPEND_TIME);
    // Missing flags default to checked.
    if (append_date == null) {
      append_date = true;
    }
    if (append_time == null) {
      append_time = true;
    }
    appendDate.setSelected(append_date);
    appendTime.setSelected(append_time);

    // The sample comes from the stored flags through getFilename, not from the checkboxes just
    // set.
    sample.setText(getCurrentFilename());
  }

  @Override
  public void insertUpdate(DocumentEvent de) {
    // Shows the name without the .jar or .zip suffix.
    sample.setText(getFilename());
    deployment.getCodeSigning().filenameUpdated();
    deployment.getProperties().set(Data.OUTPUT_PREFIX, prefix.getText());
  }

  @Override
  public void itemStateChanged(ItemEvent e) {
    Properties props = deployment.getProperties();
    // Both flags are set between setDelayWrite and write, and the sample is refreshed only
    // afterwards, because getFilename reads the flags from properties.
    props.setDelayWrite();
    props.set(Data.OUTPUT_APPEND_DATE, appendDate.isSelected());
    props.set(Data.OUTPUT_APPEND_TIME, appendTime.isSelected());
    props.write();
    sample.setText(getCurrentFilename());
    deployment.getCodeSigning().filenameUpdated();
  }

  @Override
  public void removeUpdate(DocumentEvent de) {
    sample.setText(getFilename());
    deployment.getCodeSigning().filenameUpdated();
    deployment.getProperties().set(Data.OUTPUT_PREFIX, prefix.getText());
  }

  /**
   * Timestamp.toString starts with "yyyy-mm-dd hh:mm:ss", so taking the text before the first
   * space and turning its dashes into dots gives ".yyyy.mm.dd".
   */
  public void setDateTime() {
    Timestamp timestamp = new Timestamp(new Date().getTime());
    String str = "";
    str = timestamp.toString();
    date = "." + str.substring(0, str.indexOf(' ')).replace('-', '.');

    LocalTime localTime = LocalTime.now();
    int hour = localTime.getHour();
    int minute = localTime.getMinute();

    // Hour and minute are each zero-padded to two digits, so 9:05 gives ".0905".
    time = ".";
    if (hour < 10) {
      time += "0" + hour;
    }
    else {
      time += hour;
    }
    if (minute < 10) {
      time += "0" + minute;
    }
    else {
      time += minute;
    }
  }

  /**
   * Writes all three values directly, whether or not the listeners have already stored them.
   */
  public void setProperties(Properties properties) {
    properties.set(Data.OUTPUT_PREFIX, prefix.getText());
    properties.set(Data.OUTPUT_APPEND_DATE, appendDate.isSelected());
    properties.set(Data.OUTPUT_APPEND_TIME, appendTime.isSelected());
  }

  /**
   * Puts the fields in an inner panel, then adds that panel with a 20-pixel margin. The prefix
   * sits in row 0 and stretches across columns 2 to 9, the two checkboxes take rows 4 and 5, and
   * the sample takes row 6.
   */
  public void setupGUI() {
    GridBagConstraints c;

    setLayout(new GridBagLayout());

    JPanel panel = new JPanel(new GridBagLayout());

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Prefix:"), c);

    c = new GridBagConstraints();
    c.gridx = 2;
    c.gridy = 0;
    c.gridwidth = 8;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    c.weightx = 1.0;
    panel.add(prefix, c);
    prefix.getDocument().addDocumentListener(this);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 4;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.LINE_START;
    panel.add(appendDate, c);
    appendDate.addItemListener(this);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 5;
    c.gridwidth = 4;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.LINE_START;
    panel.add(appendTime, c);
    appendTime.addItemListener(this);

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth = 2;
    c.gridheight = 1;
    c.anchor = GridBagConstraints.LINE_START;
    panel.add(new JLabel("Sample Filename:"), c);

    c = new GridBagConstraints();
    c.gridx = 2;
    c.gridy = 6;
    c.gridwidth = 8;
    c.gridheight = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    panel.add(sample, c);
    // The sample is display-only; it is derived each time and never stored.
    sample.setEditable(false);
    sample.setText(getCurrentFilename());

    c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.BOTH;
    c.insets = new Insets(20, 20, 20, 20);
    c.ipadx = 5;
    c.ipady = 5;
    c.weightx = 1.0;
    add(panel, c);
  }
}
