/*
 * Drives the FTP manager through a real panel against a local Apache FtpServer that serves a
 * temporary folder. The folder and server are built once for the class. Each test gets a fresh
 * panel and an empty answer queue, and disconnects afterwards. The tests cover connecting, refused
 * logins, moving between folders, reading and writing content, and New, Rename and Delete. Results
 * are checked in the table, in the pane messages and, for writes, by reading the served folder
 * straight from disk.
 */
package com.ixrofen.resourcebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ixrofen.ftpbrowser.FTPResourceManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.ftpserver.FtpServer;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FtpBrowserTest {

    @ClassRule
    public static TemporaryFolder home = new TemporaryFolder();

    static FtpServer server;

    ResourceBrowserPanel panel;

    @BeforeClass
    public static void startServer() throws Exception {
        // The served home folder holds hello.txt ("hello") and pub/inner.txt ("inner"), so the
        // home listing sorts to "hello.txt,pub".
        Files.write(home.newFile("hello.txt").toPath(), "hello".getBytes());
        Files.write(new File(home.newFolder("pub"), "inner.txt").toPath(), "inner".getBytes());
        server = ServerLauncher.startFtp(home.getRoot());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void showPanel() {
        panel = Ui.show(new ResourceBrowserPanel(new FTPResourceManager()));
        // Clears the queued answers and the kept messages, so that lastMessage only reports panes
        // shown during this test.
        Ui.answers();
    }

    @After
    public void closePanel() {
        // Each test leaves the panel disconnected, so the next test starts on a new connection.
        panel.disconnect();
    }

    /** The listed names, sorted: the server lists in the folder's own order. */
    String sortedNames() {
        String[] names = Ui.names(panel).split(",");
        Arrays.sort(names);
        return String.join(",", names);
    }

    String onDisk(String name) throws Exception {
        return new String(Files.readAllBytes(new File(home.getRoot(), name).toPath()));
    }

    @Test
    public void connectListsHomeAndCloseEmptiesTheTable() throws Exception {
        Ui.connect(panel, "127.0.0.1", ServerLauncher.USER, ServerLauncher.PASSWORD);
        // Once connected, the connect button reads Close, and clicking it again closes the
        // connection.
        assertEquals("Close", panel.connectButton.getText());
        assertEquals("hello.txt,pub", sortedNames());

        Ui.click(panel.connectButton);
        assertEquals("Connect", panel.connectButton.getText());
        assertEquals(0, panel.table.getRowCount());
    }

    @Test
    public void connectRefusesMissingFieldsAndBadLogins() throws Exception {
        // Each missing field is reported with its own message before any login is tried; a wrong
        // password gets a message starting "Can't connect : ".
        Ui.connect(panel, "", ServerLauncher.USER, ServerLauncher.PASSWORD);
        assertEquals("No host ?", Ui.lastMessage());
        Ui.connect(panel, "127.0.0.1", "", ServerLauncher.PASSWORD);
        assertEquals("No users ?", Ui.lastMessage());
        Ui.connect(panel, "127.0.0.1", ServerLauncher.USER, "wrong");
        assertTrue(Ui.lastMessage().startsWith("Can't connect : "));
        assertEquals("Connect", panel.connectButton.getText());
    }

    @Test
    public void browseReadWriteCreateRenameAndDelete() throws Exception {
        Ui.connect(panel, "127.0.0.1", ServerLauncher.USER, ServerLauncher.PASSWORD);
        Ui.doubleClick(panel, "pub");
        // A subfolder lists a ".." row, and the home folder does not.
        assertEquals("..,inner.txt", sortedNames());
        Ui.doubleClick(panel, "..");
        assertEquals("hello.txt,pub", sortedNames());

        Ui.select(panel, "hello.txt");
        assertEquals("hello", new String(panel.getSelectedContentFile(false)));
        // The false argument keeps the connection open after the write, so the listing is still
        // there for the steps that follow.
        assertTrue(panel.setSelectedContentFile("changed".getBytes(), false));
        assertEquals("changed", onDisk("hello.txt"));

        Ui.newRenameAndDelete(panel);
        assertEquals("hello.txt,pub", sortedNames());
    }

    @Test
    public void callsAfterAFailedLoginFail() {
        FTPResourceManager manager = new FTPResourceManager();
        try {
            manager.connect("127.0.0.1", ServerLauncher.USER, "wrong");
            fail();
        } catch (ResourceException e) {
        }
        try {
            // After a refused login the manager holds no connection, so even a listing fails with
            // "No connection".
            manager.list(new BasicResourceItem("/", null));
            fail();
        } catch (ResourceException e) {
            assertEquals("No connection", e.getMessage());
        }
    }
}
