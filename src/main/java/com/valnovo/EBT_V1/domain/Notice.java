package com.valnovo.EBT_V1.domain;

/**
 * 公告，NoPic所属的公告
 */
public class Notice {
}
