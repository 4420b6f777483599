/*
 * The title and the name are one value: the title accessors read and write the node's name.
 */
package com.os.libclean.mode;

/**
 * A junk category of the scan result ("缓存垃圾", "运行缓存", ...): a tree node named by its title.
 */
public class JunkCategory extends TreeNode {

    public void setTitle(String title) {
        setName(title);
    }

    public String getTitle() {
        return getName();
    }
}
