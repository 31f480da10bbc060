package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-side: the payments the backend recorded, and what the payment service would report once a
 * provider paid the guarantee (诚信保证金). Payments here answer unpaid, so only tests mark a
 * guarantee paid.
 */
public final class Payments {

    private Payments() {
    }

    /** The guarantee of this user paid: held amount and a recharge record. */
    public static void markDepositPaid(BackendServer server, String phone) {
        synchronized (server) {
            BackendServer.User u = server.usersByPhone.get(phone);
            u.guarantee = 1;
            u.guaranteeHeld = new BigDecimal(server.config.getString("guaranteeAmount"));
            u.guaranteeLog.add(0, BackendServer.obj("id", ++server.seq, "type", "recharge", "amount", BackendServer.str(u.guaranteeHeld),
                    "time", BackendServer.stamp(), "status", 1));
        }
    }

    /** The payments recorded so far (channel, purpose, orderId, amount, status), oldest first. */
    public static List<JSONObject> recorded(BackendServer server) {
        synchronized (server) {
            return new ArrayList<>(server.payments);
        }
    }
}
