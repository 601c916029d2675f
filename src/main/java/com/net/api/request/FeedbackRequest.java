/*
 * A plain bean of six private fields, each with a getter and a setter. They hold the app source,
 * app version and device id, the content, a contact, and an int feedback type. There are no
 * checks, so unset strings stay null and feedbackType defaults to 0.
 */
package com.net.api.request;

/**
 * The feedback body sent to the server (FeedbackBean and FeedbackParams name it too).
 */
public class FeedbackRequest {
    private String appSource;
    private String appVersion;
    private String deviceId;
    private String content;
    private String contactInformation;
    private int feedbackType;

    public String getAppSource() { return appSource; }
    public void setAppSource(String appSource) { this.appSource = appSource; }
    public String getAppVersion() { return appVersion; }
    public void setAppVersion(String appVersion) { this.appVersion = appVersion; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getContactInformation() { return contactInformation; }
    public void setContactInformation(String contactInformation) { this.contactInformation = contactInformation; }
    public int getFeedbackType() { return feedbackType; }
    public void setFeedbackType(int feedbackType) { this.feedbackType = feedbackType; }
}
