// Stand-in for the camera SDK's playback data sink (not served by any registry here): EZMediaPlayer gives it the
// handler and surface of a playback; the playback engine (EZRemotePlayBack) shows the recording itself.
package com.videogo.openapi;

public class EZPlaybackDataConsumer extends EZDataConsumer {
}
