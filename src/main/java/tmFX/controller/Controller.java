/*
 * Builds and ranks a group-stage tournament held in the static groups list, which other classes
 * read. init splits the teams into groups, generateMatches pairs every two teams once and balances
 * home games, and generateGamePlan orders those pairings by backtracking so that games close
 * together share no team. The static flags roundTrip and oneTime steer that ordering, so
 * setRoundTrip has to come before init. sortByRules ranks each group, groupSort numbers the
 * places, and the print methods write tables and results to standard output.
 */
package tmFX.controller;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import tmFX.pojo.Game;
import tmFX.pojo.Group;
import tmFX.pojo.Team;

public final class Controller {

    private static Controller controller;
    private static boolean roundTrip = false;

    public static List<Group> groups = new ArrayList<>();

    private static boolean oneTime = false;




    private Controller() { }

    public static Controller getInstance() {
        if (controller == null) {
            controller = new Controller();
        }
        return controller;
    }

    /**
     * List.sort is stable, so sorting by the least important key first gives points, then goal
     * difference, then goals, all descending.
     */
    public void sortByRules(List<Group> groups){

        for (Group group : groups) {
            group.teams.sort((a, b) -> b.getGoals() - a.getGoals());
            group.teams.sort((a, b) -> b.getGoalDiff() - a.getGoalDiff());
            group.teams.sort((a, b) -> b.getPoints() - a.getPoints());
        }

        for (Group group : groups) {
            groupSort(group);

        }

    }

    public void sortByRules(Group group){


        group.teams.sort((a, b) -> b.getGoals() - a.getGoals());
        group.teams.sort((a, b) -> b.getGoalDiff() - a.getGoalDiff());
        group.teams.sort((a, b) -> b.getPoints() - a.getPoints());

        groupSort(group);


    }

    // Assigns places to the already sorted teams; teams that are fully level share a place.
    private void groupSort(Group group){

        // Worked example: with teams at indexes 0, 1 and 2 all level, index 0 gets place 1. Index
        // 1 gets 1 - 0 = 1, and index 2 gets 2 - 1 = 1. A following non-level team at index 3 gets
        // place 4.
        Team precursor = null;
        int same = 0;

        for(int i = 0; i < group.teams.size(); i++){
            if(precursor != null && precursor.getPoints() == group.teams.get(i).getPoints() && precursor.getGoalDiff() ==  group.teams.get(i).getGoalDiff() && precursor.getGoals() == group.teams.get(i).getGoals()){
                group.teams.get(i).setPlace(i - same);
                same++;
            } else {
                group.teams.get(i).setPlace(i+ 1);
                same = 0;
            }
            precursor = group.teams.get(i);

        }

    }



    /**
     * Rebuilds every group with new Team objects that keep only index and name, so all statistics
     * start at zero. Each game is recreated against the new team at the same position in
     * group.teams, keeping its index. The result replaces the static groups.
     */
    public List<Group> resetTournament(){

        List<Group> resetedGroups = new ArrayList<>();
        List<Team> resetedTeams = new ArrayList<>();
        List<Game<Team,Team>> resetedGames = new ArrayList<>();

        for(Group group: groups){
            for(Team t: group.teams){
                resetedTeams.add(new Team(t.getINDEX(),t.getNAME()));
            }
            for(Game<Team,Team> g: group.games){
                Game<Team,Team> resetGame = new Game<>(resetedTeams.get(group.teams.indexOf(g.x)),resetedTeams.get(group.teams.indexOf(g.y)));
                resetGame.setIndex(g.getIndex());
                resetedGames.add(resetGame);
            }
            resetedGroups.add(new Group(group.getINDEX(),resetedTeams,resetedGames));
            // Fresh lists per group, because each Group keeps the lists it was given.
            resetedTeams = new ArrayList<>();
            resetedGames = new ArrayList<>();
        }
        groups = resetedGroups;
        return groups;
    }


    /**
     * Teams are cut into consecutive slices of list.size() / cntOfGroups. The last remainder
     * groups take one extra team, and k shifts their start. Example: 11 teams in 3 groups gives
     * part 3 and remainder 2, so the slices are [0,3), [3,7) and [7,11). A cntOfGroups of zero
     * throws ArithmeticException.
     */
    public List<Group> init(List<Team> list, int cntOfGroups){


        List<Group> groups = new ArrayList<>();
        int part = list.size() / cntOfGroups;
        int divisible = list.size()%cntOfGroups;
        int k = 0;




        for(int i = 0; i <= cntOfGroups-1; i++){
            // Reset per group so specialEvenTeams can lower the spacing once in each group.
            oneTime = false;
            List<Team> subList;

            // The last groups each take one of the remaining teams.
            if(i >= cntOfGroups - divisible  && divisible > 0) {

                subList = new ArrayList<>(list.subList(i * part + k, (i + 1) * part + 1+ k ));
                k++;
            }
            else{
                subList = new ArrayList<>(list.subList(i * part, (i + 1) * part ));
            }


            int cntOfTeams = subList.size();
            // Number of neighbouring slots checked for a shared team. For example, 4 or 5 teams
            // give 1 and 6 teams give 2.
            int increment = subList.size()/2 - 1;




            List<Game<Team, Team>> thisGame = generateGamePlan(generateMatches(subList), increment , cntOfTeams);
            groups.add(new Group(i,subList,thisGame));

        }



        // Replaces the shared static state that the other methods and the save on exit read.
        Controller.groups = groups;
        return groups;

    }




    /**
     * Adds each unordered pair of distinct teams once, giving n(n-1)/2 games. The duplicate check
     * depends on Game's equality. more50PercentHome decides whether t1 plays at home or away.
     */
    public List<Game<Team, Team>> generateMatches(List<Team> teams){

            List<Game<Team, Team>> matchList = new ArrayList<>();

            for (Team t1 : teams) {
                for (Team t2 : teams) {

                    if (t1 != t2) {
                        if (!matchList.contains(new Game<>(t1, t2)) && !matchList.contains(new Game<>(t2, t1))) {
                            if(!more50PercentHome(matchList,t1,teams.size())){

                                matchList.add(new Game<>(t1, t2));

                            }else{

                                matchList.add(new Game<>(t2, t1));

                            }

                        }
                    }
                }
            }
            return matchList;

    }

    /**
     * Worked example with teams A, B and C. A-B is added since the list is empty. For A against C,
     * A has 1 home and 0 away games in a three-team group, so the game becomes C-A. B-C is then
     * added as is, so each team is at home once.
     */
    public boolean more50PercentHome(List<Game<Team, Team>> matchList, Team t1, int teamsCount){

        if(matchList.isEmpty()){
            return false;
        }

        long homeGamesT1 = matchList.stream().filter(game -> game.x.equals(t1)).count();
        long awayGamesT1 = matchList.stream().filter(game -> game.y.equals(t1)).count();
        return ( teamsCount == 3 ||  homeGamesT1 > 1 ) && (  homeGamesT1 > awayGamesT1 );
    }



    // True if both games share at least one team.
    public boolean checkPermutation(Game<Team,Team> g1, Game<Team,Team> g2){

        // Compares teams by getINDEX, not by object identity.
        if( g1.x.getINDEX() == g2.x.getINDEX() || g1.x.getINDEX() == g2.y.getINDEX() || g1.y.getINDEX() == g2.x.getINDEX() || g1.y.getINDEX() == g2.y.getINDEX()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Checks a window of increment games on each side of source and of dest, clamped to the list
     * bounds. For an even team count, the window widens by one when the list length is a multiple
     * of cntOfTeams / 2, a full round. generateGamePlan passes the same index as source and dest,
     * so in practice it tests the newest game against the ones just before it.
     */
    public boolean checkPermutationByIncrement(List<Game<Team,Team>> list, int source, int dest, int increment, int cntOfTeams){

        boolean ok = true;
        int beforeSource = source - increment < 0 ? 0 : source - increment;
        int afterSource = source + increment >= list.size()-1 ? list.size()-1 : source + increment;
        int beforeDest = dest - increment < 0 ? 0 : dest - increment;
        int afterDest = dest + increment >= list.size()-1 ? list.size()-1 : dest + increment;



        if(cntOfTeams % 2 == 0){
            if(list.size() % (cntOfTeams / 2) == 0){
                beforeSource = beforeSource <= 0 ? 0 : beforeSource -1;
                afterSource = afterSource >= list.size() - 1 ? list.size() -1: afterSource + 1;
                beforeDest = beforeDest <= 0 ? 0 : beforeDest -1;
                afterDest = afterDest >= list.size() - 1 ? list.size() -1: afterDest + 1;
            }


        }



        for(int i = beforeSource; i <= afterSource; i++){

            if(i == dest){
                continue;
            }

            if(checkPermutation( list.get(dest) ,list.get(i))){
                ok = false;
                break;

            }

        }

        for(int i = beforeDest ; i <= afterDest; i++){
            if(i == source){
                continue;
            }
            if(checkPermutation(list.get(source) , list.get(i))){
                ok = false;
                break;
            }
        }

        return ok;

    }

    /**
     * The input list is consumed as a pool. Each pass tries the remaining games in order at slot
     * n. A game is kept only if it clashes with no nearby game and the resulting prefix is not a
     * recorded dead end. Kept games get index n.
     */
    public List<Game<Team,Team>> generateGamePlan(List<Game<Team,Team>> list, int increment, int cntOfTeams){


        int n = 1;
        List<Game<Team,Team>> resultList = new ArrayList<>();
        List<List<Game<Team,Team>>> listOfLists = new ArrayList<>();




        resultList.add(list.get(0));
        list.remove(0);






        while(!list.isEmpty()){

            int sizeStore = list.size();


            for(int i = 0;  i < list.size(); i++ ){
                resultList.add(list.get(i));



                if(!checkPermutationByIncrement(resultList,n,n,increment,cntOfTeams)){
                    resultList.remove(n);
                } else {
                    // List equality compares element by element, so a prefix that already led to a
                    // dead end is not built again.
                    if(listOfLists.contains(resultList)){
                        resultList.remove(n);

                    } else {
                        resultList.get(n).setIndex(n);
                        n++;
                        list.remove(i);
                        // Only for even groups, and only until specialEvenTeams has fired once for
                        // this group.
                        if(!oneTime){
                            if(cntOfTeams % 2 == 0){
                                increment = specialEvenTeams(resultList,cntOfTeams, increment);
                            }
                        }
                    }
                }
            }
           // No game could be placed: remember this dead end and step back one game.
           if(list.size() == sizeStore){
                List<Game<Team,Team>> lastList = new ArrayList<>(resultList);
                listOfLists.add(lastList);
               list.add(resultList.get(resultList.size() -1));
                resultList.remove(resultList.size()-1);
                n--;
            }
        }





        // Appends each game reversed, numbered after the first leg. For example, three games get
        // reversed copies with indexes 3, 4 and 5.
        if(roundTrip){
            int thisSize = resultList.size();

            for(int i = 0; i < thisSize; i++){
                Game<Team, Team> newGame = new Game<>(resultList.get(i).y, resultList.get(i).x);
                newGame.setIndex(i + thisSize);
                resultList.add(newGame);
            }

        }
        return resultList;

    }

    /**
     * Fires when exactly one round, cntOfTeams / 2 games, is placed. Example: 6 teams lowers
     * increment from 2 to 1 after three games.
     */
    public int specialEvenTeams(List<Game<Team,Team>> resultList, int cntOfTeams, int increment){
        if(resultList.size() == cntOfTeams / 2){
            increment--;
            oneTime = true;
        }
        return increment;
    }

    public void printTableByGroupId(int index){

        Group x = groups.get(index);

        // Sorting first keeps the printed places current.
        sortByRules(x);


        System.out.println("--- GROUP " + (x.getINDEX() + 1) + " ----");
        x.teams.forEach((y) -> System.out.println(y.getPlace() + ". " + y.getNAME() + " | " + y.getGoals() + ":" + y.getGoalsAgainst() + " | " + y.getGoalDiff() + " | " + y.getPoints()));
        System.out.println("------------------");


    }

    public void printAllTables(){
        groups.forEach((x) -> {

            sortByRules(x);

            System.out.println("--- GROUP " + (x.getINDEX()+1) + " ----");
            x.teams.forEach((y) -> System.out.println( y.getPlace() +". " +  y.getNAME() + " | " + y.getGoals() + ":" + y.getGoalsAgainst() + " | " + y.getGoalDiff()+ " | " +y.getPoints()));
            System.out.println("------------------");
        });
    }


    /**
     * Group and game numbers are printed 1-based, while the parameters are 0-based list positions.
     */
    public void printMatchByGameId(int groupIndex, int gameIndex){

        Group group = groups.get(groupIndex);
        Game<Team,Team> game = groups.get(groupIndex).games.get(gameIndex);
        Team home = game.x;
        Team away = game.y;


        System.out.println("--- GROUP " + (group.getINDEX()+1) + " ----");
        System.out.println(game.getIndex()+ 1 + ". " + home.getNAME() + "-" + away.getNAME() + " " + game.getGoalsHome()+":"+game.getGoalsAway());
    }


    public void printMatchesByGroupId(int index){

        Group x = groups.get(index);

        System.out.println("--- GROUP " + (x.getINDEX()+1) + " ----");
        x.games.forEach((y)-> System.out.println(y.getIndex()+ 1 + ". " + y.x.getNAME() + "-" + y.y.getNAME()+ " " + y.getGoalsHome()+":"+y.getGoalsAway())) ;


    }

    public void printAllMatches(){
        groups.forEach((x) -> {
            System.out.println("--- GROUP " + (x.getINDEX()+1) + " ----");
            x.games.forEach((y)-> System.out.println(y.getIndex()+ 1 + ". " + y.x.getNAME() + "-" + y.y.getNAME() + " " + y.getGoalsHome()+":"+y.getGoalsAway())) ;
        });
    }

    /**
     * Takes effect only for game plans generated after the call.
     */
    public void setRoundTrip(boolean roundTrip){
        Controller.roundTrip = roundTrip;
    }

    /**
     * Collects the teams of every group into one new list ordered by team index.
     */
    public List<Team> getAllTeams(){
        List<Team> allTeams = new ArrayList<>();
        for(Group group: groups){
            for(Team team: group.teams){
                allTeams.add(team);
            }
        }

        allTeams.sort(Comparator.comparingInt(Team::getINDEX));

        return allTeams;
    }





}
