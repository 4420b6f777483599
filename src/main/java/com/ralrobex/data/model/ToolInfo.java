package com.ralrobex.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * 工具实体
 */

public class ToolInfo {
    /**
     * 工具ID
     */
    @SerializedName("tool_id")
    public int toolId;
    /**
     * 工具名称
     */
    @SerializedName("tool_title")
    public String toolTitle;
    /**
     * 工具描述
     */
    @SerializedName("tool_desc")
    public String toolDesc;
}
