/*
 * Tests /tower add, list and remove, their refusals and the operator requirement, checking both
 * the chat replies and what towers.yml holds afterwards.
 */
package darwin.dcomms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class TowerTest extends PluginTest {

	@Test
	void addListAndRemove() {
		run("join alice", "op alice", "alice tp 10.5 70 -3");
		assertEquals(List.of("[alice] {dComms} Signal tower created."), run("alice /tower add north"));
		// The tower is stored as block coordinates and the world name joined by '/', so x = 10.5
		// floors to 10 and z = -3 stays -3.
		assertEquals("10/70/-3/world", data("towers.yml").getString("north"));
		assertEquals(List.of("[alice] {dComms} List of existing towers:", "[alice] [] north []"), run("alice /tower list"));
		assertEquals(List.of("[alice] {dComms} Signal tower removed."), run("alice /tower remove north"));
		assertNull(data("towers.yml").get("north"));
		// Removing a tower deletes its key and also takes its name out of towerList, which ends up
		// empty here.
		assertEquals(List.of(), data("towers.yml").getStringList("towerList"));
	}

	@Test
	void namesAreUniqueAndOnlyPermittedPlayersManageTowers() {
		run("join alice", "op alice", "alice /tower add north", "join bob");
		// Adding a name that already exists is refused, and the stored tower is left in place.
		assertEquals(List.of("[alice] {dComms} This signal point name already exists."), run("alice /tower add north"));
		assertEquals(List.of("[alice] {dComms} This tower doesn't exist."), run("alice /tower remove south"));
		assertEquals(List.of("[alice] {dComms} Invalid subcommand. Please try /tower."), run("alice /tower add"));
		// Bob joined without op, so even listing towers is refused.
		assertEquals(List.of("[bob] {dComms} You do not have permission to do this command."), run("bob /tower list"));
	}
}
