package com.ixrofen.resourcebrowser;

/**
 * Failure of a ResourceManager operation; the panel shows its message.
 */
public class ResourceException extends Exception {

    public ResourceException(String message) {
	super(message);
    }

}
