/*
 * Plain item that stores a path, source object, name, file flag and size given by the caller. It
 * has no lock state or date.
 */
package com.ixrofen.resourcebrowser;

import java.util.Date;

public class BasicResourceItem implements ResourceItem {

    private String path;
    private Object source;
    private String name;

    public BasicResourceItem(String path,Object source) {
	this.path=path;
	this.source=source;
	// The name is the text after the last "/": "/docs/a.txt" gives "a.txt", and "/docs/" gives an
	// empty name. A path with no "/" leaves the name null, and a null path throws here.
	int pos=path.lastIndexOf('/');
	if ( pos > -1 ) {
	    name=path.substring(pos+1);
	}
    }

    public BasicResourceItem(
			     String path,
			     String name,
			     boolean isFile,
			     Object source
			     ) {
	this(path,source);
	// The name derived from the path is replaced by the one given.
	this.name=name;
	this.file=isFile;
    }

    public String getName() {
	return name;
    }

    public String getPath() {
	return path;
    }

    /**
     * Defaults to false, so items built with the two-argument constructor count as directories.
     */
    boolean file=false;
    public boolean isFile() {
	return file;
    }

    public boolean isLocked() {
	return false;
    }

    long size=0;
    public void setSize(long size) {
	this.size=size;
    }

    public long getSize() {
	return size;
    }

    public Date getLastModified() {
        return null;
    }

    public Object getSource() {
	return source;
    }

}
