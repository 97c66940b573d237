/*
 * Follows a service from the shop's tab to the order confirm screen and checks the order the
 * server records. The first test picks a date from a 30-day list, sets the quantity and pays by
 * WeChat. The payment fails, so it reads the unpaid order back by the id passed to the order
 * detail screen. The second test opens a panic-buying package whose day is fixed to tomorrow. With
 * no bound phone, the pay button sends the user to bind a phone instead.
 */
package com.pelvilin.lib.merchant;

import static com.pelvilin.host.AppHost.*;
import static com.pelvilin.lib.merchant.MerchantUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvilin.host.AppHost;
import com.pelvilin.lib.common.business.common.Constants;
import com.pelvilin.lib.merchant.view.activity.OrderConfirmActivity;
import com.pelvilin.me.view.activity.BindPhoneActivity;
import com.pelvilin.me.view.activity.OrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.List;

/** Service detail and order confirm: date, quantity, pay mode, the panic-buying order and its unpaid payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class OrderConfirmTest {
    @BeforeClass
    public static void server() {
        AppHost.server();
    }

    @Test
    public void buyingADatedServiceEndsUnpaidOnItsOrderDetail() throws Exception {
        signIn("13906060021");
        View tab = MerchantDetailTest.openShop(1).findViewById(R.id.vp_pager);
        click(row(shown(tab, "小型犬精致洗护")));
        Activity service = next();
        waitUntil(() -> text(screen(service), "小型犬精致洗护") != null, 5000);
        assertTrue(visibleTexts(screen(service)).containsAll(List.of("服务详情", "¥59.0", "¥99.0", "立即购买")));

        click(service.findViewById(R.id.tv_buy));
        OrderConfirmActivity confirm = (OrderConfirmActivity) next();
        RecyclerView days = confirm.findViewById(R.id.rcv_list);
        // Thirty selectable days are listed, and paying before one is picked is refused with a
        // toast.
        assertEquals(30, days.getAdapter().getItemCount());
        click(confirm.findViewById(R.id.tv_pay));
        assertEquals("请选择日期", toast());
        // The quantity starts at 1 and iv_delete leaves it at 1. One iv_add later makes 2, which
        // the order's goodsQuantity confirms.
        click(confirm.findViewById(R.id.iv_delete));
        assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_number)).getText().toString());
        // The day list starts tomorrow, so row 2 is today plus 3 days. The order's useEndTime is
        // that date at 23:59.
        click(days.getChildAt(2).findViewById(R.id.cb_day)); // the third day from tomorrow
        click(confirm.findViewById(R.id.iv_add));
        assertTrue(((CheckBox) confirm.findViewById(R.id.cb_wx)).isChecked());
        click(confirm.findViewById(R.id.tv_pay));
        // The test waits for the order detail screen to be queued. By then the payment has
        // answered, so the error toast below is already the latest one.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);

        // the WeChat SDK answers that its app is missing: the payment ends with an error, the order stays unpaid
        assertEquals("支付错误", toast());
        Intent next = started();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // The order id comes from the intent's id extra. The server's JSON must show state 10
        // (unpaid), payType 1, quantity 2 and the service's name.
        String order = api("pet-client/client/center/orderDetail/" + next.getIntExtra("id", 0));
        assertTrue(order, order.contains("\"state\":10") && order.contains("\"goodsQuantity\":2")
                && order.contains("\"payType\":1") && order.contains("\"goodsName\":\"小型犬精致洗护\"")
                && order.contains("\"useEndTime\":\"" + LocalDate.now().plusDays(3) + " 23:59\""));
    }

    @Test
    public void anUndatedSaleIsForTomorrowAndWithoutABoundPhoneOpensBindPhone() throws Exception {
        signIn("13906060023");
        View tab = MerchantDetailTest.openShop(1).findViewById(R.id.vp_pager);
        click(shown(tab, "抢购"));
        Activity confirm = next();
        assertEquals(OrderConfirmActivity.class, confirm.getClass());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The checkbox shows tomorrow as a zero-padded month and day joined by a dash. The day
        // list is hidden because this sale has no choice of date.
        assertEquals(String.format("%02d-%02d", tomorrow.getMonthValue(), tomorrow.getDayOfMonth()),
                ((CheckBox) confirm.findViewById(R.id.cb_day)).getText().toString());
        assertEquals(View.GONE, confirm.findViewById(R.id.rcv_list).getVisibility());

        // The phone is cleared only around the pay click and restored in finally, so later tests
        // keep the signed-in phone even if the click throws.
        String phone = Constants.INSTANCE.getPhone();
        Constants.INSTANCE.setPhone(null);
        try {
            click(confirm.findViewById(R.id.tv_pay));
        } finally {
            Constants.INSTANCE.setPhone(phone);
        }
        assertEquals("请先绑定手机", toast());
        assertEquals(BindPhoneActivity.class.getName(),
                started().getComponent().getClassName());
    }
}
