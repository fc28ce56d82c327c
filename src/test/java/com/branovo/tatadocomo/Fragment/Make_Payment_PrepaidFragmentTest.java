/*
 * Buys prepaid recharge plans through a simulated phone logged in as 9800000001, which starts with
 * 125.50 in its main balance. Each plan is paid either from that balance, through a confirm popup,
 * or through the payment gateway. The gateway's paid or unpaid answer is a static switch on
 * PaymentOptions: one test turns it on, and the @After turns it off again so the other tests see
 * an unpaid gateway. Balances asserted at the end are worked from the plan prices.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.billdesk.sdk.PaymentOptions;

import device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying for a recharge plan: from the main balance, or through the payment gateway. */
@RunWith(RobolectricTestRunner.class)
public class Make_Payment_PrepaidFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private boolean shown(String id) {
        // Looks for the id followed by a space in the screen dump, so an id that is only a prefix
        // of a longer id does not count as shown.
        return phone.screen().contains("#" + id + " ");
    }

    @After
    public void gatewayUnpaidAgain() {
        PaymentOptions.answerPaidForTest(false);
    }

    @Test
    public void payingFromTheBalanceDeductsThePlan() {
        phone.loginAs("9800000001");
        phone.tap("btn_recharge_now");
        phone.tap("₹ 98");
        phone.tap("btn_pay_via_balance");
        assertEquals("Rs.98 will be deducted from your main balance. ", text("textview_content_popup"));
        phone.tap("button_pop_yes");
        assertTrue(text("textview_content_popup").startsWith("Thanks for your request.Your recharge is on its way!"));
        phone.tap("button_pop_ok");
        // The balance of 125.50 less the 98 plan leaves 27.50.
        assertEquals("27.50", text("txt_balance"));
    }

    @Test
    public void theBalanceRefusalsShowTheServersReason() {
        phone.loginAs("9800000001");
        phone.tap("btn_recharge_now");
        // a talktime top-up cannot be paid from the balance
        phone.tap("₹ 100");
        assertFalse(shown("btn_pay_via_balance"));
        phone.back();
        // more than the balance: a popup with the server's message
        phone.tap("₹ 149");
        phone.tap("btn_pay_via_balance");
        phone.tap("button_pop_yes");
        // The refused recharge took nothing: the server's message still quotes the full 125.50.
        assertEquals("Your main balance of ₹ 125.50 is not enough for this recharge of ₹ 149.", text("textview_content_popup"));
        phone.tap("button_pop_ok");
        phone.back();
        // a pack bought again while it is still on ("Failure1"): a toast with the server's message
        phone.tap("₹ 98");
        phone.tap("btn_pay_via_balance");
        phone.tap("button_pop_yes");
        phone.tap("button_pop_ok");
        phone.tap("btn_recharge_now");
        phone.tap("₹ 98");
        phone.tap("btn_pay_via_balance");
        phone.tap("button_pop_yes");
        // The toast text is also passed as the assertion message, so a failure shows the toast
        // that actually appeared.
        assertTrue(phone.toast(), phone.toast().startsWith("This pack is already active on your number until "));
    }

    @Test
    public void anUnpaidGatewayPaymentEndsOnTheFailureScreen() {
        phone.loginAs("9800000001");
        phone.tap("btn_recharge_now");
        phone.tap("₹ 149");
        phone.tap("btn_pay_now");
        phone.tap("Net Banking");
        // No paid answer was switched on for this test, so the bank pick returns unpaid and the
        // flow lands on the failure screen instead of the receipt.
        phone.tap("Union Savings Bank");
        assertEquals("Recharge status", text("txt_screen_name"));
        assertEquals("Invalid Authentication at Bank", text("txtErrorMessage"));
        assertFalse(shown("txtTransactionStatus"));
        phone.tap("btn_back_to_home");
        // The failed payment leaves the balance at its starting 125.50.
        assertEquals("125.50", text("txt_balance"));
    }

    @Test
    public void aPaidGatewayPaymentShowsTheReceiptAndCreditsTheRecharge() {
        PaymentOptions.answerPaidForTest(true);
        phone.loginAs("9800000001");
        phone.tap("btn_recharge_now");
        phone.tap("₹ 100");
        phone.tap("btn_pay_now");
        phone.tap("Credit Card");
        assertEquals("Transaction Status: Recharge successful", text("txtTransactionStatus"));
        assertEquals("DEL Number: 9800000001", text("txtMobile"));
        assertEquals("Amount: ₹100", text("txtAmount"));
        assertEquals("TransactionID: PG1000001", text("txtTrasactionID"));
        phone.tap("btn_back_to_home");
        // The 100 talktime top-up is credited: 125.50 + 100 = 225.50.
        assertEquals("225.50", text("txt_balance"));
    }
}
