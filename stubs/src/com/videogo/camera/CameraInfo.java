// Stand-in for the camera SDK's camera record (base of CameraInfoEx).
package com.videogo.camera;

public class CameraInfo {
}
