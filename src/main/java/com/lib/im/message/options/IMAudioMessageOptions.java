/*
 * Options for audio messages: the file options plus the recording duration.
 */
package com.lib.im.message.options;

public class IMAudioMessageOptions extends IMFileMessageOptions {
    /**
     * 录音时长
     */
    public long duration;

}
