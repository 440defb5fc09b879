/*
 * Groups order status strings by order kind in nested constant holders and turns a status string
 * into display text. getDetailStatus returns fixed Chinese labels, while getStatusText looks up
 * string resources through ResourcesUtil. Because the same text, such as "unpay" or "cancel",
 * appears in several groups, both methods work on the string alone and cannot tell which kind of
 * order it came from. Statuses they do not list yield an empty string.
 */
package com.tellavel.tutu.rentcar.model;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.utils.ResourcesUtil;

public class OrderStatus {

    /**
     * Stage names including ALL; CANCEL equals the cancel value of every other group, and COMPLETE
     * equals Fuel's.
     */
    public class OrderType {
        public static final String ALL = "all";
        public static final String PROCESSING = "processing";
        public static final String COMPLETE = "complete";
        public static final String CANCEL = "cancel";
    }

    /**
     * These are inner classes, but their members are compile-time constants, so they are read as
     * OrderStatus.Rent.PAID without any instance. Rent adds sent, fetched, returned and
     * returnedWait to the shared unpay, paid, refund and cancel values.
     */
    public class Rent {
        public static final String UNPAY = "unpay";
        public static final String PAID = "paid";
        public static final String SENT = "sent";
        public static final String FETCHED = "fetched";
        public static final String RETURNED = "returned";
        public static final String WAITREFUND = "waitRefund";
        public static final String CANCEL = "cancel";
        public static final String CANCELWITHREFUND = "cancelWithRefund";
        public static final String RETURNWAIT = "returnedWait";
    }

    /**
     * Piece alone has cancelByServer and delay; getStatusText labels both, getDetailStatus only
     * delay.
     */
    public class Piece {
        public static final String UNPAY = "unpay";
        public static final String PAID = "paid";
        public static final String ASSIGNED = "assigned";
        public static final String CATCHED = "catched";
        public static final String TRIP = "trip";
        public static final String ARRIVED = "arrived";
        public static final String EVALUTED = "evaluted";
        public static final String WAITREFUND = "waitRefund";
        public static final String CANCEL = "cancel";
        public static final String CANCELWITHREFUND = "cancelWithRefund";
        public static final String CANCELBYSERVER = "cancelByServer";
        public static final String DELAY = "delay";
    }

    /**
     * Charter repeats Piece's values except cancelByServer and delay, so its statuses render
     * exactly as Piece's do.
     */
    public class Charter {
        public static final String UNPAY = "unpay";
        public static final String PAID = "paid";
        public static final String ASSIGNED = "assigned";
        public static final String CATCHED = "catched";
        public static final String TRIP = "trip";
        public static final String ARRIVED = "arrived";
        public static final String EVALUTED = "evaluted";
        public static final String WAITREFUND = "waitRefund";
        public static final String CANCEL = "cancel";
        public static final String CANCELWITHREFUND = "cancelWithRefund";
    }

    /**
     * Only trip, arrived, evaluted and cancel overlap Piece, so deal, normal, charged and
     * insufficient give empty text from both methods.
     */
    public class Special {
        public static final String DEAL = "deal";
        public static final String NORMAL = "normal";
        public static final String TRIP = "trip";
        public static final String ARRIVED = "arrived";
        public static final String CHARGED = "charged";
        public static final String EVALUTED = "evaluted";
        public static final String CANCEL = "cancel";
        public static final String INSUFFICIENT = "insufficient";
    }

    /**
     * complete has no case in either method, so it maps to an empty string.
     */
    public class Fuel {
        public static final String UNPAY = "unpay";
        public static final String PAID = "paid";
        public static final String COMPLETE = "complete";
        public static final String CANCEL = "cancel";
    }

    /**
     * All three values are covered by both methods.
     */
    public class Account {
        public static final String UNPAY = "unpay";
        public static final String PAID = "paid";
        public static final String CANCEL = "cancel";
    }

    /**
     * Maps a status string to a fixed Chinese label; the case labels mix Piece and Rent constants,
     * which compiles only because each string occurs once among them. status must not be null,
     * since a switch on a null String throws NullPointerException. Example: "sent" matches
     * Rent.SENT and returns "已发车"; "returned" matches nothing and returns "".
     */
    public static String getDetailStatus(String status) {
        String statusStr = "";
        switch (status) {
            case Piece.UNPAY:
                statusStr = "订单待付款";
                break;
            case Piece.PAID:
                statusStr = "订单已支付";
                break;
            case Piece.ASSIGNED:
                statusStr = "订单已分配";
                break;
            case Piece.CATCHED:
                statusStr = "司机已接单";
                break;
            case Piece.TRIP:
                statusStr = "行驶中";
                break;
            case Piece.ARRIVED:
                statusStr = "已到达";
                break;
            case Piece.EVALUTED:
                statusStr = "已评价";
                break;
            case Rent.SENT:
                statusStr = "已发车";
                break;
            case Piece.CANCEL:
                statusStr = "订单已取消";
                break;
            case Rent.CANCELWITHREFUND:
                statusStr = "订单已退款";
                break;
            case Rent.WAITREFUND:
                statusStr = "订单待退款";
                break;
            case Piece.DELAY:
                statusStr = "订单延误";
                break;

            // Unlisted statuses keep the empty string set above.
            default:
        }
        return statusStr;
    }

    /**
     * Resolves display text from string resources via ResourcesUtil. Several states share one
     * resource: trip, assigned and catched give the processing text, and cancel, cancelWithRefund
     * and cancelByServer give the cancel text. Unlisted values such as "sent" or "returned" return
     * "", and null throws NullPointerException.
     */
    public static String getStatusText(String status){

        String statusStr = "";
        switch (status) {
            case Piece.UNPAY:
                statusStr = ResourcesUtil.getString(R.string.order_status_unpay);
                break;
            case Piece.PAID:
                statusStr = ResourcesUtil.getString(R.string.order_status_paid);
                break;
            case Piece.TRIP:
            case Piece.ASSIGNED:
            case Piece.CATCHED:
                statusStr = ResourcesUtil.getString(R.string.order_status_processing);
                break;
            case Piece.CANCEL:
                statusStr = ResourcesUtil.getString(R.string.order_status_cancel);
                break;
            case Rent.CANCELWITHREFUND:
                statusStr = ResourcesUtil.getString(R.string.order_status_cancel);
                break;
            case Piece.CANCELBYSERVER:
                statusStr = ResourcesUtil.getString(R.string.order_status_cancel);
                break;
            case Rent.WAITREFUND:
                statusStr = ResourcesUtil.getString(R.string.order_status_wait_refund);
                break;
            case Piece.DELAY:
                statusStr = ResourcesUtil.getString(R.string.order_status_delay);
                break;
            case Piece.EVALUTED:
                statusStr = ResourcesUtil.getString(R.string.special_order_status_evaluted);
                break;
            case Piece.ARRIVED:
                statusStr = ResourcesUtil.getString(R.string.special_order_status_charged);
                break;
            default:
        }
        return statusStr;
    }
}
