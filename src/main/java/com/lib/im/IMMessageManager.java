/*
 * A stateless factory that returns a new message builder for each kind of IM message: audio,
 * empty, image, text, time, tip and video. Each with* method wraps the given options in its
 * builder and returns it as the common IMMessageBuilder type. Callers pick the kind here and
 * continue through that interface. The time and tip builders take text options.
 */
package com.lib.im;

import com.lib.im.message.IMAudioMessageBuilder;
import com.lib.im.message.IMEmptyMessageBuilder;
import com.lib.im.message.IMImageMessageBuilder;
import com.lib.im.message.IMTextMessageBuilder;
import com.lib.im.message.IMTimeMessageBuilder;
import com.lib.im.message.IMTipMessageBuilder;
import com.lib.im.message.IMVideoMessageBuilder;
import com.lib.im.message.interfaces.IMMessageBuilder;
import com.lib.im.message.options.IMAudioMessageOptions;
import com.lib.im.message.options.IMBaseMessageOptions;
import com.lib.im.message.options.IMImageMessageOptions;
import com.lib.im.message.options.IMTextMessageOptions;
import com.lib.im.message.options.IMVideoMessageOptions;

public class IMMessageManager {

    private IMMessageManager() {

    }

    /**
     * The shared instance lives in SingleTonHolder and is created when that class first loads,
     * which the JVM does once even across threads.
     */
    public static IMMessageManager getInstance() {
        return SingleTonHolder.getPreferences();
    }

    public IMMessageBuilder withAudioMessage(IMAudioMessageOptions options) {
        return new IMAudioMessageBuilder(options);
    }

    public IMMessageBuilder withEmptyMessage(IMBaseMessageOptions options) {
        return new IMEmptyMessageBuilder(options);
    }

    public IMMessageBuilder withImageMessage(IMImageMessageOptions options) {
        return new IMImageMessageBuilder(options);
    }

    public IMMessageBuilder withTextMessage(IMTextMessageOptions options) {
        return new IMTextMessageBuilder(options);
    }

    /**
     * Takes the same text options as withTextMessage but returns a time builder.
     */
    public IMMessageBuilder withTimeMessage(IMTextMessageOptions options) {
        return new IMTimeMessageBuilder(options);
    }

    public IMMessageBuilder withTipMessage(IMTextMessageOptions options) {
        return new IMTipMessageBuilder(options);
    }

    public IMMessageBuilder withVideoMessage(IMVideoMessageOptions options) {
        return new IMVideoMessageBuilder(options);
    }

    public static class SingleTonHolder {
        public static final IMMessageManager PREFERENCES = new IMMessageManager();

        public static IMMessageManager getPreferences() {
            return PREFERENCES;
        }
    }
}
