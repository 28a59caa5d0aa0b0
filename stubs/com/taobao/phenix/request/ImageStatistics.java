/*
 * Stand-in for the image library's per-request statistics: where the image came from, its decoded
 * size in bytes, its format, the request and the business id (field b).
 */
package com.taobao.phenix.request;

import hema.location.ImageFormatInfo;

public class ImageStatistics {

    public enum FromType {
        FROM_UNKNOWN, FROM_MEMORY_CACHE, FROM_DISK_CACHE, FROM_LOCAL_FILE, FROM_NETWORK
    }

    public String b;
    private final c request;
    private final FromType fromType;
    private final int size;
    private final ImageFormatInfo formatInfo;
    private final boolean animated;

    public ImageStatistics(c request, FromType fromType, int size, ImageFormatInfo formatInfo, boolean animated) {
        this.request = request;
        this.fromType = fromType;
        this.size = size;
        this.formatInfo = formatInfo;
        this.animated = animated;
    }

    public FromType b() {
        return fromType;
    }

    public int c() {
        return size;
    }

    public ImageFormatInfo n() {
        return formatInfo;
    }

    public c p() {
        return request;
    }

    /** Whether the image is animated (its frames are not one bitmap of the reported size). */
    public boolean q() {
        return animated;
    }
}
