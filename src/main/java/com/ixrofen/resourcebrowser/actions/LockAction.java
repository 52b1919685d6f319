/*
 * Action named Lock that passes each click to the panel set through setResourceBrowserPanel.
 */
package com.ixrofen.resourcebrowser.actions;

import java.awt.event.ActionEvent;

public class LockAction extends DefaultAction {

    public LockAction() {
	super("Lock");
    }

    public void actionPerformed(ActionEvent e) {
	panel.lockUnlockFile();
    }

}
