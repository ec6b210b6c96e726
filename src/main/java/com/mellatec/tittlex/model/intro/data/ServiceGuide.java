/*
 * Holds a list of image strings, a code string and a text body. Only images starts non-null, as an
 * empty list. The other two fields stay null until set.
 */
package com.mellatec.tittlex.model.intro.data;

import java.util.ArrayList;
import java.util.List;

public class ServiceGuide {
    /**
     * The getter returns this live list, and setImages replaces it with the caller's reference
     * without copying.
     */
    private List<String> images = new ArrayList<>();
    private String service_guide_gb;
    private String text;

    public List<String> getImages() {
        return images;
    }

    public String getService_guide_gb() {
        return service_guide_gb;
    }

    public String getText() {
        return text;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public void setService_guide_gb(String service_guide_gb) {
        this.service_guide_gb = service_guide_gb;
    }

    public void setText(String text) {
        this.text = text;
    }
}
