/*
 * Runs browser operations against a WebDAV server through one resource object opened by connect
 * and cleared by disconnect. Listing moves that object to the requested path and fills one shared
 * model with its children. Reads, writes and deletes go through HTTP methods on the shared object,
 * while rename and lock act on the item's own resource. Every operation except the support flags
 * needs a prior connect, and every failure surfaces as a ResourceException.
 */
package com.ixrofen.webdavbrowser;

import com.ixrofen.resourcebrowser.ResourceException;
import com.ixrofen.resourcebrowser.ResourceItem;
import com.ixrofen.resourcebrowser.ResourceItemModel;
import com.ixrofen.resourcebrowser.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.webdav.lib.WebdavResource;

public class WEBDAVResourceManager implements ResourceManager {

    WebdavResource webdavResource;

    public WEBDAVResourceManager() {
    }

    // Connection

    public String connect(
			  String server,
			  String user,
			  String password
			  ) throws ResourceException {
	try {
	    String proxyHost = System.getProperty("proxyHost");
	    String proxyPort = System.getProperty("proxyPort");
	    // The proxy is used only when both system properties are set. A non-numeric proxyPort
	    // makes parseInt throw, which is reported as a connection failure.
	    if ( proxyHost!=null && proxyPort!=null )
		webdavResource=new WebdavResource(
		     server,
		     proxyHost,Integer.parseInt(proxyPort),
		     new UsernamePasswordCredentials(user,password)
				      );
	    else
		webdavResource=new WebdavResource(
				      server,
				      new UsernamePasswordCredentials(user,password)
				      );
	    // The path the resource opened at becomes the browser's starting path.
	    return webdavResource.getPath();
	} catch(Exception e) {
	    throw new ResourceException("Can't connect to "+e.getMessage());
	}
    }

    public void disconnect() {
	try {
	    // Close errors are ignored, including the NullPointerException from a manager that never
	    // connected. The finally clause still clears the field.
	    webdavResource.close();
	} catch(Exception e) {
	} finally {
	    webdavResource=null;
	}
	model = null;
    }

    private ResourceItemModel model;

    public ResourceItemModel list(ResourceItem item) throws ResourceException {
	if ( webdavResource==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
	    // Any path other than "/" moves the shared resource there before listing, and it stays at
	    // that position for later calls.
	    if ( !"/".equals(path) )
		webdavResource.setPath( path );
	    WebdavResource[] list=webdavResource.listWebdavResources();
	    // The same model object is emptied and refilled, so earlier holders of it see the new
	    // listing.
	    if ( model==null )
		model=new ResourceItemModel();
	    else
		model.removeAll();
	    // Each child becomes an item whose path and name come from its own resource.
	    for (int i=0;i<list.length;i++)
		model.addResourceItem( new WEBDAVResourceItem(list[i]) );
	    return model;
	} catch(Exception e) {
	    throw new ResourceException("Can't list this path "+path+" :"+e.getMessage());
	}
    }

    public byte[] getContent(ResourceItem item) throws ResourceException {
	if ( webdavResource==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
	    // The bytes are copied as stored on the server, so binary files stay whole.
	    InputStream in=webdavResource.getMethodData( path );
	    ByteArrayOutputStream out=new ByteArrayOutputStream();
	    // Reads 1024-byte chunks until read returns -1, so a file of any length is fully buffered
	    // in memory.
	    byte[] buf=new byte[1024];
	    int len;
	    while ( (len=in.read(buf))!=-1 )
		out.write(buf,0,len);
	    in.close();
	    return out.toByteArray();
	} catch(Exception e) {
	    throw new ResourceException("Can't get file content : "+e.getMessage());
	}
    }

    public void setContent(ResourceItem item,byte[] content) 
	throws ResourceException {
	if ( webdavResource==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();
        
	try {
	    // A false result from putMethod becomes an exception that the catch below wraps again. The
	    // message then reads "Can't set file content : Can't create a content for <path>".
	    if ( !webdavResource.putMethod( path , content ) ) {
		throw new ResourceException("Can't create a content for "+path);
	    }
	} catch(Exception e) {
	    throw new ResourceException("Can't set file content : "+e.getMessage());
	}
    }

    public void deleteFile(ResourceItem item) throws ResourceException {
	if ( webdavResource==null )
	    throw new ResourceException("No connection");

	String path = item.getPath();

	try {
	    // A false result from deleteMethod is wrapped the same way by the catch below.
	    if ( !webdavResource.deleteMethod( path ) ) {
		throw new ResourceException("Can't delete "+path);
	    }
	} catch(Exception e) {
	    throw new ResourceException("Can't delete this file : "+e.getMessage());
	}
    }

    public void renameFile(ResourceItem item,String newName) 
	throws ResourceException {
	if ( webdavResource==null )
	    throw new ResourceException("No connection");

	try {
	    // The item's source must be a WebdavResource, so only items from this manager's listing
	    // work. Any other item fails the cast and is reported as a rename failure. newName is used
	    // as the move destination exactly as given.
	    WebdavResource r= (WebdavResource)item.getSource();
	    if ( !r.moveMethod( newName ) ) {
		throw new ResourceException("Can't rename");
	    }
	} catch(Exception e) {
	    throw new ResourceException("Can't rename this file : "+e.getMessage());
	}
    }

    public void lock(ResourceItem item, boolean value)
	throws ResourceException {
	if ( webdavResource==null )
	    throw new ResourceException("No connection");

	try {
	    // true requests a lock and false an unlock, and a false result from either is reported as
	    // a failure.
	    boolean valid=true;
	    WebdavResource res=(WebdavResource)item.getSource();
	    if ( value )
		valid=res.lockMethod();
	    else
		valid=res.unlockMethod();
	    if ( !valid ) {
		throw new ResourceException("Can't lock/unlock");
	    }
	} catch(Exception e) {
	    throw new ResourceException("Can't lock/unlock this file : "+e.getMessage());
	}
    }


    /**
     * Lock calls are carried out here, unlike the FTP manager.
     */
    public boolean isLockSupported() {
	return true;
    }

    public boolean isConnectionSupported() {
	return true;
    }

}
