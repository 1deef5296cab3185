// Stand-in for the camera SDK's live view data sink (not served by any registry here): the player of EZDataConsumer
// fed by the stream client; stopping closes its player, so no frame is shown or reported after a stop.
package com.videogo.openapi;

public class EZPlayDataConsumer extends EZDataConsumer {
    public void newDeviceStopPlay() {
        closePlayer();
    }

    public void stopPlayByStreamClient() {
        closePlayer();
        setStatus(2);
    }
}
