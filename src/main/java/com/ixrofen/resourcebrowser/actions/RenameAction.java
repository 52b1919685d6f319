/*
 * Action named Rename that passes each click to the panel set through setResourceBrowserPanel.
 */
package com.ixrofen.resourcebrowser.actions;

import java.awt.event.ActionEvent;

public class RenameAction extends DefaultAction {

    public RenameAction() {
	super("Rename");
    }

    public void actionPerformed(ActionEvent e) {
	panel.renameFile();
    }

}
