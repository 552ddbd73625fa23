// Stand-in for the IM SDK type UTPageHitHelper (outside code that can't be had).
package com.ut.mini;

public class UTPageHitHelper {
}
