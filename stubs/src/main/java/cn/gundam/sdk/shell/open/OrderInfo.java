package cn.gundam.sdk.shell.open;

/**
 * Stand-in for the UC game SDK: the order that a pay event carries.
 */
public class OrderInfo
{
    private final String orderId;
    private final String orderAmount;
    private final String payWay;

    public OrderInfo(String orderId, String orderAmount, String payWay)
    {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.payWay = payWay;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getOrderAmount()
    {
        return orderAmount;
    }

    public String getPayWay()
    {
        return payWay;
    }
}
