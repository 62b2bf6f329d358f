/*
 * Moves tournament state between Controller.groups and disk: a semicolon-separated save file, a
 * settings file under APPDATA and an .xlsx workbook built with Apache POI. Saving writes the teams
 * from getAllTeams and then every game as text lines. Loading splits lines into team and game
 * lines by field count, rebuilds the teams, then each group's teams and games, and only then
 * replaces Controller.groups. The export writes a standings sheet and a results sheet per group.
 * Plain reads pass through the static data field, which readFromFile and loadTournament each reset
 * to an empty list when they finish.
 */
package tmFX.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.RegionUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import tmFX.controller.Controller;
import tmFX.pojo.Game;
import tmFX.pojo.Group;
import tmFX.pojo.Team;

public final class FileIOUtils {

    /**
     * Reads the named file's lines as UTF-8 through the shared data field and returns them, or an
     * empty list when the file is missing or unreadable. The finally block hands data over and
     * resets it, so the next call starts empty. If data were non-empty on entry, nothing is read
     * and the empty tempData comes back.
     */
    private static List<String> readFromFile(final String FILENAME) {

        List<String> tempData = new ArrayList<>();

        if (data.isEmpty()) {
            try (Stream<String> stream = Files.lines(Paths.get(FILENAME))) {
                data = stream.collect(Collectors.toList());
            } catch (IOException e) {
                data = new ArrayList<>();
            } finally {
                tempData = data;
                data = new ArrayList<>();
            }
        }
        return tempData;
    }

    /**
     * Builds the whole workbook in memory and writes it to FILENAME at the end; all sheet names
     * and headers are fixed German words, whatever Language is in use.
     */
    public static void resultsToExcel(final String FILENAME) {

        Controller cc = Controller.getInstance();
        // Runs before any row is written, so the standings rows follow the team order the groups
        // hold after sortByRules.
        cc.sortByRules(Controller.groups);

        Workbook wb = new XSSFWorkbook();

        for (Group gr : Controller.groups) {

            // Sorts the group's own game list in place by index, so saveGame later writes games in
            // that order too.
            gr.games.sort(Comparator.comparingInt(Game::getIndex));
            Sheet sheetStart = wb.createSheet("Tabelle Gruppe " + (gr.getINDEX() + 1));

            Row firstRow = sheetStart.createRow(0);

            Cell hPlace = firstRow.createCell(0);
            Cell hTeam = firstRow.createCell(1);
            Cell hGames = firstRow.createCell(2);
            Cell hGoals = firstRow.createCell(3);
            Cell hDiff = firstRow.createCell(4);
            Cell hPoints = firstRow.createCell(5);

            hPlace.setCellValue("Platz");
            hPlace.setCellStyle(getHeaderStyle(wb));
            hTeam.setCellValue("Mannschaft");
            hTeam.setCellStyle(getHeaderStyle(wb));
            hGames.setCellValue("Spiele");
            hGames.setCellStyle(getHeaderStyle(wb));
            hGoals.setCellValue("Tore");
            hGoals.setCellStyle(getHeaderStyle(wb));
            hDiff.setCellValue("Differenz");
            hDiff.setCellStyle(getHeaderStyle(wb));
            hPoints.setCellValue("Punkte");
            hPoints.setCellStyle(getHeaderStyle(wb));

            int rowNumGroups = 1;

            for (Team te : gr.teams) {

                Row row = sheetStart.createRow(rowNumGroups++);

                Cell c0 = row.createCell(0);
                Cell c1 = row.createCell(1);
                Cell c2 = row.createCell(2);
                Cell c3 = row.createCell(3);

                CellStyle rightAligned = wb.createCellStyle();
                rightAligned.setAlignment(HorizontalAlignment.RIGHT);
                c3.setCellStyle(rightAligned);

                Cell c4 = row.createCell(4);
                Cell c5 = row.createCell(5);

                c0.setCellValue(te.getPlace());
                c1.setCellValue(te.getNAME());
                c2.setCellValue(te.getGamesPlayed());
                // Written as text such as 5:3 (getGoals, a colon, getGoalsAgainst), so the cell
                // holds a string; the right-aligned style set above lines it up with the numeric
                // columns.
                c3.setCellValue(te.getGoals() + ":" + te.getGoalsAgainst());
                c4.setCellValue(te.getGoalDiff());
                c5.setCellValue(te.getPoints());

                // rowNumGroups was already incremented, so it equals the 1-based Excel row just
                // written: the first team goes to POI row 1, rowNumGroups is 2, and the thin box
                // covers $A$2:$F$2.
                String tableRowLine = "$A$" + rowNumGroups + ":$F$" + rowNumGroups;
                CellRangeAddress adrSt = CellRangeAddress.valueOf(tableRowLine);
                setRegionBorderWithThin(adrSt, sheetStart);
            }

            Sheet sheetResults = wb.createSheet("Ergebnisse Gruppe " + (gr.getINDEX() + 1));

            Row secondRow = sheetResults.createRow(0);

            Cell hGame = secondRow.createCell(0);
            Cell hHome = secondRow.createCell(1);
            hHome.setCellValue("Heim");
            hHome.setCellStyle(getHeaderStyle(wb));
            Cell ph = secondRow.createCell(2);
            ph.setCellValue("-");
            ph.setCellStyle(getHeaderStyle(wb));
            Cell hAway = secondRow.createCell(3);
            hAway.setCellValue("Gast");
            hAway.setCellStyle(getHeaderStyle(wb));
            Cell hBlank = secondRow.createCell(4);
            hBlank.setCellValue(" ");
            hBlank.setCellStyle(getHeaderStyle(wb));

            // the "Tore" header is spread over the home goals, delimiter and away goals columns
            Cell hGoalsHome = secondRow.createCell(5);
            hGoalsHome.setCellValue("To");
            hGoalsHome.setCellStyle(getHeaderStyle(wb));
            Cell hDelimiter = secondRow.createCell(6);
            hDelimiter.setCellValue(":");
            hDelimiter.setCellStyle(getHeaderStyle(wb));
            Cell hGoalsAway = secondRow.createCell(7);
            hGoalsAway.setCellValue("re");
            hGoalsAway.setCellStyle(getHeaderStyle(wb));

            hGame.setCellValue("Spiel");
            hGame.setCellStyle(getHeaderStyle(wb));

            int rowNumResults = 1;

            for (Game<Team, Team> ga : gr.games) {

                Team t1 = ga.x;
                Team t2 = ga.y;

                Row row = sheetResults.createRow(rowNumResults++);

                Cell c0 = row.createCell(0);
                Cell c1 = row.createCell(1);
                Cell c2 = row.createCell(2);
                Cell c3 = row.createCell(3);
                Cell c4 = row.createCell(4);
                Cell c5 = row.createCell(5);
                Cell c6 = row.createCell(6);
                Cell c7 = row.createCell(7);

                c0.setCellValue(ga.getIndex() + 1);
                c1.setCellValue(t1.getNAME());
                c2.setCellValue("-");
                c3.setCellValue(t2.getNAME());
                c4.setCellValue(" ");
                c5.setCellValue(ga.getGoalsHome());
                c6.setCellValue(":");
                c7.setCellValue(ga.getGoalsAway());

                // The border row is taken from the game index, not rowNumResults; the two agree
                // only when the sorted indexes run 0, 1, 2 without gaps. Index 0 gives $A$2:$H$2,
                // the first row written.
                String tableRow = "$A$" + (ga.getIndex() + 2) + ":$H$" + (ga.getIndex() + 2);
                CellRangeAddress adr = CellRangeAddress.valueOf(tableRow);
                setRegionBorderWithThin(adr, sheetResults);
            }

            // Autosizing comes after all rows exist, since POI sizes a column to the content
            // present at the call.
            sheetStart.autoSizeColumn(0);
            sheetStart.autoSizeColumn(1);
            sheetStart.autoSizeColumn(2);
            sheetStart.autoSizeColumn(3);
            sheetStart.autoSizeColumn(4);
            sheetStart.autoSizeColumn(5);
            sheetResults.autoSizeColumn(0);
            sheetResults.autoSizeColumn(1);
            sheetResults.autoSizeColumn(2);
            sheetResults.autoSizeColumn(3);
            sheetResults.autoSizeColumn(4);
            sheetResults.autoSizeColumn(5);
            sheetResults.autoSizeColumn(6);
            sheetResults.autoSizeColumn(7);

            // Thick frames come after the thin row boxes so they overwrite the shared outer edges.
            // With 4 teams the table is $A$1:$F$5, and the header range then gives row 1 a thick
            // bottom edge as well.
            String tableGroups = "$A$1:" + "$F$" + (gr.teams.size() + 1);
            String tableGroupsHeader = "$A$1:" + "$F$1";
            CellRangeAddress adrbig = CellRangeAddress.valueOf(tableGroups);
            setRegionBorderWithThick(adrbig, sheetStart);
            CellRangeAddress adrbigh = CellRangeAddress.valueOf(tableGroupsHeader);
            setRegionBorderWithThick(adrbigh, sheetStart);
            String tableResults = "$A$1:" + "$H$" + (gr.games.size() + 1);
            String tableResultsHeader = "$A$1:" + "$H$1";
            CellRangeAddress adrbig2 = CellRangeAddress.valueOf(tableResults);
            setRegionBorderWithThick(adrbig2, sheetResults);
            CellRangeAddress adrbigh2 = CellRangeAddress.valueOf(tableResultsHeader);
            setRegionBorderWithThick(adrbigh2, sheetResults);
        }

        // Write errors are only printed. The caller isn't told, and the file may be missing or
        // partial. The stream and the workbook are closed on every path.
        try (wb; FileOutputStream fileOut = new FileOutputStream(FILENAME)) {
            wb.write(fileOut);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * RegionUtil sets the border only on cells along each edge of the range and leaves inner edges
     * as they are; the thin variant below works the same way.
     */
    private static void setRegionBorderWithThick(final CellRangeAddress rangeAddress, final Sheet sheet) {
        RegionUtil.setBorderBottom(BorderStyle.THICK, rangeAddress, sheet);
        RegionUtil.setBorderLeft(BorderStyle.THICK, rangeAddress, sheet);
        RegionUtil.setBorderRight(BorderStyle.THICK, rangeAddress, sheet);
        RegionUtil.setBorderTop(BorderStyle.THICK, rangeAddress, sheet);
    }

    private static void setRegionBorderWithThin(final CellRangeAddress rangeAddress, final Sheet sheet) {
        RegionUtil.setBorderBottom(BorderStyle.THIN, rangeAddress, sheet);
        RegionUtil.setBorderLeft(BorderStyle.THIN, rangeAddress, sheet);
        RegionUtil.setBorderRight(BorderStyle.THIN, rangeAddress, sheet);
        RegionUtil.setBorderTop(BorderStyle.THIN, rangeAddress, sheet);
    }

    private static CellStyle setBorders(final Workbook wb) {

        CellStyle style = wb.createCellStyle();
        style.setBorderBottom(BorderStyle.MEDIUM);
        style.setBorderTop(BorderStyle.MEDIUM);
        style.setBorderLeft(BorderStyle.MEDIUM);
        style.setBorderRight(BorderStyle.MEDIUM);

        return style;
    }

    /**
     * Returns a new bold 10-point black Arial style; each call adds one more style and one more
     * font to the workbook instead of sharing one.
     */
    private static CellStyle getHeaderStyle(final Workbook wb) {
        CellStyle style = wb.createCellStyle();
        Font defaultFont = wb.createFont();
        defaultFont.setFontHeightInPoints((short) 10);
        defaultFont.setFontName("Arial");
        defaultFont.setColor(IndexedColors.BLACK.getIndex());
        defaultFont.setBold(true);
        defaultFont.setItalic(false);
        style.setFont(defaultFont);
        return style;
    }

    /**
     * Replaces the file's contents with content in UTF-8; Files.newOutputStream creates or
     * truncates the file by default. The parent folder must already exist, and an IOException is
     * only printed, so the caller is not told.
     */
    private static void writeToFile(final String FILENAME, final String content) {

        File file = new File(FILENAME);

        try (OutputStreamWriter fop = new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8)) {

            if (!file.exists()) {
                file.createNewFile();
            }
            fop.write(content);
            fop.flush();
            fop.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // Save format: group count, then "name;index;" per team, then one line per game
    public static void saveGame(final String FILENAME) {

        Controller cc = Controller.getInstance();

        // The first line is the group count and a semicolon, such as 2;. Split on ';' it has one
        // field, so loadTournament skips it.
        String content = Controller.groups.size() + ";" + "\n";
        for (Team te : cc.getAllTeams()) {
            // A team line looks like A;0;. split drops the trailing empty field and leaves two
            // fields, which is how loading recognises team lines; a name containing ';' changes
            // that count.
            content += te.getNAME() + ";" + te.getINDEX() + ";" + "\n";
        }
        for (Group gr : Controller.groups) {
            for (Game<Team, Team> ga : gr.games) {

                Team t1 = ga.x;
                Team t2 = ga.y;

                // A game line has seven fields: group index, game index, getIsPlayed, home goals,
                // away goals, then the INDEX of ga.x and of ga.y, such as 0;2;1;3;1;4;5;.
                content += gr.getINDEX() + ";" + ga.getIndex() + ";" + ga.getIsPlayed() + ";"
                    + ga.getGoalsHome() + ";" + ga.getGoalsAway()
                    + ";" + t1.getINDEX() + ";" + t2.getINDEX() + ";" + "\n";

            }
        }

        writeToFile(FILENAME, content);
    }

    private static List<String> data = new ArrayList<>();
    /**
     * INIFILE and LASTTOUR begin with a backslash, so they are appended straight to INIDIR.
     */
    private static final String INIDIR = System.getenv("APPDATA") + "\\TM";
    private static final String INIFILE = "\\TournamentManager.ini";
    private static final String LASTTOUR = "\\lastTournament.save";

    public static void createAppDataFolder() {
        new File(INIDIR).mkdirs();
    }

    /**
     * The lang string becomes the whole file, but readIni returns only the first line, so a value
     * round-trips only when it has no line breaks.
     */
    public static void writeIni(final String lang) {
        writeToFile(INIDIR + INIFILE, lang);
    }

    /**
     * Returns the ini file's first line, or null when the file is missing, unreadable or empty;
     * the file is read once for the check and again for the value.
     */
    public static String readIni() {
        String answer = null;
        if (!readFromFile(INIDIR + INIFILE).isEmpty()) {
            answer = readFromFile(INIDIR + INIFILE).get(0);
        }
        return answer;
    }

    public static boolean loadLastTournament() {
            // Loads only when the last save has at least three lines. A missing file reads as
            // empty and is skipped, and false tells the caller that nothing was loaded.
            if (!readFromFile(INIDIR + LASTTOUR).isEmpty() && readFromFile(INIDIR + LASTTOUR).size() > 2) {
                return loadTournament(INIDIR + LASTTOUR);
            }
            return false;
    }

    /**
     * Returns true once the file has been read, parsed and assigned to Controller.groups; the only
     * false return follows an IOException.
     */
    public static boolean loadTournament(final String FILENAME) {

        // Resetting data makes the isEmpty check below pass, so the file is always read.
        data = new ArrayList<>();

        if (data.isEmpty()) {
            try (Stream<String> stream = Files.lines(Paths.get(FILENAME))) {
                data = stream.collect(Collectors.toList());

                // Lines are classed by field count after split: two fields make a team line and
                // more than three make a game line. The one-field count line and any three-field
                // line are skipped.
                List<String> teamLines = data.stream().filter(x -> x.split(";").length == 2).collect(Collectors.toList());
                List<String> gameLines = data.stream().filter(x -> x.split(";").length > 3).collect(Collectors.toList());

                List<Team> teams = getTeamListFromSaveFile(teamLines);
                // Groups come only from game lines, so a team with no game ends up in no group.
                List<Integer> groupIndexList = getGroupIndexList(gameLines);

                HashMap<Integer, List<Team>> groupTeams = getGroupTeamList(groupIndexList, gameLines, teams);
                HashMap<Integer, List<Game<Team, Team>>> groupGames = getGroupGameList(groupIndexList, gameLines, teams);

                List<Group> groupList = getGroupList(groupIndexList, groupTeams, groupGames);

                // The assignment comes after all parsing. A NumberFormatException or a bad team
                // index thrown earlier escapes uncaught and leaves the old groups in place, and
                // the finally block still clears data.
                Controller.groups = groupList;

                for (Group gr : Controller.groups) {
                    for (Game<Team, Team> ga : gr.games) {
                        // Goals are already stored on each game. Games with isPlayed above 0 also
                        // go through setResultByGameIndex, while the rest keep their goals without
                        // that call.
                        if (ga.getIsPlayed() > 0) {
                            gr.setResultByGameIndex(ga.getIndex(), ga.getGoalsHome(), ga.getGoalsAway());
                        }
                    }
                }
                return true;

            } catch (IOException e) {
                // On a read failure the error is printed, the current groups stay as they were and
                // false tells the caller that nothing was loaded.
                e.printStackTrace();
            } finally {
                data = new ArrayList<>();
            }
        }
        return false;
    }

    private static List<Team> getTeamListFromSaveFile(final List<String> teamLines) {

        List<Team> teamList = new ArrayList<>();

        for (String teamLine : teamLines) {

            String teamName = teamLine.split(";")[0];
            int teamIndex = Integer.parseInt(teamLine.split(";")[1]);

            teamList.add(new Team(teamIndex, teamName));
        }

        return teamList;
    }

    /**
     * Collects distinct group indexes in order of first appearance, so lines for groups 0, 0, 1,
     * 0, 1 give [0, 1].
     */
    private static List<Integer> getGroupIndexList(final List<String> gameLines) {

        List<Integer> groupList = new ArrayList<>();

        for (String gameLine : gameLines) {

            int groupIndex = Integer.parseInt(gameLine.split(";")[0]);

            if (!groupList.contains(groupIndex)) {
                groupList.add(groupIndex);
            }
        }

        return groupList;
    }

    private static HashMap<Integer, List<Team>> getGroupTeamList(final List<Integer> groupList, final List<String> gameLines,
        final List<Team> allTeams) {

        HashMap<Integer, List<Team>> groupTeams = new HashMap<>();

        for (int groupIndex : groupList) {

            List<Team> teams = new ArrayList<>();

            List<String> groupGameLines = gameLines.stream().filter(x -> x.split(";")[0].equals(groupIndex + "")).collect(Collectors.toList());

            for (String groupGame : groupGameLines) {
                int t1Index = Integer.parseInt(groupGame.split(";")[5]);
                int t2Index = Integer.parseInt(groupGame.split(";")[6]);

                // Team indexes from game lines are used as positions in allTeams, so loading needs
                // the team lines in index order from 0, as DummyData's teams are; otherwise the
                // wrong team is picked or get throws IndexOutOfBoundsException.
                Team t1 = allTeams.get(t1Index);
                Team t2 = allTeams.get(t2Index);

                // Every line reuses the same Team instances from allTeams, so contains finds a
                // team already added. Each team is listed once, in order of first appearance.
                if (!teams.contains(t1)) {
                    teams.add(t1);
                }
                if (!teams.contains(t2)) {
                    teams.add(t2);
                }
            }
            groupTeams.put(groupIndex, teams);
        }

        return groupTeams;
    }

    /**
     * Rebuilds each group's games from its lines, restoring index, played value and goals through
     * setters and looking up both teams by position in allTeams.
     */
    private static HashMap<Integer, List<Game<Team, Team>>> getGroupGameList(final List<Integer> groupList,
        final List<String> gameLines, final List<Team> allTeams) {

        HashMap<Integer, List<Game<Team, Team>>> groupGames = new HashMap<>();

        for (int groupIndex : groupList) {

            List<Game<Team, Team>> games = new ArrayList<>();
            List<String> groupGameLines = gameLines.stream().filter(x -> x.split(";")[0].equals(groupIndex + ""))
                .collect(Collectors.toList());

            for (String groupGame : groupGameLines) {

                int gameIndex = Integer.parseInt(groupGame.split(";")[1]);
                int isPlayed = Integer.parseInt(groupGame.split(";")[2]);
                int goalsHome = Integer.parseInt(groupGame.split(";")[3]);
                int goalsAway = Integer.parseInt(groupGame.split(";")[4]);

                int t1Index = Integer.parseInt(groupGame.split(";")[5]);
                int t2Index = Integer.parseInt(groupGame.split(";")[6]);

                Team home = allTeams.get(t1Index);
                Team away = allTeams.get(t2Index);

                Game<Team, Team> thisGame = new Game<>(home, away);
                thisGame.setIndex(gameIndex);
                thisGame.setIsPlayed(isPlayed);
                thisGame.setGoalsHome(goalsHome);
                thisGame.setGoalsAway(goalsAway);

                // A line is dropped when games already holds an equal Game, as Game's equals
                // decides.
                if (!games.contains(thisGame)) {
                    games.add(thisGame);
                }
            }
            groupGames.put(groupIndex, games);
        }

        return groupGames;
    }

    /**
     * Creates one Group per index in groupIndexes order, which is the order of each group's first
     * game line; the count on the file's first line is never read.
     */
    private static List<Group> getGroupList(final List<Integer> groupIndexes, final HashMap<Integer, List<Team>> groupTeams,
        final HashMap<Integer, List<Game<Team, Team>>> groupGames) {

        List<Group> groupList = new ArrayList<>();

        for (int groupIndex : groupIndexes) {
            Group thisGroup = new Group(groupIndex, groupTeams.get(groupIndex), groupGames.get(groupIndex));
            groupList.add(thisGroup);
        }

        return groupList;
    }

}
