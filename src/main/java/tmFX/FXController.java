/*
 * Drives a JavaFX tournament screen: a menu creates, loads, saves, exports or resets a group-stage
 * tournament held by the Controller singleton, and each group is drawn as a grid of games above a
 * standings table. The root VBox keeps a fixed layout that most methods index into: child 0 is the
 * menu bar, child 1 is the first row of groups or the setup form, and an optional child 2 is a
 * second row of groups. Each game's commit button reads its two goal fields by child position,
 * stores the result through the group and refreshes that group's table. Loading a save replays
 * stored results by firing those same buttons. The chosen language is written to an ini file and
 * read back at start, while a background thread saves the tournament every minute until exit.
 */
package tmFX;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.beans.binding.Bindings;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import tmFX.controller.Controller;
import tmFX.data.DummyData;
import tmFX.data.English;
import tmFX.data.FileIOUtils;
import tmFX.data.German;
import tmFX.data.Language;
import tmFX.pojo.Game;
import tmFX.pojo.Group;
import tmFX.pojo.Team;
import tmFX.pojo.TeamT;

/**
 * Wired to the FXML view through vBoxMaster; initialize runs once that field is injected, and
 * later changes to the view come from menu and button handlers.
 */
public class FXController implements Initializable {
    @FXML
    private VBox vBoxMaster;

    /**
     * Shared Controller singleton; it builds, ranks and resets the groups that this view shows.
     */
    private Controller controller;
    /**
     * Groups currently on screen; null until a tournament is created or loaded, and after a load
     * it is the same list object as Controller.groups.
     */
    private List<Group> groups;
    /**
     * Setup form inputs written by onInit and checkTeams and read when the setup commit button is
     * clicked; teams holds the team-name fields that existed at the last keystroke in any team
     * field.
     */
    private TextField tfGroup;
    private CheckBox roundtrip;
    private List<TextField> teams;
    /**
     * Window of vBoxMaster, cached when a view is built or the setup form opens, and used for
     * resizing and as owner of the file dialogs.
     */
    private Stage stage;
    private Language lang;
    /**
     * Read by the autosave thread and cleared by Exit on the JavaFX thread; volatile makes the
     * cleared value visible to the other thread.
     */
    public static volatile boolean appRunning = true;
    /**
     * Selects the source for onLoad: true reads the last autosaved tournament, false reads the
     * path passed in. Each load menu handler sets it just before calling onLoad.
     */
    private boolean lastStand = false;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        lang = new German(); // default
        controller = Controller.getInstance();
        this.vBoxMaster.setAlignment(Pos.TOP_LEFT);
        FileIOUtils.createAppDataFolder(); // ensure app folder
        // load ini on app start
        String iniLang = FileIOUtils.readIni();
        // Any ini value other than ger or eng, or no ini at all, leaves the German default in
        // place.
        if (iniLang != null) {
            if (iniLang.equals("ger")) { // default
                lang = new German();
            }
            if (iniLang.equals("eng")) {
                lang = new English();
            }
        }
        // The menu is built after the language is settled, since its labels are read from lang
        // only at build time.
        buildMenuBar();
        // Started once here; the thread loops until appRunning turns false.
        autoSave();
    }

    /**
     * Appends the menu bar and an empty row HBox as the next two children of vBoxMaster. Callers
     * rely on these landing at indices 0 and 1, so vBoxMaster must be empty beforehand. With no
     * groups yet, the row shows a hint text instead.
     */
    private void buildMenuBar() {
        this.vBoxMaster.getChildren().add(createMenu());
        HBox hBox = new HBox();
        hBox.setPadding(new Insets(10, 10, 0, 10));
        hBox.setSpacing(20);
        hBox.setAlignment(Pos.CENTER);
        this.vBoxMaster.getChildren().add(hBox);
        if (this.groups == null || this.groups.isEmpty()) {
            VBox vBoxInit = new VBox();
            vBoxInit.setAlignment(Pos.CENTER);
            vBoxInit.setSpacing(5);
            Label l0 = new Label("************************************************************************************");
            Label l1 = new Label(lang.initOr());
            Label l2 = new Label(lang.loadT());
            Label l3 = new Label("************************************************************************************");
            vBoxInit.getChildren().addAll(l0, l1, l2, l3);
            hBox.getChildren().addAll(vBoxInit);
        }
    }

    /**
     * Fills hBox with one column per group, each a grid of games above a standings table, and puts
     * overflow groups into a second row added as vBoxMaster child 2. hBox must already be empty;
     * callers clear it with cleanUpDataView first.
     */
    private void buildDataView(HBox hBox, List<Group> groups) {
        HBox hBox2 = new HBox();
        hBox2.setPadding(new Insets(20, 10, 20, 10));
        hBox2.setSpacing(20);
        hBox2.setAlignment(Pos.CENTER);
        stage = (Stage) this.vBoxMaster.getScene().getWindow();
        // Shrinking the window to zero before sizeToScene lets it get smaller when the new content
        // is narrower than the old.
        stage.setWidth(0);
        stage.setHeight(0);
        stage.sizeToScene();
        List<VBox> vBoxList = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (Group group : groups) {
                VBox vBox = new VBox();
                vBox.setAlignment(Pos.CENTER);
                vBox.setSpacing(10);
                GridPane grid = new GridPane();
                grid.setAlignment(Pos.CENTER);
                vBox.getChildren().add(grid);
                TableView<TeamT> tv = addTable(group);
                vBox.getChildren().add(tv);
                // Games are drawn in index order, which the position arithmetic in addButton,
                // paintPlayed and onLoad depends on.
                group.games.sort(Comparator.comparingInt(Game::getIndex));
                int i = 0;
                // Each game adds exactly seven children in this order: home name, dash, away name,
                // home goals field, colon, away goals field, commit button. The game with index g
                // therefore owns children g*7 to g*7+6, provided indices start at 0 and run
                // without gaps. Row i starts at 1, so grid row 0 stays empty.
                for (Game<Team, Team> game : group.games) {
                    i++;
                    Team home = game.x;
                    Team away = game.y;
                    grid.add(new Label(home.getNAME()), 1, i);
                    grid.add(new Label("-"), 2, i);
                    grid.add(new Label(away.getNAME()), 3, i);
                    // The id carries the group index and the game index joined by a semicolon,
                    // such as 2;5.
                    grid.add(initGoals(game.getIsPlayed(), game.getGoalsHome(), group.getINDEX() + ";" + game.getIndex()), 4, i);
                    grid.add(new Label(":"), 5, i);
                    grid.add(initGoals(game.getIsPlayed(), game.getGoalsAway(), group.getINDEX() + ";" + game.getIndex()), 6, i);
                    grid.add(addButton(game.getIsPlayed(), group.getINDEX(), game.getIndex(), grid, tv), 7, i);
                }
                vBoxList.add(vBox);
            }
            for (int i = 0; i < vBoxList.size(); i++) {
                // A group goes to the first row while its position is under 4 or under half the
                // count. Six groups split 4 and 2, ten groups split 5 and 5, and up to four groups
                // all stay in the first row.
                if (i < 4 || i < vBoxList.size() / 2) {
                    hBox.getChildren().add(vBoxList.get(i));
                } else {
                    hBox2.getChildren().add(vBoxList.get(i));
                }
            }
            // A second row left from an earlier build is dropped first. More than four groups is
            // exactly the case where the loop above put something into the second row.
            this.vBoxMaster.getChildren().remove(2, this.vBoxMaster.getChildren().size());
            if (groups.size() > 4) {
                this.vBoxMaster.getChildren().add(hBox2);
            }
        }
        this.stage.sizeToScene();
        // After sizing, the widest column's width is copied to every column as its preferred width
        // so the groups line up, and the window is sized again for the new widths.
        double maxSize = 0;
        for (int i = 0; i < vBoxList.size(); i++) {
            if (vBoxList.get(i).getWidth() > maxSize) {
                maxSize = vBoxList.get(i).getWidth();
            }
        }
        for (int i = 0; i < vBoxList.size(); i++) {
            vBoxList.get(i).setPrefWidth(maxSize);
        }
        this.stage.sizeToScene();
    }

    /**
     * Builds a read-only standings table with sorting turned off. Its six columns read TeamT
     * properties by the names given here, so these strings must match TeamT's property names.
     */
    private TableView addTable(Group group) {
        TableView<TeamT> tv = new TableView<>();
        tv.setEditable(false);
        TableColumn tcl1 = new TableColumn(lang.place());
        tcl1.setPrefWidth(40);
        tcl1.setCellValueFactory(new PropertyValueFactory<>("place"));
        tcl1.setSortable(false);
        TableColumn tcl2 = new TableColumn(lang.team());
        tcl2.setPrefWidth(200);
        tcl2.setCellValueFactory(new PropertyValueFactory<>("name"));
        tcl2.setSortable(false);
        TableColumn tcl3 = new TableColumn(lang.played());
        tcl3.setPrefWidth(50);
        tcl3.setCellValueFactory(new PropertyValueFactory<>("gamesPlayed"));
        tcl3.setSortable(false);
        TableColumn tcl4 = new TableColumn(lang.goals());
        tcl4.setPrefWidth(50);
        tcl4.setCellValueFactory(new PropertyValueFactory<>("stringGoals"));
        tcl4.setSortable(false);
        TableColumn tcl5 = new TableColumn(lang.diff());
        tcl5.setPrefWidth(40);
        tcl5.setCellValueFactory(new PropertyValueFactory<>("diff"));
        tcl5.setSortable(false);
        TableColumn tcl6 = new TableColumn(lang.points());
        tcl6.setPrefWidth(50);
        tcl6.setCellValueFactory(new PropertyValueFactory<>("points"));
        tcl6.setSortable(false);
        tv.getColumns().addAll(tcl1, tcl2, tcl3, tcl4, tcl5, tcl6);
        // All groups are re-ranked before the rows are copied, so the table lists this group's
        // teams in ranking order.
        controller.sortByRules(this.groups);
        tv.setItems(getTableData(group));
        tv.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);
        tv.setFixedCellSize(25);
        // Height follows the row count: rows times 25 plus 30, so four teams give 130.
        tv.prefHeightProperty().bind(Bindings.size(tv.getItems()).multiply(tv.getFixedCellSize()).add(30));
        return tv;
    }

    /**
     * Empties the children of each HBox or VBox passed in but leaves the box itself in its parent;
     * other node types are skipped. Because it only empties, the second-row HBox stays in
     * vBoxMaster until buildDataView removes it.
     */
    private void cleanUpDataView(List<Node> dataViewChildren) {
        for (Node node : dataViewChildren) {
            if (node instanceof HBox) {
                HBox hBox = (HBox) node;
                hBox.getChildren().removeAll(hBox.getChildren());
            } else if (node instanceof VBox) {
                VBox vBox = (VBox) node;
                vBox.getChildren().removeAll(vBox.getChildren());
            }
        }
    }

    /**
     * Creates the commit button for one game. Its handler finds the game's goal fields by position
     * in grid, not by id, using the seven-children-per-game layout.
     */
    private Button addButton(int isPlayed, int groupIndex, int gameIndex, GridPane grid, TableView tv) {
        Button btn = new Button(lang.commit());
        btn.setOnAction(event -> {
            // For game index 2, the home field is child 3*7-4 = 17 and the away field is child 19,
            // the fourth and sixth of that game's children 14 to 20.
            TextField tfHome = (TextField) grid.getChildren().get((gameIndex + 1) * 7 - 4);
            TextField tfAway = (TextField) grid.getChildren().get((gameIndex + 1) * 7 - 2);
            // checkNumeric keeps both fields digit-only; a game with an empty field is not stored.
            if (tfHome.getText().isEmpty() || tfAway.getText().isEmpty()) return;
            int goalsHome = Integer.parseInt(tfHome.getText());
            int goalsAway = Integer.parseInt(tfAway.getText());
            // The group is looked up by its INDEX as a list position, so each group's INDEX must
            // equal its position in this.groups.
            this.groups.get(groupIndex).setResultByGameIndex(gameIndex, goalsHome, goalsAway);
            // The row's labels turn grey to mark the game as entered.
            paintPlayed(grid, gameIndex);
            tfHome.setEditable(true);
            tfAway.setEditable(true);
            btn.setDisable(false);
            controller.sortByRules(this.groups);
            tv.setItems(getTableData(this.groups.get(groupIndex)));
        });
        btn.setDisable(false);
        return btn;
    }


    /**
     * Greys every Label among the game's seven children; for g = 1 these are children 7 to 13. The
     * instanceof test skips the two text fields and the button.
     */
    private void paintPlayed(GridPane grid, int gameIndex) {
        for (int i = 7; i >= 1; i--) {
            if (grid.getChildren().get((gameIndex + 1) * 7 - i) instanceof Label) {
                ((Label) grid.getChildren().get((gameIndex + 1) * 7 - i)).setTextFill(Color.GREY);
            }
        }
    }

    /**
     * Keeps a field digits-only. Other characters are stripped, and leading zeros are cut while a
     * lone 0 stays, so a1b becomes 1, 007 becomes 7 and 00 becomes 0. Setting the text fires the
     * listener again, which then finds a clean value and changes nothing.
     */
    private void checkNumeric(TextField tf) {
        tf.textProperty().addListener((observable, oldValue, newValue) -> {
            if (!newValue.matches("\\d*")) {
                tf.setText(newValue.replaceAll("[^\\d]", ""));
            } else if (newValue.length() > 0 && newValue.startsWith("0")) {
                tf.setText(newValue.replaceFirst("^0+(?!$)", ""));
            }
        });
    }

    /**
     * Makes a goal field prefilled with the stored goals and editable only while isPlayed is below
     * 1, so entered games shown after a rebuild are read-only.
     */
    private TextField initGoals(int isPlayed, int goals, String groupGameIndex) {
        TextField goal = new TextField();
        goal.setId(groupGameIndex);
        goal.setText(goals + "");
        goal.setPrefWidth(40);
        checkNumeric(goal);
        goal.setEditable(isPlayed < 1);
        return goal;
    }

    /**
     * Converts each team of the group, in its current order, into a TeamT row in a new observable
     * list.
     */
    private ObservableList<TeamT> getTableData(Group group) {
        List<TeamT> tableTeams = new ArrayList<>();
        for (Team team : group.teams) {
            tableTeams.add(team.teamToTableTeam());
        }
        return FXCollections.observableArrayList(tableTeams);
    }

    /**
     * Builds the File and language menus with labels from the current lang, and each on method
     * attaches the handler for its item. A language switch rebuilds the whole menu so that the
     * labels change.
     */
    private MenuBar createMenu() {
        MenuBar mbar = new MenuBar();
        Menu file = new Menu(lang.file());
        Menu language = new Menu(lang.lang());
        MenuItem reset = new MenuItem(lang.reset());
        onReset(reset);
        MenuItem save = new MenuItem(lang.save());
        onSave(save);
        MenuItem load = new MenuItem(lang.load());
        onLoadSaved(load);
        MenuItem init = new MenuItem(lang.init());
        onInit(init);
        MenuItem defaultInit = new MenuItem(lang.initDefault());
        onDefaultInit(defaultInit);
        MenuItem export = new MenuItem(lang.export());
        onExport(export);
        MenuItem loadLast = new MenuItem(lang.loadLastStand());
        onLoadLast(loadLast);
        MenuItem exit = new MenuItem(lang.exit());
        onExit(exit);
        MenuItem german = new MenuItem(lang.german());
        onGerman(german);
        MenuItem english = new MenuItem(lang.english());
        onEnglish(english);
        language.getItems().addAll(german, english);
        file.getItems().addAll(init, defaultInit, save, load, loadLast, reset, export, exit);
        mbar.getMenus().addAll(file, language);
        return mbar;
    }

    /**
     * Opens the setup form in row child 1: a group count field, a round-trip box, a team count
     * label and three empty team rows, followed by a disabled commit button. checkTeams reads this
     * layout by position: the group row at child 0, a spacer at 1, team rows from 2 onward, and
     * the button row last.
     */
    private void onInit(MenuItem init) {
        init.setOnAction(event -> {
            stage = (Stage) this.vBoxMaster.getScene().getWindow();
            // The form replaces the contents of the first row only; a second row of groups, if
            // present, stays on screen.
            HBox hBox = (HBox) this.vBoxMaster.getChildren().get(1);
            cleanUpDataView(new ArrayList<Node>() {{
                add(hBox);
            }});
            hBox.setAlignment(Pos.TOP_LEFT);
            VBox vBox = new VBox();
            vBox.setSpacing(5);
            vBox.setAlignment(Pos.TOP_LEFT);
            vBox.setMaxHeight(200);
            hBox.getChildren().add(vBox);

            HBox hBoxGT = new HBox();
            hBoxGT.setAlignment(Pos.TOP_LEFT);
            hBoxGT.setSpacing(20);

            Label labelGroup = new Label(lang.groups() + ":        ");
            this.tfGroup = new TextField();
            checkNumeric(this.tfGroup);
            this.roundtrip = new CheckBox(lang.roundTripGame() + ": ");
            Label labelTeams = new Label(lang.teams() + ":");
            // Starts at 3 to match the three team rows below; checkTeams rewrites it as rows are
            // added.
            Label labelTeamCount = new Label("3");

            hBoxGT.getChildren().addAll(labelGroup, this.tfGroup, this.roundtrip, labelTeams, labelTeamCount);
            vBox.getChildren().add(hBoxGT);

            HBox hBoxSpace = new HBox();
            hBoxGT.setAlignment(Pos.TOP_LEFT);
            hBoxGT.setSpacing(20);
            vBox.getChildren().add(hBoxSpace);

            HBox hBoxT1 = new HBox();
            hBoxT1.setAlignment(Pos.TOP_LEFT);
            hBoxT1.setSpacing(20);

            Label labelT1 = new Label(lang.team() + " 1:");
            TextField tfT1 = new TextField("");
            checkTeams(tfT1);
            hBoxT1.getChildren().addAll(labelT1, tfT1);
            vBox.getChildren().add(hBoxT1);

            HBox hBoxT2 = new HBox();
            hBoxT2.setAlignment(Pos.TOP_LEFT);
            hBoxT2.setSpacing(20);

            Label labelT2 = new Label(lang.team() + " 2:");
            TextField tfT2 = new TextField("");
            checkTeams(tfT2);
            hBoxT2.getChildren().addAll(labelT2, tfT2);
            vBox.getChildren().add(hBoxT2);

            HBox hBoxT3 = new HBox();
            hBoxT3.setAlignment(Pos.TOP_LEFT);
            hBoxT3.setSpacing(20);
            Label labelT3 = new Label(lang.team() + " 3:");
            TextField tfT3 = new TextField("");
            checkTeams(tfT3);
            hBoxT3.getChildren().addAll(labelT3, tfT3);
            vBox.getChildren().add(hBoxT3);

            HBox hBoxBtn = new HBox();
            hBoxBtn.setAlignment(Pos.CENTER);
            Button btn = new Button(lang.commit());
            // This first button stays disabled; only a button row created by checkTeams can be
            // enabled.
            btn.setDisable(true);
            onButtonInitClick(btn);
            hBoxBtn.getChildren().add(btn);
            vBox.getChildren().add(hBoxBtn);

            btn.prefWidthProperty().bind(hBoxBtn.prefWidthProperty());
            vBox.setMaxHeight(200);

            this.stage.sizeToScene();
        });
    }

    /**
     * On every text change in a team field, re-collects all team fields. Once none is empty, it
     * appends a new empty team row, updates the count label and replaces the button row with a new
     * commit button. From the start layout of six children, filling all three teams removes child
     * 5, adds Team 4, sets the count to 3 and adds the button row back, giving seven children.
     */
    private void checkTeams(TextField tf) {
        tf.textProperty().addListener((observable, oldValue, newValue) -> {
            this.teams = new ArrayList<>();
            VBox container = (VBox) ((HBox) this.vBoxMaster.getChildren().get(1)).getChildren().get(0);
            int actualSize = container.getChildren().size();
            for (int i = 2; i < actualSize - 1; i++) {
                this.teams.add((TextField) ((HBox) container.getChildren().get(i)).getChildren().get(1));
            }
            // An empty field anywhere means no row is added, so rows only grow at the end and are
            // never removed here.
            if (this.teams.stream().allMatch(x -> !x.getText().equals(""))) {
                container.getChildren().remove(actualSize - 1);
                HBox hBox = new HBox();
                hBox.setAlignment(Pos.TOP_LEFT);
                hBox.setSpacing(20);
                Label label = new Label(lang.team() + " " + (actualSize - 2) + ":");
                TextField tf1 = new TextField();
                checkTeams(tf1);
                hBox.getChildren().addAll(label, tf1);
                container.getChildren().add(hBox);
                ((Label) ((HBox) container.getChildren().get(0)).getChildren().get(4)).setText((actualSize - 3) + "");
                HBox hBoxBtn = new HBox();
                hBoxBtn.setAlignment(Pos.CENTER);
                Button btn = new Button(lang.commit());
                btn.setDisable(true);
                onButtonInitClick(btn);
                hBoxBtn.getChildren().add(btn);
                container.getChildren().add(hBoxBtn);
                // check groups text
                if (!this.tfGroup.getText().equals("")) {
                    btn.setDisable(false);
                }
            }
            this.stage.sizeToScene();
        });
    }

    /**
     * Creates the tournament from the team fields collected by checkTeams. Each team id is the
     * field's position in that list, and empty fields are left out, so clearing a middle field
     * leaves a gap in the ids.
     */
    private void onButtonInitClick(Button btn) {
        btn.setOnAction(event -> {
            List<Team> teamList = new ArrayList<>();
            for (int i = 0; i < teams.size(); i++) {
                // fill with team id and team name
                if (!this.teams.get(i).getText().equals("")) {
                    teamList.add(new Team(i, this.teams.get(i).getText()));
                }
            }
            // Nothing is built while the group count field is empty.
            if (this.tfGroup.getText().isEmpty()) return;
            controller.setRoundTrip(roundtrip.isSelected());
            // Controller.init receives the team list and the parsed group count and returns the
            // groups shown from now on.
            this.groups = controller.init(teamList, Integer.parseInt(this.tfGroup.getText()));
            // Every row after the menu is emptied before the rebuild, which also removes the setup
            // form.
            cleanUpDataView(getDataViewChildren());
            buildDataView((HBox) this.vBoxMaster.getChildren().get(1), this.groups);
        });
    }

    /**
     * Builds a tournament from DummyData without round trip and shows it the same way the setup
     * form does.
     */
    private void onDefaultInit(MenuItem defaultInit) {
        defaultInit.setOnAction(event -> {
            controller.setRoundTrip(false);
            this.groups = controller.init(DummyData.getTeams(), DummyData.getCntOfGroups());
            cleanUpDataView(getDataViewChildren());
            buildDataView((HBox) this.vBoxMaster.getChildren().get(1), this.groups);
        });
    }

    /**
     * Returns every vBoxMaster child after the menu bar: the first row, plus the second row when
     * present.
     */
    private List<Node> getDataViewChildren() {
        List<Node> dataViewChildren = new ArrayList<>();
        for (int i = 1; i < this.vBoxMaster.getChildren().size(); i++) {
            dataViewChildren.add(this.vBoxMaster.getChildren().get(i));
        }
        return dataViewChildren;
    }

    private void onLoadSaved(MenuItem load) {
        load.setOnAction(event -> {
            FileChooser fc = new FileChooser();
            FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("SAVE files (*.save)", "*.save");
            fc.getExtensionFilters().add(extFilter);
            // Cancelling the dialog returns null, and then nothing is loaded.
            File file = fc.showOpenDialog(this.stage);
            if (file != null) {
                this.lastStand = false;
                onLoad(file.getAbsolutePath());
            }
        });
    }

    private void onExit(MenuItem exit) {
        exit.setOnAction(event -> {
            // appRunning is cleared before exiting so the autosave loop can end after its current
            // sleep.
            FXController.appRunning = false;
            Platform.exit();
        });
    }


    private void onLoadLast(MenuItem load) {
        load.setOnAction(event -> {
            this.lastStand = true;
            // The empty path is ignored because lastStand makes onLoad read the autosave instead.
            onLoad("");
        });
    }

    /**
     * Loads a tournament into Controller.groups and rebuilds the view from it. It then replays
     * every played game through its commit button, so results, grey labels and tables come from
     * the same path as manual entry.
     */
    private void onLoad(String filePath) {
        boolean loaded;
        if (this.lastStand) {
            loaded = FileIOUtils.loadLastTournament();
        } else {
            loaded = FileIOUtils.loadTournament(filePath);
        }
        // The view is rebuilt only when a file was loaded and Controller.groups is non-empty, as
        // replaying the results of groups that stayed would count them twice.
        if (loaded && Controller.groups.size() > 0) {
            this.groups = Controller.groups;
            this.controller.setRoundTrip(false);
            // i counts GridPanes in the depth-first order of getAllNodes, which visits the first
            // row before the second and each row left to right. This is the order in which
            // buildDataView placed the groups, so the i-th grid belongs to groups.get(i).
            int i = 0;
            cleanUpDataView(getDataViewChildren());
            buildDataView((HBox) this.vBoxMaster.getChildren().get(1), this.groups);
            // trigger commit initially
            for (Node grid : getAllNodes(this.vBoxMaster)) {
                if (grid instanceof GridPane) {
                    for (Game<Team, Team> game : this.groups.get(i).games) {
                        if (game.getIsPlayed() > 0) {
                            // isPlayed is cleared and the stored goals are written into the fields
                            // before firing, so the commit handler reads them back and applies the
                            // result again; offset -1 is the game's seventh child, its button.
                            game.setIsPlayed(0);
                            TextField tfHome = (TextField) ((GridPane) grid).getChildren().get((game.getIndex() + 1) * 7 - 4);
                            TextField tfAway = (TextField) ((GridPane) grid).getChildren().get((game.getIndex() + 1) * 7 - 2);
                            Button commit = (Button) ((GridPane) grid).getChildren().get((game.getIndex() + 1) * 7 - 1);
                            tfHome.setText(game.getGoalsHome() + "");
                            tfAway.setText(game.getGoalsAway() + "");
                            commit.fire();
                        }
                    }
                    i++;
                }
            }
        }
    }

    private void onSave(MenuItem save) {
        save.setOnAction(event -> {
            // Does nothing while no tournament exists; otherwise it asks for a .save path and
            // hands it to FileIOUtils.saveGame.
            if (this.groups != null && !this.groups.isEmpty()) {
                String filePath = prepareExport(true);
                if (filePath != null) {
                    FileIOUtils.saveGame(filePath);
                }
            }
        });
    }

    private void onExport(MenuItem export) {
        export.setOnAction(event -> {
            // Same guard as save, but the chosen .xlsx path goes to FileIOUtils.resultsToExcel.
            if (this.groups != null && !this.groups.isEmpty()) {
                String filePath = prepareExport(false);
                if (filePath != null) {
                    FileIOUtils.resultsToExcel(filePath);
                }
            }
        });
    }

    private void onReset(MenuItem reset) {
        reset.setOnAction(event -> {
            if (this.groups != null && !this.groups.isEmpty()) {
                // The controller resets the tournament, and the groups it returns replace the
                // current ones on screen.
                this.groups = controller.resetTournament();
                cleanUpDataView(getDataViewChildren());
                buildDataView((HBox) this.vBoxMaster.getChildren().get(1), this.groups);
            }
        });
    }

    /**
     * Switches to German and stores ger in the ini for the next start. It empties vBoxMaster
     * itself so buildMenuBar can put the new menu and row at indices 0 and 1, then redraws the
     * current groups. With no groups, the hint text appears instead, and an open setup form is
     * dropped.
     */
    private void onGerman(MenuItem german) {
        german.setOnAction(event -> {
            this.lang = new German();
            FileIOUtils.writeIni("ger");
            cleanUpDataView(new ArrayList<Node>() {{
                add(vBoxMaster);
            }});
            buildMenuBar();
            buildDataView((HBox) this.vBoxMaster.getChildren().get(1), this.groups);
        });
    }

    /**
     * Same steps as onGerman, with English and eng.
     */
    private void onEnglish(MenuItem english) {
        english.setOnAction(event -> {
            this.lang = new English();
            FileIOUtils.writeIni("eng");
            cleanUpDataView(new ArrayList<Node>() {{
                add(vBoxMaster);
            }});
            buildMenuBar();
            buildDataView((HBox) this.vBoxMaster.getChildren().get(1), this.groups);
        });
    }

    /**
     * Opens a save dialog filtered to .save when save is true and to .xlsx otherwise. It returns
     * the chosen absolute path, or null when the dialog is cancelled.
     */
    private String prepareExport(boolean save) {
        FileChooser fc = new FileChooser();
        FileChooser.ExtensionFilter extFilter;
        if (save) {
            extFilter = new FileChooser.ExtensionFilter("SAVE files (*.save)", "*.save");
        } else {
            extFilter = new FileChooser.ExtensionFilter("XLSX files (*.xlsx)", "*.xlsx");
        }
        fc.getExtensionFilters().add(extFilter);
        File file = fc.showSaveDialog(this.stage);
        if (file != null) {
            return file.getAbsolutePath();
        } else {
            return null;
        }
    }

    /**
     * Collects every descendant of root in depth-first pre-order, each parent before its children;
     * root itself is not included.
     */
    public static ArrayList<Node> getAllNodes(Parent root) {
        ArrayList<Node> nodes = new ArrayList<>();
        addAllDescendents(root, nodes);
        return nodes;
    }

    private static void addAllDescendents(Parent parent, ArrayList<Node> nodes) {
        // getChildrenUnmodifiable also returns children that controls add through their skins, so
        // the result can include internals of tables and menus.
        for (Node node : parent.getChildrenUnmodifiable()) {
            nodes.add(node);
            if (node instanceof Parent)
                addAllDescendents((Parent) node, nodes);
        }
    }

    /**
     * Starts a background thread that, after each 60000 ms sleep, saves the tournament under the
     * APPDATA folder whenever Controller.groups is not empty.
     */
    private void autoSave() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // save the running tournament every minute while the app is running
                while (appRunning) {
                    try {
                        // The flag is tested only after each sleep and save, so after Exit the
                        // thread can sleep and save once more before it ends.
                        Thread.sleep(60000);
                        if (Controller.groups.size() > 0) {
                            // The path joins the APPDATA environment variable with a
                            // backslash-separated suffix.
                            FileIOUtils.saveGame(System.getenv("APPDATA") + "\\TM\\lastTournament.save");
                        }
                    } catch (InterruptedException ex) {
                        // An interrupt is only printed; the loop goes on while appRunning is true.
                        ex.printStackTrace();
                    }
                }
            }
        };
        t.start();
    }
}
