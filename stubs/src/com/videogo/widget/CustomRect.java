// Stand-in for the camera SDK's rectangle of a zoomed display region: the players here render nothing, so no
// member of it is read.
package com.videogo.widget;

public class CustomRect {
}
