package com.ixrofen.resourcebrowser;

import java.util.ArrayList;

/**
 * The items of one listing, in the order they were added.
 */
public class ResourceItemModel {

    private ArrayList items=new ArrayList();

    public void addResourceItem(ResourceItem item) {
	items.add(item);
    }

    public void removeAll() {
	items.clear();
    }

    public ResourceItem[] toArray() {
	return (ResourceItem[])items.toArray(new ResourceItem[items.size()]);
    }

}
