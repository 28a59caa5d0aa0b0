// Stand-in for the release-publishing service's update answer.
package com.alibaba.emas.publish.channel.mtop;

import java.util.List;

public class PublishMtopResponse {
    public boolean hasUpdate;
    public List<PublishMtopUpdateInfo> updateInfo;
}
