package com.ixrofen.resourcebrowser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ixrofen.webdavbrowser.WEBDAVResourceManager;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.webdav.lib.WebdavResource;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Drives the WebDAV manager through a real panel against the Slide server in an embedded Tomcat.
 * The server is started once for the class, and a second client creates the home files with PUT
 * and MKCOL. Each test builds a panel, connects it with the typed URL and disconnects it
 * afterwards. That second client also reads back stored content and proves that a lock keeps
 * another user out.
 */
public class WebdavBrowserTest {

    /**
     * The Host value typed into the panel, as returned by ServerLauncher.startWebdav.
     */
    static String url;
    /** A second client, which holds no lock of the panel's. */
    static WebdavResource other;
    /**
     * The home collection's path as the server reports it; file paths are built by appending names
     * to it.
     */
    static String home;

    ResourceBrowserPanel panel;

    @BeforeClass
    public static void startServer() throws Exception {
        url = ServerLauncher.startWebdav();
        // Uses its own credentials, so locks taken by the panel's user also apply to it.
        other = new WebdavResource(url, new UsernamePasswordCredentials("other", "other"));
        home = other.getPath();
        // Fixtures: hello.txt ("hello"), the docs collection and docs/inner.txt ("inner").
        assertTrue(other.putMethod(home + "hello.txt", "hello".getBytes()));
        assertTrue(other.mkcolMethod(home + "docs"));
        assertTrue(other.putMethod(home + "docs/inner.txt", "inner".getBytes()));
    }

    @Before
    public void connect() throws Exception {
        panel = Ui.show(new ResourceBrowserPanel(new WEBDAVResourceManager()));
        Ui.answers();
        // Every test starts already connected and showing the home collection.
        Ui.connect(panel, url, ServerLauncher.USER, ServerLauncher.PASSWORD);
    }

    @After
    public void closePanel() {
        panel.disconnect();
    }

    String stored(String name) throws Exception {
        return other.getMethodDataAsString(home + name);
    }

    @Test
    public void connectListsHomeAndBrowsesFolders() {
        assertEquals("Close", panel.connectButton.getText());
        // Compared unsorted: the WebDAV listing is expected in exactly this order.
        assertEquals("hello.txt,docs", Ui.names(panel));
        Ui.doubleClick(panel, "docs");
        assertEquals("..,inner.txt", Ui.names(panel));
        Ui.doubleClick(panel, "..");
        assertEquals("hello.txt,docs", Ui.names(panel));
    }

    @Test
    public void readWriteCreateRenameAndDelete() throws Exception {
        Ui.select(panel, "hello.txt");
        assertEquals("hello", new String(panel.getSelectedContentFile(false)));
        assertTrue(panel.setSelectedContentFile("changed".getBytes(), false));
        assertEquals("changed", stored("hello.txt"));
        byte[] binary = new byte[256];
        for (int i = 0; i < binary.length; i++) {
            binary[i] = (byte)i;
        }
        // All 256 byte values are written and read back, so the check covers more than text.
        assertTrue(panel.setSelectedContentFile(binary, false));
        assertArrayEquals(binary, panel.getSelectedContentFile(false));

        Ui.newRenameAndDelete(panel);
    }

    @Test
    public void lockKeepsOtherClientsOutUntilUnlocked() throws Exception {
        Ui.select(panel, "hello.txt");
        Ui.click(Ui.button(panel, "Lock"));
        // Listing the folder again reads the lock.
        panel.pathCombo.setSelectedItem(home);
        Ui.select(panel, "hello.txt");
        assertNotNull(Ui.button(panel, "Unlock"));
        // The PUT fails because the panel's user holds the lock on hello.txt.
        assertFalse(other.putMethod(home + "hello.txt", "other".getBytes()));

        Ui.click(Ui.button(panel, "Unlock"));
        // After Unlock the same PUT from the second client succeeds.
        assertTrue(other.putMethod(home + "hello.txt", "other".getBytes()));
    }

    @Test
    public void aBadUrlCannotConnect() throws Exception {
        // Closes the connection made in @Before, so that the bad URL is tried from the
        // disconnected state.
        Ui.click(panel.connectButton);
        Ui.connect(panel, "http://127.0.0.1:1/none/", ServerLauncher.USER, ServerLauncher.PASSWORD);
        assertTrue(Ui.lastMessage().startsWith("Can't connect : "));
        assertEquals("Connect", panel.connectButton.getText());
    }
}
