/*
 * Adapts one FTP directory entry to the browser's item interface. Name, type, size and date are
 * read straight from the wrapped entry. The path is the parent path joined to the entry name with
 * no separator added.
 */
package com.ixrofen.ftpbrowser;

import com.enterprisedt.net.ftp.FTPFile;
import com.ixrofen.resourcebrowser.ResourceItem;

import java.util.Date;

public class FTPResourceItem implements ResourceItem {

    private FTPFile file;
    private String path;

    /**
     * parentPath must already end with "/" because it is concatenated directly, so "/pub/" plus
     * "a.txt" gives "/pub/a.txt". A null entry is rejected before the path is built.
     */
    public FTPResourceItem(String parentPath,FTPFile file) {
        this.file=file;
	if ( file==null ) {
	    throw new RuntimeException("File is required");
	}
        path=parentPath+file.getName();
    }

    public String getPath() {
	return this.path;
    }

    public String getName() {
	return this.file.getName();
    }

    /**
     * Any entry the FTP library does not mark as a directory counts as a file.
     */
    public boolean isFile() {
	return !this.file.isDir();
    }

    public boolean isLocked() {
	return false;
    }

    public long getSize() {
        return file.size();
    }

    public Date getLastModified() {
        return file.lastModified();
    }

    /**
     * Returns the wrapped FTP entry itself.
     */
    public Object getSource() {
        return file;
    }

}
