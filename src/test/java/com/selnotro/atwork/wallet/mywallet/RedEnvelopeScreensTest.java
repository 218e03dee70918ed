/*
 * Drives the wallet screens against an in-process AppServer, signed in as u2, and checks the
 * results both on the screens and in the server's wallet records, with money held in cents. Each
 * test puts an account, and sometimes an envelope, into server.wallet first, then opens a screen
 * through open() so teardown can close it. giveToTheGroup and openGiving share the setup for
 * giving: they store the account, call RedEnvelopeManager.queryWalletAccount() and pick the groups
 * before the give screen opens. The lucky-envelope tests then type a count and an amount, pay with
 * the password in the dialog, and read the new balance back from the stored account.
 */
package com.selnotro.atwork.wallet.mywallet;

import static com.selnotro.atwork.infrastructure.utils.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.infrastructure.model.discussion.Discussion;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.modules.wallet.activity.GiveRedEnvelopeActivity;
import com.selnotro.atwork.modules.wallet.activity.MyWalletActivity;
import com.selnotro.atwork.modules.wallet.activity.WalletPayManagerActivity;
import com.selnotro.atwork.modules.wallet.activity.RedEnvelopeDetailActivity;
import com.selnotro.atwork.oct.R;
import com.selnotro.atwork.redenvelope.RedEnvelopeManager;
import com.selnotro.atwork.redenvelope.helper.RedEnvelopeUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.AppServer;
import server.WalletEndpoints;

/** The wallet home, giving a lucky red envelope to a picked group, and the envelope's detail. */
@RunWith(RobolectricTestRunner.class)
public class RedEnvelopeScreensTest {

    private AppServer server;
    private Context context;

    @Before
    public void signIn() throws Exception {
        server = AppServer.start();
        // Points the app's API calls at the test server, so every screen below talks to it.
        AtworkConfig.API_URL = server.url();
        context = RuntimeEnvironment.getApplication();
        // Stores u2's token as the logged-in user, so the wallet the server looks up for each
        // request is the one put under "u2".
        LoginUserInfo.getInstance().setLoginToken(context, server.signIn("u2"), null, "u2", "atwork");
    }

    /** The screens opened, destroyed after the test so their broadcast receivers go with them. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Each controller is recorded so stopServer can destroy the screen, whichever test opened it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    @After
    public void stopServer() {
        // Steps each screen down through pause and stop before destroy, the order the lifecycle
        // requires.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theWalletShowsTheBalanceAndOpensThePayPasswordManager() throws Exception {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.payPassword = "123456";
        // 12_345 cents is expected on screen as "123.45".
        account.balance = 12_345;
        server.wallet.accounts.put("u2", account);

        Activity wallet = open(MyWalletActivity.class, MyWalletActivity.newIntent(context));
        TextView balance = wallet.findViewById(R.id.tv_coin_balance);
        waitFor(() -> "123.45".equals(balance.getText().toString()));

        RecyclerView functions = wallet.findViewById(R.id.rv_wallet_functions);
        // RecyclerView only creates and binds view holders once it is measured and laid out, so
        // without these two calls findViewHolderForAdapterPosition would find nothing.
        functions.measure(0, 0);
        functions.layout(0, 0, 1080, 4000);
        // the header, then the group envelope, my envelopes, income and expenses, the pay password
        functions.findViewHolderForAdapterPosition(4).itemView.performClick();
        waitFor(() -> null != shadowOf(wallet).peekNextStartedActivity());
        assertEquals(WalletPayManagerActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLuckyEnvelopeToAGroupIsPaidWithThePayPassword() throws Exception {
        WalletEndpoints.Account account = giveToTheGroup("3", "1.50");

        // The 1.50 typed is the envelope's whole amount and is not multiplied by the count of 3:
        // 10_000 - 150 leaves 9_850 cents.
        assertEquals(10_000 - 150, account.balance);
        WalletEndpoints.RedEnvelope envelope = server.wallet.envelopes.values().iterator().next();
        assertEquals("d1", envelope.receiverId);
        assertEquals(3, envelope.totalCount);
        assertEquals("RANDOM", envelope.envelopeType);
    }

    @Test
    public void anAmountOfCentsADoubleHoldsJustBelowIsPaidInFull() throws Exception {
        // 0.29 * 100 is 28.999... as a double.
        assertEquals(10_000 - 29, giveToTheGroup("1", "0.29").balance);
    }

    /** Gives an envelope of that count and money to group d1 from a wallet of 100.00, paid with its password. */
    private WalletEndpoints.Account giveToTheGroup(String count, String money) throws Exception {
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.payPassword = "123456";
        account.balance = 10_000;
        server.wallet.accounts.put("u2", account);
        Discussion group = new Discussion();
        group.discussionId = "d1";
        group.name = "team";
        // The wallet screen checks the wallet before it offers giving, which caches it.
        RedEnvelopeManager.queryWalletAccount();

        FragmentActivity give = open(GiveRedEnvelopeActivity.class,
                GiveRedEnvelopeActivity.newIntentForDiscussions(context, new ArrayList<>(Collections.singletonList(group))));
        ((EditText) give.findViewById(R.id.et_input_envelope_count)).setText(count);
        ((EditText) give.findViewById(R.id.et_input_envelope_money)).setText(money);
        View giveButton = give.findViewById(R.id.tv_give);
        // The give button only turns on once the typed count and money pass the screen's checks,
        // so the tap waits for that.
        waitFor(giveButton::isEnabled);
        giveButton.performClick();
        // Runs the main looper so the pay-password dialog, shown after the tap, is attached before
        // it is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The dialog is a child of the fragment in the content view, found under the tag
        // "inputPayPassword".
        DialogFragment payDialog = (DialogFragment) give.getSupportFragmentManager().findFragmentById(android.R.id.content)
                .getChildFragmentManager().findFragmentByTag("inputPayPassword");
        ((EditText) payDialog.requireView().findViewById(R.id.et_pay_password)).setText("123456");
        // Typing the password is enough to pay, with no confirm tap, and the give screen finishes
        // once payment succeeds, so the returned account already holds the new balance.
        waitFor(give::isFinishing);
        return account;
    }

    @Test
    public void theTotalForThreeGroupsIsShownToTheCent() throws Exception {
        // 0.29 * 3 is 0.8699... as a double.
        FragmentActivity give = openGiving(10_000, 3, "0.29");
        // With "0.29" for each of 3 groups the total is rounded to the nearest cent, so it shows
        // 0.87 and not the truncated 0.86.
        assertEquals("0.87", ((TextView) give.findViewById(R.id.tv_give_money)).getText().toString());
    }

    @Test
    public void theWholeBalanceCanBeGiven() throws Exception {
        // 1.10 * 100 is 110.00000000000001 as a double.
        FragmentActivity give = openGiving(110, 1, "1.10");
        // Giving 1.10 from a balance of exactly 110 cents leaves the button enabled, so the
        // double's extra fraction does not push the total over the balance.
        assertTrue(give.findViewById(R.id.tv_give).isEnabled());
    }

    /** Opens giving one envelope of that money to each of that many groups, from a wallet of that balance in cents. */
    private FragmentActivity openGiving(long balance, int groups, String money) throws Exception {
        // This account has no pay password, since these tests only read the give screen and never
        // pay.
        WalletEndpoints.Account account = new WalletEndpoints.Account();
        account.balance = balance;
        server.wallet.accounts.put("u2", account);
        // Caches the account before the give screen opens, the same setup giveToTheGroup uses.
        RedEnvelopeManager.queryWalletAccount();
        ArrayList<Discussion> picked = new ArrayList<>();
        // Groups are numbered d1 to dN, so groups = 3 gives d1, d2 and d3.
        for (int i = 1; i <= groups; i++) {
            Discussion group = new Discussion();
            group.discussionId = "d" + i;
            picked.add(group);
        }
        FragmentActivity give = open(GiveRedEnvelopeActivity.class, GiveRedEnvelopeActivity.newIntentForDiscussions(context, picked));
        ((EditText) give.findViewById(R.id.et_input_envelope_count)).setText("1");
        ((EditText) give.findViewById(R.id.et_input_envelope_money)).setText(money);
        return give;
    }

    @Test
    public void theDetailShowsWhoGrabbedOfAGroupEnvelope() throws Exception {
        // The assertions below expect a total of "9.00" across 3 shares, so 900 is in cents.
        WalletEndpoints.RedEnvelope envelope = server.wallet.addRedEnvelope("t1", "u1", 900, 3, System.currentTimeMillis() + 60_000);
        envelope.receiverId = "d1";
        envelope.participantType = "DISCUSSION";
        envelope.congratulations = "cheers";
        // One share of 300 has been taken: 900 - 300 leaves 600, and 3 - 1 leaves 2 shares.
        envelope.moneyLeft = 600;
        envelope.sharesLeft = 2;
        // u2, the signed-in user, holds that grabbed share, which the detail shows as "3.00" in
        // tv_money_info.
        envelope.grabbed.put("u2", 300L);
        envelope.grabTimes.put("u2", System.currentTimeMillis());

        Activity detail = open(RedEnvelopeDetailActivity.class, RedEnvelopeDetailActivity.newIntentById(context, "t1"));
        TextView status = detail.findViewById(R.id.tv_grabbed_status);
        // The detail loads the envelope from the server, so the status line stays hidden until the
        // reply arrives.
        waitFor(() -> View.VISIBLE == status.getVisibility());

        // "1/3" is grabbed shares over all shares and "9.00" is the envelope's total, both derived
        // from the values set above.
        assertEquals(context.getString(R.string.discussion_red_envelope_grabbed_status, "1/3", "9.00", RedEnvelopeUtil.getCurrencyUnit()),
                status.getText().toString());
        assertEquals("3.00", ((TextView) detail.findViewById(R.id.tv_money_info)).getText().toString());
        assertEquals("cheers", ((TextView) detail.findViewById(R.id.tv_congratulations)).getText().toString());
        RecyclerView records = detail.findViewById(R.id.rv_grabbed_info);
        assertEquals(2, records.getAdapter().getItemCount());
    }
}
