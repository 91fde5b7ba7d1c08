package server;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.List;

/**
 * Payments: the app creates an order (_create_pay_order) and hands its number to the payment
 * provider; the provider reports the payment to Pay/notify, which marks the order paid and
 * applies it. Type "1" (recharge) and "2" (the shortfall of the deposit of order id, which the
 * app then pays from the balance with _pay_deposit) are credited to the payer's wallet here; "3"
 * (the publisher's phone of device id) and "5" (guarantee of device id) by DeviceApi.bought.
 */
final class PayApi {

	/** An order to pay; amount as a number text. */
	static final class PayOrder {
		String order_no;
		String uid;
		String amount;
		String subject;
		String body;
		String id;
		String type;
		String payWay;
		boolean paid;
	}

	static void register(Routes r) {
		r.api("_create_pay_order", PayApi::createOrder);
		r.path("Pay/notify", PayApi::notifyPaid);
	}

	/** uid, amount, subject, body, id, type, payWay → {order_no} */
	private static Object createOrder(Call c) {
		PayOrder order = new PayOrder();
		order.uid = c.user().uid;
		try {
			order.amount = new BigDecimal(c.param("amount")).toPlainString();
		} catch (RuntimeException e) {
			throw new ApiFailure("金额有误");
		}
		if (new BigDecimal(order.amount).signum() <= 0 || c.param("type") == null) {
			throw new ApiFailure("订单信息有误");
		}
		order.subject = c.param("subject");
		order.body = c.param("body");
		order.id = c.param("id");
		order.type = c.param("type");
		order.payWay = c.param("payWay");
		order.order_no = "P" + c.store.newId();
		orders(c.store).add(order);
		return Collections.singletonMap("order_no", order.order_no);
	}

	/** order_no → the order is paid; a recharge or deposit shortfall adds its amount to the payer's balance. */
	private static Object notifyPaid(Call c) {
		PayOrder order = order(c.store, c.param("order_no"));
		if (order == null) {
			throw new ApiFailure("订单不存在");
		}
		if (!order.paid) {
			order.paid = true;
			if ("1".equals(order.type) || "2".equals(order.type)) {
				Store.User user = c.store.userByUid(order.uid);
				BigDecimal amount = new BigDecimal(order.amount);
				user.cashBalance = user.cashBalance.add(amount);
				user.totalBalance = user.totalBalance.add(amount);
			}
			DeviceApi.bought(c.store, order.uid, order.id, order.type);
		}
		return null;
	}

	static List<PayOrder> orders(Store store) {
		return store.list("payorders", PayOrder.class);
	}

	static PayOrder order(Store store, String orderNo) {
		for (PayOrder o : orders(store)) {
			if (o.order_no.equals(orderNo)) {
				return o;
			}
		}
		return null;
	}
}
