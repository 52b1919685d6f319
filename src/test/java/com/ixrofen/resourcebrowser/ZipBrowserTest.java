package com.ixrofen.resourcebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ixrofen.resourcebrowser.actions.DefaultAction;
import com.ixrofen.zipbrowser.ZIPResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives the ZIP manager through a real panel over an archive written afresh for each test. No
 * connection fields are shown, so each panel is connected through a State that names the archive
 * path as host. The tests cover browsing by row and through the path and file combos, refused New
 * and Rename, and reading and writing content. They also cover rewrites made straight through a
 * second manager, restoring state into a new panel, custom names and icons, and actions appended
 * by a subclass.
 */
public class ZipBrowserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    File zip;
    ResourceBrowserPanel panel;

    @Before
    public void openZip() throws Exception {
        // A new file in the per-test temporary folder, so edits made by one test never reach
        // another.
        zip = tmp.newFile("test.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        // Pairs of entry name and content: readme.txt holds "hello", docs/a.txt "A" and
        // docs/sub/b.txt "B". No folder entries are written, so docs and sub must be found from
        // the paths.
        String[] entries = {"readme.txt", "hello", "docs/a.txt", "A", "docs/sub/b.txt", "B"};
        for (int i = 0; i < entries.length; i += 2) {
            out.putNextEntry(new ZipEntry(entries[i]));
            out.write(entries[i + 1].getBytes());
        }
        out.close();
        // The panel is connected through setState and connect, as an embedding program would do,
        // and not through typed fields.
        panel = Ui.show(new ResourceBrowserPanel(new ZIPResourceManager(zip)));
        panel.setState(embedderState());
        assertTrue(panel.connect());
    }

    State embedderState() {
        State state = new State();
        state.putValue(State.HOST_KEY, zip.getPath());
        state.putValue(State.USER_KEY, "me");
        return state;
    }

    String selectedContent(boolean shouldDisconnect) {
        return new String(panel.getSelectedContentFile(shouldDisconnect));
    }

    @Test
    public void openListsTheRootWithoutConnectionFields() {
        // The connection panel is never added to the panel, because this manager does not support
        // connection fields.
        assertNull(panel.connectionPanel.getParent());
        // The root lists one file and one folder, docs, which comes only from the docs/ prefixes.
        assertEquals("readme.txt,docs", Ui.names(panel));
    }

    @Test
    public void browseDownUpAndThroughThePathCombo() {
        Ui.doubleClick(panel, "docs");
        assertEquals("..,a.txt,sub", Ui.names(panel));
        Ui.doubleClick(panel, "sub");
        assertEquals("..,b.txt", Ui.names(panel));
        // Folder paths in the combo have both a leading and a trailing slash.
        assertEquals("/docs/sub/", panel.pathCombo.getSelectedItem());
        Ui.doubleClick(panel, "..");
        assertEquals("..,a.txt,sub", Ui.names(panel));
        Ui.doubleClick(panel, "sub");
        // Choosing a path in the combo lists that folder directly, here jumping from /docs/sub/
        // back to the root.
        panel.pathCombo.setSelectedItem("/");
        assertEquals("readme.txt,docs", Ui.names(panel));
        Ui.doubleClick(panel, "readme.txt");
        // Double-clicking a file leaves the listing unchanged.
        assertEquals("readme.txt,docs", Ui.names(panel));
    }

    @Test
    public void pickAFileByRowAndByFileCombo() {
        Ui.select(panel, "readme.txt");
        // At the root the selected file's path carries no leading slash.
        assertEquals("readme.txt", panel.getSelectedPathFile());

        // Choosing a file opens its folder and selects its row; the row index is 1 because ".." is
        // row 0.
        panel.fileCombo.setSelectedItem("docs/a.txt");
        assertEquals("..,a.txt,sub", Ui.names(panel));
        assertEquals(1, panel.table.getSelectedRow());
        // The home folder lists no ".." row, so its first row can be chosen.
        panel.fileCombo.setSelectedItem("/readme.txt");
        assertEquals(0, panel.table.getSelectedRow());
        panel.fileCombo.setSelectedItem("docs/a.txt");
        // The combo holds two items after docs/a.txt has been chosen twice, so choosing an item
        // again adds no new one.
        assertEquals(2, panel.fileCombo.getItemCount());
    }

    @Test
    public void newRenameAndDeleteThroughTheButtons() throws Exception {
        Ui.answers("readme.txt");
        Ui.click(Ui.button(panel, "New"));
        // New with an existing name is refused with this message.
        assertEquals("This file is used", Ui.lastMessage());

        Ui.newRenameAndDelete(panel);
        // New, Rename and Delete leave the root as it was before.
        assertEquals("readme.txt,docs", Ui.names(panel));

        // A rename onto an existing entry fails and keeps both contents.
        Ui.select(panel, "readme.txt");
        Ui.answers("docs/a.txt");
        Ui.click(Ui.button(panel, "Rename"));
        // Renaming onto an existing entry is refused, and both entries keep their contents:
        // readme.txt "hello", docs/a.txt "A".
        assertEquals("Can't rename this file", Ui.lastMessage());
        assertEquals("hello", selectedContent(false));
        panel.fileCombo.setSelectedItem("docs/a.txt");
        assertEquals("A", selectedContent(false));
    }

    @Test
    public void readAndWriteTheSelectedContent() {
        Ui.select(panel, "readme.txt");
        assertEquals("hello", selectedContent(false));
        // Reading leaves the archive browsable.
        Ui.doubleClick(panel, "docs");
        assertEquals("..,a.txt,sub", Ui.names(panel));

        // True asks for a disconnect after the call, and reading again with true still returns the
        // content just written.
        assertTrue(panel.setSelectedContentFile("bye".getBytes(), true));
        assertEquals("bye", selectedContent(true));
    }

    @Test
    public void zipRewritesKeepTheOtherEntries() throws Exception {
        // A second manager on the same file, called without the panel; connect gets null for host,
        // user and password.
        ZIPResourceManager zm = new ZIPResourceManager(zip);
        zm.connect(null, null, null);
        zm.setContent(new BasicResourceItem("readme.txt", null), "new".getBytes());
        // The new name starts with a slash, while the item names do not.
        zm.renameFile(new BasicResourceItem("docs/a.txt", null), "/docs/c.txt");
        zm.deleteFile(new BasicResourceItem("docs/sub/b.txt", null));
        assertEquals("new", new String(zm.getContent(new BasicResourceItem("readme.txt", null))));
        assertEquals("A", new String(zm.getContent(new BasicResourceItem("docs/c.txt", null))));
        assertNull(zm.getContent(new BasicResourceItem("docs/a.txt", null)));
        // The root now has 2 items: readme.txt, and docs for docs/c.txt. sub is gone because its
        // only entry, b.txt, was deleted.
        assertEquals(2, zm.list(new BasicResourceItem("/", null)).toArray().length);
    }

    @Test
    public void stateRoundTrip() {
        panel.fileCombo.setSelectedItem("docs/a.txt");
        panel.fileCombo.setSelectedItem("/readme.txt");
        // Taken after two files were chosen through the file combo, so FILES_KEY holds a non-empty
        // list.
        State state = panel.getState();

        // A panel built from the state fills the host field and keeps the user and the file list.
        ResourceBrowserPanel restored = new ResourceBrowserPanel(new ZIPResourceManager(zip), state);
        assertEquals(zip.getPath(), restored.tfHost.getText());
        assertEquals("me", restored.getState().getValue(State.USER_KEY));
        assertArrayEquals((String[])state.getValue(State.FILES_KEY),
            (String[])restored.getState().getValue(State.FILES_KEY));
    }

    @Test
    public void fileViewNamesAndIconsFiles() {
        final Icon icon = new ImageIcon();
        panel.setFileResourceView(new FileResourceView() {
            public String getName(String fileName) {
                return "[" + fileName + "]";
            }

            public Icon getIcon(String fileName) {
                return icon;
            }
        });
        // The row 0 cell, a file, is drawn with the view's name and icon.
        JLabel file = (JLabel)panel.table.prepareRenderer(panel.table.getCellRenderer(0, 0), 0, 0);
        assertEquals("[readme.txt]", file.getText());
        assertSame(icon, file.getIcon());
        JLabel folder = (JLabel)panel.table.prepareRenderer(panel.table.getCellRenderer(1, 0), 1, 0);
        // The row 1 cell, the docs folder, keeps its plain name, so the view applies only to
        // files.
        assertEquals("docs", folder.getText());
    }

    @Test
    public void addedActionsAreHandedThePanelAndEnabledOnlyWhileConnected() throws Exception {
        final Object[] handed = new Object[1];
        // Records which panel the button's click reached.
        final DefaultAction added = new DefaultAction("Added") {
            public void actionPerformed(ActionEvent e) {
                handed[0] = panel;
            }
        };
        // The subclass appends its action after the default actions that initDefaultUserActions
        // adds.
        ResourceBrowserPanel custom = new ResourceBrowserPanel(new ZIPResourceManager(zip)) {
            protected void initDefaultUserActions(ActionModel actionModel) {
                super.initDefaultUserActions(actionModel);
                actionModel.addAction(added);
            }
        };
        custom.setState(embedderState());
        Ui.show(custom);
        ActionModel model = custom.getActionModel();
        // Four actions: three defaults, with New first, then the added one at index 3.
        assertEquals(4, model.size());
        assertEquals("New", model.getActionAt(0).getValue(javax.swing.Action.NAME));
        assertSame(added, model.getActionAt(3));
        // Actions stay disabled while no connection is open, and the added one follows the same
        // rule.
        assertFalse(added.isEnabled());

        custom.connect();
        assertTrue(added.isEnabled());
        Ui.click(Ui.button(custom, "Added"));
        // The added action was handed the panel it is shown in, not the fixture's panel.
        assertSame(custom, handed[0]);
        custom.disconnect();
        assertFalse(added.isEnabled());
        // Disconnecting disables the actions again and empties the table.
        assertEquals(0, custom.table.getRowCount());
    }
}
