/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.PublicServiceRichContentMessage), which is not served: a public-service rich-content message
 * body. The app only tells message kinds apart by it (instanceof); the app never sends one.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class PublicServiceRichContentMessage extends MessageContent {
}
