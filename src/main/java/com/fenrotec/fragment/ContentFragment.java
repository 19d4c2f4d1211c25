/*
 * Base for the SDK's pages: each inflates its layout by resource name, finds views and wires
 * clicks by id name, and shares one static activity that is set on attach. The static helpers for
 * strings, toasts, the code request and ending the login all read that activity, so some page must
 * have attached first. A subclass passes its layout name to the constructor and looks up its views
 * in onViewCreated, because view and button only work once the view exists.
 */
package com.fenrotec.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrotec.config.ApiConfig;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.manager.LoginManager2;
import com.fenrotec.manager.RequestManager;
import com.fenrotec.manager.SliderBarV2Manager;
import com.fenrotec.net.ApiCallback;
import com.fenrotec.utils.ResourceUtils;

/**
 * A page of the SDK's screens, kept on FragmentStackManager's stack: its layout and views, looked
 * up by name, and what the stack asks of it. activity is the screen the pages show on.
 */
public class ContentFragment extends Fragment {
	/**
	 * Set on every attach and never cleared, so it holds the host of the most recently attached
	 * page; every static helper here reads it and fails with a null pointer if no page has
	 * attached yet.
	 */
	public static FragmentActivity activity;
	/** What the page was handed with setToken (AccountActivateFragment activates with it). */
	protected Object token;
	/**
	 * Null when the no-argument constructor is used, so such a page supplies its own onCreateView
	 * instead of this one.
	 */
	private String layout;

	/** For a page that makes its own view (onCreateView). */
	public ContentFragment() {
	}

	/** For a page shown from the layout of that name. */
	protected ContentFragment(String layout) {
		this.layout = layout;
	}

	/**
	 * Whether the account must be activated before it plays: its callers then push
	 * AccountActivateFragment.
	 */
	public static boolean needsActivation(QGUserInfo userInfo) {
		// Compares with 1 exactly: any other value, 0 included, means no activation.
		return userInfo.getUserdata().getNeedActive() == 1;
	}

	/**
	 * Page 1 is the game: the login made on these pages ends there, as the game learns of it (its
	 * login callback), the server gets the report, the float view goes on the game's screen (as
	 * after the silent login) and the screen closes.
	 */
	public static void showPage(int page) {
		LoginManager2.getInstance().callback.onSuccess();
		LoginManager2.getInstance().finishLogin();
		// The float view goes on LoginManager2's activity, the game's screen, not on the page host
		// that is closed next.
		SliderBarV2Manager.getInstance(LoginManager2.getInstance().activity).show();
		activity.finish();
	}

	/** Asks the server to text a login or bind code to the phone. */
	protected static void sendCode(String phone) {
		// Both outcomes only show a toast, so the caller learns nothing, and the phone is sent as
		// given, with no length check here.
		RequestManager.getInstance().request(new ApiCallback<String>() {
			@Override
			public void onSuccess(String data) {
				ResourceUtils.showToast(activity, text("qg_code_sent"));
			}

			@Override
			public void onFailed(int code, String message) {
				ResourceUtils.showToast(activity, message);
			}
		}, ApiConfig.baseUrl + ApiConfig.SEND_CODE, "phone", phone);
	}

	protected static String text(String name) {
		// Looks the id up by name: for example text("qg_close") reads R.string.qg_close from the
		// stored activity.
		return activity.getString(ResourceUtils.getResourceId(activity, "R.string." + name));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The cast requires the host to be a FragmentActivity; any other Context fails here.
		activity = (FragmentActivity) context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
		return inflater.inflate(ResourceUtils.getResourceId(activity, "R.layout." + layout), container, false);
	}

	/** The page's view with that id name. */
	protected <T extends View> T view(String name) {
		// Resolves the id by name on each call and needs getView to be non-null, so it works only
		// from onViewCreated on.
		return getView().findViewById(ResourceUtils.getResourceId(activity, "R.id." + name));
	}

	/** The page's view with that id name, whose clicks go to the page's onClick. */
	protected <T extends View> T button(String name) {
		T view = view(name);
		// The cast needs the page to implement View.OnClickListener; a page without it fails with
		// a ClassCastException on its first button call.
		view.setOnClickListener((View.OnClickListener) this);
		return view;
	}

	public void setToken(Object token) {
		this.token = token;
	}

	public void handleBack() {
	}

	public boolean canGoBack() {
		return true;
	}

	public void onShow() {
	}
}
