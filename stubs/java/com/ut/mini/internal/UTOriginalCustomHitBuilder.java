// Stand-in for the IM SDK type UTOriginalCustomHitBuilder (outside code that can't be had).
package com.ut.mini.internal;

public class UTOriginalCustomHitBuilder {
}
