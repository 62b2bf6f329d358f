package tmFX.pojo;

import java.util.Objects;

/**
 * One fixture: x plays at home against y. Two games are equal when they pair the same home and
 * away side, whatever their index or result.
 */
public class Game<X, Y> {
    public final X x;
    public final Y y;
    private int index;
    private int isPlayed;
    private int goalsHome;
    private int goalsAway;

    public Game(X x, Y y) {
        this.x = x;
        this.y = y;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIsPlayed() {
        return isPlayed;
    }

    public void setIsPlayed(int isPlayed) {
        this.isPlayed = isPlayed;
    }

    public int getGoalsHome() {
        return goalsHome;
    }

    public void setGoalsHome(int goalsHome) {
        this.goalsHome = goalsHome;
    }

    public int getGoalsAway() {
        return goalsAway;
    }

    public void setGoalsAway(int goalsAway) {
        this.goalsAway = goalsAway;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Game)) return false;
        Game<?, ?> game = (Game<?, ?>) o;
        return Objects.equals(x, game.x) && Objects.equals(y, game.y);
    }

    @Override
    public int hashCode() {
        return Objects.hash(x, y);
    }
}
