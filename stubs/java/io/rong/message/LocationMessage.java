/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.LocationMessage), which is not served: a location message
 * body. The app only tells message kinds apart by it (instanceof); the app never sends one.
 */
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
