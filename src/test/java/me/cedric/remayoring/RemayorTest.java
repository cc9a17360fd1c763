/*
 * Drives the remayor plug-in end to end through console lines: each test writes a world of
 * nations, towns and residents to a temporary file, loads it into Towny's data, joins the players
 * and then checks the exact chat lines that each command yields. The server, its commands and
 * Towny's data are static, so the plug-in is loaded once for the class while the data file is
 * rewritten before every test. Saved changes are checked by reading the same file back, since a
 * successful accept writes all data to it. Request, confirm and accept must come in that order,
 * because confirm and accept each refuse when the earlier step left nothing pending.
 */
package me.cedric.remayoring;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.palmergames.bukkit.towny.TownyAPI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Runs console lines on the stand-in server, which loaded the plug-in by its plugin.yml. */
class RemayorTest {

    /**
     * Milliseconds in a day, the unit of the residents' last-online times; 21 * DAY is the
     * inactivity limit that the help text names.
     */
    static final long DAY = 86_400_000L;
    static final List<String> HELP = List.of("[king] ",
            "[king] Remayoring is a feature that allows you to take control inactive towns.",
            "[king] If a mayor and all comayors are inactive for more than 21 days, then a town is eligible to be remayored.",
            "[king] If a town is eligible to be remayored, it can be done by the king of its nation.",
            "[king] In order to remayor a town, kings may use /remayor <resident> <town>",
            "[king] ");
    static final List<String> ASKED = List.of(
            "[king] Are you sure you want to remayor Oldtown to bob? Click on the message below or type /remayor confirm Oldtown",
            "[king] [Yes] - Click to confirm or type /remayor confirm Oldtown (click: /remayor confirm Oldtown)");
    /**
     * Shared by every test: load rewrites it and a save writes it back, so it holds the current
     * test's state until the next load.
     */
    static Path world;

    @BeforeAll
    static void enable() throws Exception {
        // Done once for the class, because the registered commands live in static server fields
        // that every test reuses.
        Server.load(RemayorTest.class.getClassLoader());
        world = Files.createTempFile("world", ".txt");
    }

    /** Pending confirmations and invites lapse; Oldtown's mayor and comayor left 30 days ago. */
    @BeforeEach
    void start() throws Exception {
        load(30 * DAY, 30 * DAY, true);
    }

    static void load(long mayorAway, long comayorAway, boolean economy) throws Exception {
        long now = System.currentTimeMillis();
        // Oldtown (bank 1250, mayor old holding 10, comayor co) belongs to Empire, whose capital's
        // mayor king is its king; Far lies in another nation, Free in none, bob has no town and
        // sam lives in Capital.
        Files.write(world, List.of("economy " + economy, "nation Empire Capital", "nation Other Far",
                "town Capital king 0 Empire", "town Oldtown old 1250 Empire", "town Far far 0 Other", "town Free free 0",
                "resident king " + now + " 0 Capital", "resident old " + (now - mayorAway) + " 10 Oldtown",
                "resident co " + (now - comayorAway) + " 0 Oldtown comayor", "resident bob 0 0", "resident sam 0 0 Capital"));
        TownyAPI.getInstance().getDataSource().load(world);
        // Ticking 400 lets any confirmation or invite scheduled by an earlier test lapse; the
        // joins replace earlier Player objects, and eve joins without the remayoring permission.
        run("tick 400", "join king remayoring.remayor", "join bob remayoring.remayor", "join sam remayoring.remayor", "join eve");
    }

    static List<String> run(String... lines) {
        // Server.run clears the shared output for each line, so each line's result is gathered
        // here before the next line wipes it.
        List<String> output = new ArrayList<>();
        for (String line : lines)
            output.addAll(Server.run(line));
        return output;
    }

    @Test
    void helpAndRefusalsBeforeAnyForm() {
        // Both one and three arguments fall back to the help text, sent to the king.
        assertEquals(HELP, run("king /remayor Oldtown"));
        assertEquals(HELP, run("king /remayor bob Oldtown x"));
        assertEquals(List.of("[eve] No permission."), run("eve /remayor bob Oldtown"));
        // The console is refused with no message at all.
        assertEquals(List.of(), run("console /remayor bob Oldtown"));
    }

    @Test
    void requestAsksTheKingToConfirm() {
        // Town lookup ignores case, and the answer uses the stored name Oldtown.
        assertEquals(ASKED, run("king /remayor bob oldtown"));
    }

    @Test
    void requestChecksTheKingAndTheInactivityInOrder() throws Exception {
        assertEquals(List.of("[bob] Only kings can remayor!"), run("bob /remayor bob Far"));
        assertEquals(List.of("[king] You may only remayor towns in your nation"), run("king /remayor bob Free"));
        assertEquals(List.of("[king] You may only remayor towns in your nation"), run("king /remayor bob Far"));
        // Each load moves one boundary: away 21 days less an hour still counts as active, while
        // away 21 days plus the milliseconds until the command runs is eligible.
        load(21 * DAY - DAY / 24, 30 * DAY, true);
        assertEquals(List.of("[king] old is not inactive."), run("king /remayor bob Oldtown"));
        load(30 * DAY, 21 * DAY - DAY / 24, true);
        assertEquals(List.of("[king] Comayors are not inactive"), run("king /remayor bob Oldtown"));
        load(21 * DAY, 21 * DAY, true);
        assertEquals(ASKED, run("king /remayor bob Oldtown"));
    }

    @Test
    void requestRefusals() {
        assertEquals(List.of("[king] Could not find town."), run("king /remayor bob Nowhere"));
        assertEquals(List.of("[king] Could not find resident nobody"), run("king /remayor nobody Oldtown"));
        // joe holds the permission but is no Towny resident, so the plug-in answers with its
        // general error.
        assertEquals(List.of("[joe] An error occurred while remayoring."), run("join joe remayoring.remayor", "joe /remayor bob Oldtown"));
        // The new mayor must be online; rejoining bob afterwards restores that before the
        // duplicate request is tried.
        assertEquals(List.of("[king] Player is not online."), run("quit bob", "king /remayor bob Oldtown"));
        run("join bob", "king /remayor bob Oldtown");
        assertEquals(List.of("[king] You already have pending a confirmation. Please wait until it expires or accept it."),
                run("king /remayor bob Oldtown"));
    }

    @Test
    void confirmSendsTheInvite() {
        assertEquals(List.of("[king] Confirmation does not exist or expired."), run("king /remayor confirm Oldtown"));
        run("king /remayor bob Oldtown");
        assertEquals(List.of("[king] Successfully confirmed. Sending remayoring invite.",
                "[bob] You have been invited to become mayor of the town Oldtown",
                "[bob] [accept remayor] - Click to accept to become the mayor of the town Oldtown (click: /remayor accept Oldtown)"),
                run("king /remayor confirm Oldtown"));
    }

    @Test
    void acceptMakesTheNewMayorAndPaysTheBankToTheOldOne() throws Exception {
        assertEquals(List.of("[bob] Invite does not exist or expired."), run("bob /remayor accept Oldtown"));
        run("king /remayor bob Oldtown", "king /remayor confirm Oldtown");
        assertEquals(List.of("[bob] Invite accepted. You are now the mayor!"), run("bob /remayor accept Oldtown"));
        List<String> saved = Files.readAllLines(world);
        // Accepting moves the whole bank out, leaving 0.0; a save writes doubles with a decimal
        // point, unlike the 1250 written by load.
        assertTrue(saved.contains("town Oldtown bob 0.0 Empire"), saved.toString());
        assertTrue(saved.contains("resident bob 0 0.0 Oldtown"), saved.toString());
        // The old mayor's 10 plus the bank's 1250 gives 1260.0; his last-online time varies from
        // run to run, hence the pattern.
        assertTrue(saved.stream().anyMatch(line -> line.matches("resident old \\d+ 1260.0 Oldtown")), saved.toString());
    }

    @Test
    void acceptWithoutEconomyOrByAPlayerWithATown() throws Exception {
        run("king /remayor sam Oldtown", "king /remayor confirm Oldtown");
        assertEquals(List.of("[sam] You need to leave your town in order to be remayored!"), run("sam /remayor accept Oldtown"));
        // The line still lacks a decimal point, which shows that the refused accept saved nothing.
        assertTrue(Files.readAllLines(world).contains("town Oldtown old 1250 Empire"));
        load(30 * DAY, 30 * DAY, false);
        run("king /remayor bob Oldtown", "king /remayor confirm Oldtown", "bob /remayor accept Oldtown");
        // Without economy the bank keeps its 1250, yet the save still rewrites it as 1250.0.
        assertTrue(Files.readAllLines(world).contains("town Oldtown bob 1250.0 Empire"));
    }

    @Test
    void confirmationAndInviteLapseAfter400Ticks() {
        run("king /remayor bob Oldtown", "tick 400");
        assertEquals(List.of("[king] Confirmation does not exist or expired."), run("king /remayor confirm Oldtown"));
        // 399 ticks is one short of the lapse, so this confirmation succeeds and schedules the
        // invite, which then lapses after its own 400 ticks.
        run("king /remayor bob Oldtown", "tick 399");
        assertEquals("[king] Successfully confirmed. Sending remayoring invite.", run("king /remayor confirm Oldtown").get(0));
        assertEquals(List.of("[bob] Invite does not exist or expired."), run("tick 400", "bob /remayor accept Oldtown"));
    }

    @Test
    void tabCompletesTheTownsOfTheNation() {
        // With one argument typed, the second completes to the towns of the king's nation, Capital
        // and Oldtown.
        assertEquals(List.of("[king] tab: Capital, Oldtown"), run("tab king /remayor bob"));
        // The first argument completes to the names of every online player, sorted.
        assertEquals(List.of("[king] tab: bob, eve, king, sam"), run("tab king /remayor"));
        // bob belongs to no nation, so no towns are offered.
        assertEquals(List.of("[bob] tab: "), run("tab bob /remayor bob"));
    }
}
