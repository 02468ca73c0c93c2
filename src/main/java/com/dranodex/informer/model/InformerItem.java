package com.dranodex.informer.model;

/**
 * Data holder for one item. Text fields start as empty strings, while timestamp, thumbnailUrl and
 * videoUrl start null and count starts at 0.
 */
public class InformerItem {

    private Long timestamp;
    private String title = new String();
    private String description = new String();
    private String link = new String();
    private String imageUrl = new String();
    /**
     * Stays "Informer" unless setAppName replaces it.
     */
    private String appName = "Informer";
    private String subtitle = new String();
    private String thumbnailUrl;
    private int count;
    private String videoUrl;

    public String getDescription() {
        return description;
    }

    public void setCount(int count) {
        this.count = count;
    }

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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns null when no thumbnail URL has been set.
     */
    public String getThumbnailUrl() {
        return thumbnailUrl != null ? thumbnailUrl : null;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public int getCount() {
        return this.count;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    /**
     * Returns null when no video URL has been set.
     */
    public String getVideoUrl() {
        return videoUrl != null ? videoUrl : null;
    }

    public Long getTimestamp() {
        return timestamp;
    }
}
