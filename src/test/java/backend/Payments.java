package backend;

import java.math.BigDecimal;

/**
 * Test-side: what the payment service would report once a provider paid the guarantee (诚信保证金).
 * Payments here answer unpaid, so only tests mark a guarantee paid.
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
}
