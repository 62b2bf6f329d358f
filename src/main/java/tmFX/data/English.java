/*
 * Supplies the English wording for every label in Language as fixed literals. No method reads
 * state or input, so each call returns the same string. German implements the same methods, so
 * either class can stand wherever a Language is expected.
 */
package tmFX.data;

public class English implements Language {

    @Override
    public String exit() {
        return "exit";
    }

    @Override
    public String loadLastStand() {
        return "Load last Tournament";
    }

    @Override
    public String loadT() {
        return "Load saved Torunament";
    }

    /**
     * The text ends on "or", so on its own it is not a complete phrase.
     */
    @Override
    public String initOr() {
        return "Initialize new or";
    }

    @Override
    public String roundTripGame() {
        return "Round-trip game";
    }

    @Override
    public String german() {
        return "German";
    }

    @Override
    public String english() {
        return "English";
    }

    @Override
    public String lang() {
        return "Language";
    }

    @Override
    public String file() {
        return "File";
    }

    @Override
    public String place() {
        return "Place";
    }

    @Override
    public String team() {
        return "Team";
    }

    @Override
    public String teams() {
        return "Teams";
    }

    @Override
    public String groups() {
        return "Groups";
    }

    /**
     * The method is named played but the label reads Games; German gives Spiele here.
     */
    @Override
    public String played() {
        return "Games";
    }

    @Override
    public String goals() {
        return "Goals";
    }

    @Override
    public String diff() {
        return "Diff";
    }

    @Override
    public String points() {
        return "Points";
    }

    /**
     * The same OK text is used in both languages.
     */
    @Override
    public String commit() {
        return "OK";
    }

    @Override
    public String init() {
        return "Initialize";
    }

    /**
     * The 2x4 in the label agrees with DummyData's group count of 2 and its 8 teams.
     */
    @Override
    public String initDefault() {
        return "Default init (2x4)";
    }

    @Override
    public String save() {
        return "Save";
    }

    @Override
    public String load() {
        return "Load";
    }

    @Override
    public String export() {
        return "Excel export";
    }

    @Override
    public String reset() {
        return "Reset Tournament";
    }
}
