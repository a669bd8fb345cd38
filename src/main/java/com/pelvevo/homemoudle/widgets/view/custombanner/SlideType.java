package com.pelvevo.homemoudle.widgets.view.custombanner;

/**
 * Page layout of a banner: a picture, or a service info card.
 */
public enum SlideType {
    IMAGE,
    SERVEINFO
}
