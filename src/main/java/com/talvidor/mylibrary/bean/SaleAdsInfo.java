package com.talvidor.mylibrary.bean;

import java.io.Serializable;

/**
 * One ad config from the server: its resource site, its validity window (epoch milliseconds) and its data, a
 * JSON text of SaleAdsData.
 */
public class SaleAdsInfo implements Serializable {
    private int resourceSiteId;
    private long timeEffectFrom;
    private long timeEffectTo;
    private String data;

    public int getResourceSiteId() {
        return resourceSiteId;
    }

    public long getTimeEffectFrom() {
        return timeEffectFrom;
    }

    public long getTimeEffectTo() {
        return timeEffectTo;
    }

    public String getData() {
        return data;
    }
}
