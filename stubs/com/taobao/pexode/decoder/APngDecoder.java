/* Stand-in for the image decoder library's animated PNG decoder (pexode APngDecoder); registered with pexode c, it decodes nothing itself: Android's own decoder reads PNG files. */
package com.taobao.pexode.decoder;

public class APngDecoder {
}
