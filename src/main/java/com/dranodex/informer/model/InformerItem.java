/*
 * Mutable bean for one item, filled through setters and read back through getters. No value is
 * checked, so any setter can store null over a field's default.
 */
package com.dranodex.informer.model;

/**
 * Data holder for one item. Text fields start as empty strings, while timestamp, tag and
 * imageLocation start null and id starts at 0.
 */
public class InformerItem {

    /**
     * The boxed Long lets an unset timestamp stay null, so a caller that unboxes getTimestamp()
     * must check for null first.
     */
    private Long timestamp;
    private String packageName = new String();
    private String description = new String();
    private String link = new String();
    private String debugInfo = new String();
    /**
     * appName is the only text field with a non-empty default, so an item read before setAppName
     * reports "Informer".
     */
    private String appName = "Informer";
    private String iconUri = new String();
    private String tag;
    /**
     * Because id is a primitive, an unset id cannot be told apart from one explicitly set to 0.
     */
    private int id;
    private String imageLocation;

    public String getDescription() {
        return description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Passing null here resets the timestamp to its unset state.
     */
    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getDebugInfo() {
        return debugInfo;
    }

    public void setDebugInfo(String debugInfo) {
        this.debugInfo = debugInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    /**
     * Returns null when no tag has been set.
     */
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getId() {
        return this.id;
    }

    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    /**
     * Returns null when no image location has been set.
     */
    public String getImageLocation() {
        return imageLocation;
    }

    /**
     * Returns null until setTimestamp has stored a value.
     */
    public Long getTimestamp() {
        return timestamp;
    }
}
