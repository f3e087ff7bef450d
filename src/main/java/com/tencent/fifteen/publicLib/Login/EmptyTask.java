/*
 * A Runnable with an empty run method, posted by LoginStateOperator.onWxLoginSuccess.
 */
package com.tencent.fifteen.publicLib.Login;

class EmptyTask implements Runnable {
    final LoginStateOperator operator;

    EmptyTask(LoginStateOperator operator) {
        this.operator = operator;
    }

    @Override
    public void run() {
    }
}
