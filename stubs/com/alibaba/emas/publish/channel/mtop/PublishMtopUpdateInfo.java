// Stand-in for one update of the release-publishing service's answer; the app serializes it as a
// whole.
package com.alibaba.emas.publish.channel.mtop;

public class PublishMtopUpdateInfo {
}
