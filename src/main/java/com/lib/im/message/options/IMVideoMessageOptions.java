/*
 * Video message options: file path plus duration, width and height.
 */
package com.lib.im.message.options;

public class IMVideoMessageOptions extends IMFileMessageOptions {
    /**
     * 录制时长
     */
    public long duration;

    public int width;

    public int height;

}
