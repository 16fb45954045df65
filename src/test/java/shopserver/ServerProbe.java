package shopserver;

import java.lang.reflect.Field;

/** Test helper: reads what the replacement server keeps and no app screen shows. */
public final class ServerProbe {
    private ServerProbe() {
    }

    /** The payer's details a bank transfer left on the user's order, as JSON, or null. */
    public static String payInfo(ShopServer server, String token, String orderNo) throws Exception {
        Accounts accounts = (Accounts) field(server, "accounts");
        Orders orders = Orders.of(accounts, (Catalog) field(server, "catalog"), server.baseUrl());
        Orders.Order o = orders.find(accounts.userOfToken(token), orderNo);
        return o == null || o.payInfo == null ? null : o.payInfo.toString();
    }

    private static Object field(ShopServer server, String name) throws Exception {
        Field f = ShopServer.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(server);
    }
}
