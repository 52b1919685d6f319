package com.ixrofen.resourcebrowser.actions;

import com.ixrofen.resourcebrowser.ResourceBrowserPanel;

import javax.swing.AbstractAction;

/**
 * An action bound to the panel that shows it; the panel is null while it is not displayed.
 */
public abstract class DefaultAction extends AbstractAction {

    protected ResourceBrowserPanel panel;

    public DefaultAction(String name) {
	super(name);
    }

    public void setResourceBrowserPanel(ResourceBrowserPanel panel) {
	this.panel=panel;
    }

}
