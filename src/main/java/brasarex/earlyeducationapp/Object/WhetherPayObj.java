package brasarex.earlyeducationapp.Object;

public class WhetherPayObj {
    /**
     * 账户余额支付成功情况
     */

    private String pay_price;
    /**
     * Both the price and the trade number are plain text. Nothing here parses the amount.
     */
    private String trade_sn;

    public String getPay_price() {
        return pay_price;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public String getTrade_sn() {
        return trade_sn;
    }

    public void setTrade_sn(String trade_sn) {
        this.trade_sn = trade_sn;
    }
}
