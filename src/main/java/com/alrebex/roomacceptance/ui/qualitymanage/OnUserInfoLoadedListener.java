/*
 * Callback reporting whether user information loaded, with the loaded UserPressionInfo list.
 */
package com.alrebex.roomacceptance.ui.qualitymanage;

import com.alrebex.roomacceptance.model.UserPressionInfo;

import java.util.List;

public interface OnUserInfoLoadedListener {
    void onUserInfoLoaded(boolean succeed, List<UserPressionInfo> userInfo);
}
