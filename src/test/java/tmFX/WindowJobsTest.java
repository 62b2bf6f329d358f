/*
 * Drives the real window: Fx.start opens it as the program's main does, menu items are fired by
 * their German texts, and every step that touches nodes runs on the FX thread through Fx.fx. The
 * checks read the game grids, labels and standings tables, and also the language file and the
 * last-tournament file that the program writes under APPDATA. Fx.clean runs before each test and
 * deletes both files, so each test starts in German with no last tournament and no groups.
 */
package tmFX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tmFX.Fx.all;
import static tmFX.Fx.click;
import static tmFX.Fx.enter;
import static tmFX.Fx.fx;
import static tmFX.Fx.menus;
import static tmFX.Fx.start;
import static tmFX.Fx.tables;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import tmFX.controller.Controller;
import tmFX.data.DummyData;
import tmFX.data.FileIOUtils;

class WindowJobsTest {

    @BeforeEach
    void clean() throws Exception {
        Fx.clean();
    }

    /**
     * German is expected because clean deleted the ini file that holds the language.
     */
    @Test
    void startShowsGermanWindowWithPlaceholder() throws Exception {
        VBox w = start();
        fx(() -> {
            Stage stage = (Stage) w.getScene().getWindow();
            assertEquals("Tournament Manager", stage.getTitle());
            assertEquals(1, stage.getIcons().size());
            assertEquals(List.of("Datei", "Sprache"), menus(w));
            assertTrue(all(w, Label.class).stream().anyMatch(l -> l.getText().equals("Initialisiere neues oder")));
            return null;
        });
    }

    /**
     * The form adds a new empty team field each time the last one is filled, so each name goes
     * into the first empty field after the group-count field.
     */
    @Test
    void initFormGrowsAndBuildsGroups() throws Exception {
        VBox w = start();
        fx(() -> {
            click(w, "Initialisieren");
            all(w, TextField.class).get(0).setText("2");
            for (String name : List.of("Ajax", "Benfica", "Celtic", "Dynamo")) {
                all(w, TextField.class).stream().skip(1).filter(t -> t.getText().isEmpty()).findFirst().orElseThrow()
                    .setText(name);
            }
            // group count, four filled teams and the one empty field that follows them
            assertEquals(6, all(w, TextField.class).size());
            // The label of the new empty fifth field.
            assertTrue(all(w, Label.class).stream().anyMatch(l -> l.getText().equals("Mannschaft 5:")));
            // The first check box turns on return legs, which is why each group below gets two
            // games.
            all(w, CheckBox.class).get(0).setSelected(true);
            List<Button> buttons = all(w, Button.class);
            // The confirming button is the last button in the window.
            buttons.get(buttons.size() - 1).fire();
            List<GridPane> grids = all(w, GridPane.class);
            assertEquals(2, grids.size());
            // two teams a group: the game and its return leg
            for (GridPane grid : grids) {
                // Each game row takes 7 nodes, so 2 games give 14.
                assertEquals(14, grid.getChildren().size());
            }
            assertEquals("Ajax", ((Label) grids.get(0).getChildren().get(0)).getText());
            // Child 9 is 7·1 + 2, the away name of the second row: in the return leg Ajax plays
            // away.
            assertEquals("Ajax", ((Label) grids.get(0).getChildren().get(9)).getText());
            assertEquals(2, tables(w).size());
            // Four teams in two groups leave two teams in each table.
            assertEquals(2, tables(w).get(1).size());
            return null;
        });
    }

    @Test
    void defaultInitShowsTwoGroupsOfFour() throws Exception {
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            List<GridPane> grids = all(w, GridPane.class);
            assertEquals(2, grids.size());
            // Six games in a group of four, at 7 nodes each.
            assertEquals(6 * 7, grids.get(0).getChildren().size());
            assertEquals(6 * 7, grids.get(1).getChildren().size());
            // With no game played, all teams are level and share place 1.
            assertEquals(List.of(List.of("1 A 0 0:0 0 0", "1 B 0 0:0 0 0", "1 C 0 0:0 0 0", "1 D 0 0:0 0 0"),
                List.of("1 E 0 0:0 0 0", "1 F 0 0:0 0 0", "1 G 0 0:0 0 0", "1 H 0 0:0 0 0")), tables(w));
            return null;
        });
    }

    @Test
    void resultRanksTableAndReentryReplacesIt() throws Exception {
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            GridPane grid = all(w, GridPane.class).get(0);
            enter(grid, 0, "2", "1");
            // A wins 2:1 and leads with 3 points; C and D share place 2, so B, who lost, is
            // fourth.
            assertEquals(List.of("1 A 1 2:1 1 3", "2 C 0 0:0 0 0", "2 D 0 0:0 0 0", "4 B 1 1:2 -1 0"), tables(w).get(0));
            enter(grid, 0, "1", "1");
            // The 1:1 replaces the 2:1 rather than adding to it: A and B each have played 1 game
            // and have 1 point, and C and D now share place 3.
            assertEquals(List.of("1 A 1 1:1 0 1", "1 B 1 1:1 0 1", "3 C 0 0:0 0 0", "3 D 0 0:0 0 0"), tables(w).get(0));
            return null;
        });
    }

    /**
     * The goal field drops anything that is not a digit and strips leading zeros, keeping one "0"
     * when only zeros remain, so "0x" becomes "0".
     */
    @Test
    void goalFieldsKeepDigitsOnly() throws Exception {
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            TextField goals = (TextField) all(w, GridPane.class).get(0).getChildren().get(3);
            goals.setText("a2b");
            assertEquals("2", goals.getText());
            goals.setText("007");
            assertEquals("7", goals.getText());
            goals.setText("000");
            assertEquals("0", goals.getText());
            goals.setText("0x");
            assertEquals("0", goals.getText());
            return null;
        });
    }

    @Test
    void loadLastShowsTheSavedResults() throws Exception {
        // Game 0 of the second group is E against F, and F wins 3:0; this is saved as the last
        // tournament before the window starts.
        Controller.getInstance().init(DummyData.getTeams(), 2).get(1).setResultByGameIndex(0, 0, 3);
        FileIOUtils.saveGame(Fx.LAST.toString());
        Controller.groups = new ArrayList<>();
        VBox w = start();
        fx(() -> {
            List<String> expected = List.of("1 F 1 3:0 3 3", "2 G 0 0:0 0 0", "2 H 0 0:0 0 0", "4 E 1 0:3 -3 0");
            click(w, "Lade letztes Turnier");
            assertEquals(expected, tables(w).get(1));
            // without a last file nothing is loaded, and the shown results are not counted again
            Files.delete(Fx.LAST);
            click(w, "Lade letztes Turnier");
            assertEquals(expected, tables(w).get(1));
            return null;
        });
    }

    @Test
    void resetClearsResultsAndKeepsThePlanPlayable() throws Exception {
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            enter(all(w, GridPane.class).get(0), 0, "2", "1");
            click(w, "Turnier Zur\u00fccksetzen");
            GridPane grid = all(w, GridPane.class).get(0);
            assertEquals("0", ((TextField) grid.getChildren().get(3)).getText());
            // After the reset all teams are level again and share place 1, and the rows keep their
            // earlier order.
            assertEquals(List.of("1 A 0 0:0 0 0", "1 C 0 0:0 0 0", "1 D 0 0:0 0 0", "1 B 0 0:0 0 0"), tables(w).get(0));
            enter(grid, 0, "0", "2");
            // Game 0 can still be entered after the reset: B's 2:0 away win puts B first.
            assertEquals("1 B 1 2:0 2 3", tables(w).get(0).get(0));
            return null;
        });
    }

    /**
     * With no groups, none of the three items may open a dialog or change the view; a dialog would
     * block the FX thread and Fx.fx would fail after 10 s.
     */
    @Test
    void withoutTournamentSaveExportAndResetDoNothing() throws Exception {
        VBox w = start();
        // A file dialog would block the FX thread and fail the call.
        fx(() -> {
            click(w, "Speichern");
            click(w, "Excel Export");
            click(w, "Turnier Zur\u00fccksetzen");
            assertTrue(all(w, GridPane.class).isEmpty());
            assertTrue(all(w, Label.class).stream().anyMatch(l -> l.getText().equals("Initialisiere neues oder")));
            return null;
        });
    }

    @Test
    void languageRebuildsViewAndIsReadAtNextStart() throws Exception {
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            click(w, "Englisch");
            // The language switch rebuilds the menus and the table headings, while both group
            // grids stay.
            assertEquals(List.of("File", "Language"), menus(w));
            TableView<?> tv = all(w, TableView.class).get(0);
            assertEquals("Place", ((TableColumn<?, ?>) tv.getColumns().get(0)).getText());
            assertEquals(2, all(w, GridPane.class).size());
            return null;
        });
        // The choice is written to the ini file, and the next start below reads it and opens in
        // English.
        assertEquals("eng", Files.readString(Fx.INI));
        VBox next = start();
        fx(() -> {
            assertEquals(List.of("File", "Language"), menus(next));
            // In the English menu the item for German is labelled "German".
            click(next, "German");
            assertEquals(List.of("Datei", "Sprache"), menus(next));
            return null;
        });
        assertEquals("ger", Files.readString(Fx.INI));
    }

    @Test
    void stopSavesLastTournamentOnlyWhenGroupsExist() throws Exception {
        // With no groups, stop writes no last-tournament file.
        new TournamentManagerStart().stop();
        assertFalse(Files.exists(Fx.LAST));
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            enter(all(w, GridPane.class).get(0), 0, "2", "1");
            new TournamentManagerStart().stop();
            return null;
        });
        // The line written for the played 2:1 game, the same line that FileJobsTest expects after
        // a save.
        assertTrue(Files.readAllLines(Fx.LAST).contains("0;0;1;2;1;0;1;"));
    }

    @Test
    void autoSaveWritesLastTournamentWithinAMinute() throws Exception {
        // Set before the window starts; the autosave this test waits for runs only while it is
        // true.
        FXController.appRunning = true;
        VBox w = start();
        fx(() -> {
            click(w, "Standardinit. (2x4)");
            enter(all(w, GridPane.class).get(0), 0, "4", "0");
            return null;
        });
        // Polls once a second for at most 70 seconds until the file holds the line for the 4:0
        // game.
        for (int i = 0; i < 70 && !(Files.exists(Fx.LAST) && Files.readAllLines(Fx.LAST).contains("0;0;1;4;0;0;1;")); i++) {
            Thread.sleep(1000);
        }
        // Reset before the check, so later tests start with autosave off whether or not the check
        // passes.
        FXController.appRunning = false;
        assertTrue(Files.readAllLines(Fx.LAST).contains("0;0;1;4;0;0;1;"));
    }
}
