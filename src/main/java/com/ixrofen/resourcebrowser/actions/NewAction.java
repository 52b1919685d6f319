/*
 * Action named New that passes each click to the bound panel's newFile.
 */
package com.ixrofen.resourcebrowser.actions;

import java.awt.event.ActionEvent;

public class NewAction extends DefaultAction {

    public NewAction() {
	super("New");
    }

    public void actionPerformed(ActionEvent e) {
	panel.newFile();
    }

}
