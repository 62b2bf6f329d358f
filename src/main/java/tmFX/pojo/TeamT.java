/*
 * Holds one team's row of a group table as fixed values that are set once in the constructor and
 * only read afterwards through the getters. Nothing here ranks or counts.
 */
package tmFX.pojo;

/**
 * One row of a group's standings table, read by the table columns by property name.
 */
public class TeamT {
    private final String name;
    private final int points;
    private final int gamesPlayed;
    private final int place;
    /**
     * Goals already formatted as text; the tests read it as scored:conceded, such as "2:1".
     */
    private final String stringGoals;
    /**
     * Goal difference, such as -1 for a team that lost 1:2.
     */
    private final int diff;

    public TeamT(int index, String name, int points, int goals, int goalsAgainst, int gamesPlayed, int place,
                 String stringGoals, int diff) {
        this.name = name;
        this.points = points;
        this.gamesPlayed = gamesPlayed;
        this.place = place;
        this.stringGoals = stringGoals;
        this.diff = diff;
    }

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public int getPlace() {
        return place;
    }

    public String getStringGoals() {
        return stringGoals;
    }

    public int getDiff() {
        return diff;
    }
}
