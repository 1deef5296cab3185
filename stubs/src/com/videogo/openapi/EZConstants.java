// Stand-in for the camera SDK's public constants (not served by any registry here): the video levels.
package com.videogo.openapi;

public class EZConstants {
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

        private final int mLevel;

        EZVideoLevel(int level) {
            mLevel = level;
        }

        public int getVideoLevel() {
            return mLevel;
        }
    }
}
