// Stand-in for the camera SDK's file path helper (not served by any registry here).
package com.videogo.util;

public class GenerateFilePath {
    /** A capture's thumbnail sits beside it, its name ending in _thumbnail. */
    public static String generateThumbnailPath(String filePath) {
        return filePath == null ? null : filePath + "_thumbnail";
    }
}
