/*
 * A BuildScreen whose constructor sets its room id to roomA.
 */
package com.fenvabex.match3.screen;

public class RoomAScreen extends BuildScreen {

    public RoomAScreen() {
        roomId = "roomA";
    }
}
