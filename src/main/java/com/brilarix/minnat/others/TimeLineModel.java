/*
 * Plain holder for one wallet history entry: message, display date text, and a credit or debit
 * status. The no-argument constructor and setters let reflective mappers fill it field by field.
 */
package com.brilarix.minnat.others;

/**
 * One wallet history entry, stored in users/{n}/walletHistory.
 */
public class TimeLineModel {
    private String message;
    /**
     * Kept as text and shown unchanged by TimeLineAdapter.
     */
    private String date;
    private OrderStatus status;

    public TimeLineModel() {
    }

    public TimeLineModel(String message, String date, OrderStatus status) {
        this.message = message;
        this.date = date;
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public OrderStatus getStatus() {
        return status;
    }

    public void setStatus(OrderStatus status) {
        this.status = status;
    }
}
