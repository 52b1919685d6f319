/*
 * Adapts one WebDAV resource to the item interface. Path, name, type, lock state, length and date
 * are read from the resource on each call.
 */
package com.ixrofen.webdavbrowser;

import com.ixrofen.resourcebrowser.ResourceItem;

import java.util.Date;

import org.apache.webdav.lib.WebdavResource;

public class WEBDAVResourceItem implements ResourceItem {

    WebdavResource resource;

    public WEBDAVResourceItem(WebdavResource resource) {
	this.resource=resource;
    }

    public String getPath() {
	return resource.getPath();
    }

    public String getName() {
	return resource.getName();
    }

    public boolean isFile() {
	return !resource.isCollection();
    }

    public boolean isLocked() {
	return resource.isLocked();
    }

    public long getSize() { return resource.getGetContentLength();}

    /**
     * The modification time is taken as milliseconds since the epoch and wrapped in a new Date on
     * each call.
     */
    public Date getLastModified() { 
       return new Date(resource.getGetLastModified());
    }

    /**
     * The WebDAV manager's rename and lock cast this back to a WebdavResource.
     */
    public Object getSource() {
        return resource;
    }

}
