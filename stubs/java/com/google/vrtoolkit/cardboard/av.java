// Stand-in for the Cardboard SDK's Viewport (obfuscated "av"; not served). Opaque to the callers.
package com.google.vrtoolkit.cardboard;

public class av {
}
