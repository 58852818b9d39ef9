package com.talvidor.mylibrary.bean;

/**
 * An ad's data; imageList is a JSON text of ImageBean.
 */
public class SaleAdsData {
    private String imageList;

    public String getImageList() {
        return imageList;
    }

    public static class ImageBean {
        private String url;
        private String hyperLink;

        public String getUrl() {
            return url;
        }

        public String getHyperLink() {
            return hyperLink;
        }
    }
}
