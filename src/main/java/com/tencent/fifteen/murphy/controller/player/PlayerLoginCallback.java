/*
 * One-shot login listener for the owning controller: whichever LoginActivity callback arrives
 * first unregisters it. Only a successful login sends the share sign through FreeTicketManager and
 * shows a long toast in the owner's context.
 */
package com.tencent.fifteen.murphy.controller.player;

import android.widget.Toast;

import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.model.ticket.FreeTicketManager;
import com.tencent.fifteen.publicLib.Login.LoginType;

class PlayerLoginCallback implements LoginActivity.LoginStateListener {
    final MilkBottleController owner;

    PlayerLoginCallback(MilkBottleController owner) {
        this.owner = owner;
    }

    @Override
    public void onLoginSuccess(LoginType type) {
        // Unregistering first keeps later login events from sending the sign again.
        LoginActivity.removeListener(this);
        FreeTicketManager.getInstance().sendShareSign();
        Toast.makeText(this.owner.context, "你已成功收集一瓶能量，快去给居民加油吧!", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLoginError(LoginType type) {
        LoginActivity.removeListener(this);
    }

    @Override
    public void onLogout() {
        LoginActivity.removeListener(this);
    }
}
