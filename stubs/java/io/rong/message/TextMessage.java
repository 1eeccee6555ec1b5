/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.TextMessage), which is not served: a text
 * message body. Written from the app's callers.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
    private final String content;

    private TextMessage(String content) {
        this.content = content;
    }

    public static TextMessage obtain(String text) {
        return new TextMessage(text);
    }

    public String getContent() {
        return content;
    }
}
