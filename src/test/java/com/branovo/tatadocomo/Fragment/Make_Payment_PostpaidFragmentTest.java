/*
 * Pays a postpaid bill through a simulated phone: a login as the postpaid number, the pay screen
 * with its locked outstanding amount, the rejection of an empty or zero amount, a gateway payment
 * with its receipt, and the refusal of a prepaid number in the pay-bill box. The gateway's answer
 * is a static switch on PaymentOptions, so the @After puts it back to unpaid for whichever test
 * runs next.
 */
package com.branovo.tatadocomo.Fragment;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.billdesk.sdk.PaymentOptions;

import device.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

/** Paying a postpaid bill: the outstanding amount, the amount check, the gateway, a number that is not postpaid. */
@RunWith(RobolectricTestRunner.class)
public class Make_Payment_PostpaidFragmentTest {

    private final Phone phone = new Phone();

    private String text(String id) {
        return ((TextView) phone.view(id)).getText().toString();
    }

    private BigDecimal outstanding() {
        // Strips the rupee sign and spaces so the label parses as a BigDecimal; any other text in
        // the label throws NumberFormatException.
        return new BigDecimal(text("edt_amount_to_paid").replace("₹", "").trim());
    }

    private void login() {
        phone.loginAs("9800000002");
        // This number's login ends in a popup, which must be closed before any other tap reaches
        // the dashboard.
        phone.tap("btnPopupOk");
    }

    @After
    public void gatewayUnpaidAgain() {
        PaymentOptions.answerPaidForTest(false);
    }

    @Test
    public void theOutstandingAmountIsPaidThroughTheGateway() {
        PaymentOptions.answerPaidForTest(true);
        login();
        phone.tap("btn_pay_now");
        BigDecimal before = outstanding();
        assertEquals(false, phone.view("edt_amount_to_paid").isEnabled());

        // no amount, or none to pay: refused on the screen
        phone.tap("btn_pay_now");
        assertEquals("Please enter a valid amount to pay.", phone.toast());
        phone.type("edt_amount_entered", "0");
        phone.tap("btn_pay_now");
        assertEquals("Please enter a valid amount to pay.", phone.toast());

        phone.type("edt_amount_entered", "500");
        phone.tap("btn_pay_now");
        assertEquals("500", text("txt_payment_value"));
        phone.tap("Debit Card");
        assertEquals("Transaction Status: Payment successful", text("txtTransactionStatus"));
        assertEquals("DEL Number: 9800000002", text("txtMobile"));
        assertEquals("Amount: ₹500", text("txtAmount"));

        phone.tap("btn_back_to_home");
        phone.tap("btn_pay_now");
        // The outstanding amount read again must be exactly 500 lower, for example 749.00 becomes
        // 249.00. BigDecimal equality also compares scale, so the label must keep the same number
        // of decimals.
        assertEquals(before.subtract(new BigDecimal("500")), outstanding());
    }

    @Test
    public void payingTheBillOfANumberThatIsNotPostpaidIsRefused() {
        login();
        phone.tap("linRechargeOrPayBill");
        phone.type("edt_RechargeOrPayBillNumber", "9800000001");
        phone.tap("btn_RechargeOrPayBillPayNow");
        assertEquals("This is not a valid postpaid number.", phone.toast());
    }
}
