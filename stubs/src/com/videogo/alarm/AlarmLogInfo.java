// Stand-in for the camera SDK's alarm log record: EZAlarmInfo.copy takes one and reads nothing from it.
package com.videogo.alarm;

public class AlarmLogInfo {
}
