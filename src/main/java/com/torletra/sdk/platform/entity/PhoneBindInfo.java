/*
 * Carries a fixed scene value plus the current and new phone numbers and codes gathered while
 * binding a phone.
 */
package com.torletra.sdk.platform.entity;

/**
 * 手机绑定
 */
public class PhoneBindInfo {

    public final int scene;
    public String phoneNumber;
    public String code;
    public String newPhoneNumber;
    public String newCode;

    public PhoneBindInfo(int scene) {
        this.scene = scene;
    }
}
