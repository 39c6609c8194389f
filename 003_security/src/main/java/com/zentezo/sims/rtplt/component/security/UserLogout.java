/*
 * Declares a single logout hook that is given the user's HTTP session.
 */
package com.zentezo.sims.rtplt.component.security;

import javax.servlet.http.HttpSession;

public interface UserLogout {

    public void logout(HttpSession session);
}
