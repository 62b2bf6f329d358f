/*
 * Runs save, load and Excel export straight from FileIOUtils and FXController with paths in a
 * temporary folder, so no file dialog is ever opened. Each test starts from Fx.clean and the
 * default tournament: teams A to H in two groups of four, with only game 0 of the first group
 * played, 2:1 for A over B. The save test checks fixed lines of the save file, the load test
 * checks the standings the window shows, and the round-trip test checks that a saved plan comes
 * back unchanged.
 */
package tmFX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static tmFX.Fx.fx;
import static tmFX.Fx.tables;

import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import tmFX.controller.Controller;
import tmFX.data.DummyData;
import tmFX.data.FileIOUtils;
import tmFX.pojo.Group;

/** Save, load and export as their handlers run them once the file dialog has given a path. */
class FileJobsTest {

    /**
     * JUnit gives each test a new empty folder, so no file is left over from an earlier test.
     */
    @TempDir
    Path dir;

    @BeforeEach
    void defaultTournamentWithOneResult() throws Exception {
        Fx.clean();
        // init returns the new groups; index 0 is the first group, and its game 0 is A against B.
        Controller.getInstance().init(DummyData.getTeams(), 2).get(0).setResultByGameIndex(0, 2, 1);
    }

    @Test
    void saveWritesGroupCountTeamsAndGames() throws Exception {
        Path file = dir.resolve("cup.save");
        FileIOUtils.saveGame(file.toString());
        List<String> lines = Files.readAllLines(file);
        // One line for the group count, one for each of the 8 teams and one for each of the 12
        // games, since each group of four plays 4·3/2 = 6 games.
        assertEquals(1 + 8 + 12, lines.size());
        assertEquals(List.of("2;", "A;0;", "B;1;"), lines.subList(0, 3));
        // The team lines fill indexes 1 to 8, so H, the eighth team, is at index 8 and the game
        // lines start at index 9.
        assertEquals("H;7;", lines.get(8));
        assertEquals("0;0;1;2;1;0;1;", lines.get(9));
        // Index 15 is 9 + 6, the first game line of the second group.
        assertEquals("1;0;0;0;0;4;5;", lines.get(15));
    }

    @Test
    void loadShowsTheSavedStandings() throws Exception {
        Path file = dir.resolve("cup.save");
        FileIOUtils.saveGame(file.toString());
        // Emptied so that the standings can only come from the loaded file.
        Controller.groups = new ArrayList<>();
        VBox w = fx(() -> {
            FXMLLoader loader = new FXMLLoader(getClass().getResource("/root.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load()));
            stage.show();
            // what the Load item runs once the dialog returns the file
            Method onLoad = FXController.class.getDeclaredMethod("onLoad", String.class);
            onLoad.setAccessible(true);
            onLoad.invoke(loader.getController(), file.toString());
            return (VBox) stage.getScene().getRoot();
        });
        // C and D are level and share place 2, so B, in last place, is fourth.
        assertEquals(List.of("1 A 1 2:1 1 3", "2 C 0 0:0 0 0", "2 D 0 0:0 0 0", "4 B 1 1:2 -1 0"), fx(() -> tables(w).get(0)));
    }

    @Test
    void savedRoundTripPlanReadsBackAsItWas() throws Exception {
        // Set after the BeforeEach init, so only the init below builds a plan with return legs: 4
        // teams give 12 games, and game 7 is one of them.
        Controller.getInstance().setRoundTrip(true);
        Controller.getInstance().init(DummyData.getTeams().subList(0, 4), 1).get(0).setResultByGameIndex(7, 0, 5);
        String plan = plan(Controller.groups.get(0));
        Path file = dir.resolve("trip.save");
        FileIOUtils.saveGame(file.toString());
        Controller.groups = new ArrayList<>();
        // Loading replaces Controller.groups, which is why it holds exactly one group afterwards.
        FileIOUtils.loadTournament(file.toString());
        assertEquals(1, Controller.groups.size());
        assertEquals(plan, plan(Controller.groups.get(0)));
        assertTrue(Controller.groups.get(0).games.get(7).getIsPlayed() > 0);
        assertEquals(4, Controller.groups.get(0).teams.size());
    }

    /**
     * Joins every game's index, both team names and the goals, so a change in order, sides or
     * result all show up as a different string.
     */
    private static String plan(Group group) {
        return group.games.stream().map(g -> g.getIndex() + "." + g.x.getNAME() + "-" + g.y.getNAME() + " "
            + g.getGoalsHome() + ":" + g.getGoalsAway()).collect(Collectors.joining(", "));
    }

    @Test
    void excelExportHoldsStandingsAndResultsPerGroup() throws Exception {
        Path file = dir.resolve("cup.xlsx");
        FileIOUtils.resultsToExcel(file.toString());
        try (Workbook wb = new XSSFWorkbook(new FileInputStream(file.toFile()))) {
            // A standings sheet and a results sheet for each of the two groups.
            assertEquals(4, wb.getNumberOfSheets());
            assertEquals("Tabelle Gruppe 1", wb.getSheetName(0));
            assertEquals("Ergebnisse Gruppe 2", wb.getSheetName(3));
            // Row 0 holds the headings, so row 1 is the leader: place 1, team A, goals "2:1", 3
            // points.
            Row first = wb.getSheet("Tabelle Gruppe 1").getRow(1);
            assertEquals(1, first.getCell(0).getNumericCellValue());
            assertEquals("A", first.getCell(1).getStringCellValue());
            assertEquals("2:1", first.getCell(3).getStringCellValue());
            assertEquals(3, first.getCell(5).getNumericCellValue());
            Row game = wb.getSheet("Ergebnisse Gruppe 1").getRow(1);
            assertEquals("A", game.getCell(1).getStringCellValue());
            assertEquals("B", game.getCell(3).getStringCellValue());
            assertEquals(2, game.getCell(5).getNumericCellValue());
            assertEquals(1, game.getCell(7).getNumericCellValue());
            // Six games fill rows 1 to 6 below the heading row, so the last row index is 6.
            assertEquals(6, wb.getSheet("Ergebnisse Gruppe 2").getLastRowNum());
        }
    }
}
