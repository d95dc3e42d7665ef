// Stand-in for the MoPub SDK (not served here): the layout of a static native ad and the ids of its
// views. The stand-in renders no ads, so nothing reads them.
package com.mopub.nativeads;

public class ViewBinder {

    public static class Builder {
        public Builder(int layoutId) { }

        public Builder titleId(int id) { return this; }
        public Builder textId(int id) { return this; }
        public Builder mainImageId(int id) { return this; }
        public Builder iconImageId(int id) { return this; }
        public Builder callToActionId(int id) { return this; }
        public Builder privacyInformationIconImageId(int id) { return this; }

        public ViewBinder build() { return new ViewBinder(); }
    }
}
