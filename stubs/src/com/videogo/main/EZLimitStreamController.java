// Stand-in for the camera SDK's stream time limit (not served by any registry here). Its timer would, after the
// limit time, ask the user (LimitStreamOps) whether to go on; no app code starts that timer, so the settings
// are taken and not kept, and the user is never asked.
package com.videogo.main;

import android.content.Context;

public class EZLimitStreamController {
    public interface LimitStreamOps {
        void selectOk();

        void selectCancel();
    }

    public EZLimitStreamController(Context context, LimitStreamOps ops) {
    }

    public EZLimitStreamController setLimitDialogTime(int ms) {
        return this;
    }

    public EZLimitStreamController setLimitTime(int ms) {
        return this;
    }

    public EZLimitStreamController setLimitSwitch(boolean on) {
        return this;
    }

    public void stopLimitTimer() {
    }
}
