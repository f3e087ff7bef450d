// Stand-in for the Cardboard SDK's CardboardDeviceParams (obfuscated "d"; not served). Opaque to the callers.
package com.google.vrtoolkit.cardboard;

public class d {
}
