/*
 * Text message options; uses only the shared base fields.
 */
package com.lib.im.message.options;

public class IMTextMessageOptions extends IMBaseMessageOptions {
}
