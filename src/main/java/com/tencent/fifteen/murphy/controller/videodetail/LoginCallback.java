/*
 * One-shot login listener holding a prepared comment post: it unregisters itself from
 * LoginActivity on success, error or logout, and only on success submits the post through the
 * owning controller's postModel.
 */
package com.tencent.fifteen.murphy.controller.videodetail;

import com.tencent.fifteen.murphy.activity.LoginActivity;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.publicLib.Login.LoginType;

class LoginCallback implements LoginActivity.LoginStateListener {
    private final PostInfo post;
    final VideoDetailController.CommentSubmitListener listener;

    LoginCallback(VideoDetailController.CommentSubmitListener listener, PostInfo post) {
        this.listener = listener;
        this.post = post;
    }

    @Override
    public void onLoginSuccess(LoginType type) {
        // Unregistering first keeps later login events from resending this post.
        LoginActivity.removeListener(this);
        listener.getController().postModel.loadLatest(post);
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
