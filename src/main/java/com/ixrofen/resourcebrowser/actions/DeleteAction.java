/*
 * Action named Delete that passes each click to the panel set through setResourceBrowserPanel.
 */
package com.ixrofen.resourcebrowser.actions;

import java.awt.event.ActionEvent;

public class DeleteAction extends DefaultAction {

    public DeleteAction() {
	super("Delete");
    }

    public void actionPerformed(ActionEvent e) {
	panel.deleteFile();
    }

}
