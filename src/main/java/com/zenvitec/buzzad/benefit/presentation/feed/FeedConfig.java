package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import com.zenvitec.buzzad.benefit.config.UnitConfig;

import java.io.Serializable;

/** The setup of a feed unit: its id and the header its list shows (none where no adapter class is given). */
public class FeedConfig implements UnitConfig, Serializable {
    private final String unitId;
    private final Class<?> feedHeaderViewAdapterClass;

    private FeedConfig(Builder builder) {
        this.unitId = builder.unitId;
        this.feedHeaderViewAdapterClass = builder.feedHeaderViewAdapterClass;
    }

    @Override
    public String getUnitId() {
        return unitId;
    }

    public Class<?> getFeedHeaderViewAdapterClass() {
        return feedHeaderViewAdapterClass;
    }

    @Override
    public void onInitialized(Context context) {
    }

    public static class Builder {
        private final String unitId;
        private Class<?> feedHeaderViewAdapterClass;

        public Builder(String unitId) {
            this.unitId = unitId;
        }

        public Builder feedHeaderViewAdapterClass(Class<?> feedHeaderViewAdapterClass) {
            this.feedHeaderViewAdapterClass = feedHeaderViewAdapterClass;
            return this;
        }

        public FeedConfig build() {
            return new FeedConfig(this);
        }
    }
}
