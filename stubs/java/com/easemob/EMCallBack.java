/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.EMCallBack): the result of an asynchronous
 * call (login, logout, sending a message), reported on a worker thread.
 */
package com.easemob;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
