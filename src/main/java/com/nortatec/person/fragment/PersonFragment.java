/*
 * Native "mine" home tab. After the view is created it binds its views, fills name, role text and
 * avatar from the stored user, then subscribes to the sticky EVENT_SHOPPING_PASS event. Row taps
 * are dispatched by view id to router navigations, several of them to pages built by getHtmlUrl.
 * The sticky event carries an approval model that sets the auth row's status text and replaces its
 * click listener, so the settlement page receives the current step and status.
 */
package com.nortatec.person.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.nortatec.person.R;
import com.lib.base.base.BaseFragment;
import com.lib.base.bean.AppUserInfo;
import com.lib.base.glide.GlideApp;
import com.lib.base.glide.RoundedCornersTransformation;
import com.lib.base.livedatabus.Event;
import com.lib.base.manager.AppUserManager;
import com.lib.base.model.UserApproveInfoModel;
import com.lib.base.router.RouterConfig;
import com.lib.base.router.RouterUtils;
import com.lib.base.utils.ImageUtils;
import com.lib.base.widget.CircleImageView;
import com.xiaojinzi.component.anno.FragmentAnno;
import com.xuexiang.xui.utils.DensityUtils;
import com.xuexiang.xui.utils.StatusBarUtil;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;

/**
 * 我的Fragment
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {
    public CircleImageView mAvatar;

    public TextView mTvName;
    public TextView mTvDesc;

    public SuperTextView mStvMyTeam;
    public SuperTextView mStvDeposit;
    public SuperTextView mStvProtocol;
    public SuperTextView mStvAuthInfo;


    @FragmentAnno("JDUserHomeFragment")
    @NonNull
    public static PersonFragment newInstance(@NonNull Bundle bundle) {
        // Arguments are copied into a fresh Bundle rather than sharing the caller's.
        Bundle mBundle = new Bundle();
        mBundle.putAll(bundle);
        PersonFragment fragment = new PersonFragment();
        fragment.setArguments(mBundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine_layout;
    }

    private void findView(View view) {
        ConstraintLayout clTitle = view.findViewById(R.id.cl_person_home);
        // Top padding equal to the status bar height places the header below the status bar.
        clTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(getHostActivity()), 0, 0);

        mAvatar = view.findViewById(R.id.civ_person_home_avatar);

        mTvName = view.findViewById(R.id.tv_personal_home_name);
        mTvDesc = view.findViewById(R.id.tv_person_home_des);

        mAvatar.setOnClickListener(this);

        view.findViewById(R.id.tv_setting).setOnClickListener(this);
        mStvMyTeam = view.findViewById(R.id.stv_person_home_team);
        mStvMyTeam.setOnClickListener(this);
        mStvDeposit = view.findViewById(R.id.stv_person_home_money);
        mStvDeposit.setOnClickListener(this);
        mStvProtocol = view.findViewById(R.id.stv_person_home_protocol);
        mStvProtocol.setOnClickListener(this);
        mStvAuthInfo = view.findViewById(R.id.stv_person_auth_info);
        mStvAuthInfo.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_setting) {
            RouterUtils.with().navigate(getHostActivity(), getHtmlUrl("/user/setting"));
        } else if (id == R.id.stv_person_home_team) {
            RouterUtils.with().navigate(getHostActivity(), getHtmlUrl("/user/myGroup"));
        } else if (id == R.id.stv_person_home_money) {

        } else if (id == R.id.stv_person_home_protocol) {
            RouterUtils.with().navigate(getHostActivity(), getHtmlUrl("/agreement/list"));
        } else if (id == R.id.stv_person_auth_info) {
            // Until the sticky event arrives, tapping the auth row opens the settlement page
            // without step or status.
            RouterUtils.with().navigate(getHostActivity(), RouterConfig.Settled.SETTLED_PAGE);
        } else if (id == R.id.civ_person_home_avatar) {
          // Unlike the other branches, this navigation passes no host activity.
          RouterUtils.with().navigate(RouterConfig.Person.PERSON_SHOP);
        }
    }

    @Override
    public boolean isDarkStatusBarMode() {
        return true;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // findView must run first, because init and the sticky-event handler use the views it
        // assigns.
        findView(view);
        init();
        // Subscribed last, after the views are bound, so the handler can update mStvAuthInfo.
        eventObserverSticky("EVENT_SHOPPING_PASS");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the host activity's status bar to light mode whenever this tab pauses.
        StatusBarUtil.setLightMode(getHostActivity());
    }

    @Override
    public void onEventBusSticky(Event event) {
        super.onEventBusSticky(event);
        if (event == null) return;

        // The action must be non-null, since equals is called on it; other actions are ignored.
        if (event.getAction().equals("EVENT_SHOPPING_PASS")) {
            int status = 0;
            int step = 0;
            int stringRes = R.string.person_audit_none;
            UserApproveInfoModel approveInfoModel = (UserApproveInfoModel) event.getData();
            // A null payload keeps step and status at 0, so the page receives "0" and "0" with the
            // none text.
            if (approveInfoModel == null) {
                stringRes = R.string.person_audit_none;
            } else {
                status = approveInfoModel.getStatus();
                step = approveInfoModel.getStep();
                // Checks run in order: pass wins over pending, pending over reject, and anything
                // else shows none.
                if (approveInfoModel.isAuditPass()) {
                    stringRes = R.string.person_audit_pass;
                } else if (approveInfoModel.isAuditPending()) {
                    stringRes = R.string.person_audit_pending;
                } else if (approveInfoModel.isAuditReject()) {
                    stringRes = R.string.person_audit_reject;
                } else {
                    stringRes = R.string.person_audit_none;
                }
            }
            setAuthInfoRightString(stringRes);
            // Effectively final copies let the lambda capture the values; step 2 and status 1
            // reach the page as the strings "2" and "1".
            int finalStatus = status;
            int finalStep = step;
            // Replaces the listener set in findView, so taps on this row no longer go through
            // onClick.
            setAuthInfoOnClickListener(view -> RouterUtils.with().putString("step", String.valueOf(finalStep)).putString("status", String.valueOf(finalStatus)).navigate(RouterConfig.Settled.SETTLED_PAGE));
        }
    }

    private void setAuthInfoOnClickListener(View.OnClickListener listener) {
        // The null check makes a call before findView do nothing.
        if (mStvAuthInfo != null) {
            mStvAuthInfo.setOnClickListener(listener);
        }
    }

    private void setAuthInfoRightString(@StringRes int resId) {
        if (mStvAuthInfo != null) {
            mStvAuthInfo.setRightString(getString(resId));
            // The row is made visible whenever status text is applied to it.
            mStvAuthInfo.setVisibility(View.VISIBLE);
        }
    }

    private void init() {
        AppUserInfo user = AppUserManager.getInstance().getUserInfo();
        // Without a user or account, name, role and avatar keep their layout defaults, but the row
        // visibilities below are still set.
        if (user != null && user.getAccount() != null) {
            AppUserInfo.AccountBean accountBean = user.getAccount();
            mTvName.setText(accountBean.getNick_name());
            mTvDesc.setText(getRole(accountBean));
            // The avatar URL from verImageUrl loads with home_grayscale1 as both placeholder and
            // error image, transformed with 30dp converted to pixels, 0 and all corners.
            GlideApp.with(PersonFragment.this)
                    .load(ImageUtils.verImageUrl(accountBean.getAvatar()))
                    .placeholder(R.drawable.home_grayscale1)
                    .error(R.drawable.home_grayscale1)
                    .transform(new RoundedCornersTransformation(
                            DensityUtils.dp2px(getHostActivity(), 30.0F),
                            0,
                            RoundedCornersTransformation.CornerType.ALL
                    ))
                    .into(mAvatar);
        }

        // The team row shows only when isMain is true; the deposit row is hidden here on every
        // call.
        mStvMyTeam.setVisibility(AppUserManager.getInstance().isMain() ? View.VISIBLE : View.GONE);
        mStvDeposit.setVisibility(View.GONE);
    }

    private String getRole(AppUserInfo.AccountBean accountBean) {
        StringBuilder roleStr = new StringBuilder();
        // Only RolesBean entries count, each name followed by a space: roles "A" and "B" give "A B
        // " and an empty list gives "".
        for (Object o : accountBean.getRoles()) {
            if (o instanceof AppUserInfo.RolesBean) {
                AppUserInfo.RolesBean rolesBean = (AppUserInfo.RolesBean) o;
                roleStr.append(rolesBean.getName()).append(" ");
            }
        }
        return roleStr.toString();
    }
}
