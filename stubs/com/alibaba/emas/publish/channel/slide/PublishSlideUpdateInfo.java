// Stand-in for the release-publishing service's pushed full update notice.
package com.alibaba.emas.publish.channel.slide;

public class PublishSlideUpdateInfo {
}
