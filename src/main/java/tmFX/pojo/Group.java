/*
 * Keeps one group's teams and fixtures and turns each entered match result into changes to both
 * teams' table figures. setResultByGameIndex writes the score onto a game and adds points, goals,
 * goals against and one game played to its two teams. When a game that already has a result is
 * entered again, resetGame first takes the old result back out, so the totals only ever hold each
 * game's latest score. Team objects are shared: a result changes the same Team instances held in
 * teams and referenced by the games.
 */
package tmFX.pojo;

import java.util.ArrayList;
import java.util.List;

public class Group {
    private final int INDEX;
    /**
     * Public and replaced wholesale by the constructor, so callers may read or swap these lists
     * directly as well as through the accessors.
     */
    public List<Team> teams = new ArrayList<>();
    public List<Game<Team,Team>> games = new ArrayList<>();

    public int getINDEX() {
        return INDEX;
    }

    public Group(int INDEX, List<Team> teams, List<Game<Team,Team>> games) {
        this.INDEX = INDEX;
        this.teams = teams;
        this.games = games;
    }

    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public List<Game<Team,Team>> getGames() {
        return games;
    }

    public void setGames(List<Game<Team,Team>> games) {
        this.games = games;
    }

    /**
     * The index selects a position in games, and an index outside that list makes games.get fail
     * before anything is changed.
     */
    public void setResultByGameIndex(int index, int goalsHome, int goalsAway) {
        Game<Team, Team> game = games.get(index);
        // The counter goes up before the check, so the first entry sees 1 and skips the reset,
        // while every later entry sees 2 or more and first undoes the stored result.
        game.setIsPlayed(game.getIsPlayed()+1);
        if(game.getIsPlayed() > 1) resetGame(game);

        // These writes must come after resetGame, because resetGame reads the old score from the
        // game to know what to subtract.
        game.setGoalsHome(goalsHome);
        game.setGoalsAway(goalsAway);

        Team home = game.x;
        Team away = game.y;

        home.setGamesPlayed(home.getGamesPlayed()+1);
        away.setGamesPlayed(away.getGamesPlayed()+1);

        // A win gives the winner 3 points and the loser 0, and a draw gives each side 1, while
        // goals always accrue to both sides whatever the outcome.
        if(goalsHome > goalsAway) {
            home.setPoints(home.getPoints() + 3);
            home.setGoals(home.getGoals() + goalsHome);
            home.setGoalsAgainst(home.getGoalsAgainst() + goalsAway);

            away.setPoints(away.getPoints() + 0);
            away.setGoals(away.getGoals() + goalsAway);
            away.setGoalsAgainst(away.getGoalsAgainst() + goalsHome);
        } else if (goalsHome == goalsAway) {
            home.setPoints(home.getPoints() + 1);
            home.setGoals(home.getGoals() + goalsHome);
            home.setGoalsAgainst(home.getGoalsAgainst() + goalsAway);

            away.setPoints(away.getPoints() + 1);
            away.setGoals(away.getGoals() + goalsAway);
            away.setGoalsAgainst(away.getGoalsAgainst() + goalsHome);
        } else {
            home.setPoints(home.getPoints() + 0);
            home.setGoals(home.getGoals() + goalsHome);
            home.setGoalsAgainst(home.getGoalsAgainst() + goalsAway);

            away.setPoints(away.getPoints() + 3);
            away.setGoals(away.getGoals() + goalsAway);
            away.setGoalsAgainst(away.getGoalsAgainst() + goalsHome);
        }
    }

    /**
     * Mirrors the scoring in setResultByGameIndex with subtraction, using the score still stored
     * on the game; for example, correcting 2-1 to 1-1 takes 3 points, 2 goals and 1 goal against
     * from home before 1 point and 1 goal each are added back.
     */
    private void resetGame(Game<Team, Team> game) {
        int goalsHome = game.getGoalsHome();
        int goalsAway = game.getGoalsAway();

        Team home = game.x;
        Team away = game.y;

        home.setGamesPlayed(home.getGamesPlayed()-1);
        away.setGamesPlayed(away.getGamesPlayed()-1);

        if(goalsHome > goalsAway) {
            home.setPoints(home.getPoints() - 3);
            home.setGoals(home.getGoals() - goalsHome);
            home.setGoalsAgainst(home.getGoalsAgainst() - goalsAway);

            away.setPoints(away.getPoints() - 0);
            away.setGoals(away.getGoals() - goalsAway);
            away.setGoalsAgainst(away.getGoalsAgainst() - goalsHome);
        } else if (goalsHome == goalsAway) {
            home.setPoints(home.getPoints() - 1);
            home.setGoals(home.getGoals() - goalsHome);
            home.setGoalsAgainst(home.getGoalsAgainst() - goalsAway);

            away.setPoints(away.getPoints() - 1);
            away.setGoals(away.getGoals() - goalsAway);
            away.setGoalsAgainst(away.getGoalsAgainst() - goalsHome);
        } else {
            home.setPoints(home.getPoints() - 0);
            home.setGoals(home.getGoals() - goalsHome);
            home.setGoalsAgainst(home.getGoalsAgainst() - goalsAway);

            away.setPoints(away.getPoints() - 3);
            away.setGoals(away.getGoals() - goalsAway);
            away.setGoalsAgainst(away.getGoalsAgainst() - goalsHome);
        }
    }
}
