/*
 * Shows the signed-in user's account center as a full-width dialog that cannot be cancelled by the
 * back key or an outside tap, moving between a loading state, a retry area and a user-info state
 * with avatar, logout button and a list of entries. onViewCreated creates a UserCenterPresenter
 * with this fragment as its UserCenterView, then binds and sets up the views. The onGetUserSuccess
 * and onGetUserFail view callbacks switch which areas are visible and fill in the user's data.
 * Entry clicks reach the dialog through the adapter's subject: a moment action opens the
 * "TapMoment" service over ISC and closes the dialog. Logout asks for confirmation first, then
 * calls AccountManager.
 */
package com.tapsdk.bootstrap.account.usercenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.bootstrap.R;
import com.tapsdk.bootstrap.account.AccountManager;
import com.tapsdk.bootstrap.account.entities.TapUserDetails;
import com.tapsdk.bootstrap.account.model.TapComponentAction;
import com.tapsdk.bootstrap.account.model.TapMomentAction;
import com.tapsdk.bootstrap.account.usercenter.entities.ComponentDesc;
import com.tapsdk.bootstrap.account.usercenter.presenter.UserCenterPresenter;
import com.tapsdk.bootstrap.account.views.TapLogoutAlertDialog;
import com.tapsdk.bootstrap.utils.ActivityUtils;
import com.tapsdk.bootstrap.utils.HoloThemeHelper;
import com.tapsdk.bootstrap.utils.view.AbstractAlertDialog;
import com.tapsdk.bootstrap.utils.view.SafeDialogFragment;
import com.tds.common.isc.IscException;
import com.tds.common.isc.IscServiceManager;
import com.tds.common.localize.LocalizeManager;
import com.tds.common.localize.LocalizeStore;
import com.tds.common.reactor.functions.Action1;
import com.tds.common.utils.UIUtils;
import com.tds.common.widgets.image.TdsImage;
import com.tds.common.widgets.image.TdsRoundImageView;

import java.util.ArrayList;
import java.util.List;

import tds.androidx.recyclerview.widget.DividerItemDecoration;
import tds.androidx.recyclerview.widget.LinearLayoutManager;
import tds.androidx.recyclerview.widget.RecyclerView;

public class UserCenterDialogFragment extends SafeDialogFragment implements UserCenterPresenter.UserCenterView {

    public static final String TAG = "UserCenter";

    /**
     * View references filled in by bindView; they stay null until onViewCreated has run, so the
     * view callbacks below rely on that order.
     */
    private LinearLayout preLoadingLinearLayout;
    private TextView userNameTextView;
    private LinearLayout refreshAreaLinearLayout;
    private LinearLayout userInfoAreaLinearLayout;
    private TdsRoundImageView avatarRoundImageView;
    private RecyclerView tdsComponentsRecyclerView;
    private TextView refreshMessageTextView;
    private ImageView logoutImageView;
    private ImageView tapIconImageView;

    /**
     * Created in initView; its action subject is subscribed once there for the life of the view.
     */
    private UserComponentsAdapter adapter;

    /**
     * Null until onViewCreated runs, which is why onDestroy checks it before destroying it.
     */
    private UserCenterPresenter presenter;

    /**
     * Source of every user-visible text here, looked up under the "TapSDK" store in onViewCreated.
     */
    LocalizeStore localizeStore;

    /**
     * Takes no arguments, so nothing is stored in a bundle for recreation.
     */
    public static UserCenterDialogFragment newInstance() {
        return new UserCenterDialogFragment();
    }

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.bootstrap_view_usercenter, container, false);
    }

    /**
     * Adjusts the dialog window each time the fragment starts, skipping it if the host activity is
     * gone. The transparent background lets the layout draw its own frame, and with cancel and
     * outside-touch cancel off, only the close button, a confirmed logout or the moment entry
     * closes the dialog.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Activity activity = getActivity();
        final Dialog dialog = getDialog();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }

        if (null != dialog && dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(params);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            HoloThemeHelper.fixHoloDialogBlueLine(dialog);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        localizeStore = LocalizeManager.getLocalizeStore("TapSDK");

        // Created before bindView runs, so any callback it makes must come after onViewCreated
        // finishes for the bound views to exist.
        presenter = new UserCenterPresenter(this);
        presenter.attach();

        bindView(view);
        initView();
    }

    /**
     * Puts the screen in its loading look: logout hidden, retry text set, placeholder avatar, and
     * the entry list hidden until a successful load adds at least one entry.
     */
    private void initView() {
        final Activity activity = getActivity();
        logoutImageView.setVisibility(View.GONE);
        refreshMessageTextView.setText(localizeStore.getStringValue("network_error_click_retry"));
        avatarRoundImageView.setImageResource(R.drawable.tds_ic_preloading_avatar);

        adapter = new UserComponentsAdapter();

        // Only TapMomentAction is handled; any other action is ignored, and the error callback
        // below does nothing.
        adapter.componentActionPublishSubject.subscribe(new Action1<TapComponentAction>() {
            @Override
            public void call(TapComponentAction componentAction) {
                if (componentAction instanceof TapMomentAction) {
                    int orientation;
                    // Maps the current configuration to the flag passed to the moment service:
                    // landscape gives 0; portrait, or any other value such as undefined, gives 1.
                    boolean isLandscape = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                    if (isLandscape) {
                        orientation = 0;
                    } else {
                        orientation = 1;
                    }

                    // A failed ISC call only prints its stack trace; the dialog is still dismissed
                    // below.
                    try {
                        IscServiceManager.service("TapMoment").method("open").call(orientation);
                    } catch (IscException e) {
                        e.printStackTrace();
                    }

                    UserCenterDialogFragment.this.dismiss();
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) { }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        tdsComponentsRecyclerView.setLayoutManager(linearLayoutManager);
        tdsComponentsRecyclerView.setAdapter(adapter);

        // Stays hidden unless onGetUserSuccess builds a non-empty entry list.
        tdsComponentsRecyclerView.setVisibility(View.GONE);

        // The last adapter position gets zero offsets, so no gap or divider space follows it. For
        // example, with three entries, positions 0 and 1 reserve a 0.5dp bottom gap and the 46dp
        // left inset, while position 2 reserves nothing.
        DividerItemDecoration decoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL) {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                if (itemPosition == state.getItemCount() - 1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    // indent the divider past the item icon
                    outRect.set(UIUtils.dp2px(activity, 46), 0, 0, UIUtils.dp2px(activity, 0.5f));
                }
            }
        };
        // Replaces the default list divider with the user-center divider drawable.
        decoration.setDrawable(activity.getResources().getDrawable(R.drawable.tds_divider_usercenter));
        tdsComponentsRecyclerView.addItemDecoration(decoration);
    }

    /**
     * Looks up every view the other methods use and wires the close, retry and logout clicks.
     */
    private void bindView(View contentView) {
        preLoadingLinearLayout = contentView.findViewById(R.id.preLoadingLinearLayout);
        userNameTextView = contentView.findViewById(R.id.userNameTextView);

        refreshAreaLinearLayout = contentView.findViewById(R.id.refreshAreaLinearLayout);
        userInfoAreaLinearLayout = contentView.findViewById(R.id.userInfoAreaLinearLayout);

        avatarRoundImageView = contentView.findViewById(R.id.avatarRoundImageView);

        tapIconImageView = contentView.findViewById(R.id.tapIconImageView);

        // The retry area starts hidden and is shown only by onGetUserFail.
        refreshAreaLinearLayout.setVisibility(View.GONE);
        tdsComponentsRecyclerView = contentView.findViewById(R.id.tdsComponentsRecyclerView);
        refreshMessageTextView = contentView.findViewById(R.id.refreshMessageTextView);
        ImageView closeButton = contentView.findViewById(R.id.closeButton);
        logoutImageView = contentView.findViewById(R.id.logoutImageView);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Retry hides the tapped area and shows the loading layout before asking the presenter to
        // fetch again; the outcome arrives through onGetUserSuccess or onGetUserFail.
        refreshAreaLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setVisibility(View.GONE);
                preLoadingLinearLayout.setVisibility(View.VISIBLE);
                presenter.fetchUserInfo();
            }
        });

        // Shows a confirmation through the activity's platform FragmentManager under the tag
        // "TDSLogoutAlertDialog", with localized title, message and button texts.
        logoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TapLogoutAlertDialog.newInstance(
                        localizeStore.getStringValue("logout_title"),
                        localizeStore.getStringValue("logout_content"),
                        localizeStore.getStringValue("logout_cancel"),
                        localizeStore.getStringValue("logout_confirm"),
                        new AbstractAlertDialog.AlertClickCallback() {
                            @Override
                            public void onRightClick() {
                                // Only the right button logs out, and the user center closes right
                                // after; the left button leaves this dialog open.
                                AccountManager.getInstance().logout();
                                dismiss();
                            }

                            @Override
                            public void onLeftClick() {
                                //do nothing;
                            }
                        }
                ).show(getActivity().getFragmentManager(), "TDSLogoutAlertDialog");
            }
        });
    }

    /**
     * Does nothing once the host activity is no longer alive. Otherwise it swaps the loading and
     * retry areas for the user-info area, shows the logout button, and fills in name, avatar, the
     * non-guest icon and the entry list.
     */
    @Override
    public void onGetUserSuccess(final TapUserDetails tdsUserDetails) {
        if (ActivityUtils.isActivityNotAlive(getActivity())) {
            return;
        }
        preLoadingLinearLayout.setVisibility(View.GONE);
        refreshAreaLinearLayout.setVisibility(View.GONE);
        userInfoAreaLinearLayout.setVisibility(View.VISIBLE);
        avatarRoundImageView.setVisibility(View.VISIBLE);

        logoutImageView.setVisibility(View.VISIBLE);

        userNameTextView.setText(tdsUserDetails.name);

        // A null or empty avatar URL uses the default drawable directly. Otherwise the image loads
        // into the view with the default as placeholder and 22dp rounded corners.
        if (!TextUtils.isEmpty(tdsUserDetails.avatar)) {
            Activity activity = getActivity();
            TdsImage.get(activity)
                    .load(tdsUserDetails.avatar)
                    .placeholder(R.drawable.tds_ic_avatar_default)
                    .roundCornerDp(22)
                    .into(avatarRoundImageView);
        } else {
            avatarRoundImageView.setImageResource(R.drawable.tds_ic_avatar_default);
        }

        // Guests get no Tap icon; every other user sees it.
        tapIconImageView.setVisibility(tdsUserDetails.isGuest ? View.GONE : View.VISIBLE);

        // Rebuilt on every success. Its only possible entry is the moment entry, added when
        // userCenterComponents is present and isMomentEnabled is true, so the list has either zero
        // or one element.
        List<ComponentDesc> userComponents = new ArrayList<>();
        if (null != tdsUserDetails.userCenterComponents) {
            // 瞬间圈功能
            if (tdsUserDetails.userCenterComponents.isMomentEnabled) {
                ComponentDesc tdsComponentDesc = new ComponentDesc(localizeStore.getStringValue("entry_moment"), R.drawable.tds_ic_moment, true, new TapMomentAction());
                userComponents.add(tdsComponentDesc);
            }
        }

        // The adapter always gets the new list, but the list view is shown and notified only when
        // it is non-empty. An empty result leaves the list's visibility and contents as they were.
        adapter.setUserComponents(userComponents);

        if (userComponents.size() > 0) {
            tdsComponentsRecyclerView.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing if the activity is gone. Otherwise it shows the retry area in place of loading
     * and hides the user info, avatar and logout; the entry list's visibility is left unchanged.
     */
    @Override
    public void onGetUserFail() {
        if (ActivityUtils.isActivityNotAlive(getActivity())) {
            return;
        }
        refreshAreaLinearLayout.setVisibility(View.VISIBLE);
        preLoadingLinearLayout.setVisibility(View.GONE);

        userInfoAreaLinearLayout.setVisibility(View.GONE);
        avatarRoundImageView.setVisibility(View.GONE);
        logoutImageView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // null when the dialog is destroyed before its view was ever created
        if (presenter != null) {
            presenter.destroy();
        }
    }
}
