/*
 * Holds one order's id, amount and trade_sn. The amount is a string, so any arithmetic needs
 * parsing first.
 */
package brasarex.earlyeducationapp.Object;

/**
 * 一笔未付款的购课订单，addtime 以秒计
 */
public class GouKeObj {
    private String id;
    private String money;
    private String trade_sn;
    private long addtime;

    public String getId() {
        return id;
    }

    public String getMoney() {
        return money;
    }

    public String getTrade_sn() {
        return trade_sn;
    }

    public long getAddtime() {
        return addtime;
    }
}
