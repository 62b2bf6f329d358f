package tmFX;

import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.MenuBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

import tmFX.controller.Controller;
import tmFX.data.FileIOUtils;
import tmFX.pojo.TeamT;

/** Test helper: the JavaFX toolkit, the program's window and the files under the tests' APPDATA. */
public final class Fx {

    public static final Path LAST = Path.of(System.getenv("APPDATA") + "\\TM\\lastTournament.save");
    public static final Path INI = Path.of(System.getenv("APPDATA") + "\\TM\\TournamentManager.ini");

    static {
        Platform.startup(() -> { });
        Platform.setImplicitExit(false);
    }

    private Fx() { }

    /** Clears what Controller and the app folder keep between tests. */
    public static void clean() throws Exception {
        Controller.groups = new java.util.ArrayList<>();
        Controller.getInstance().setRoundTrip(false);
        FXController.appRunning = false;
        Files.deleteIfExists(LAST);
        Files.deleteIfExists(INI);
        FileIOUtils.createAppDataFolder();
    }

    /** Runs the call on the FX thread; a dialog that blocks it fails the test after 10 s. */
    public static <T> T fx(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        try {
            return result.get(10, TimeUnit.SECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            return fail("FX thread blocked");
        }
    }

    /** Starts the program as its main does and returns its vBoxMaster. */
    public static VBox start() throws Exception {
        return fx(() -> {
            Stage stage = new Stage();
            new TournamentManagerStart().start(stage);
            return (VBox) ((ScrollPane) stage.getScene().getRoot()).getContent();
        });
    }

    // The methods below run on the FX thread, inside fx(...).

    public static List<String> menus(VBox master) {
        return ((MenuBar) master.getChildren().get(0)).getMenus().stream().map(m -> m.getText())
            .collect(Collectors.toList());
    }

    /** Fires the menu item with this text, as a click on it does. */
    public static void click(VBox master, String item) {
        ((MenuBar) master.getChildren().get(0)).getMenus().stream().flatMap(m -> m.getItems().stream())
            .filter(mi -> mi.getText().equals(item)).findFirst().orElseThrow().fire();
    }

    /** Every node of this type in the window, in layout order. */
    public static <T> List<T> all(VBox master, Class<T> type) {
        return FXController.getAllNodes(master).stream().filter(type::isInstance).map(type::cast)
            .collect(Collectors.toList());
    }

    /** Types the goals of game g into its row of the grid and presses the row's OK button. */
    public static void enter(GridPane grid, int g, String home, String away) {
        ((TextField) grid.getChildren().get(7 * g + 3)).setText(home);
        ((TextField) grid.getChildren().get(7 * g + 5)).setText(away);
        ((Button) grid.getChildren().get(7 * g + 6)).fire();
    }

    /** Each table as its rows "place name games goals diff points". */
    public static List<List<String>> tables(VBox master) {
        return all(master, TableView.class).stream().map(tv -> ((List<?>) tv.getItems()).stream().map(o -> {
            TeamT t = (TeamT) o;
            return t.getPlace() + " " + t.getName() + " " + t.getGamesPlayed() + " " + t.getStringGoals() + " "
                + t.getDiff() + " " + t.getPoints();
        }).collect(Collectors.toList())).collect(Collectors.toList());
    }
}
