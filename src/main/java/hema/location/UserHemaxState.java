/*
 * Process-wide singleton that caches the user's hemax flag, member type, member icon and avatar.
 * The flag, type and avatar are loaded from PreferenceUtils at construction and written back when
 * they change. refresh sends a request for the logged-in user id through MtopHelper with this
 * object as listener, and onSuccess hands the data to applyResponse, which feeds updateHemax and
 * setAvatar. A membership change posts event 3 on MineEventCenter and sets the "ishemax" global
 * property on the default UT tracker; an avatar change is pushed to
 * MineProviderImpl.updateUserInfo.
 */
package hema.location;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.IpChange;
import com.ut.mini.UTAnalytics;
import com.garroto.hippo.mine.MineProviderImpl;
import com.garroto.hippo.mine.UserInfo;
import com.garroto.hippo.base.login.HMLogin;
import com.garroto.hippo.user.mtop.IMtopListener;
import com.garroto.hippo.user.mtop.MtopHelper;
import com.garroto.hippo.user.mtop.ishemax.MtopWdkHemaxUserIshemaxRequest;
import com.garroto.hippo.user.mtop.ishemax.MtopWdkHemaxUserIshemaxResponseData;
import com.garroto.hippo.util.PreferenceUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

// hemax 会员状态缓存
public class UserHemaxState implements IMtopListener<MtopWdkHemaxUserIshemaxResponseData> {

    public static transient volatile IpChange $ipChange;

    private UserHemaxState() {
    }

    public static UserHemaxState getInstance() {
        if (($ipChange instanceof IpChange)) {
            return (UserHemaxState) $ipChange.ipc$dispatch("a6fea8c7", new Object[]{});
        }

        // The first check skips locking once the instance exists; the second check inside the lock
        // stops two threads from each creating one.
        if (instance == null)
            synchronized (lock) {
                if (instance == null) {
                    instance = new UserHemaxState();
                }
            }
        return instance;
    }

    private static UserHemaxState instance;
    private static final byte[] lock = new byte[]{};

    /**
     * Field initializers, including avatar further down, run when the singleton is constructed, so
     * cached values are restored on first getInstance.
     */
    private boolean hemax = PreferenceUtils.getBoolean("hemax", false);
    private int memberType = PreferenceUtils.getInt("mine.user.hemax.membertype", 0);
    private String memberIcon;

    public void refresh() {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("57a83e9", new Object[]{this});
            return;
        }

        MtopWdkHemaxUserIshemaxRequest request = new MtopWdkHemaxUserIshemaxRequest();
        request.setUserId(HMLogin.getUserId());
        MtopHelper.request(request, this);
    }

    public void applyResponse(MtopWdkHemaxUserIshemaxResponseData data) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("ed5c96a5", new Object[]{this, data});
            return;
        }

        // Null data means not hemax, type 0 and icon "". The type is kept only when hemax is true,
        // e.g. hemax false with hemaxType 2 stores 0.
        updateHemax(data != null && data.hemax, data != null && data.hemax ? data.hemaxType : 0, data != null ? data.hemaxMemberIcon : "");
        // Null data passes "", which setAvatar ignores, so it never clears the cached avatar.
        setAvatar(data != null ? data.headImageUrl : "");
    }

    public void setAvatar(String avatar) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("f3a64c32", new Object[]{this, avatar});
            return;
        }

        // Empty or unchanged avatars are ignored, so no write or user-info update happens for
        // them.
        if (TextUtils.isEmpty(avatar) || TextUtils.equals(avatar, this.avatar))
            return;

        this.avatar = avatar;
        saveAvatar(avatar);

        UserInfo userInfo = new UserInfo();
        userInfo.avatar = avatar;
        MineProviderImpl.updateUserInfo(userInfo);
    }

    public void updateHemax(boolean hemax, int memberType, String memberIcon) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("8be3bf21", new Object[]{this, hemax, memberType, memberIcon});
            return;
        }

        // Only the flag and type are compared; a new icon with the same flag and type is not
        // stored.
        if (hemax == this.hemax && memberType == this.memberType)
            return;

        saveHemax(hemax, memberType, memberIcon);
        // Posted after saving so listeners that read this state see the new values.
        MineEventCenter.getInstance().post(3, null);

        UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty("ishemax", hemax ? "1" : "0");
    }

    public boolean isHemax() {
        if (($ipChange instanceof IpChange)) {
            return (boolean) $ipChange.ipc$dispatch("5889b6e", new Object[]{this});
        }

        // Without a valid session the user is reported as not hemax, whatever is cached.
        if (!HMLogin.isSessionValid())
            return false;

        // When the mock_hemax_enable config is "1", mock_hemax_status alone decides the result.
        if (ConfigCenter2.getInstance().getConfig("mock_hemax_enable", "0").equals("1"))
            return ConfigCenter2.getInstance().getConfig("mock_hemax_status", "0").equals("1");

        return hemax;
    }

    public int getMemberType() {
        if (($ipChange instanceof IpChange)) {
            return ((Number) $ipChange.ipc$dispatch("596b2de", new Object[]{this})).intValue();
        }

        // Reads the cached flag directly, not isHemax(), so session and mock config do not affect
        // the type; a non-hemax state gives 0.
        return hemax ? memberType : 0;
    }

    public String getMemberIcon() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("ca0dcfb4", new Object[]{this});
        }

        return memberIcon;
    }

    private void saveHemax(boolean hemax, int memberType, String memberIcon) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("10140c22", new Object[]{this, hemax, memberType, memberIcon});
            return;
        }

        this.hemax = hemax;
        this.memberType = memberType;
        this.memberIcon = memberIcon;

        // The icon is not persisted, so after a restart it is null until updateHemax saves a
        // changed membership.
        PreferenceUtils.putBoolean("hemax", hemax);
        PreferenceUtils.putInt("mine.user.hemax.membertype", memberType);
    }

    private String avatar = PreferenceUtils.getString("avatar", null);

    private void saveAvatar(String avatar) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("3dd7e573", new Object[]{this, avatar});
            return;
        }

        PreferenceUtils.putString("avatar", avatar);
    }

    public String getAvatar() {
        if (($ipChange instanceof IpChange)) {
            return (String) $ipChange.ipc$dispatch("50938a53", new Object[]{this});
        }

        return avatar;
    }

    @Override
    public void onSuccess(int type, MtopResponse mtopResp, BaseOutDo baseOutDo, Object pojo, MtopWdkHemaxUserIshemaxResponseData data) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("fb6cb513", new Object[]{this, type, mtopResp, baseOutDo, pojo, data});
            return;
        }

        // Only a successful response changes state; onError and onFinish leave the cache as it
        // was.
        applyResponse(data);
    }

    @Override
    public void onError(int type, MtopResponse mtopResp, Object pojo) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("1f4c707c", new Object[]{this, type, mtopResp, pojo});
            return;
        }

    }

    @Override
    public void onFinish(int type, MtopResponse mtopResp, Object pojo) {
        if (($ipChange instanceof IpChange)) {
            $ipChange.ipc$dispatch("ac39879b", new Object[]{this, type, mtopResp, pojo});
            return;
        }

    }

}
