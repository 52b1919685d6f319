/*
 * Serializable map of named values, with key constants for host, user, password and files; the map
 * is created on first use.
 */
package com.ixrofen.resourcebrowser;

import java.io.Serializable;
import java.util.HashMap;

public class State implements Serializable {

    public static final String HOST_KEY = "host";
    public static final String USER_KEY = "user";
    public static final String PASSWORD_KEY = "password";
    public static final String FILES_KEY = "files";

    /**
     * Stays null until putValue or getModel runs, so the readers treat a missing map as empty.
     */
    private HashMap values=null;

    public void putValue(String key,Object value) {
	if ( key==null )
	    throw new RuntimeException("A key cannot be null");
	if ( values==null )
	    values=new HashMap();
	values.put(key,value);
    }
    
    /**
     * Also true for a key stored with a null value, even though getValue then returns null.
     */
    public boolean hasKey(String key) {
	if ( values==null )
	    return false;
	return values.containsKey( key );
    }

    /**
     * Returns the live map, not a copy, so changes made through it change this state.
     */
    public Object getModel() {
	if ( values==null )
	    values=new HashMap();
	return values;
    }

    public Object getValue(String key) {
	if ( values==null )
	    return null;
	return values.get(key);
    }

}
