package com.dranodex.informer.model;

import android.app.Notification;

/**
 * Holds a notification's reply action with its timestamp, package and message. The no-arg
 * constructor leaves every field null.
 */
public class ProductInfo {
    Long timestamp;
    String packageName;
    String message;
    Notification.Action replyAction;

    public ProductInfo() {
    }

    public ProductInfo(Long timestamp, String packageName, String message, Notification.Action replyAction) {
        this.timestamp = timestamp;
        this.packageName = packageName;
        this.message = message;
        this.replyAction = replyAction;
    }

    public String getMessage() {
        return message;
    }

    public String getPackageName() {
        return packageName;
    }

    public Notification.Action getReplyAction() {
        return replyAction;
    }
}
