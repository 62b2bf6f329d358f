/*
 * Declares one no-argument String method per label; English and German implement every one with a
 * fixed literal, giving the same set of labels in two languages.
 */
package tmFX.data;

public interface Language {

    String exit();

    String loadLastStand();

    String loadT();

    String initOr();

    String roundTripGame();

    String german();

    String english();

    String lang();

    String file();

    String place();

    String team();

    String teams();

    String groups();

    String played();

    String goals();

    String diff();

    String points();

    String commit();

    String init();

    String initDefault();

    String save();

    String load();

    String export();

    String reset();

}
