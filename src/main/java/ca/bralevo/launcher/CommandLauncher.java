/*
 * Keeps a list of command strings saved in this window's properties as "commands.count" plus the
 * numbered keys "commands.0" to "commands.(count-1)", and runs a chosen command. The constructor
 * loads the saved list into the list model before the widgets are built. Add appends to the model
 * and writes one new key. Remove reorders the keys in one batch: it deletes the highest key, then
 * rewrites the count and every remaining key from the model. Selecting a row copies it into the
 * text field, which Launch then runs, echoing the command's output on a background thread.
 */
package ca.bralevo.launcher;

import ca.bralevo.ProjectPath;
import ca.bralevo.Properties;
import ca.bralevo.StreamsOutput;
import ca.bralevo.SystemTool;
import ca.bralevo.components.TFrame;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *
 * Allows the user to keep a list of commands, to add commands
 * to it and remove them using the corresponding buttons, and
 * to launch the entered command with the 'Launch' button.
 *
 */

public class CommandLauncher extends TFrame
                              implements  ListSelectionListener
{

    /**
     * Assigned in the constructor, so it points at the most recently built window.
     */
    public static CommandLauncher instance;

    public static Properties properties;

    public static String  className = "CommandLauncher";

    /**
     * Backs the visible list; its row order is the numbering of the "commands." keys.
     */
    DefaultListModel<String>  model   = new DefaultListModel<String>();

    JList<String>           list    = new JList<String>(model);

    JTextField          commandText   = new JTextField();

    JButton             addButton     = new JButton("Add");

    JButton             removeButton  = new JButton("Remove");

    JButton             launchButton  = new JButton("Launch");

    boolean             debug     = true;


    /**
     *
     * Constructor
     *
     */
    public CommandLauncher()
    {
        super(ProjectPath.getPropertiesPath() + className);
        CommandLauncher.instance = this;
        CommandLauncher.properties = CommandLauncher.instance.getProperties();
        // Only keys below this count are read, so keys left above it are ignored.
        int cnt = properties.getIntOrZero("commands.count");
        get(cnt, "commands.");

        setupGui();
    }

    /**
     *
     * <br>actionPerformed
     *
     * @param e ActionEvent
     */
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == addButton)
        {
            // Duplicates and empty text are accepted; each gets its own key.
            model.addElement(commandText.getText());
            int newSize = model.getSize();
            properties.set("commands.count", newSize);
            // The new row's index is size minus one; with three rows saved, Add writes count 4 and
            // key "commands.3".
            properties.set("commands." + (newSize - 1), commandText.getText());
        }
        else if (e.getSource() == removeButton)
        {
            // Turned on before the count and key rewrites below, which end with the explicit
            // write() call.
            properties.setDelayWrite(true);
            // The highest key goes because the list is about to lose one row. With rows 0 to 3 and
            // row 1 selected, "commands.3" is deleted and rows 0, 2 and 3 are rewritten as
            // "commands.0" to "commands.2" with count 3. An empty model asks for "commands.-1",
            // which is reported as not found.
            if (properties.deleteByKey("commands." + (model.getSize() - 1)))
                System.out.println("Deleted key: commands." + (model.getSize() - 1));
            else
                System.out.println("Unable to delete key: not found.");
            // The selected row goes, even among duplicate commands. If nothing is selected, the last
            // key is still deleted.
            if (list.getSelectedIndex() >= 0)
                model.removeElementAt(list.getSelectedIndex());
            properties.set("commands.count", model.getSize());
            for (int i = 0; i < model.getSize(); i++)
                properties.set("commands." + i, model.get(i));
            properties.write();
            commandText.setText("");
        }
        else if (e.getSource() == launchButton)
        {
            // An empty field launches nothing.
            if (!commandText.getText().equals(""))
            {
                SystemTool   tool      = new SystemTool();
                tool.run(commandText.getText());
                Process      proc      = tool.getProcess();
                StreamsOutput sOut      = new StreamsOutput(proc);
                // Polls on a thread of its own until all of the command's output is read, so the
                // window stays live meanwhile.
                new Thread(() -> {
                    String nextOutput;
                    while(sOut.hasMore())
                    {
                        nextOutput = sOut.getNext();
                        if (nextOutput != null)
                            System.out.println(nextOutput);
                    }
                }, "Launch").start();
            }
        }
    }

    /**
     *
     * <br>createAndShowGUI
     *
     */
    public static void createAndShowGUI()
    {
        // Must run on the Swing event thread, which launch() arranges.
        instance = new CommandLauncher();
        instance.setVisible(true);
    }

    /**
     *
     * <br>Get
     *
     * @param cnt int
     * @param base String
     */
    private void get(int cnt, String base)
    {
        String argN = "";
        // Rows keep their key order, so row i comes from key base + i; a count of 0 leaves the
        // list empty.
        for (int i = 0; i < cnt; i++)
        {
            argN = properties.get(base + i);
            model.addElement(argN);
        }
    }

    /**
     *
     * <br>getInstance
     *
     * @return CommandLauncher
     */
    public static CommandLauncher getInstance()
    {
        return instance;
    }

    /**
     *
     * <br>launch
     *
     */
    public static void launch()
    {
        // Defers building the window to the Swing event dispatch thread.
        SwingUtilities.invokeLater(() -> { createAndShowGUI(); });
    }

    /**
     *
     * <br>main
     *
     * @param args String[]
     */
    public static void main(String[] args)
    {
        launch();
    }

    /**
     *
     * <br>setupGui
     *
     */
    public void setupGui()
    {
        JScrollPane scrollPane = new JScrollPane (list, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        // Hooks valueChanged, which mirrors every selection into the text field.
        list.addListSelectionListener(this);
        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
        JPanel bottomPanel = new JPanel(new BorderLayout());
        JPanel commandPanel = new JPanel(new BorderLayout());
        commandPanel.add(new JLabel("Command: "), BorderLayout.WEST);
        commandPanel.add(commandText, BorderLayout.CENTER);
        bottomPanel.add(commandPanel, BorderLayout.NORTH);
        JPanel buttonPanel = new JPanel(new GridLayout(0, 3));
        buttonPanel.add(addButton);
        buttonPanel.add(removeButton);
        buttonPanel.add(launchButton);
        bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
        this.add(bottomPanel, BorderLayout.SOUTH);
        this.validate();
        // The buttons share this one handler, which tells them apart by event source.
        addButton.addActionListener(this);
        removeButton.addActionListener(this);
        launchButton.addActionListener(this);
        // Closing the window calls System.exit, which also ends any running Launch output thread.
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    }

    /**
     *
     * <br>valueChanged
     *
     * @param e ListSelectionEvent
     */
    public void valueChanged(ListSelectionEvent e)
    {
        // When the selection is cleared, getSelectedValue returns null and setText(null) empties
        // the field.
        commandText.setText(list.getSelectedValue());
    }

}
