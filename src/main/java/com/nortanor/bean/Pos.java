package com.nortanor.bean;

/** 触摸位置 */
public class Pos {
}
