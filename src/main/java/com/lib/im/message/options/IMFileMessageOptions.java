/*
 * Options for file-based messages, adding the local file path.
 */
package com.lib.im.message.options;

public class IMFileMessageOptions extends IMBaseMessageOptions {
    /**
     * 本地文件路径。
     */

    public String filePath;
}
