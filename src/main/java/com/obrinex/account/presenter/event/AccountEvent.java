package com.obrinex.account.presenter.event;

/**
 * Account event posted on the RxBus. flag tells the kind of event (1: the password was reset),
 * data carries its payload.
 */
public class AccountEvent<T> {
    private final T data;
    private final int flag;

    public AccountEvent(T data, int flag) {
        this.data = data;
        this.flag = flag;
    }

    public T getData() {
        return data;
    }

    public int getFlag() {
        return flag;
    }
}
