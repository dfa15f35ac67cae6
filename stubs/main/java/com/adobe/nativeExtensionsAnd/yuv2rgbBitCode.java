// Stand-in for the class that the RenderScript compiler generates from the yuv2rgb kernel's
// source; no such compiler can be had here, so it holds no bitcode. On the Android host the
// RenderScript stand-in of stubs/robolectric runs the kernel in its place.
package com.adobe.nativeExtensionsAnd;

public class yuv2rgbBitCode {

    public static byte[] getBitCode32() {
        return new byte[0];
    }

    public static byte[] getBitCode64() {
        return new byte[0];
    }
}
