/*
 * Stand-in for the EaseMob chat SDK 2.x (com.easemob.exceptions.EaseMobException): thrown when a
 * message attribute asked for is missing or of another kind.
 */
package com.easemob.exceptions;

public class EaseMobException extends Exception {

    public EaseMobException(String message) {
        super(message);
    }
}
