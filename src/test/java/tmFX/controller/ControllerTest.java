/*
 * Tests the Controller singleton and Group without a window: the console printouts, the ranking
 * rules, entering a result again, splitting teams into groups, and building the game plan with or
 * without return legs. Controller.groups is static and the controller is shared, so both the
 * groups and the round-trip setting are reset before each test.
 */
package tmFX.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tmFX.data.DummyData;
import tmFX.pojo.Game;
import tmFX.pojo.Group;
import tmFX.pojo.Team;

class ControllerTest {

    private final Controller controller = Controller.getInstance();

    @BeforeEach
    void clean() {
        Controller.groups = new ArrayList<>();
        controller.setRoundTrip(false);
    }

    /**
     * Teams with ids 0 to count-1, named T0 to T(count-1).
     */
    private static List<Team> teams(int count) {
        List<Team> teams = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            teams.add(new Team(i, "T" + i));
        }
        return teams;
    }

    @Test
    void printoutsShowStandingsAndFixtures() {
        controller.init(DummyData.getTeams(), 2).get(0).setResultByGameIndex(0, 2, 1);
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Output is captured in a buffer and restored in finally, so a failing call cannot leave
        // System.out redirected.
        System.setOut(new PrintStream(buffer, true));
        try {
            controller.printAllTables();
            controller.printMatchByGameId(0, 0);
        } finally {
            System.setOut(out);
        }
        List<String> lines = buffer.toString().lines().collect(Collectors.toList());
        // Each table row reads place, name, goals, difference and points.
        assertEquals(List.of("--- GROUP 1 ----", "1. A | 2:1 | 1 | 3", "2. C | 0:0 | 0 | 0", "2. D | 0:0 | 0 | 0",
            "4. B | 1:2 | -1 | 0", "------------------"), lines.subList(0, 6));
        assertEquals("--- GROUP 2 ----", lines.get(6));
        // Each group prints six lines (heading, four teams, closing line), so the match printout
        // starts at index 12; game index 0 is printed as number 1.
        assertEquals(List.of("--- GROUP 1 ----", "1. A-B 2:1"), lines.subList(12, 14));
    }

    @Test
    void rankingGoesByPointsThenDifferenceThenGoalsAndLevelTeamsSharePlaces() {
        List<Team> teams = teams(6);
        // T0, T1 and T2 all have 6 points; T1 and T2 both have a difference of 2, and T2 ranks
        // first on 4 goals against 2, while T0 has only 1. T3 and T4 are level in every value and
        // share place 4, so T5 gets place 6.
        int[][] stats = {{6, 3, 2}, {6, 2, 0}, {6, 4, 2}, {3, 1, 1}, {3, 1, 1}, {1, 5, 1}}; // points, goals, against
        for (int i = 0; i < 6; i++) {
            teams.get(i).setPoints(stats[i][0]);
            teams.get(i).setGoals(stats[i][1]);
            teams.get(i).setGoalsAgainst(stats[i][2]);
        }
        Group group = new Group(0, teams, new ArrayList<>());
        controller.sortByRules(List.of(group));
        assertEquals("T2 T1 T0 T3 T4 T5", group.teams.stream().map(Team::getNAME).collect(Collectors.joining(" ")));
        assertEquals(List.of(1, 2, 3, 4, 4, 6), group.teams.stream().map(Team::getPlace).collect(Collectors.toList()));
    }

    @Test
    void enteringAGameAgainReplacesItsResult() {
        List<Team> teams = teams(2);
        Group group = new Group(0, teams, new ArrayList<>(List.of(new Game<>(teams.get(0), teams.get(1)))));
        group.setResultByGameIndex(0, 2, 1);
        // The second entry replaces the first: 1 point each, where adding the two results would
        // have given 4 and 1.
        group.setResultByGameIndex(0, 1, 1);
        assertEquals(List.of(1, 1), List.of(teams.get(0).getPoints(), teams.get(1).getPoints()));
        group.setResultByGameIndex(0, 0, 2);
        Team home = teams.get(0);
        // After 0:2 the home team has 0 points, 1 game played, 0 goals scored and 2 conceded.
        assertEquals(List.of(0, 1, 0, 2), List.of(home.getPoints(), home.getGamesPlayed(), home.getGoals(), home.getGoalsAgainst()));
        assertEquals(3, teams.get(1).getPoints());
    }

    @Test
    void initSplitsLeftoverTeamsIntoTheLastGroups() {
        // 11 teams over 3 groups give 3 each, and the 2 left over go one each to the last two
        // groups, so T7 (3 + 4) heads the third group.
        List<Group> groups = controller.init(teams(11), 3);
        assertEquals(List.of(3, 4, 4), groups.stream().map(g -> g.teams.size()).collect(Collectors.toList()));
        assertEquals("T7", groups.get(2).teams.get(0).getNAME());
        // The returned list is the one stored in the static Controller.groups.
        assertEquals(groups, Controller.groups);
    }

    @Test
    void gamePlanHoldsEveryPairingOnceInIndexOrder() {
        for (int n = 3; n <= 8; n++) {
            List<Game<Team, Team>> games = controller.init(teams(n), 1).get(0).games;
            // One game for each pair of teams, so 8 teams give 28 games.
            assertEquals(n * (n - 1) / 2, games.size());
            Set<Set<Team>> pairings = new HashSet<>();
            for (int i = 0; i < games.size(); i++) {
                Game<Team, Team> game = games.get(i);
                assertEquals(i, game.getIndex());
                pairings.add(Set.of(game.x, game.y));
            }
            // Pairings are kept as unordered sets, so a repeated pairing with the sides swapped
            // would shrink the set and fail this check.
            assertEquals(games.size(), pairings.size());
        }
    }

    @Test
    void roundTripRepeatsEachGameWithSidesSwapped() {
        controller.setRoundTrip(true);
        // Five teams give 10 pairings, and the return legs double that to 20.
        List<Game<Team, Team>> games = controller.init(teams(5), 1).get(0).games;
        assertEquals(20, games.size());
        for (int i = 0; i < 10; i++) {
            Game<Team, Team> back = games.get(i + 10);
            // Game i + 10 is game i with home and away swapped, and it keeps its own index.
            assertEquals(List.of(games.get(i).y, games.get(i).x, i + 10), List.of(back.x, back.y, back.getIndex()));
        }
    }
}
