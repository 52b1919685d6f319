/*
 * Describes one browsable entry as managers return it: its name, full path, whether it is a file,
 * lock state, size, date, and the protocol object behind it.
 */
package com.ixrofen.resourcebrowser;

import java.util.Date;

public interface ResourceItem {

    // item name

    public String getName();    

    // item path

    public String getPath();

    public boolean isFile();

    public boolean isLocked();

    public long getSize();

    public Date getLastModified();

    // optional

    public Object getSource();

}
