// Stand-in for the IM SDK type UTHitBuilders (outside code that can't be had).
package com.ut.mini;

public class UTHitBuilders {
}
