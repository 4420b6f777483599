/*
 * Holds a list of TreeNode items together with a selected size in public mutable fields.
 */
package com.syridor.live.support;

import com.os.libclean.mode.TreeNode;

import java.util.List;

public class SelectionData {
    public List<TreeNode> datas;
    public long selectSize;

    public SelectionData(List<TreeNode> datas, long selectSize) {
        this.datas = datas;
        this.selectSize = selectSize;
    }
}
