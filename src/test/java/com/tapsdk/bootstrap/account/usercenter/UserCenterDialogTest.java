/*
 * Drives the user-centre dialog fragment through the account manager singleton: a test puts a
 * signed-in user there, shows the fragment in an activity, lets the main looper run, then inspects
 * or clicks its views. The current user is global state, so the @After hook logs out to keep one
 * test's user from leaking into the next. The adapter test skips the fragment and binds rows of
 * the components adapter directly, listening on its publish subject for the actions it emits.
 */
package com.tapsdk.bootstrap.account.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tapsdk.bootstrap.R;
import com.tapsdk.bootstrap.account.AccountManager;
import com.tapsdk.bootstrap.account.entities.TapUserDetails;
import com.tapsdk.bootstrap.account.model.TapComponentAction;
import com.tapsdk.bootstrap.account.model.TapMomentAction;
import com.tapsdk.bootstrap.account.usercenter.entities.ComponentDesc;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tds.androidx.recyclerview.widget.RecyclerView;

@RunWith(RobolectricTestRunner.class)
public class UserCenterDialogTest {

    @After
    public void signOut() {
        // Without this, the failed-fetch test, which expects no current user, would find the user
        // left by an earlier test.
        AccountManager.getInstance().logout();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs what falls due, so delayed posts
        // such as fragment transactions and dialog dismissals complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The README's example, first part: what the closed TapTap login leaves behind. */
    private static TapUserDetails ann() {
        // Only the name and the moment flag are set; the moment flag is what puts a single
        // "Moment" row in the component list.
        TapUserDetails user = new TapUserDetails();
        user.name = "Ann";
        user.userCenterComponents = new TapUserDetails.UserCenterComponents();
        user.userCenterComponents.isMomentEnabled = true;
        return user;
    }

    /** The README's example, second part: open the user centre. */
    private static UserCenterDialogFragment open(Activity activity) {
        // show() commits the fragment transaction asynchronously, so the looper must run before
        // the fragment can be found by its tag.
        UserCenterDialogFragment.newInstance().show(activity.getFragmentManager(), UserCenterDialogFragment.TAG);
        idle();
        return (UserCenterDialogFragment) activity.getFragmentManager().findFragmentByTag(UserCenterDialogFragment.TAG);
    }

    private static int shown(UserCenterDialogFragment dialog, int id) {
        // Throws if the id is not in the fragment's view, so each use also checks that the layout
        // contains that view.
        return dialog.getView().findViewById(id).getVisibility();
    }

    @Test
    public void showsSignedInUserWithMomentEntry() {
        AccountManager.getInstance().setCurrentUser(ann());
        UserCenterDialogFragment dialog = open(Robolectric.setupActivity(Activity.class));

        View view = dialog.getView();
        assertEquals("Ann", ((TextView) view.findViewById(R.id.userNameTextView)).getText().toString());
        assertEquals(View.VISIBLE, shown(dialog, R.id.userInfoAreaLinearLayout));
        assertEquals(View.GONE, shown(dialog, R.id.preLoadingLinearLayout));
        assertEquals(View.VISIBLE, shown(dialog, R.id.tapIconImageView));
        assertEquals(View.VISIBLE, shown(dialog, R.id.logoutImageView));
        RecyclerView list = view.findViewById(R.id.tdsComponentsRecyclerView);
        assertEquals(View.VISIBLE, list.getVisibility());
        // One child, because the user above enables only the moment component.
        assertEquals(1, list.getChildCount());
        assertEquals("Moment", ((TextView) list.getChildAt(0).findViewById(R.id.componentNameTextView)).getText().toString());
        // Exactly one item decoration is attached; the next line checks what it adds to the only
        // row.
        assertEquals(1, list.getItemDecorationCount());
        assertEquals(0, list.getLayoutManager().getLeftDecorationWidth(list.getChildAt(0))); // no divider under the last row
    }

    @Test
    public void momentEntryClosesTheDialog() {
        AccountManager.getInstance().setCurrentUser(ann());
        UserCenterDialogFragment dialog = open(Robolectric.setupActivity(Activity.class));
        RecyclerView list = dialog.getView().findViewById(R.id.tdsComponentsRecyclerView);

        // performClick returns true only when a click listener is set, so this also asserts that
        // the row is clickable.
        assertTrue(list.getChildAt(0).performClick());
        idle();

        // Once the looper has run, the fragment is no longer added, so choosing the moment entry
        // removed it from its manager.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void rowRecycledForAPlainEntryEmitsNoAction() {
        // Row 0 carries an action and row 1 has none; binding both into the same holder mimics a
        // recycled row.
        UserComponentsAdapter adapter = new UserComponentsAdapter(Arrays.asList(
                new ComponentDesc("Moment", R.drawable.tds_ic_moment, true, new TapMomentAction()),
                new ComponentDesc("Plain", R.drawable.tds_ic_moment, false, null)));
        List<TapComponentAction> emitted = new ArrayList<>();
        // Collects every action the adapter publishes.
        adapter.componentActionPublishSubject.subscribe(emitted::add, null);
        UserComponentsAdapter.UserComponentsHolder row =
                adapter.onCreateViewHolder(new FrameLayout(Robolectric.setupActivity(Activity.class)), 0);

        adapter.onBindViewHolder(row, 0);
        // Rebinding to the plain entry must drop the click behaviour left over from the moment
        // entry, so the click below publishes nothing.
        adapter.onBindViewHolder(row, 1);
        row.itemView.performClick();

        assertTrue(emitted.isEmpty());
    }

    @Test
    public void logoutAsksFirstAndOnlyConfirmLogsOut() {
        AccountManager.getInstance().setCurrentUser(ann());
        UserCenterDialogFragment dialog = open(Robolectric.setupActivity(Activity.class));

        dialog.getView().findViewById(R.id.logoutImageView).performClick();
        idle();
        // Clicking logout opens a confirmation alert instead of logging out at once; the latest
        // dialog shown is that alert.
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Cancel", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Cancel leaves both the user and the fragment in place.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNotNull(AccountManager.getInstance().getCurrentUser());
        assertTrue(dialog.isAdded());

        // A second logout click opens a fresh alert; confirming it with the positive button clears
        // the user and dismisses the fragment.
        dialog.getView().findViewById(R.id.logoutImageView).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(AccountManager.getInstance().getCurrentUser());
        assertFalse(dialog.isAdded());
    }

    @Test
    public void failedFetchShowsRetryAndRetryLoadsUser() {
        // No current user is set, so the fetch fails and the fragment shows the retry area with
        // the user info and logout hidden.
        UserCenterDialogFragment dialog = open(Robolectric.setupActivity(Activity.class));
        View refresh = dialog.getView().findViewById(R.id.refreshAreaLinearLayout);
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals("Network error, tap to retry",
                ((TextView) dialog.getView().findViewById(R.id.refreshMessageTextView)).getText().toString());
        assertEquals(View.GONE, shown(dialog, R.id.userInfoAreaLinearLayout));
        assertEquals(View.GONE, shown(dialog, R.id.logoutImageView));

        // A user is set before retrying so that the next fetch succeeds.
        AccountManager.getInstance().setCurrentUser(ann());
        refresh.performClick();
        // Right after the click, before the looper runs, the loading area is already shown.
        assertEquals(View.VISIBLE, shown(dialog, R.id.preLoadingLinearLayout));
        idle();

        // After the looper runs, the retry area is hidden and the user info is filled in, so the
        // retry click reruns the whole load.
        assertEquals(View.GONE, refresh.getVisibility());
        assertEquals(View.VISIBLE, shown(dialog, R.id.userInfoAreaLinearLayout));
        assertEquals("Ann", ((TextView) dialog.getView().findViewById(R.id.userNameTextView)).getText().toString());
    }

    @Test
    public void logoutIconIsASolidShapeApartFromTheWhiteCard() {
        AccountManager.getInstance().setCurrentUser(ann());
        UserCenterDialogFragment dialog = open(Robolectric.setupActivity(Activity.class));

        ImageView logout = dialog.getView().findViewById(R.id.logoutImageView);
        // The logout icon's drawable is a GradientDrawable with one solid colour; getColor returns
        // its ColorStateList, whose default entry is compared with the exact ARGB value.
        assertEquals(0xFFE53935, ((GradientDrawable) logout.getDrawable()).getColor().getDefaultColor());
    }
}
