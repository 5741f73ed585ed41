/*
 * Plain holder for one message's address and body, both null until set.
 */
package com.smart.messenger.pro.data;

/**
 * One SMS message: its address and body.
 */
public class SmsBean {
    private String address;
    private String body;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
