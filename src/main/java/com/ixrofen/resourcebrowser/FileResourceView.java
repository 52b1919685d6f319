package com.ixrofen.resourcebrowser;

import javax.swing.Icon;

/**
 * Name and icon the table shows for a file, given the file's name.
 */
public interface FileResourceView {

    public String getName(String fileName);

    public Icon getIcon(String fileName);

}
