/* Stand-in for the native libraries libpilog and libapkupdate, which cannot be had here.
 * Built empty so that FifteenApplication's System.loadLibrary calls succeed; no native method is bound. */
