/*
 * Turns the url string into a Uri with Uri.parse and passes it, with context and user agent, to
 * RendererBuilder.
 */
package nl.rallazo.raptor.player.player;

import android.content.Context;
import android.net.Uri;

/** An HLS (m3u8) stream. */
public class HlsRendererBuilder extends RendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url, Object audioCapabilities) {
        super(context, userAgent, Uri.parse(url));
    }
}
