/*
 * String key constants for download records: identity and target location, block progress offsets,
 * response length and chunking, and task, breakpoint and ETag data.
 */
package com.syridor.live.support;

public interface DownloadKeys {

    String ID = "id";
    String URL = "url";
    String PARENT_PATH = "parent_path";
    String FILENAME = "filename";

    String CURRENT_OFFSET = "current_offset";
    String BLOCK_INDEX = "block_index";
    String START_OFFSET = "start_offset";

    String CHUNKED = "chunked";
    String CONTENT_LENGTH = "content_length";


    String TASK_ONLY_PARENT_PATH = "task_only_parent_path";
    String BREAKPOINT_ID = "breakpoint_id";
    String ETAG = "etag";

}
