/*
 * Hands the context, user agent and local file uri it is given to the RendererBuilder constructor.
 */
package nl.rallazo.raptor.player.player;

import android.content.Context;
import android.net.Uri;

/** A local (file:///) MP4 file. */
public class LocalRendererBuilder extends RendererBuilder {

    public LocalRendererBuilder(Context context, String userAgent, Uri uri, com.google.android.exoplayer.b.a.d extractor) {
        super(context, userAgent, uri);
    }
}
