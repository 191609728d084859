/*
 * Declares a single callback that hands an order id string to whatever implements it.
 */
package weldaza;

public interface OrderIdSetter {
    void setOrderId(String orderId);
}
