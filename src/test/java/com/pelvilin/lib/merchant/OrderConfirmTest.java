package com.pelvilin.lib.merchant;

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
import com.pelvilin.lib.merchant.view.activity.ServiceDetailActivity;
import com.pelvilin.me.view.activity.BindPhoneActivity;
import com.pelvilin.me.view.activity.OrderDetailActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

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
    public void buyingAServiceEndsUnpaidOnItsOrderDetail() throws Exception {
        AppHost.signIn("13906060021");
        View tab = MerchantDetailTest.openShop(1).findViewById(R.id.vp_pager);
        AppHost.click(MerchantUi.row(MerchantUi.shown(tab, "小型犬精致洗护")));
        Activity service = AppHost.next();
        AppHost.waitUntil(() -> MerchantUi.text(service.getWindow().getDecorView(), "小型犬精致洗护") != null, 5000);
        assertEquals(ServiceDetailActivity.class, service.getClass());
        assertTrue(AppHost.visibleTexts(service.getWindow().getDecorView())
                .containsAll(List.of("服务详情", "¥59.0", "¥99.0", "立即购买")));

        AppHost.click(service.findViewById(R.id.tv_buy));
        OrderConfirmActivity confirm = (OrderConfirmActivity) AppHost.next();
        RecyclerView days = confirm.findViewById(R.id.rcv_list);
        assertEquals(30, days.getAdapter().getItemCount());
        AppHost.click(days.getChildAt(2).findViewById(R.id.cb_day)); // the third day from tomorrow
        AppHost.click(confirm.findViewById(R.id.iv_add));
        assertTrue(((CheckBox) confirm.findViewById(R.id.cb_wx)).isChecked());
        AppHost.click(confirm.findViewById(R.id.tv_pay));
        AppHost.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);

        // the WeChat SDK answers that its app is missing: the payment ends with an error, the order stays unpaid
        assertEquals("支付错误", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        String order = ServerApi.get("pet-client/client/center/orderDetail/" + next.getIntExtra("id", 0));
        assertTrue(order, order.contains("\"state\":10") && order.contains("\"goodsQuantity\":2")
                && order.contains("\"payType\":1") && order.contains("\"goodsName\":\"小型犬精致洗护\"")
                && order.contains("\"useEndTime\":\"" + LocalDate.now().plusDays(3) + " 23:59\""));
    }

    @Test
    public void aDatedServiceNeedsADayAndTheQuantityStaysAtLeastOne() throws Exception {
        AppHost.signIn("13906060022");
        View tab = MerchantDetailTest.openShop(1).findViewById(R.id.vp_pager);
        AppHost.click(MerchantUi.row(MerchantUi.shown(tab, "小型犬精致洗护")));
        Activity service = AppHost.next();
        AppHost.waitUntil(() -> MerchantUi.text(service.getWindow().getDecorView(), "小型犬精致洗护") != null, 5000);
        AppHost.click(service.findViewById(R.id.tv_buy));
        Activity confirm = AppHost.next();

        AppHost.click(confirm.findViewById(R.id.iv_delete));
        assertEquals("1", ((TextView) confirm.findViewById(R.id.tv_number)).getText().toString());
        AppHost.click(confirm.findViewById(R.id.tv_pay));
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void anUndatedSaleIsForTomorrowAndWithoutABoundPhoneOpensBindPhone() throws Exception {
        AppHost.signIn("13906060023");
        View tab = MerchantDetailTest.openShop(1).findViewById(R.id.vp_pager);
        AppHost.click(MerchantUi.shown(tab, "抢购"));
        Activity confirm = AppHost.next();
        assertEquals(OrderConfirmActivity.class, confirm.getClass());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        assertEquals(String.format("%02d-%02d", tomorrow.getMonthValue(), tomorrow.getDayOfMonth()),
                ((CheckBox) confirm.findViewById(R.id.cb_day)).getText().toString());
        assertEquals(View.GONE, confirm.findViewById(R.id.rcv_list).getVisibility());

        String phone = Constants.INSTANCE.getPhone();
        Constants.INSTANCE.setPhone(null);
        try {
            AppHost.click(confirm.findViewById(R.id.tv_pay));
        } finally {
            Constants.INSTANCE.setPhone(phone);
        }
        assertEquals("请先绑定手机", ShadowToast.getTextOfLatestToast());
        assertEquals(BindPhoneActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
