// Stand-in for Tencent GDT action SDK (vendor-distributed, not served): the channel types called.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}
