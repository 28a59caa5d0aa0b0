/*
 * Renders the MY tab from a page model. On creation it binds a locally built fallback model, and
 * on every resume it asks the page repository again and rebinds with whatever model comes back.
 * bindModel is the one place the views are filled. It rebuilds the asset and tool rows from
 * scratch, so it can run any number of times. root is set during view creation, and every bind
 * reads its views through it.
 */
package com.garroto.hippo.mine.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garroto.hippo.hema_mine_kmp.KMineHippoMemberInfo;
import com.garroto.hippo.hema_mine_kmp.KMinePageModel;
import com.garroto.hippo.hema_mine_kmp.KMinePersonalAssetItem;
import com.garroto.hippo.hema_mine_kmp.KMineToolItem;
import com.garroto.hippo.hema_mine_kmp.MinePageModelFactory;
import com.garroto.hippo.hema_mine_kmp.MinePageRepository;
import com.garroto.hippo.mine.main.view.MineHeadToolbarView;
import com.garroto.hippo.mine.main.view.MineHeaderBackgroundView;
import com.garroto.hippo.mine.main.view.MineHeaderMemberEntranceButton;
import com.garroto.hippo.nav.NavBuilder;
import com.garroto.hippo.navigation2.BaseTabContentFragment;
import com.quadaren.txd.retail.R;

import hema.location.UserHemaxState;

import kotlin.Unit;

/**
 * The MY tab: header background, the user's nick, the member entrance, the assets row and the tool entries of the page
 * model. It shows the fallback model at once and the server's page when the page query answers.
 */
public class MineMainFragment extends BaseTabContentFragment {

    private View root;

    @Nullable
    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mine_main, container, false);
        // The page has no collapsing header, so its toolbar (avatar, messages, settings) shows as
        // for a fully collapsed one.
        ((MineHeadToolbarView) root.findViewById(R.id.mine_head_toolbar)).onOffsetChanged(1f);
        // The fallback model, built from null data, gives the page content before the first server
        // answer.
        bindModel(MinePageModelFactory.INSTANCE.buildPageModel(null));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MineHeadToolbarView) root.findViewById(R.id.mine_head_toolbar)).updateSettingEntranceView();
        // The page is queried on each resume, so returning to the tab refreshes it.
        queryPage();
    }

    private void queryPage() {
        MinePageRepository.INSTANCE.queryMinePage(null, (success, pageData, model, message) -> {
            // The answer may arrive after the fragment has lost its view or been detached. Binding
            // then would touch stale views, and getString needs an attached fragment.
            if (root != null && isAdded()) {
                // The success flag is not checked: the given model is bound as it is, and a null
                // one only reaches the background.
                bindModel(model);
            }
            return Unit.INSTANCE;
        });
    }

    void bindModel(@Nullable KMinePageModel model) {
        ((MineHeaderBackgroundView) root.findViewById(R.id.mine_header_bg)).bindData(model);
        // The background was bound before this check, so it also receives a null model.
        if (model == null) {
            return;
        }
        TextView nick = root.findViewById(R.id.mine_nick);
        String name = model.getUserInfo() == null ? null : model.getUserInfo().getNick();
        // A null or empty nick shows the login hint instead.
        nick.setText(TextUtils.isEmpty(name) ? getString(R.string.mine_login_hint) : name);
        if (model.getUserInfo() != null) {
            // the user's avatar as the page has it: the header shows it through the user provider
            UserHemaxState.getInstance().setAvatar(model.getUserInfo().getAvatar());
        }
        MineHeaderMemberEntranceButton member = root.findViewById(R.id.mine_member_entrance);
        KMineHippoMemberInfo memberInfo = model.getMemberInfo();
        // The entrance shows only for valid member info and is hidden otherwise, so a later model
        // without it removes a stale entrance.
        if (memberInfo != null && memberInfo.isValid()) {
            member.bindEntity(memberInfo.getHemaXEntity());
            // The link is read once here and captured by the click listener.
            String link = memberInfo.getHemaXEntity().getMineHemaXBasicEntity().getLinkUrl();
            member.setOnClickListener(v -> NavBuilder.from(v.getContext()).openString(link));
            member.setVisibility(View.VISIBLE);
        } else {
            member.setVisibility(View.GONE);
        }
        LinearLayout assets = root.findViewById(R.id.mine_assets);
        // Clearing first keeps repeated binds from stacking duplicate rows.
        assets.removeAllViews();
        for (KMinePersonalAssetItem item : model.getPersonalAssetItems()) {
            TextView view = new TextView(getContext());
            String number = item.getIndicatorNumber() == null ? "" : item.getIndicatorNumber();
            String unit = item.getUnitWord() == null ? "" : item.getUnitWord();
            // A missing number or unit becomes empty text: name "Points", number "120" and unit
            // null give "Points 120".
            view.setText(item.getName() + " " + number + unit);
            view.setOnClickListener(v -> {
                // Items without a click action ignore taps.
                if (item.getOnClick() != null) {
                    item.getOnClick().invoke();
                }
            });
            assets.addView(view);
        }
        LinearLayout tools = root.findViewById(R.id.mine_tools);
        // Cleared for the same reason as the asset row.
        tools.removeAllViews();
        for (KMineToolItem tool : model.getToolItems()) {
            TextView view = new TextView(getContext());
            view.setText(tool.getName());
            view.setOnClickListener(v -> NavBuilder.from(v.getContext()).openString(tool.getLinkUrl()));
            tools.addView(view);
        }
    }

    @Override
    public String getUtPageName() {
        return "Page_My";
    }
}
