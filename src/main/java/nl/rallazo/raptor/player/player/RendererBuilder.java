package nl.rallazo.raptor.player.player;

import android.content.Context;
import android.net.Uri;

/** What VideoPlayer plays: the context, the user agent sent with requests and the source uri. */
public abstract class RendererBuilder {

    protected final Context context;
    protected final String userAgent;
    protected final Uri uri;

    protected RendererBuilder(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }
}
