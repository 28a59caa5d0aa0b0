package com.garroto.hippo.mine.userprofile.network.mtop;

/**
 * Paging state of the follow/fans query (mtop.iseeku.follow.query): whose list, which kind,
 * which page of how many.
 */
public class MtopIseekuFollowQueryRequest {
    private final boolean followList;
    private final String encryptUid;
    private long pageNum = 1;
    private long pageSize = 20;

    public MtopIseekuFollowQueryRequest(boolean followList, String encryptUid) {
        this.followList = followList;
        this.encryptUid = encryptUid;
    }

    public boolean isFollowList() {
        return followList;
    }

    public String getEncryptUid() {
        return encryptUid;
    }

    public long getPageNum() {
        return pageNum;
    }

    public void setPageNum(long pageNum) {
        this.pageNum = pageNum;
    }

    public long getPageSize() {
        return pageSize;
    }
}
