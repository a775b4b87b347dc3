/* Stand-in for AdView's mediation host (the program that loads com.galribex adapters), not the real SDK:
 * a plain holder for one native ad that an adapter reports back. */
package com.galribex.natives;

public class NativeAdInfo {

    private Object ration;
    private Object origin;
    private String title;
    private String iconUrl;
    private String description;
    private String imageUrl;

    public Object getRation() {
        return ration;
    }

    public void setRation(Object ration) {
        this.ration = ration;
    }

    public Object getOrigin() {
        return origin;
    }

    public void setOrigin(Object origin) {
        this.origin = origin;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
