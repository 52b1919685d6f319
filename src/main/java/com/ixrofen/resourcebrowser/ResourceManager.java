/*
 * Defines what the browser needs from a storage backend. That is connecting, listing a directory
 * into a model, reading and writing whole file contents as bytes, deleting, renaming and locking.
 * connect returns the starting path. The two flags tell callers whether locking and connecting
 * apply.
 */
package com.ixrofen.resourcebrowser;

public interface ResourceManager {

    // Connection

    public String connect(
			  String server,
			  String user,
			  String password
			  ) throws ResourceException;

    public void disconnect();

    // files

    public ResourceItemModel list(ResourceItem item)
	throws ResourceException;    

    // content

    public byte[] getContent(ResourceItem resourceItem)
	throws ResourceException;

    public void setContent(ResourceItem resourceItem,byte[] content)
	throws ResourceException;

    // delete

    public void deleteFile(ResourceItem resourceItem)
	throws ResourceException;

    // rename

    public void renameFile(ResourceItem resourceItem, String name)
	throws ResourceException;


    // A resource can be locked

    public void lock(ResourceItem resourceItem,boolean lock)
	throws ResourceException;

    /**
     * Callers can check this before lock; the FTP manager returns false and its lock sends
     * nothing.
     */
    public boolean isLockSupported();

    // Connection

    public boolean isConnectionSupported();

}
