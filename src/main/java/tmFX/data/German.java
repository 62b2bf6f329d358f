/*
 * Supplies the German wording for every label in Language as fixed literals, method for method
 * alongside English. No method reads state or input, so each call returns the same string.
 */
package tmFX.data;

public class German implements Language {


    @Override
    public String exit() {
        return "Schliessen";
    }

    @Override
    public String loadLastStand() {
        return "Lade letztes Turnier";
    }

    @Override
    public String loadT() {
        return "Lade gespeichertes Turnier";
    }

    @Override
    public String initOr() {
        return "Initialisiere neues oder";
    }

    @Override
    public String roundTripGame() {
        // The umlaut is written as a Unicode escape, so the text does not depend on the encoding
        // the source file is read with.
        return "Hin u. R\u00fcckspiel";
    }

    @Override
    public String german() {
        return "Deutsch";
    }

    @Override
    public String english() {
        return "Englisch";
    }

    @Override
    public String lang() {
        return "Sprache";
    }

    @Override
    public String file() {
        return "Datei";
    }

    @Override
    public String place() {
        return "Platz";
    }

    @Override
    public String team() {
        return "Mannschaft";
    }

    @Override
    public String teams() {
        return "Mannschaften";
    }

    @Override
    public String groups() {
        return "Gruppen";
    }

    @Override
    public String played() {
        // Spiele is also the games-column header that the Excel export writes as a fixed word.
        return "Spiele";
    }

    @Override
    public String goals() {
        return "Tore";
    }

    @Override
    public String diff() {
        // This label is abbreviated with a period, unlike English's Diff.
        return "Diff.";
    }

    @Override
    public String points() {
        return "Punkte";
    }

    @Override
    public String commit() {
        return "OK";
    }

    @Override
    public String init() {
        return "Initialisieren";
    }

    @Override
    public String initDefault() {
        // The 2x4 in the label agrees with DummyData's group count of 2 and its 8 teams.
        return "Standardinit. (2x4)";
    }

    @Override
    public String save() {
        return "Speichern";
    }

    @Override
    public String load() {
        return "Laden";
    }

    @Override
    public String export() {
        return "Excel Export";
    }

    @Override
    public String reset() {
        // The umlaut is written as a Unicode escape here as well.
        return "Turnier Zur\u00fccksetzen";
    }
}
