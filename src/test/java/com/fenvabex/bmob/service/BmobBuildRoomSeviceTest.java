/*
 * Exercises Bmob.buildRoomService against the per-test backend: saving, updating, batch saving and
 * finding rooms by user, and the results for an unknown record and an unreachable server.
 */
package com.fenvabex.bmob.service;

import static org.junit.Assert.*;

import java.util.List;

import org.junit.Test;

import com.fenvabex.bmob.Bmob;
import com.fenvabex.bmob.BackendTestBase;
import com.fenvabex.bmob.BmobCallback.CallbackData;
import com.fenvabex.bmob.entity.BuildRoom;

public class BmobBuildRoomSeviceTest extends BackendTestBase {

	/**
	 * Fixed history steps and lastModified 1700, so values read back can be compared with known
	 * ones.
	 */
	private static BuildRoom room(String name, String userId) {
		BuildRoom room = new BuildRoom();
		room.setRoomName(name);
		room.setUserId(userId);
		room.setHistorySteps("1,12,10,20,0.0,1");
		room.setLastModified(1700L);
		return room;
	}

	@Test
	public void savesUpdatesBatchesAndFindsRoomsOfAPlayer() throws Exception {
		BuildRoom roomA = room("roomA", "u1");
		CallbackData saved = call(cb -> Bmob.buildRoomService.saveBuildRoom(roomA, cb));
		assertTrue(saved.msg, saved.result);
		// The save returns the new objectId as data; the update needs it to address the record.
		roomA.setObjectId((String) saved.data);
		roomA.setCurrentSteps("2,3");
		assertTrue(call(cb -> Bmob.buildRoomService.updateBuildRoom(roomA, cb)).result);

		CallbackData batch = call(cb -> Bmob.buildRoomService.batchSaveBuildRooms(
				List.of(room("roomB", "u1"), room("roomC", "u2")), cb));
		assertTrue(batch.msg, batch.result);
		// Batch save returns one id per room, in input order, which the check on rooms.get(1)
		// below relies on.
		assertEquals(2, ((List<String>) batch.data).size());

		// Only roomA and roomB belong to u1, they come back in save order, and roomA carries its
		// updated currentSteps.
		List<BuildRoom> rooms = (List<BuildRoom>) call(cb -> Bmob.buildRoomService.findBuildRooms("u1", cb)).data;
		assertEquals(2, rooms.size());
		assertEquals("roomA", rooms.get(0).getRoomName());
		assertEquals("2,3", rooms.get(0).getCurrentSteps());
		assertEquals(1700L, rooms.get(0).getLastModified().longValue());
		assertEquals(((List<String>) batch.data).get(0), rooms.get(1).getObjectId());

		// No match is still a successful call, with null data rather than an empty list.
		CallbackData none = call(cb -> Bmob.buildRoomService.findBuildRooms("u3", cb));
		assertTrue(none.result);
		assertNull(none.data);
	}

	@Test
	public void reportsFailedRoomRequests() throws Exception {
		BuildRoom ghost = room("roomA", "u1");
		ghost.setObjectId("unknown");
		// An unknown objectId gets a 404 from the server, reported in msg; after backendDown the
		// calls fail with result false.
		assertEquals("failed,statusCode=404", call(cb -> Bmob.buildRoomService.updateBuildRoom(ghost, cb)).msg);
		backendDown();
		assertFalse(call(cb -> Bmob.buildRoomService.batchSaveBuildRooms(List.of(ghost), cb)).result);
		assertFalse(call(cb -> Bmob.buildRoomService.findBuildRooms("u1", cb)).result);
	}
}
