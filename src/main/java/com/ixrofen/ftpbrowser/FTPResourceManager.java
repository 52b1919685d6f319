/*
 * Runs browser operations against one FTP server through a single client kept between calls.
 * connect must succeed first. Every operation except the two support flags throws "No connection"
 * while the client is null, and disconnect sets it back to null. list refills one shared model, so
 * a model returned earlier changes on the next list and is dropped on disconnect. Each operation
 * turns any failure into a ResourceException carrying the underlying message.
 */
package com.ixrofen.ftpbrowser;

import com.enterprisedt.net.ftp.FTPClient;
import com.enterprisedt.net.ftp.FTPFile;
import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.net.InetAddress;

public class FTPResourceManager implements ResourceManager {

    FTPClient client;

    public FTPResourceManager() {
    }

    // Connection

    public String connect(
			  String server,
			  String user,
			  String password
			  ) throws ResourceException {
	try {
	    // SOCKS proxying is set up only when both system properties are present; if either is
	    // missing the connection is direct.
	    String proxyHost = System.getProperty("proxyHost");
	    String proxyPort = System.getProperty("proxyPort");
	    if ( proxyPort!=null && proxyHost!=null )
		FTPClient.initSOCKS(proxyHost, proxyPort);
	    client=new FTPClient( InetAddress.getByName(server) );
	    client.login(user,password);
	    // The root path "/" is handed back as the starting point for browsing.
	    return "/";
	} catch(Exception e) {
	    // A failed login closes the control connection and drops the client.
	    disconnect();
            throw new ResourceException("Can't connect : "+e.getMessage());
	}
    }

    public void disconnect() {

	// Any quit failure is swallowed so disconnect cannot throw. That includes a null client when
	// connect failed before creating one. The finally clause clears the client either way.
	try {
	    client.quit();
	} catch(Throwable t) {
	} finally {
	    client=null;
	}

	model=null;

    }

    /**
     * One listing model, shared across list calls and cleared on disconnect.
     */
    private ResourceItemModel model=null;

    public ResourceItemModel list(ResourceItem item) throws ResourceException {
	if ( client==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
            FTPFile[] resources=client.dirDetails(path);

	    // Reusing the model means callers already holding it see the new contents rather than
	    // receiving a fresh object.
	    if ( model==null )
		model=new ResourceItemModel();
	    else
		model.removeAll();

	    // A null or empty directory result leaves the model empty.
	    if ( resources!=null && resources.length>0 )
		for (int i=0;i<resources.length;i++) {
		    // Child paths are the path plus the entry name, so the listed item's path must end with "/".
		    model.addResourceItem( new FTPResourceItem(path,resources[i]) );
		}
	    return model;
	} catch(Exception e) {
	    throw new ResourceException("Cannot list this path "+path+" : "+e.getMessage());
	}

    }

    public byte[] getContent(ResourceItem item) throws ResourceException {

	if ( client==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
	    // The whole file is returned as one in-memory byte array.
	    return client.get(path);
	} catch(Exception e) {
	    throw new ResourceException("Can't get file content : "+e.getMessage());
	}

    }

    public void setContent(ResourceItem item,byte[] content) throws ResourceException {
	if ( client==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
	    client.put(content,path);
	} catch(Exception e) {
	    throw new ResourceException("Can't set file content : "+e.getMessage());
	}

    }

    public void deleteFile(ResourceItem item) throws ResourceException {
	if ( client==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
            client.delete(path);
	} catch(Exception e) {
	    throw new ResourceException("Can't delete this file : "+e.getMessage());
	}

    }

    public void renameFile(ResourceItem item, String newName)
	throws ResourceException {
	if ( client==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
            // newName is passed to the server as given and is not joined to the item's parent
            // path.
            client.rename(path,newName);
	} catch(Exception e) {
	    throw new ResourceException("Can't rename this file : "+e.getMessage());
	}
    }

    /**
     * Only the connection check runs and no lock request is sent, which matches isLockSupported
     * returning false.
     */
    public void lock(ResourceItem item, boolean lock)
	throws ResourceException {
	if ( client==null )
	    throw new ResourceException("No connection");


    }

    public boolean isLockSupported() {
	return false;
    }

    public boolean isConnectionSupported() {
	return true;
    }

}
