/*
 * Holds one team's fixed index and name together with its running table figures, which Group
 * changes through the setters as results come in. It can produce a TeamT row for display and
 * supports cloning.
 */
package tmFX.pojo;

public class Team implements Cloneable {
    private final int INDEX;
    private final String NAME;
    private int points;
    private int goals;
    private int goalsAgainst;
    private int gamesPlayed;
    private int place;

    public Team(int INDEX, String NAME) {
        this.INDEX = INDEX;
        this.NAME = NAME;
        // Every team starts in first place, with all other figures at their int default of zero.
        this.place = 1;
    }

    public int getINDEX() {
        return INDEX;
    }

    public String getNAME() {
        return NAME;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getGoals() {
        return goals;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public int getGoalsAgainst() {
        return goalsAgainst;
    }

    public void setGoalsAgainst(int goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    /**
     * Derived on each call rather than stored, so it always matches the current goals; for
     * example, 5 goals and 2 against give 3.
     */
    public int getGoalDiff() {
        return goals - goalsAgainst;
    }

    public int getGamesPlayed() {
        return gamesPlayed;
    }

    public void setGamesPlayed(int gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    /**
     * Copies the current figures into a TeamT, adding a score text such as "5:2" and the goal
     * difference, which here would be 3.
     */
    public TeamT teamToTableTeam() {
        return new TeamT(INDEX, NAME, points, goals, goalsAgainst, gamesPlayed, place, goals +":"+ goalsAgainst,
                (getGoalDiff()));
    }

    /**
     * Object.clone copies every field one by one, so the copy starts with the same index, name and
     * figures as this team.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
