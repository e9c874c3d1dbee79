/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.EMValueCallBack): the result of an
 * asynchronous call that returns a value, reported on a worker thread.
 */
package com.easemob;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
