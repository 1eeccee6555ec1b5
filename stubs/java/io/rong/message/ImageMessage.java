/*
 * Stand-in for the RongCloud IM SDK (io.rong.message.ImageMessage), which is not served: an image
 * message body with a thumbnail and a local file. The IM service (and its file store) is out of
 * reach, so nothing is uploaded and the remote Uri stays null.
 */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private final Uri thumUri;
    private final Uri localUri;

    private ImageMessage(Uri thumUri, Uri localUri) {
        this.thumUri = thumUri;
        this.localUri = localUri;
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return new ImageMessage(thumUri, localUri);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    /** Never uploaded here, so there is no remote copy. */
    public Uri getRemoteUri() {
        return null;
    }
}
