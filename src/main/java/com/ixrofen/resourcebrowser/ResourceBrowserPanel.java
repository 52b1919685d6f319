/*
 * Shows the resources of a ResourceManager in a Swing panel. A connection area takes host, user
 * and password, connect() asks the manager for a starting path, and refresh() lists the current
 * directory into the table and rebuilds the path combo from it. Double clicks move up or down the
 * tree, and selecting a file row copies its path into the editable file combo; typing or picking a
 * path there navigates to it and keeps a short history. Buttons from the ActionModel are disabled
 * until connect and again after disconnect. Listeners are attached in addNotify and removed in
 * removeNotify, which also disconnects. The file chosen in the combo can be read or written with
 * getSelectedContentFile and setSelectedContentFile, and State saves and restores the connection
 * fields and the file history.
 */
package com.ixrofen.resourcebrowser;

import com.ixrofen.resourcebrowser.actions.DeleteAction;
import com.ixrofen.resourcebrowser.actions.LockAction;
import com.ixrofen.resourcebrowser.actions.NewAction;
import com.ixrofen.resourcebrowser.actions.RenameAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A simple browser implemenation
 */
public class ResourceBrowserPanel
    extends JPanel
    implements ActionListener, ListSelectionListener,
    MouseListener {

    /*
     *   --------------------  C O N N E C T I O N  -----------------------
     */

    JLabel lblUser = new JLabel();
    /**
     * Read by connect and getState and filled by setState; connect rejects an empty user only
     * while this field is enabled.
     */
    protected JTextField tfUser = new JTextField();
    JLabel lblPassword = new JLabel();
    /**
     * Its text is passed to the manager's connect and copied into the State by getState.
     */
    protected JPasswordField tfPassword = new JPasswordField();
    JLabel lblHost = new JLabel();
    /**
     * connect refuses to run with an empty host and shows a message instead.
     */
    protected JTextField tfHost = new JTextField();
    /**
     * Its label switches between "Connect" and "Close", and actionPerformed reads that label to
     * decide whether a click connects or disconnects.
     */
    JButton connectButton = new JButton();

    JLabel lblFile = new JLabel();
    JScrollPane scrollPane = new JScrollPane();

    TitledBorder contentBorder;

    /**
     * A single renderer instance shared by every column of the table.
     */
    BrowserRenderer renderer = new BrowserRenderer();

    /**
     * Every column class gets the same BrowserRenderer, and no cell can be edited, so a double
     * click reaches mouseClicked instead of opening a cell editor.
     */
    JTable table = new JTable() {

        public TableCellRenderer getDefaultRenderer(Class columnClass) {
            return renderer;
        }

        public boolean isCellEditable(int rowIndex, int colIndex) {
            return false;
        }
    };

    /**
     * Editable history of file paths; picking or typing an entry navigates to it in
     * actionPerformed.
     */
    JComboBox fileCombo = new JComboBox();
    JLabel lblPath = new JLabel();
    /**
     * Replaced on each refresh with the directory prefixes of currentPath.
     */
    JComboBox pathCombo = new JComboBox();
    /**
     * Receives one button per action in initActions.
     */
    JPanel actionPanel = new JPanel();
    Border controlTextBorder;
    TitledBorder blankBorder;
    BoxLayout boxLayout =
        new BoxLayout(actionPanel, BoxLayout.X_AXIS);

    /**
     * Set once by the constructor, which throws on null.
     */
    ResourceManager resourceManager;
    /**
     * Created lazily by getActionModel.
     */
    private ActionModel actionModel = null;
    /**
     * Optional; while null, file rows show fileIcon and their plain name.
     */
    private FileResourceView fileResourceView = null;
    /**
     * Keeps initActions from adding the buttons again when addNotify runs more than once.
     */
    private boolean actionsInitialized = false;

    /**
     * Directory shown in the table; refresh makes sure it ends with "/".
     */
    private String currentPath = "/";
    /**
     * Starting path returned by connect; no ".." row is shown here, so double clicks cannot climb
     * above it.
     */
    private String homePath = "/";
    /**
     * Source of the last file row selected in the table, paired with the file combo path by
     * getSelectedResource.
     */
    private Object selectedSource;
    private boolean connected = false;

    static {
        // Prints a fixed notice to standard output once, when the class is loaded.
        System.out.println("JResourceBrowser - 30 Day Evaluation Version" +
            "\n(c) 2004 Example Vendor : http://www.vendor.example");
    }

    /*
     *   -----------------------  R E S O U R C E S  -------------------------
     */

    static ImageIcon fileIcon =
        new ImageIcon(ClassLoader.getSystemResource("images/document.png"));
    /**
     * Both icons are loaded from the system class path when the class loads and are used by
     * BrowserRenderer.
     */
    static ImageIcon folderIcon =
        new ImageIcon(ClassLoader.getSystemResource("images/folder_closed.png"));

    /**
     * Added to the panel only when the manager supports connections.
     */
    JPanel connectionPanel = new JPanel();
    JPanel browserPanel = new JPanel();
    BorderLayout borderLayout = new BorderLayout();
    GridBagLayout connectionLayout = new GridBagLayout();
    GridBagLayout browserLayout = new GridBagLayout();
    Border emptyBorder;
    TitledBorder connectionBorder;
    Border browserBaseBorder;
    TitledBorder browserBorder;

    /*
     *   -----------------  C O N S T R U C T O R S  ------------------------
     */

    /**
     * Create a browser related to a ResourceManager implementation.
     * Also called the Loader or the Browser
     *
     * @param manager a non null ResourceManager used by this Loader
     */

    public ResourceBrowserPanel(ResourceManager manager) {
        // Same as the two-argument constructor with no saved state.
        this(manager, null);
    }

    /**
     * Create a browser related to a ResourceManager implementation.
     * Also called the Loader or the Browser
     *
     * @param manager a non null ResourceManager used by this Loader
     * @param state a state file contain the last configuration of this
     * Loader
     */

    public ResourceBrowserPanel(ResourceManager manager,
                                State state) {
        // Assigned before initLayout, which reads the manager through getResourceManager; a null
        // manager throws right after, so no panel is returned.
        resourceManager = manager;

        if (manager == null) {
            throw new RuntimeException("Illegal null manager");
        }

        // Any failure while building the layout or restoring state is printed and swallowed, so
        // the panel may be only partly set up.
        try {
            initLayout();
            if (state != null) {
                setState(state);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     *   ---------------------  S T A T E  ----------------------------------
     */

    /**
     * Restore a particular configuration state
     *
     * @param state a non null state
     */

    public void setState(State state) {
        // Only keys present in the state are applied; missing ones leave the current field values.
        if (state == null) {
            throw new RuntimeException("Illegal null state");
        }

        if (state.hasKey(State.HOST_KEY)) {
            tfHost.setText((String)state.getValue(State.HOST_KEY));
        }

        if (state.hasKey(State.USER_KEY)) {
            tfUser.setText((String)state.getValue(State.USER_KEY));
        }

        if (state.hasKey(State.PASSWORD_KEY)) {
            tfPassword.setText((String)state.getValue(State.PASSWORD_KEY));
        }

        // Index 0 holds the selected entry and the rest the history, the layout getState writes.
        // For example {"/a/x", "/a/x", "/b/y"} adds "/a/x" and "/b/y" and selects "/a/x".
        if (state.hasKey(State.FILES_KEY)) {
            String []files = (String [])state.getValue(State.FILES_KEY);
            // Items are appended to what the combo already holds.
            for (int i=1;i<files.length;i++) {
                fileCombo.addItem(files[i]);
            }
            fileCombo.setSelectedItem(files[0]);
        }
    }

    /**
     * It is possible to store the last configuration state to
     * restore it the next time by a call to {@link #setState}
     *
     * @return the last used state
     */

    public State getState() {
        // Builds a new State from the current field values each time.
        State state = new State();
        state.putValue(State.HOST_KEY, tfHost.getText());
        state.putValue(State.USER_KEY, tfUser.getText());
        state.putValue(State.PASSWORD_KEY, tfPassword.getText());
        // One slot more than the combo holds: slot 0 is the selected item, which may be null, then
        // every history entry in order. Items "/a" and "/b" with "/b" selected give {"/b", "/a",
        // "/b"}.
        String []files = new String[fileCombo.getItemCount()+1];
        files[0] = (String)fileCombo.getSelectedItem();
        for (int i=0;i<fileCombo.getItemCount();i++) {
            files[i+1] = (String)fileCombo.getItemAt(i);
        }
        state.putValue(State.FILES_KEY, files);

        return state;
    }

    /*
     *   ------------------  A C T I O N   M O D E L  ------------------------
     */

    /**
     * Return the manager of all availables actions on contents or files
     *
     * @return the actions manager
     */

    public ActionModel getActionModel() {
        // The first call builds the model and adds the default actions; later calls return the
        // same instance.
        if (actionModel == null) {
            actionModel = new ActionModel();
            initDefaultUserActions(actionModel);
        }
        return actionModel;
    }

    /*
     *   -----------------   F I L E   V I E W  -------------------------------
     */

    /**
     * Override the file view manager
     *
     * @param fileResourceView a file view
     */

    public void setFileResourceView(FileResourceView fileResourceView) {
        // Read by BrowserRenderer on the next repaint; null returns file rows to the default icon
        // and name.
        this.fileResourceView = fileResourceView;
    }

    /*
     *   ---------------  D E F A U L T   A C T I O N S  ---------------------
     */

    /**
     * Add the default available user actions bound to a particular resource manager.
     *
     * @param actionModel a non null action model.
     */

    protected void initDefaultUserActions(ActionModel actionModel) {
        // Create a New file
        actionModel.addAction(new NewAction());
        // Rename a file
        actionModel.addAction(new RenameAction());
        // Delete a file
        actionModel.addAction(new DeleteAction());
        // Lock/Unlock a file
        if (getResourceManager().isLockSupported()) {
            // The lock action is offered only when the manager reports lock support.
            actionModel.addAction(new LockAction());
        }
    }

    /*
     *   --------------------------  S E T U P   ----------------------------
     */

    public void addNotify() {
        // Listeners are added each time the panel becomes displayable and removed in removeNotify,
        // so moving the panel does not register them twice.
        super.addNotify();
        connectButton.addActionListener(this);
        table.getSelectionModel().addListSelectionListener(this);
        table.addMouseListener(this);
        fileCombo.addActionListener(this);
        pathCombo.addActionListener(this);
        // Runs before the model is bound to this panel, and on its first call leaves every action
        // disabled.
        initActions();
        getActionModel().setBrowserPanel(this);
        // connected can already be true here when connect ran before the panel was first shown,
        // for example from a content call, so the actions disabled by initActions are turned back
        // on.
        if (connected) {
            getActionModel().setEnabledAll(true);
        }
    }

    /**
     * Besides detaching listeners, this disconnects the manager and empties the table, so a panel
     * that is removed and added again starts disconnected.
     */
    public void removeNotify() {
        super.removeNotify();
        connectButton.removeActionListener(this);
        table.getSelectionModel().removeListSelectionListener(this);
        table.removeMouseListener(this);
        fileCombo.removeActionListener(this);
        pathCombo.removeActionListener(this);
        disconnect();
        getActionModel().setBrowserPanel(null);
    }

    /*
     *   ------------------  I N T E R N A L S  ---------------------------
     */

    private void initActions() {
        // The buttons are built only on the first call and every action starts disabled until
        // connect succeeds.
        if (!actionsInitialized) {
            ActionModel am = getActionModel();
            for (int i = 0; i < am.size(); i++) {
                Action a = am.getActionAt(i);
                actionPanel.add(new JButton(a));
            }
            am.setEnabledAll(false);
        }
        actionsInitialized = true;
    }

    /*
     *   ---------------------  ACCESSORS  -------------------------------
     */

    /**
     * Return the current bound resource manager implementation
     *
     * @return the resource manager
     */

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /**
     * Column 0 of the selected row: the ".." String or a ResourceItem, or null when nothing is
     * selected.
     */
    private Object selectedValue() {
        int rowIndex = table.getSelectedRow();
        if (rowIndex == -1) {
            return null;
        }
        return table.getModel().getValueAt(rowIndex, 0);
    }

    /*
     *   --------------------  M O U S E  L I S T E N E R  -------------------
     */

    public void mouseClicked(MouseEvent e) {
        // Only double clicks navigate. The only String rows are "..", which drops the last path
        // segment: "/a/b/" becomes "/a/b", whose last "/" is at index 2, giving "/a/"; "/a/" gives
        // "/". A failed refresh restores the previous path.
        if (e.getClickCount() == 2) {
            if (selectedValue() instanceof String) {
                // Parent path
                String oldPath = currentPath;
                if ("..".equals(selectedValue())) {
                    int lastIndex = currentPath.substring(0, currentPath.length() - 1).lastIndexOf("/");
                    currentPath = currentPath.substring(0, lastIndex + 1);
                }
                if (!refresh()) {
                    currentPath = oldPath;
                }
            } else {
                // A null selection fails the instanceof test above and ends here, as do file rows;
                // only directories are entered, and refresh adds the trailing slash to their path.
                ResourceItem item = (ResourceItem)selectedValue();
                if (item == null || item.isFile()) {
                    return;
                }
                // Go down
                String oldPath = currentPath;
                currentPath = item.getPath();
                if (!refresh()) {
                    currentPath = oldPath;
                }
            }
        }
    }

    /**
     * The remaining MouseListener methods are required by the interface and do nothing.
     */
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /*
     *   ----------  P U B L I C   A C T I O N S  --------------------
     */

    /**
     * Return the selected resource item
     *
     * @return the selected resource
     */

    public ResourceItem getSelectedResource() {
        // The path comes from the file combo, not from the table row, so a path typed into the
        // combo is used as is, together with the source of the last file row selected.
        return new BasicResourceItem(getSelectedPathFile(), selectedSource);
    }

    /**
     * Return the path file bound to the current selection
     *
     * @return a string path
     */

    public String getSelectedPathFile() {
        // Null when nothing is chosen; may also be a typed path that is not in the history.
        return (String)fileCombo.getSelectedItem();
    }

    /**
     * Set the selected file content
     *
     * @param content some bytes
     * @param shouldDisconnect true to disconnect after this call
     * @return true if the job is done
     */

    public boolean setSelectedContentFile(byte[] content, boolean shouldDisconnect) {
        // Connects on demand, which may show the missing host or user dialogs. A ResourceException
        // yields false, and when asked the finally block disconnects after success as well as
        // failure without changing the returned value.
        if (connect()) {
            try {
                ResourceItem item = getSelectedResource();
                resourceManager.setContent(item, content);
                return true;
            } catch (ResourceException e) {
            } finally {
                if (shouldDisconnect) {
                    disconnect();
                }
            }
        }

        return false;
    }

    /**
     * Return the selected file content
     *
     * @return the selected file content
     */

    public byte[] getSelectedContentFile(boolean shouldDisconnect) {

        // Returns null when connect fails, when no file is chosen or when the manager throws; the
        // requested disconnect also runs for the early null return inside the try.
        if (!connect()) {
            return null;
        }

        try {
            if (fileCombo.getSelectedItem() == null) {
                return null;
            }

            ResourceItem item = getSelectedResource();
            return resourceManager.getContent(item);
        } catch (ResourceException e) {

        } finally {
            if (shouldDisconnect) {
                disconnect();
            }
        }

        return null;
    }

    /**
     * Create a new file
     */

    public void newFile() {
        // A null answer means the dialog was cancelled. Only ResourceItem rows are compared by
        // name, so the ".." row never blocks a name.
        String file =
            JOptionPane.showInputDialog(this, "New file");
        if (file != null) {
            TableModel tm = table.getModel();
            for (int i = 0; i < tm.getRowCount(); i++) {
                Object value = tm.getValueAt(i, 0);
                if (value instanceof ResourceItem && ((ResourceItem)value).getName().equals(file)) {
                    JOptionPane.showMessageDialog(this, "This file is used");
                    return;
                }
            }
            try {
                // The file is created in the listed directory by writing a content of one space
                // character; the listing is refreshed whether or not this worked.
                ResourceItem item = new BasicResourceItem(currentPath + file, null);
                resourceManager.setContent(item, " ".getBytes());
            } catch (ResourceException ex) {
                JOptionPane.showMessageDialog(this, "Can't create a new file");
            }
            refresh();
        }
    }

    /**
     * Delete the selected file
     */

    public void deleteFile() {
        // The item path comes from the file combo. showConfirmDialog returns YES_OPTION for Yes,
        // which has the same value as OK_OPTION, so a Yes answer deletes.
        ResourceItem item = getSelectedResource();
        if (JOptionPane.showConfirmDialog(this, "Confirm delete " + item.getPath() + " ?") == JOptionPane.OK_OPTION) {
            try {
                resourceManager.deleteFile(item);
            } catch (ResourceException ex) {
                JOptionPane.showMessageDialog(this, "Can't delete this file");
            }
            refresh();
        }
    }

    /**
     * Rename the selected file
     */

    public void renameFile() {
        // The dialog starts with the current name; the new path is built from the listed directory
        // and the entered name, not from the item's own path.
        ResourceItem item = getSelectedResource();
        String name = JOptionPane.showInputDialog(this, item.getName(), item.getName());
        if (name != null) {
            try {
                resourceManager.renameFile(item, currentPath + name);
            } catch (ResourceException ex) {
                JOptionPane.showMessageDialog(this, "Can't rename this file");
            }
            refresh();
        }
    }

    /**
     * valueChanged names the lock action "Unlock" when the selected row is locked and "Lock"
     * otherwise, so that name picks the call made here.
     */
    public void lockUnlockFile() {
        ResourceItem item = getSelectedResource();
        // Only a result equal to "Lock" locks the item; any other value, including null, unlocks
        // it.
        if (!"Lock".equals(getActionModel().getActionName(LockAction.class, "Lock"))) {
            unlock(item);
        } else {
            lock(item);
        }
    }

    /**
     * Failures are reported in a dialog and the listing is not refreshed.
     */
    private void unlock(ResourceItem item) {
        try {
            resourceManager.lock(item, false);
        } catch (ResourceException ex) {
            JOptionPane.showMessageDialog(this, "Can't unlock this file");
        }
    }

    /**
     * Same as unlock but asks the manager to set the lock.
     */
    private void lock(ResourceItem item) {
        try {
            resourceManager.lock(item, true);
        } catch (ResourceException ex) {
            JOptionPane.showMessageDialog(this, "Can't lock this file");
        }
    }

    /*
     *   ---------------------  A C T I O N   L I S T E N E R  --------------------
     */

    public void actionPerformed(ActionEvent e) {

        // A path without a trailing slash is split into directory and name: "/docs/a.txt" gives
        // currentPath "/docs/" and name "a.txt"; the directory is listed and the matching row
        // selected. A path with no "/" is not navigated but still enters the history.
        if (e.getSource() == fileCombo) {
            String file = (String)fileCombo.getSelectedItem();

            if (!file.endsWith("/")) {
                int lastIndex = file.lastIndexOf("/");

                if (lastIndex > -1) {
                    currentPath = file.substring(0, lastIndex + 1);
                    String fileName = file.substring(lastIndex + 1);

                    refresh();

                    // Row 0 is the ".." row only below the home path; the search starts after it
                    // there.
                    for (int i = homePath.equals(currentPath) ? 0 : 1; i < table.getModel().getRowCount(); i++) {
                        ResourceItem item = (ResourceItem)table.getModel().getValueAt(i, 0);
                        if (fileName.equals(item.getName())) {
                            // valueChanged detaches the listener itself while it updates the combo,
                            // so the selection change cannot run this handler again.
                            table.getSelectionModel().setSelectionInterval(i, i);
                            break;
                        }
                    }
                }

                // Paths already in the history are not added twice.
                for (int i = 0; i < fileCombo.getItemCount(); i++) {
                    String entry = (String)fileCombo.getItemAt(i);
                    if (entry.equals(file)) {
                        return;
                    }
                }

                // The oldest entry is dropped only when more than 20 are held, so the history
                // peaks at 21 entries.
                if (fileCombo.getItemCount() > 20) {
                    fileCombo.removeItemAt(0);
                }

                fileCombo.addItem(file);
            } else {
                // A path ending in "/" is a directory: it is listed but not recorded in the
                // history.
                currentPath = file;
                refresh();
            }
        } else if (e.getSource() == pathCombo) {
            // An empty selection falls back to the root.
            currentPath = (String)pathCombo.getSelectedItem();
            if (currentPath == null) {
                currentPath = "/";
            }
            refresh();

        } else {
            // The label tells the state: "Connect" opens a connection, anything else closes it.
            // disconnect resets the label too, but only while connected.
            if ("Connect".equals(connectButton.getLabel())) {
                connect();
            } else {
                connectButton.setLabel("Connect");
                disconnect();
            }
        }
    }

    /**
     * Also fires when refresh or disconnect replaces the model and clears the selection; then
     * selectedValue is null and nothing changes.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (selectedValue() instanceof ResourceItem) {
            ResourceItem item = (ResourceItem)selectedValue();
            if (item == null) {
                return;
            }

            // Keeps the lock action's name in step with the selected row for lockUnlockFile.
            if (item.isLocked()) {
                getActionModel().setActionName(LockAction.class, "Unlock");
            } else {
                getActionModel().setActionName(LockAction.class, "Lock");
            }

            // Only file rows update the combo and the stored source. The combo listener is
            // detached while the path is set so this does not run actionPerformed and navigate
            // again.
            if (item.isFile()) {
                selectedSource = item.getSource();
                fileCombo.removeActionListener(this);
                fileCombo.setSelectedItem(item.getPath());
                fileCombo.addActionListener(this);
            }
        }
    }

    /*
     *   ----------------  C O N N E C T I O N  ----------------------
     */

    /**
     * Connect using the host and user informations
     */

    public boolean connect() {
        // Returns at once when already connected, so content calls can call this each time.
        if (connected) {
            return true;
        }

        if ("".equals(tfHost.getText())) {
            JOptionPane.showMessageDialog(this, "No host ?");
            return false;
        }

        if (tfUser.isEnabled() && "".equals(tfUser.getText())) {
            JOptionPane.showMessageDialog(this, "No users ?");
            return false;
        }

        // The path returned by the manager becomes both the current and the home path. connected
        // is set even when this first refresh fails, as refresh only shows its error and returns
        // false.
        try {
            currentPath =
                resourceManager.connect(tfHost.getText(), tfUser.getText(), tfPassword.getText());
            homePath = currentPath;
            connectButton.setLabel("Close");
            refresh();
            fileCombo.setEnabled(true);
            pathCombo.setEnabled(true);
            connected = true;
            getActionModel().setEnabledAll(true);
            return true;
        } catch (ResourceException e) {
            JOptionPane.showMessageDialog(this, "Can't connect : " + e.getMessage());

        }
        return false;
    }

    /**
     * Returns false after showing the error, and callers restore their previous path; the trailing
     * slash is added before listing, even when listing then fails.
     */
    private boolean refresh() {
        try {
            if (!currentPath.endsWith("/")) {
                currentPath += "/";
            }
            ResourceItem[] resources = resourceManager.list(new BasicResourceItem(currentPath, null)).toArray();

            // A new model each time; its two columns are both filled with the resource so the
            // renderer can show name and size from the same object.
            DefaultTableModel dtm = new DefaultTableModel(
                new String[]{"Name", "Size (byte)"}, 0);
            // The ".." row exists only below the home path, which is why the combo handler skips
            // row 0 there.
            if (!homePath.equals(currentPath)) {
                dtm.addRow(new Object[]{"..", null, null});
            }
            for (int i = 0; i < resources.length; i++) {
                dtm.addRow(new Object[]{resources[i], resources[i], resources[i]});
            }
            table.setModel(dtm);
            // Builds the path combo from each prefix: "/a/b/" gives "/a/" and "/a/b/", with "/"
            // first only when home is the root. The last prefix, the current directory, is shown.
            StringTokenizer st = new StringTokenizer(currentPath, "/");
            StringBuffer sb = new StringBuffer();
            ArrayList<String> items = new ArrayList<String>();
            if ("/".equals(homePath)) {
                items.add("/");
            }
            while (st.hasMoreTokens()) {
                sb.append("/");
                sb.append(st.nextToken());
                items.add(sb.toString() + "/");
            }

            DefaultComboBoxModel model = new DefaultComboBoxModel(items.toArray());
            // For the root no tokens exist, sb stays empty and "/" is selected.
            model.setSelectedItem(sb.toString() + "/");
            pathCombo.setModel(model);
            return true;
        } catch (ResourceException e) {
            JOptionPane.showMessageDialog(this, "Error : " + e.getMessage());
        }

        return false;
    }

    /**
     * Disconnection process.
     */

    public void disconnect() {
        // Does nothing when not connected, so removeNotify and the button can both call it.
        if (!connected) {
            return;
        }

        // Disconnect actions
        getActionModel().setEnabledAll(false);

        connected = false;

        resourceManager.disconnect();

        // Leaves an empty two-column table until the next connect.
        table.setModel(new DefaultTableModel(
            new Object[]{"Name", "Size"}, 0));

        fileCombo.setEnabled(false);
        pathCombo.setEnabled(false);
        connectButton.setLabel("Connect");
    }

    /*
     *   -----------------  L A Y O U T   M A N A G E M E N T  --------------------
     */

    private void initLayout() throws Exception {
        // Builds the borders, then lays out the connection panel (host row, user and password row,
        // connect button row) and the browser panel (file combo, path combo, action buttons, then
        // the table, which takes all extra space). The combos stay disabled until connect, and
        // single selection lets selectedValue rely on getSelectedRow.
        contentBorder = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 1), "Content");
        controlTextBorder = BorderFactory.createLineBorder(SystemColor.controlText, 1);
        blankBorder = new TitledBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 1), "");
        emptyBorder = BorderFactory.createEmptyBorder();
        connectionBorder = new TitledBorder(BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 2), "Connection");
        browserBaseBorder = BorderFactory.createLineBorder(UIManager.getColor("controlShadow"), 2);
        browserBorder = new TitledBorder(browserBaseBorder, "Browser");
        connectButton.setActionCommand("jButton1");
        connectButton.setText("Connect");
        tfHost.setText("");
        lblUser.setText("User");
        this.setLayout(borderLayout);
        tfUser.setText("");
        lblPassword.setText("Password");
        lblHost.setText("Host");
        lblFile.setText("File");
        scrollPane.setBorder(contentBorder);
        fileCombo.setEditable(true);
        this.setDebugGraphicsOptions(0);
        lblPath.setText("Path");
        actionPanel.setLayout(boxLayout);
        actionPanel.setBorder(blankBorder);
        connectionPanel.setLayout(connectionLayout);
        browserPanel.setLayout(browserLayout);
        connectionPanel.setBorder(connectionBorder);
        browserPanel.setBorder(browserBorder);
        if (getResourceManager().isConnectionSupported()) {
            this.add(connectionPanel, BorderLayout.NORTH);
        }
        browserPanel.add(scrollPane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0
            , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 6, 20, 22), 0, 0));
        scrollPane.getViewport().add(table, null);
        connectionPanel.add(lblHost, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        connectionPanel.add(tfPassword, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 5, 0, 17), 0, 0));
        connectionPanel.add(lblUser, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 10, 0, 0), 0, 0));
        connectionPanel.add(tfUser, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(6, 15, 0, 0), 0, 0));
        connectionPanel.add(tfHost, new GridBagConstraints(1, 0, 3, 1, 1.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 17), 421, 0));
        connectionPanel.add(connectButton, new GridBagConstraints(0, 2, 3, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 7, 1, 73), 0, 0));
        connectionPanel.add(lblPassword, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(8, 15, 0, 28), 2, 0));
        this.add(browserPanel, BorderLayout.CENTER);
        browserPanel.add(fileCombo, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 15, 0, 22), 0, 0));
        browserPanel.add(lblFile, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(12, 6, 0, 0), 0, 0));
        browserPanel.add(pathCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(8, 13, 0, 22), 0, 0));
        browserPanel.add(lblPath, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
            , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 6, 0, 0), 0, 0));
        browserPanel.add(actionPanel, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
            , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(4, 6, 1, 22), 0, 0));

        pathCombo.setEnabled(false);
        fileCombo.setEnabled(false);

        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    /*
     *   -------------------  R E N D E R E R  ---------------------------
     */

    /*
     * Render ResourceItem elements
     */

    class BrowserRenderer
        implements TableCellRenderer {

        /**
         * One label is reused for every cell; it is opaque so the selection colours set below are
         * painted.
         */
        private JLabel label;

        public BrowserRenderer() {
            label = new JLabel();
            label.setOpaque(true);
        }

        /**
         * Each branch sets both text and icon, since the shared label would otherwise keep values
         * from the previous cell. Column 0 shows the name with a file or folder icon, ".." as
         * plain text; column 1 shows a file's size and stays blank for directories and the ".."
         * row.
         */
        public Component getTableCellRendererComponent(JTable table,
                                                       Object value, boolean isSelected, boolean hasFocus, int row,
                                                       int column) {
            if (isSelected) {
                label.setBackground(table.getSelectionBackground());
                label.setForeground(table.getSelectionForeground());
            } else {
                label.setBackground(table.getBackground());
                label.setForeground(table.getForeground());
            }
            if (value instanceof ResourceItem) {
                ResourceItem item = (ResourceItem)value;
                if (column == 0) {
                    label.setText(item.getName());
                    if (item.isFile()) {
                        // The view supplies display name and icon from the file name; directories
                        // always get folderIcon below.
                        if (fileResourceView != null) {
                            label.setText(fileResourceView.getName(item.getName()));
                            label.setIcon(fileResourceView.getIcon(item.getName()));
                        } else {
                            label.setIcon(fileIcon);
                        }
                    }
                    if (!item.isFile()) {
                        label.setIcon(folderIcon);
                    }
                } else {
                    label.setIcon(null);
                    if (item.isFile()) {
                        label.setText(item.getSize() + "");
                    } else {
                        label.setText(null);
                    }
                }
            } else {
                if (column == 0) {
                    label.setIcon(null);
                    label.setText(value.toString());
                } else {
                    label.setText(null);
                    label.setIcon(null);
                }
            }
            return label;
        }
    }
}
