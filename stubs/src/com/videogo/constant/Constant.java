// Stand-in for the camera SDK's constants: the sizes of the players' thread pools (CPU_NUMS * POOL_SIZE threads for
// live view, CPU_NUMS * (POOL_SIZE + 1) for playback).
package com.videogo.constant;

public class Constant {
    public static final int CPU_NUMS = 1;
    public static final int POOL_SIZE = 1;
}
