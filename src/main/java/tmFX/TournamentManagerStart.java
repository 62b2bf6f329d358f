/*
 * JavaFX entry point that loads root.fxml into a scrollable window with the app stylesheet and
 * icon. On close it clears FXController's running flag and, if Controller holds any groups, saves
 * the tournament to a file.
 */
package tmFX;

import java.util.Objects;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.ScrollPane;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import tmFX.controller.Controller;
import tmFX.data.FileIOUtils;

public class TournamentManagerStart extends Application {


    public static void main(String[] args) {

        launch(args);

    }

    @Override
    public void start(Stage primaryStage) throws Exception{

        // requireNonNull throws at startup if root.fxml is not on the classpath, rather than
        // passing null to the loader.
        Parent root = FXMLLoader.load(Objects.requireNonNull(getClass().getResource("/root.fxml")));

        primaryStage.setTitle("Tournament Manager");
        ScrollPane sp = new ScrollPane();
        sp.setContent(root);
        sp.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        sp.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        Scene scene = new Scene(sp);
        scene.getStylesheets().add(TournamentManagerStart.class.getResource("/myStyle.css").toExternalForm());


        primaryStage.setResizable(true);
        primaryStage.setScene(scene);
        primaryStage.sizeToScene();
        primaryStage.getIcons().addAll(new Image(Objects.requireNonNull(getClass().getResourceAsStream("/Games-Soccer-icon.png"))));




        primaryStage.show();


    }
    @Override
    public void stop(){

        FXController.appRunning = false;
        // An empty groups list means no tournament was created, so nothing is written.
        if(!Controller.groups.isEmpty()){
            // The path is built from the APPDATA environment variable with backslash separators.
            FileIOUtils.saveGame(System.getenv("APPDATA") + "\\TM\\lastTournament.save");
        }
    }
}
