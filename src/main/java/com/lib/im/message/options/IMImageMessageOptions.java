/*
 * Image message options; adds nothing beyond the file fields.
 */
package com.lib.im.message.options;

public class IMImageMessageOptions extends IMFileMessageOptions {
}
