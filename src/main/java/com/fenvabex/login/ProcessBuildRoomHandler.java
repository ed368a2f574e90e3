/*
 * Syncs build rooms between local storage and the server during login, branching on the firstLogin
 * flag in params. On a first login, all local rooms are assigned to the current profile's user and
 * saved as new server records in one batch. They are then stored locally with the ids the server
 * returns. Otherwise the rooms belonging to serverUser are fetched, and each one goes through
 * BuildManager.syncRoom. Both branches continue the chain on success.
 */
package com.fenvabex.login;

import com.badlogic.gdx.Gdx;
import com.fenvabex.GameConfig;
import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BmobCallback;
import com.fenvabex.bmob.entity.BuildRoom;
import com.fenvabex.bmob.entity.SocializeUser;
import com.fenvabex.build.BuildManager;
import com.fenvabex.common.GoodLogic;
import com.fenvabex.common.chain.Chain;
import com.fenvabex.common.chain.PriorityItem;
import com.fenvabex.match3.core.entity.PlayerProfile;
import com.fenvabex.match3.core.utils.PlayerDataStore;

import java.util.List;
import java.util.Map;

public class ProcessBuildRoomHandler  extends PriorityItem {

    @Override
    public void handle(final Map<String, Object> params, final Chain chain) {

        Gdx.app.log(GameConfig.appName, "ProcessBuildRoomHandler.handle() - params="+params);

        // Unboxing requires an earlier handler to have put firstLogin in params; a missing value
        // throws NullPointerException.
        boolean firstLogin = (boolean) params.get("firstLogin");

        if (firstLogin){
            final List<BuildRoom> buildRooms = BuildManager.getInstance().loadAllRooms();
            Gdx.app.log(GameConfig.appName, "ProcessBuildRoomHandler() - buildRooms="+buildRooms);
            if (buildRooms!=null && buildRooms.size()>0){
                PlayerProfile playerProfile = PlayerDataStore.getInstance().loadGameState();
                for (BuildRoom room : buildRooms) {
                    // Clearing objectId sends each room as a new record, owned by the local
                    // profile's user id.
                    room.setObjectId(null);
                    room.setUserId(playerProfile.getUser().getObjectId());
                }

                // The chain continues whatever the outcome; a failed save only skips storing
                // server ids locally.
                Bmob.buildRoomService.batchSaveBuildRooms(buildRooms, new BmobCallback() {
                    @Override
                    public void callback(CallbackData callbackData) {
                        if (callbackData.result){
                            List<String> roomIds = (List<String>) callbackData.data;
                            // Ids are matched to rooms by position, so they are written only when
                            // the counts agree, e.g. three rooms need exactly three ids; otherwise
                            // the local rooms keep a null objectId.
                            if (roomIds!=null && roomIds.size() == buildRooms.size()){
                                for (int i=0; i<roomIds.size(); i++){
                                    BuildRoom room = buildRooms.get(i);
                                    room.setObjectId(roomIds.get(i));
                                    BuildManager.getInstance().saveRoom(room);
                                }
                            }
                        }
                        chain.dispatch(params);
                    }
                });
            }else{
                // With no local rooms there is nothing to upload.
                chain.dispatch(params);
            }
        }else {
            SocializeUser u = (SocializeUser) params.get("serverUser");
            Gdx.app.log(GameConfig.appName, "ProcessBuildRoomHandler.handle() - serverUser="+u);

            if (u!=null){
                String userId = u.getObjectId();
                // The lookup uses the server user's object id, not the social channel id.
                Bmob.buildRoomService.findBuildRooms(userId, new BmobCallback() {
                    @Override
                    public void callback(CallbackData callbackData) {
                        if (callbackData.result){
                            List<BuildRoom> foundRooms = (List<BuildRoom>) callbackData.data;
                            // An empty result still counts as success and leaves local rooms
                            // untouched.
                            if (foundRooms!=null && foundRooms.size()>0){
                                for (BuildRoom foundRoom : foundRooms) {
                                    BuildManager.getInstance().syncRoom(foundRoom);
                                }
                            }
                            chain.dispatch(params);
                        }else{
                            params.put("result", false);
                            params.put("msg", "strings/msg_login_failed");
                            GoodLogic.loginService.logout(null);
                            chain.dispatchFallback(params);
                        }
                    }
                });
            }else{
                params.put("result", false);
                params.put("msg", "strings/msg_login_failed");
                GoodLogic.loginService.logout(null);
                chain.dispatchFallback(params);
            }
        }

    }

}
