/*
 * Holds one row of the follow or fans list as a mutable bean with getters and setters. It has
 * value equality, so two rows with the same user and the same follow flag compare equal. The
 * nested user type carries the person's profile fields and defines its own equality, which the
 * row's equality relies on.
 */
package com.garroto.hippo.mine.userprofile.model;

import java.util.Objects;

/**
 * One row of the follow/fans answer: the user and whether the signed-in user follows them.
 */
public class FollowUserResult {
    private FollowerUser followUser;
    private boolean following;

    public FollowerUser getFollowUser() {
        return followUser;
    }

    public void setFollowUser(FollowerUser followUser) {
        this.followUser = followUser;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also yields false for null, so no separate null check is needed.
        if (!(o instanceof FollowUserResult)) {
            return false;
        }
        FollowUserResult other = (FollowUserResult) o;
        // Objects.equals lets two rows whose users are both null compare equal.
        return following == other.following && Objects.equals(followUser, other.followUser);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal rows get equal hashes.
        return Objects.hash(followUser, following);
    }

    public static class FollowerUser {
        private String encryptUid;
        private String nick;
        private String portraitUrl;
        private String userDescription;
        private String userLinkUrl;
        private boolean isHemaX;
        private String hemaXIcon;

        public String getEncryptUid() {
            return encryptUid;
        }

        public void setEncryptUid(String encryptUid) {
            this.encryptUid = encryptUid;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }

        public String getUserDescription() {
            return userDescription;
        }

        public void setUserDescription(String userDescription) {
            this.userDescription = userDescription;
        }

        public String getUserLinkUrl() {
            return userLinkUrl;
        }

        public void setUserLinkUrl(String userLinkUrl) {
            this.userLinkUrl = userLinkUrl;
        }

        public boolean getIsHemaX() {
            return isHemaX;
        }

        public void setIsHemaX(boolean isHemaX) {
            this.isHemaX = isHemaX;
        }

        public String getHemaXIcon() {
            return hemaXIcon;
        }

        public void setHemaXIcon(String hemaXIcon) {
            this.hemaXIcon = hemaXIcon;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof FollowerUser)) {
                return false;
            }
            FollowerUser other = (FollowerUser) o;
            // Compares every field, starting with the cheap boolean flag.
            return isHemaX == other.isHemaX && Objects.equals(encryptUid, other.encryptUid) && Objects.equals(nick, other.nick)
                    && Objects.equals(portraitUrl, other.portraitUrl) && Objects.equals(userDescription, other.userDescription)
                    && Objects.equals(userLinkUrl, other.userLinkUrl) && Objects.equals(hemaXIcon, other.hemaXIcon);
        }

        @Override
        public int hashCode() {
            // Hashes only three of the fields that equals compares. Objects that are equal still
            // share these three, so the contract holds, but users that differ only in the other
            // fields get the same hash.
            return Objects.hash(encryptUid, nick, portraitUrl);
        }
    }
}
