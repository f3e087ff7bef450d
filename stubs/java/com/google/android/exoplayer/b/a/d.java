// Stand-in for ExoPlayer 1.x extractor.mp4.Mp4Extractor (obfuscated "b.a.d"; not served). Only passed along as a marker.
package com.google.android.exoplayer.b.a;

public final class d {
}
