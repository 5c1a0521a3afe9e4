/*
 * Second account contract: login with a listener, type and permission flag, closing the float, and
 * binding.
 */
package com.kwai.opensdk.allin.internal.plugins.interfaces;

import com.kwai.opensdk.allin.client.enums.UserType;
import com.kwai.opensdk.allin.client.listener.AllInUserListener;

public interface IUserV2 {
    boolean login(AllInUserListener listener, UserType.Login type, boolean needCheckPermission);

    void closeFloat();

    boolean bind();
}
