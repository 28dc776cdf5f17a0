/*
 * Drives the plugin end to end through the stub server, which each test starts in a temporary
 * folder and feeds console-style lines such as join, place, click, wait, as, or a bare command.
 * Every printed line is appended to the shared buffer out, so assertions can match whole sequences
 * of messages. The tests also read the plugin's config.yml and signs.yml. The run helper stops the
 * server and fails the test if anything printed holds "error:", which the server prints when a
 * line throws.
 */
package com.belretra;

import static org.junit.Assert.*;

import java.nio.file.*;
import org.bukkit.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class BelretraTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final StringBuilder out = new StringBuilder();

    private Server start(boolean placeholderApi, String... lines) throws Exception {
        Server server = new Server(folder.getRoot(), line -> out.append(line).append('\n'), placeholderApi);
        for (String line : lines) server.run(line);
        return server;
    }

    private String run(String... lines) throws Exception {
        start(true, lines).stop();
        assertFalse(out.toString(), out.toString().contains("error:"));
        return out.toString();
    }

    private Path path(String name) {
        return folder.getRoot().toPath().resolve("plugins/Belretra/" + name);
    }

    /**
     * A config.yml written before the server starts is kept, since saveDefaultConfig copies the
     * bundled file only when none exists.
     */
    private void write(String name, String text) throws Exception {
        Files.createDirectories(path(name).getParent());
        Files.writeString(path(name), text);
    }

    /**
     * Without PlaceholderAPI the plugin reports itself disabled and the console's belretra line
     * finds no command; with it, the bundled config.yml is saved.
     */
    @Test
    public void enablesOnlyWithPlaceholderApi() throws Exception {
        start(false, "belretra");
        assertTrue(out.toString().contains("Belretra has been disabled!\nto CONSOLE: Unknown command"));
        assertTrue(run().contains("Belretra has been enabled!"));
        assertTrue(Files.readString(path("config.yml")).contains("update-interval: 300"));
    }

    @Test
    public void resolvesSignsWithPlaceholdersOnly() throws Exception {
        // Text after the coordinates is split at | into four sign lines; the plain sign gets no
        // success message and no signs.yml entry.
        String out = run("join Alex world", "place Alex 1 64 1 Hi %player_name%|%player_world%||", "place Alex 2 64 2 plain");
        assertTrue(out, out.contains("to Alex: [Belretra] Sign with placeholders created successfully!\n"
            + "sign world 1,64,1: Hi Alex|world||\nsign world 2,64,2: plain|||\n"));
        assertTrue(Files.readString(path("signs.yml")).endsWith("signs:\n- world,1,64,1\n"));
    }

    @Test
    public void permissionBlacklistAndMarkersDecideWhatIsResolved() throws Exception {
        write("config.yml", "permission-required: true\nworld-blacklist: [world_nether]\nplaceholder-prefix: '{'\nplaceholder-suffix: '}'\n");
        String out = run("join Ann world", "join Bob world belretra.use", "join Cy world_nether belretra.use",
            "place Ann 1 1 1 {x} %player_name%", "place Bob 2 2 2 {x} %player_name%|%player_name%", "place Cy 3 3 3 {x} %player_name%");
        // Ann lacks belretra.use, so her sign stays as typed; Bob's first line holds the {}
        // markers and is resolved, his second is not; Cy is in blacklisted world_nether, so
        // nothing changes.
        assertTrue(out, out.contains(": {x} %player_name%|||\nto Bob"));
        assertTrue(out, out.contains(": {x} Bob|%player_name%||\nsign world_nether 3,3,3: {x} %player_name%|||"));
    }

    @Test
    public void rightClickResolvesForTheClicker() throws Exception {
        write("config.yml", "permission-required: true\n");
        String[] lines = {"join Ann world", "join Bob world belretra.use", "join Cy world belretra.use", "place Cy 2 2 2 %player_name%",
            "place Ann 1 1 1 %player_name%", "click Ann 1 1 1", "click Bob 1 1 1", "click Bob 2 2 2"};
        // Bob has belretra.use, so his clicks resolve for him, even on Ann's raw sign and on the
        // one already resolved for Cy.
        assertTrue(run(lines).contains("%player_name%|||\nsign world 1,1,1: Bob|||\nsign world 2,2,2: Bob|||"));
        out.setLength(0);
        write("config.yml", "permission-required: true\nupdate-on-interact: false\n");
        assertFalse(run(lines).contains("Bob|||"));
    }

    @Test
    public void timerUpdatesTrackedSignsWhileSomeoneIsOnline() throws Exception {
        write("config.yml", "update-interval: 2\n");
        // A listed location with no sign behind it survives a run with nobody online, but is gone
        // from signs.yml after a run with players present.
        write("signs.yml", "signs: ['world,5,5,5']\n");
        run("wait 1");
        assertTrue(Files.readString(path("signs.yml")).contains("world,5,5,5"));
        String out = run("join Bob world", "join Alex world", "place Alex 1 1 1 %player_name%", "wait 3");
        assertEquals(out, 3, out.split("Updated 1 signs").length);
        // Besides the location, the sign's raw lines are stored under a lines. key with
        // placeholders still unresolved.
        assertEquals("signs:\n- world,1,1,1\nlines.world,1,1,1:\n- '%player_name%'\n- ''\n- ''\n- ''\n", Files.readString(path("signs.yml")));
    }

    @Test
    public void commandShowsVersionAndRefusesReloadWithoutAdmin() throws Exception {
        // Alex lacks belretra.admin, so reload is refused; the console holds every permission and
        // gets the version and a usage hint.
        String out = run("join Alex world", "as Alex belretra", "as Alex belretra reload", "belretra");
        assertTrue(out, out.contains("Alex: [Belretra] Belretra v1.0.0\nto Alex: [Belretra] You don't have permission to use this command.\n"
            + "to CONSOLE: [Belretra] Belretra v1.0.0\nto CONSOLE: [Belretra] Use /belretra reload"));
    }

    @Test
    public void reloadAppliesTheChangedConfig() throws Exception {
        Server server = start(true, "join Ann world belretra.admin");
        // Written after start, so only the reload picks it up; &a becomes a color code stripped on
        // printing, and world is now blacklisted.
        write("config.yml", "prefix: '&a<P> '\nworld-blacklist: [world]\n");
        server.run("as Ann belretra reload");
        server.run("place Ann 1 1 1 %player_name%");
        assertTrue(out.toString(), out.toString().contains("Ann: <P> Configuration and signs reloaded successfully!\n"
            + "INFO [Belretra] Configuration reloaded by Ann\nsign world 1,1,1: %player_name%|||"));
    }

    @Test
    public void signsAreLoadedAgainAndBadOnesSkipped() throws Exception {
        write("signs.yml", "signs:\n- world,1,2,3\n- nowhere,1,2,3\n- world,x,2,3\n");
        // An unknown world and a non-numeric coordinate are warned about and skipped, leaving one
        // sign loaded.
        assertTrue(run().contains("WARNING [Belretra] World not found for sign: nowhere\n"
            + "WARNING [Belretra] Invalid sign location format: world,x,2,3\nINFO [Belretra] Loaded 1 signs"));
    }

    @Test
    public void servesOtherCode() throws Exception {
        start(true);
        // A second SignManager on the running plugin finds a tracked location through a clone and
        // forgets it after removal; "50% off" does not count as holding a placeholder.
        SignManager signs = new SignManager(Belretra.getInstance());
        Location at = new Location(Bukkit.getWorld("world"), 1, 1, 1);
        signs.addSign(at);
        assertTrue(signs.isSignWithPlaceholders(at.clone()));
        signs.removeSign(at);
        assertFalse(signs.isSignWithPlaceholders(at) || Belretra.getInstance().containsPlaceholder("50% off"));
    }
}
