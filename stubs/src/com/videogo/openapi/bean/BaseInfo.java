// Stand-in for the camera SDK's base of request parameter records (fields marked @HttpParam).
package com.videogo.openapi.bean;

public class BaseInfo {
}
