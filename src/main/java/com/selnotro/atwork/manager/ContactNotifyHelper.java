/*
 * Reacts to a contact notification pushed to the app by updating the local friend relationship and
 * telling the friends' screens to refresh. An added contact is first recorded locally, then its
 * details are fetched from the server and stored; a removed contact only has its relationship
 * dropped. Operations other than ADDED and REMOVED change nothing.
 */
package com.selnotro.atwork.manager;

import android.content.Context;

import com.velbevan.db.service.dao.RelationshipDao;
import com.selnotro.atwork.api.sdk.user.ApiCallbacks;
import com.selnotro.atwork.contact.personal.FriendCacheNotifier;
import com.selnotro.atwork.datasync.UserService;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.newmessage.post.notify.ContactNotifyMessage;
import com.selnotro.atwork.utils.ErrorHandleUtil;
import com.w6s.AppContextHolder;

public class ContactNotifyHelper {
    public static void handleNotifyMessage(ContactNotifyMessage contactNotifyMessage, boolean removeSession) {

        // The application context is taken from AppContextHolder, so the fetch callback below can
        // still use it after this method has returned.
        final Context _context = AppContextHolder.getContext();

        if(ContactNotifyMessage.Operation.ADDED.equals(contactNotifyMessage.mOperation)){
            // The relationship is written before the detail fetch, so the contact counts as
            // followed even if the fetch fails; onError only reports the error and does not undo
            // it.
            RelationshipDao.getInstance().addRelationship(contactNotifyMessage.mContact.userId);
            UserManager.getInstance().fetchUserDetail(_context, contactNotifyMessage.mContact.userId, contactNotifyMessage.mContact.domainId, new ApiCallbacks.DataCallback() {
                @Override
                public void onError(int code, String errorMessage) {
                    ErrorHandleUtil.handleError(code, errorMessage);

                }

                @Override
                public void onDataLoaded(Object... dataObjects) {
                    User user = (User) dataObjects[0];
                    if(null != user){
                        UserService.getInstance().storeUser(user);
                        // The session's notify setting for the new contact follows the fetched
                        // user's isOnline value.
                        SessionNotifySettingManager.getInstance().setNotifyEnabled(user.userId, user.isOnline());
                        FriendCacheNotifier.notifyRefresh(_context);
                    }
                }
            });
        }
        else if(ContactNotifyMessage.Operation.REMOVED.equals(contactNotifyMessage.mOperation)){
            RelationshipDao.getInstance().removeRelationship(contactNotifyMessage.mContact.userId);
            FriendCacheNotifier.notifyRefresh(_context);
        }
    }

}
