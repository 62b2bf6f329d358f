/*
 * Supplies fixed sample data: a group count of 2 and, on each call, a fresh list of eight teams
 * named A to H.
 */
package tmFX.data;

import java.util.ArrayList;
import java.util.List;

import tmFX.pojo.Team;

public final class DummyData {

    public static int getCntOfGroups() {
        return 2;
    }

    public static List<Team> getTeams() {

        List<Team> list = new ArrayList<>();

        // Each team's index equals its list position, 0 to 7.
        list.add(new Team(0, "A"));
        list.add(new Team(1, "B"));
        list.add(new Team(2, "C"));
        list.add(new Team(3, "D"));
        list.add(new Team(4, "E"));
        list.add(new Team(5, "F"));
        list.add(new Team(6, "G"));
        list.add(new Team(7, "H"));

        return list;
    }

}
