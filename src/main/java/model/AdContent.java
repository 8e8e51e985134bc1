/*
 * Plain public fields, set one by one. toString shows only package, title and click URL, which is
 * enough to tell ads apart in logs.
 */
package model;

/**
 * One ad of the list the ad server sends (pkgName, texts, image and click URLs), or a bundled card
 * with its own images (iconResId, imageResId).
 */
public class AdContent {
    public String pkgName;
    public String title;
    public String description;
    public String callToAction;
    public String iconUrl;
    public String imageUrl;
    public String clickUrl;
    public int iconResId;
    public int imageResId;

    @Override
    public String toString() {
        return "AdContent{pkgName=" + pkgName + ", title=" + title + ", clickUrl=" + clickUrl + "}";
    }
}
