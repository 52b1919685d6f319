package com.ixrofen.example;

import com.ixrofen.ftpbrowser.FTPResourceManager;
import com.ixrofen.resourcebrowser.ResourceBrowserPanel;
import com.ixrofen.resourcebrowser.ResourceManager;
import com.ixrofen.resourcebrowser.State;
import com.ixrofen.webdavbrowser.WEBDAVResourceManager;
import com.ixrofen.zipbrowser.ZIPResourceManager;

import java.io.File;

import javax.swing.JFrame;

/**
 * Shows the browser in a window over the manager named by the arguments:
 * <code>ftp</code>, <code>webdav</code> or <code>zip FILE</code>.
 */
public class Example {

    public static void main(String[] args) {
        ResourceManager manager;
        if ("ftp".equals(args[0])) {
            manager = new FTPResourceManager();
        } else if ("webdav".equals(args[0])) {
            manager = new WEBDAVResourceManager();
        } else {
            manager = new ZIPResourceManager(new File(args[1]));
        }
        ResourceBrowserPanel panel = new ResourceBrowserPanel(manager);
        JFrame frame = new JFrame("Resource browser");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(panel);
        frame.pack();
        frame.setVisible(true);
        // A ZIP file has no connection fields: the embedding program names it and connects.
        if (!manager.isConnectionSupported()) {
            State state = new State();
            state.putValue(State.HOST_KEY, args[1]);
            state.putValue(State.USER_KEY, System.getProperty("user.name"));
            panel.setState(state);
            panel.connect();
        }
    }
}
