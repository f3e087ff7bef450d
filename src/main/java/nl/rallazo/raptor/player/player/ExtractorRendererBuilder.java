/*
 * Passes the context, user agent and stream uri it is given on to the RendererBuilder constructor.
 */
package nl.rallazo.raptor.player.player;

import android.content.Context;
import android.net.Uri;

/** A progressive (MP4) stream over http(s). */
public class ExtractorRendererBuilder extends RendererBuilder {

    public ExtractorRendererBuilder(Context context, String userAgent, Uri uri, com.google.android.exoplayer.b.a.d extractor) {
        super(context, userAgent, uri);
    }
}
