/*
 * Passes login events to the post detail controller. A successful login reopens the reply input
 * through refreshReplyHint, which returned early while logged out. Failure, cancel and logout are
 * ignored.
 */
package com.tencent.fifteen.murphy.controller;

import com.tencent.fifteen.publicLib.Login.LoginListener;
import com.tencent.fifteen.publicLib.Login.LoginType;

class PostDetailLoginListener
  implements LoginListener
{
  final PostDetailController controller;
  
  PostDetailLoginListener(PostDetailController controller)
  {
    this.controller = controller;
  }
  
  @Override
  public void onLoginSuccess(LoginType type, boolean isFirstLogin)
  {
    controller.refreshReplyHint();
  }
  
  @Override
  public void onLoginFailed(LoginType type) {}
  
  @Override
  public void onLoginCancelled(LoginType type) {}
  
  @Override
  public void onLogout(LoginType type) {}
}
